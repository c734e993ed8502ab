// Part of the stand-in for the Facebook login SDK (no counterpart in the real SDK's API).
// The account a LoginButton click signs in comes from Java system properties:
//   fb.id (required: without it the sign-in is cancelled), fb.first_name, fb.last_name, fb.email, fb.gender
// (tests: System.setProperty; the start command: -Dfb.id=... ). The signed-in session (token and
// profile) is kept in the app's SharedPreferences, as the real SDK keeps its own, so a restarted
// app is still signed in.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class StandInAccount {
    private static final String PREFS = "com.facebook.standin.session";

    private StandInAccount() {
    }

    /** Signs in the account the system properties name; returns its token, or null when none is set. */
    public static AccessToken signIn(Context context) {
        String id = property("fb.id");
        if (id.isEmpty()) {
            return null;
        }
        String token = "standin-" + UUID.randomUUID();
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .clear()
                .putString("token", token)
                .putString("id", id)
                .putString("first_name", property("fb.first_name"))
                .putString("last_name", property("fb.last_name"))
                .putString("email", property("fb.email"))
                .putString("gender", property("fb.gender"))
                .apply();
        return new AccessToken(token);
    }

    /** Forgets the signed-in session. */
    public static void signOut() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    static AccessToken currentToken() {
        SharedPreferences prefs = prefs();
        if (prefs == null || prefs.getString("token", null) == null) {
            return null;
        }
        return new AccessToken(prefs.getString("token", null));
    }

    static Profile currentProfile() {
        SharedPreferences prefs = prefs();
        if (prefs == null || prefs.getString("token", null) == null) {
            return null;
        }
        return new Profile(prefs.getString("id", ""), prefs.getString("first_name", ""),
                prefs.getString("last_name", ""));
    }

    /** The Graph "me" object for a token of the signed-in session; null for any other token. */
    static JSONObject me(AccessToken token) {
        AccessToken current = currentToken();
        if (token == null || current == null || !current.token.equals(token.token)) {
            return null;
        }
        SharedPreferences prefs = prefs();
        Profile profile = currentProfile();
        try {
            JSONObject me = new JSONObject();
            me.put("id", profile.getId());
            me.put("name", profile.getName());
            me.put("first_name", profile.getFirstName());
            me.put("last_name", profile.getLastName());
            // Like the real Graph API, fields the account does not have are left out.
            if (!prefs.getString("email", "").isEmpty()) {
                me.put("email", prefs.getString("email", ""));
            }
            if (!prefs.getString("gender", "").isEmpty()) {
                me.put("gender", prefs.getString("gender", ""));
            }
            me.put("link", "https://www.facebook.com/" + profile.getId());
            return me;
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        Context context = FacebookSdk.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String property(String name) {
        return System.getProperty(name, "").trim();
    }
}
