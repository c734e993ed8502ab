// Stand-in for the Facebook login SDK's com.facebook.FacebookSdk (the SDK is not available here).
// Keeps the application context, which the other stand-ins use for their preferences.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * The kept context. Like the real SDK, which initialises itself when the app starts, it follows
     * the running application, so a new app instance (e.g. the next Robolectric test) is never
     * served a stale context, and screens opened before LoginAct still get one.
     */
    public static synchronized Context getApplicationContext() {
        Context running = runningApplication();
        if (running != null) {
            applicationContext = running;
        }
        return applicationContext;
    }

    private static Context runningApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
