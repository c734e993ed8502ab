// Stand-in for the Facebook login SDK's com.facebook.login.LoginManager (the SDK is not available here).
package com.facebook.login;

import com.facebook.StandInAccount;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Clears the current AccessToken and Profile. */
    public void logOut() {
        StandInAccount.signOut();
    }
}
