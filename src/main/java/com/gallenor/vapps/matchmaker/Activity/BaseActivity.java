package com.gallenor.vapps.matchmaker.Activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenor.vapps.matchmaker.R;

/**
 * Base of the app's screens: sets the layout that getContentResId() names, shows the offline
 * dialog, and fits the AdMob banner to the ad area that Admob.adMob1 sized.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getContentResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
    }

    /*internetcallingfun opens the custom dialog shown when there is no connection.*/
    public void internetcallingfun() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_con__dialog);

        TextView te = (TextView) dialog.findViewById(R.id.texterror);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        te.setTypeface(tf);
        dialog.show();
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTaskToBack(true);
                dialog.dismiss();
            }
        });
    }

    /*adhieght gives the banner the height of the ad area R.id.lin.*/
    public void adhieght() {
        View adView = findViewById(R.id.adView);
        adView.getLayoutParams().height = findViewById(R.id.lin).getLayoutParams().height;
        adView.requestLayout();
    }
}
