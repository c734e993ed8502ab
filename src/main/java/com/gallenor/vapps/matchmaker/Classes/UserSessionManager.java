package com.gallenor.vapps.matchmaker.Classes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.SignupActivity;

import java.util.HashMap;

/**
 * Session state lives in the single preferences file "Match". Every save method below also sets
 * the login flag to true, so saving only the mobile version or list data still counts as logged
 * in.
 */
public class UserSessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREFER_NAME = "Match";

    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";

    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";

    // Facebook id (make variable public to access from outside)
    public static final String KEY_FBID = "fb_id";

    // Image (make variable public to access from outside)
    public static final String KEY_IMAGE = "img";

    // Manual email address (make variable public to access from outside)
    public static final String MANUAL_EMAIL = "manual_email";

    // Mobile version (make variable public to access from outside)
    public static final String Mob_Ver = "mob";

    // List data (make variable public to access from outside)
    public static final String Listdata = "list";

    // Constructor
    public UserSessionManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // One editor is kept for the life of this object and reused by every save method. Each
        // commit writes whatever puts are pending on it.
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void createUserLoginSession( String name, String email, String img, String fb_id){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, name);

        // Storing email in pref
        editor.putString(KEY_EMAIL, email);

        // Storing image in pref
        editor.putString(KEY_IMAGE, img);

        // Storing fb id in pref
        editor.putString(KEY_FBID, fb_id);

        // commit changes
        editor.commit();
    }

    /**
     * A manual session writes MANUAL_EMAIL, not KEY_EMAIL, but shares KEY_FBID with
     * createUserLoginSession. Whichever of the two runs last decides the stored fb id.
     */
    public void createmanualsession( String email, String fb_id){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing email in pref
        editor.putString(MANUAL_EMAIL, email);

        // Storing fb id in pref
        editor.putString(KEY_FBID, fb_id);

        // commit changes
        editor.commit();
    }


    public void saveMobver( String mobver){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing mobile version in pref
        editor.putString(Mob_Ver, mobver);

        // commit changes
        editor.commit();
    }


    public void saveListdata( String postdata){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing list data in pref
        editor.putString(Listdata, postdata);

        // commit changes
        editor.commit();
    }
    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else do anything
     * */
    public boolean checkLogin(){
        // Check login status
        if(!this.isUserLoggedIn()){

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(context, MainMenuAct.class);

            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            context.startActivity(i);

            // True means the user was not logged in and was sent to MainMenuAct. False means
            // logged in, the inverse of isUserLoggedIn.
            return true;
        }
        return false;
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getManualemailid(){
        // Keys with nothing stored are put with a null value, so the map always holds both keys.
        HashMap<String, String> user = new HashMap<String, String>();
        // user fb id
        user.put(KEY_FBID, pref.getString(KEY_FBID, null));

        // user email id
        user.put(MANUAL_EMAIL, pref.getString(MANUAL_EMAIL, null));

        // return user
        return user;
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getMobVer(){
        HashMap<String, String> user = new HashMap<String, String>();
        // mobile version
        user.put(Mob_Ver, pref.getString(Mob_Ver, null));
        // return user
        return user;
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));

        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // user fb id
        user.put(KEY_FBID, pref.getString(KEY_FBID, null));

        // user image
        user.put(KEY_IMAGE, pref.getString(KEY_IMAGE, null));

        // return user
        return user;
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getlistdata(){
        HashMap<String, String> user = new HashMap<String, String>();
        // list data
        user.put(Listdata, pref.getString(Listdata, null));
        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear() drops every key in the file, including mobile version and list data, not just
        // the login fields.
        editor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(context, SignupActivity.class);

        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        context.startActivity(i);
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isUserLoggedIn(){
        // False when the flag was never written, e.g. on a fresh install or after logoutUser
        // cleared the file.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
