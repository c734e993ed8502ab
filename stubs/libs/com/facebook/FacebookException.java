// Stand-in for the Facebook login SDK's com.facebook.FacebookException (the SDK is not available here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
