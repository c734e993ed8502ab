/*
 * Fills a banner slot with either an AdMob banner or a local layout in its place. adMob1
 * initializes the ads SDK, attaches a listener that switches to the local layout if the ad fails
 * to load, starts the load, then picks a branch at random: the local layout at 9 percent of screen
 * height, or, when ads_show is true, the banner with the layout kept invisible at the banner's
 * share of the screen. The failure callback can arrive after this choice and then overrides the
 * banner branch.
 */
package com.gallenor.vapps.matchmaker.Classes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public class Admob {

    public static void adMob1(final Context context,String addmobid,final AdView mAdView,final RelativeLayout layout, boolean ads_show, final int screenHeight) {
        MobileAds.initialize(context, addmobid);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed () {

            }
            @Override
            public void onAdFailedToLoad(int error) {
                // On failure the local layout takes over at 9 percent of the screen height; e.g.
                // 2000 pixels gives 180.
                layout.getLayoutParams().height = screenHeight*9/100;
                mAdView.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdLeftApplication () {

                }

                @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                    super.onAdOpened();
            }
        });
        // Load ad request
        mAdView.loadAd(adRequest);
        Log.e("11111111  ","heigh   "+screenHeight);
        int height =(AdSize.SMART_BANNER.getHeightInPixels(context));
        Log.e("111111admob   ","size  "+height);
        // Banner height as a whole percent of the screen, truncated; e.g. a 150-pixel banner on a
        // 2000-pixel screen gives 7, so the layout is later sized to 140 pixels. A screenHeight of
        // zero throws ArithmeticException here.
        int bannerPercent =((height*100)/screenHeight);
        // randomly choose between the AdMob banner and the local layout
        Integer[] choices = {0,1};
        Random rand = new Random();
        // Each call has an even chance of 0 or 1; 0 shows the local layout even when ads_show is
        // true.
        int admobChose = choices[rand.nextInt(choices.length)];
        Log.e("choose act ","admob111   "+admobChose+"   :   "+ads_show);
        if( admobChose == 0){
            layout.getLayoutParams().height =  screenHeight*9/100;
            mAdView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
        else if(ads_show) {
            layout.getLayoutParams().height = (screenHeight * bannerPercent) / 100;
            // INVISIBLE, unlike GONE, keeps the layout's space, here sized to the banner's share
            // of the screen.
            layout.setVisibility(View.INVISIBLE);
            mAdView.setVisibility(View.VISIBLE);

        }
        else {
            layout.getLayoutParams().height =  screenHeight*9/100;
            layout.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.GONE);
        }
    }
}
