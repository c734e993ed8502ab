/*
 * Builds a three-page onboarding flow of quote cards over a shared image background, and opens the
 * login screen when the finish button is pressed. Every setting goes through setters inherited
 * from AhoyOnboarderActivity, with setOnboardPages called last, after the cards and colors are
 * configured.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.gallenor.vapps.matchmaker.Classes.AhoyOnboarderCard;
import com.gallenor.vapps.matchmaker.R;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundExampleActivity extends AhoyOnboarderActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("Dedication", "Marriages are like fingerprints; each one is different and each one is beautiful.", R.drawable.ring5);

    AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard("Loyalty", "Coming together is a beginning; keeping together is progress; working together is success.", R.drawable.wed);

    AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard("Understanding", "A successful marriage requires falling in love many times, always with the same person.", R.drawable.old);

    // Colors are passed as resource ids, not ARGB values.
    ahoyOnboarderCard1.setBackgroundColor(R.color.black_transparent);
    ahoyOnboarderCard2.setBackgroundColor(R.color.black_transparent);
    ahoyOnboarderCard3.setBackgroundColor(R.color.black_transparent);

    List<AhoyOnboarderCard> pages = new ArrayList<>();

    pages.add(ahoyOnboarderCard1);
    pages.add(ahoyOnboarderCard2);
    pages.add(ahoyOnboarderCard3);

    // Every page gets the same white title and light grey description.
    for (AhoyOnboarderCard page : pages) {
      page.setTitleColor(R.color.white);
      page.setDescriptionColor(R.color.grey_200);
    }

    setFinishButtonTitle("Get Started");
    showNavigationControls(true);
    setImageBackground(R.drawable.polo);

    //Font path
    String fontPath = "fonts/OleoScript-Bold.ttf";

    //Loading Font Face
    Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);


    // The active indicator is white and inactive ones are darker grey, so the current page stands
    // out.
    setInactiveIndicatorColor(R.color.grey_600);
    setActiveIndicatorColor(R.color.white);

    setOnboardPages(pages);
  }

  @Override public void onFinishButtonPressed() {
    // LoginAct is started without finish(), so this screen stays on the back stack behind it.
    Intent in=new Intent(ImageBackgroundExampleActivity.this,LoginAct.class);
    startActivity(in);
  }
}
