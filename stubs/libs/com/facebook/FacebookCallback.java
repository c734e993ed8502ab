// Stand-in for the Facebook login SDK's com.facebook.FacebookCallback (the SDK is not available here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
