/*
 * Drives the browse tab against the test backend and supplies account and navigation helpers that
 * SearchTest and FullProfileTest reuse. user and upload build server-side accounts through plain
 * URL calls, and signedIn then stores a session and replaces Picasso before MainMenuAct is built,
 * so the screens load that user's data and every picture request is recorded. tab, browse and row
 * move through the tabs and list, and icon identifies which drawable an ImageView shows. The test
 * toggles a favourite, opens Fulldetail, comes back to a fresh MainMenuAct and finally repeats the
 * load with the server stopped.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallenor.vapps.matchmaker.Activity.Fulldetail;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Classes.AddFavShared;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the browse tab (ItemTwoFragment) of MainMenuAct; also the helpers of SearchTest and FullProfileTest. */
public class BrowseTest extends AppTest {
    /**
     * Filled by the request transformer that signedIn installs; it is static and never cleared, so
     * it keeps growing across tests and is checked only with contains.
     */
    static final List<String> pictures = new ArrayList<>();

    /** A user on the server (created through the login URL, as LoginAct does) with values "pNNparam" + fbid set through the signup URLs. */
    static void user(String fbid, String first, String last, String... values) throws Exception {
        // The login reply is decrypted first, and a "notsuccess" reply fails the test at once.
        assertNotEquals("notsuccess", backend("/login?ufname=" + first + "&ulname=" + last + "&umid=m@example.com&fbuid=" + fbid, true));
        // The first three characters choose the signup path and the rest is the parameter name,
        // with the fbid appended to the value: "p01gender" for 3100002 requests
        // /signup/p01?...&gender=p01gender3100002.
        for (String v : values) backend("/signup/" + v.substring(0, 3) + "?uemail=m@example.com&fbuid=" + fbid + "&" + v.substring(3) + "=" + v + fbid, false);
    }

    static void upload(String fbid) throws Exception {
        // The raw bytes of heart.png make up the whole POST body, and the reply is compared as
        // plain text.
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + "/upload?fbuid=" + fbid + "&name=me.png").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(Files.readAllBytes(Path.of("src/main/res/drawable/heart.png")));
        assertEquals("success", new String(c.getInputStream().readAllBytes()));
    }

    /** MainMenuAct for a signed-in user; Picasso records each picture address it is given. */
    static MainMenuAct signedIn(String fbid, String first) throws Exception {
        user(fbid, first, "Tester");
        // The session has to exist before the activity is built, because MainMenuAct is created
        // straight after this.
        new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession(first + " Tester", "m@example.com", "", fbid);
        // Picasso's private static singleton is replaced by reflection so that every image the app
        // loads passes through a transformer that records its URI; this has to happen before any
        // screen asks for a picture.
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(r -> { pictures.add(r.uri.toString()); return r; }).build());
        return Robolectric.buildActivity(MainMenuAct.class).setup().get();
    }

    /** Taps a bottom navigation tab; returns the fragment's view. */
    static View tab(MainMenuAct a, int index) {
        BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
        ((BottomNavigationMenuView) nav.getChildAt(0)).getChildAt(index).performClick();
        // Lets the fragment transaction started by the click commit before the fragment is looked
        // up in frame_layout.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
    }

    /** Scrolls the list to the row of that user and returns its view. */
    static View row(ListView list, String fbid) {
        // A match is checked by fbid, so the lookup does not depend on the order the server
        // returns.
        for (int i = 0; i < list.getCount(); i++)
            if (((GetProfileData) list.getItemAtPosition(i)).getFbuid().equals(fbid)) {
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                // After setSelection the row is a child of the list at its position minus the
                // first visible position: position 7 with 5 first visible is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        throw new AssertionError(fbid + " not listed");
    }

    static String picture(String fbid) throws Exception {
        // The picture name is the user_pic field of the first object in the decrypted profile
        // array.
        return new JSONArray(backend("/profile?fbuid=" + fbid, true)).getJSONObject(0).getString("user_pic");
    }

    static int icon(View v, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the tests
        // compare icons by resource id.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static ListView browse(MainMenuAct main) {
        View v = tab(main, 1);
        ListView list = v.findViewById(R.id.listdata);
        // The adapter is set only after the background fetch posts its result, so the main looper
        // is run until it is there.
        waitFor("the browse list", () -> list.getAdapter() != null);
        System.out.println("== browse:" + texts(v));
        assertEquals(View.GONE, v.findViewById(R.id.nomsg).getVisibility());
        return list;
    }

    @Test
    public void browseShowsOthersAndKeepsFavourites() throws Exception {
        user("3100002", "Meera", "Iyer", "p01gender", "p01city", "p01mothertongue");
        upload("3100002");
        MainMenuAct main = signedIn("3100001", "Browser");
        ListView list = browse(main);
        // The list has to hold exactly the rows that the backend's browse reply lists for this
        // user.
        assertEquals(new JSONArray(backend("/browse?fbuid=3100001", true)).length(), list.getCount());
        for (int i = 0; i < list.getCount(); i++) assertNotEquals("3100001", ((GetProfileData) list.getItemAtPosition(i)).getFbuid());
        View r = row(list, "3100002");
        // Name first, then gender, city and mother tongue, each carrying the value set at signup
        // followed by the fbid.
        assertEquals(" [Meera Iyer] [p01gender3100002] [p01city3100002] [p01mothertongue3100002]", texts(r));
        assertTrue(pictures.contains(Common.Image_Get_URL + picture("3100002")));
        // Resource one marks a profile that is not a favourite and two marks a favourite, as the
        // click below shows.
        assertEquals(R.drawable.one, icon(r, R.id.fav));

        r.findViewById(R.id.fav).performClick();
        assertEquals("Add to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.two, icon(r, R.id.fav));
        assertEquals(List.of("3100002"), new AddFavShared(main).getFavorites(main));

        // A row click is expected to start Fulldetail with the row's fbid as the "id" extra.
        list.performItemClick(r, list.getPositionForView(r), 0);
        Intent next = nextStarted(main);
        assertEquals(Fulldetail.class.getName(), next.getComponent().getClassName());
        assertEquals("3100002", next.getStringExtra("id"));
        Activity full = launch(next);
        waitFor("the profile", () -> full.<android.widget.TextView>findViewById(R.id.name).length() > 0);
        // Fulldetail shows heart for a favourite, while FullProfileTest expects likess for a
        // profile that is not one.
        assertEquals(R.drawable.heart, icon(full.getWindow().getDecorView(), R.id.favimg));
        full.findViewById(R.id.arr).performClick();

        // A new MainMenuAct comes from the intent that the back arrow started, so the favourite
        // state has to survive a fresh activity.
        MainMenuAct back = launch(nextStarted(full));
        list = browse(back);
        r = row(list, "3100002");
        assertEquals(R.drawable.two, icon(r, R.id.fav));
        assertEquals(R.drawable.one, icon(row(list, "900000000000001"), R.id.fav));
        // The row is fetched again because looking up the other user scrolled the list and may
        // have reused the earlier view.
        r = row(list, "3100002");
        r.findViewById(R.id.fav).performClick();
        assertEquals("Remove to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.one, icon(r, R.id.fav));
        assertEquals(List.of(), new AddFavShared(main).getFavorites(main));

        // With the server down, switching to another tab and back reloads the browse list, and the
        // test waits until the progress dialog has closed.
        offline(() -> {
            tab(back, 2);
            tab(back, 1);
            waitFor("the failed list", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
        });
    }
}
