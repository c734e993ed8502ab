// Stand-in for the Facebook login SDK's com.facebook.CallbackManager (the SDK is not available here).
// The stand-in LoginButton reports to its callback directly, so no activity result is routed here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
