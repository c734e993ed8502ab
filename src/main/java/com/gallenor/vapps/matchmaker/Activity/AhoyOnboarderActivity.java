/*
 * Runs a paged onboarding flow. A subclass hands a list of cards to setOnboardPages, which
 * installs an inner adapter that inflates one card view per page. Swipes, arrow taps, colour
 * changes and the controls toggle all end in updateControls, which rebuilds the dot row and sets
 * arrow and finish visibility for the current position. The adapter and updateControls both read
 * the shared pages list and the two indicator colours. The finish button, shown only on the last
 * page, hands control to the abstract onFinishButtonPressed.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallenor.vapps.matchmaker.Classes.AhoyOnboarderCard;
import com.gallenor.vapps.matchmaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding screen: pages of cards in a ViewPager over a background image, a row of indicator
 * dots, optional previous/next controls, and on the last page a finish button that calls
 * onFinishButtonPressed(). Colour setters take colour resource ids. Subclasses configure it in
 * onCreate after super.onCreate and call setOnboardPages last.
 */
public abstract class AhoyOnboarderActivity extends AppCompatActivity {

    ViewPager vpOnboarderPager;
    ImageView backgroundImage, ivPrev, ivNext;
    LinearLayout circleIndicator;
    Button btnFinish;

    /**
     * Starts empty, so the updateControls(0) at the end of onCreate draws no dots and hides every
     * control until pages are set.
     */
    List<AhoyOnboarderCard> pages = new ArrayList<>();
    /**
     * Off by default; arrows appear only after showNavigationControls(true), and even then not at
     * the ends of the list.
     */
    boolean navigationControls = false;
    /**
     * These defaults are colour values, while the setters below take colour resource ids and
     * resolve them, so both fields always hold resolved colours.
     */
    int activeIndicatorColor = Color.WHITE;
    int inactiveIndicatorColor = Color.GRAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahoy_onboarder);
        vpOnboarderPager = (ViewPager) findViewById(R.id.vp_pager);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        circleIndicator = (LinearLayout) findViewById(R.id.circle_indicator);
        btnFinish = (Button) findViewById(R.id.btn_finish);

        // onPageSelected covers swipes as well as the arrow taps, so the dots and buttons follow
        // every page change from one place.
        vpOnboarderPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateControls(position);
            }
        });
        // Steps back one page with animation; the bounds check makes a tap on page 0 do nothing.
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = vpOnboarderPager.getCurrentItem();
                if (current > 0) {
                    vpOnboarderPager.setCurrentItem(current - 1, true);
                }
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = vpOnboarderPager.getCurrentItem();
                // With 3 pages the last index is 2, so a tap on page 2 is ignored instead of
                // asking the pager for a page that does not exist.
                if (current < pages.size() - 1) {
                    vpOnboarderPager.setCurrentItem(current + 1, true);
                }
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishButtonPressed();
            }
        });
        // Draws the initial state before any pages exist, which hides the finish button and
        // arrows.
        updateControls(0);
    }

    /** Builds the pager from the given cards and shows the first one. */
    public void setOnboardPages(List<AhoyOnboarderCard> pages) {
        // Keeps the caller's list object itself; the adapter and updateControls read it through
        // this field.
        this.pages = pages;
        vpOnboarderPager.setAdapter(new CardPagerAdapter());
        vpOnboarderPager.setCurrentItem(0, false);
        // Called directly because moving to item 0 when the pager already shows item 0 need not
        // raise onPageSelected.
        updateControls(0);
    }

    public void setFinishButtonTitle(CharSequence title) {
        btnFinish.setText(title);
    }

    public void showNavigationControls(boolean show) {
        navigationControls = show;
        // Redraws at the current item so the toggle takes effect at once, without waiting for a
        // page change.
        updateControls(vpOnboarderPager.getCurrentItem());
    }

    public void setImageBackground(int resId) {
        backgroundImage.setImageResource(resId);
    }

    public void setActiveIndicatorColor(int colorRes) {
        // ContextCompat.getColor resolves a resource id; passing a raw colour value here instead
        // of an id fails the resource lookup.
        activeIndicatorColor = ContextCompat.getColor(this, colorRes);
        updateControls(vpOnboarderPager.getCurrentItem());
    }

    public void setInactiveIndicatorColor(int colorRes) {
        inactiveIndicatorColor = ContextCompat.getColor(this, colorRes);
        updateControls(vpOnboarderPager.getCurrentItem());
    }

    public abstract void onFinishButtonPressed();

    /** Redraws the dots and shows the controls that fit the page at this position. */
    void updateControls(int position) {
        int count = pages.size();
        float density = getResources().getDisplayMetrics().density;
        // Dot size and gap are given in dp and converted to pixels: at density 2.0 the dots are 20
        // px wide with 8 px margins on each side.
        int size = (int) (10 * density);
        int margin = (int) (4 * density);
        // Every call discards the old dots and builds count new ones, so the dot row always
        // matches the current page count and colours.
        circleIndicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? activeIndicatorColor : inactiveIndicatorColor);
            View view = new View(this);
            view.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            circleIndicator.addView(view, lp);
        }
        // With no pages, count - 1 is -1, so no position counts as last and the finish button
        // stays gone.
        boolean last = count > 0 && position == count - 1;
        // INVISIBLE rather than GONE keeps the arrows' space, so the layout does not shift when
        // they hide at the ends.
        ivPrev.setVisibility(navigationControls && position > 0 ? View.VISIBLE : View.INVISIBLE);
        ivNext.setVisibility(navigationControls && position < count - 1 ? View.VISIBLE : View.INVISIBLE);
        btnFinish.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    /** One page per card, inflated from ahoy_onboarder_card. */
    class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough to match view and key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AhoyOnboarderCard card = pages.get(position);
            // Inflated without attaching so the view is returned as is; it is added to the
            // container by hand below, as the pager requires.
            View v = LayoutInflater.from(AhoyOnboarderActivity.this).inflate(R.layout.ahoy_onboarder_card, container, false);
            View cardLayout = v.findViewById(R.id.card_layout);
            ImageView image = (ImageView) v.findViewById(R.id.iv_image);
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            TextView description = (TextView) v.findViewById(R.id.tv_description);

            image.setImageResource(card.getImageResourceId());
            title.setText(card.getTitle());
            description.setText(card.getDescription());
            // A colour field of 0 means the card left it unset, so the layout's own colour stays;
            // any other value is treated as a colour resource id.
            if (card.getBackgroundColor() != 0) {
                cardLayout.setBackgroundColor(ContextCompat.getColor(AhoyOnboarderActivity.this, card.getBackgroundColor()));
            }
            if (card.getTitleColor() != 0) {
                title.setTextColor(ContextCompat.getColor(AhoyOnboarderActivity.this, card.getTitleColor()));
            }
            if (card.getDescriptionColor() != 0) {
                description.setTextColor(ContextCompat.getColor(AhoyOnboarderActivity.this, card.getDescriptionColor()));
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view returned by instantiateItem, so removing it undoes exactly that
            // addView.
            container.removeView((View) object);
        }
    }
}
