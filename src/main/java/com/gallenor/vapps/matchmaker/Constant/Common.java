/*
 * Supplies the app's server endpoint strings, each taken from a native library call once when the
 * class is first initialized. The static block loads the library before the field initializers
 * below run, so their native getters can resolve; each value then stays fixed for the process.
 */
package com.gallenor.vapps.matchmaker.Constant;

public class Common {

    // The native library must be loaded before any URL is fetched from it
    static {
        // If the library is not found this throws UnsatisfiedLinkError, so Common fails to
        // initialize and none of its constants can be read.
        System.loadLibrary("native-lib");
    }

    /**
     * These initializers run once, in declaration order, after the static block above.
     */
    public static final String Add_URL = getAd11();
    public static final String Login_URL = loginUrl();
    public final static String Signup_p01_URL = signupp01URL();
    public final static String Signup_p02_URL = signupp02URL();
    public final static String Signup_p03_URL = signupp03URL();
    public final static String UPLOAD_Pic = uPLOADPic();
    public final static String Signup_p04_URL = signupp04URL();
    public final static String Image_Get_URL = imageGetURL();
    public final static String Browse_URL = browseURL();
    public final static String ViewProfile_URL = viewProfileURL();
    public final static String Fragment_one = fragmentone();
    public final static String GetMsg_URL = getMsgURL();
    public final static String SendMsg_URL = sendMsgURL();
    public static final String Fragment1_Login_URL = fragment1LoginURL();
    public static final String GetPostData_URL = getPostDataURL();

    /**
     * These methods are public, so callers may also invoke them directly instead of reading the
     * stored fields.
     */
    public static native String getAd11();

    public static native String viewProfileURL();

    public static native String browseURL();

    public static native String imageGetURL();

    public static native String uPLOADPic();

    public static native String signupp04URL();

    public static native String signupp03URL();

    public static native String signupp02URL();

    public static native String signupp01URL();

    public static native String fragmentone();

    public static native String loginUrl();

    public static native String getMsgURL();

    public static native String sendMsgURL();

    public static native String fragment1LoginURL();

    public static native String getPostDataURL();

}
