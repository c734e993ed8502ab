// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (the SDK is not available
// here). App events are not recorded: both calls do nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
