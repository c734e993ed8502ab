// Stand-in for the Facebook login SDK's com.facebook.AccessToken (the SDK is not available here).
package com.facebook;

public final class AccessToken {
    final String token;

    AccessToken(String token) {
        this.token = token;
    }

    /** The token of the signed-in session (kept in the app's preferences), or null. */
    public static AccessToken getCurrentAccessToken() {
        return StandInAccount.currentToken();
    }
}
