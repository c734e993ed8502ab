/*
 * Keeps a list of favorite strings in the private PRODUCT_APP preferences, stored as one JSON
 * array under Product_Favorite. Every change reads the whole list through getFavorites, edits it
 * in memory and writes it all back through saveFavorites, so the stored value is replaced, not
 * patched. The constructor keeps nothing, so each method takes its own Context.
 */
package com.gallenor.vapps.matchmaker.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFavShared {
    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";

    public AddFavShared(Context ctx) {

    }

    public void saveFavorites(Context context, List<String> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        // commit writes synchronously and returns only after the preferences are saved.
        editor.commit();
    }

    public void addFavorite(Context context, String favoritedata) {
        List<String> favorites = getFavorites(context);
        // getFavorites returns null when nothing is stored yet, so the first add starts a fresh
        // list; duplicates are not checked, so adding the same string twice stores it twice.
        if (favorites == null)
            favorites = new ArrayList<String>();
        favorites.add(favoritedata);
        saveFavorites(context, favorites);
        Log.d("list shared",""+favorites);
    }

    public void removeFavorite(Context context, String dfavoritedata) {

        List<String> favorites = getFavorites(context);
        if (favorites != null) {
            // remove(Object) drops only the first equal string, so a duplicate entry stays.
            favorites.remove(dfavoritedata);
          saveFavorites(context, favorites);
        }
    }

    public List<String> getFavorites(Context context) {
        SharedPreferences settings;
        List<String> favorites;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            String[] favoriteItems = gson.fromJson(jsonFavorites, String[].class);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that add
            // and remove can change.
            List<String> teamList = Arrays.asList(favoriteItems);
            favorites = new ArrayList<String>(teamList);
            Log.d("getdatashared",""+favoriteItems);
        } else
            return null;

        return favorites;
    }
}
