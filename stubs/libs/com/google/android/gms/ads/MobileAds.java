// Stand-in for AdMob's com.google.android.gms.ads.MobileAds (play-services-ads is not available here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: the stand-in ads are blank placeholders.
    }
}
