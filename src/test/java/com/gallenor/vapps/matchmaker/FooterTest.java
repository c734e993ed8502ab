/*
 * Checks the footer ad and the offline dialog on each screen in SCREENS, opening each screen with
 * a session and the extras it reads. The first test takes the text and link of the first ad in
 * /ads.xml and expects each screen to show that text, to make exactly one of the house footer and
 * the AdMob banner visible, to open the link on click, and after destroy to leave no sendData
 * callback queued on its handler. The second test clears the active network, so
 * isConnectingToInternet returns false, and expects the "No internet connection" dialog instead of
 * any request, on each screen and then on each MainMenuAct tab.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Activity.AboutUser;
import com.gallenor.vapps.matchmaker.Activity.Education_detail;
import com.gallenor.vapps.matchmaker.Activity.FamilyDetailAct;
import com.gallenor.vapps.matchmaker.Activity.Fulldetail;
import com.gallenor.vapps.matchmaker.Activity.LifeStyle;
import com.gallenor.vapps.matchmaker.Activity.LoginAct;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.SignupActivity;
import com.gallenor.vapps.matchmaker.Activity.UploadPic;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.gallenor.vapps.matchmaker.ProfileTest.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 16 (footer house ad / AdMob banner) and job 17 (the offline dialog). */
public class FooterTest extends AppTest {
    /**
     * LoginAct comes first because open gives it no session and sessions persist: every later
     * screen has already stored one.
     */
    static final Class<?>[] SCREENS = {LoginAct.class, SignupActivity.class, Education_detail.class, LifeStyle.class,
            AboutUser.class, UploadPic.class, FamilyDetailAct.class, Fulldetail.class};

    /** Opens a footer screen as its caller does (LoginAct first, before any session). */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> open(Class<?> screen, String fbid) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        if (screen != LoginAct.class) new UserSessionManager(c).createUserLoginSession("Foo Ter", "f@x.org", "", fbid);
        Intent i = new Intent(c, screen).putExtra("id", fbid);
        // Every screen gets the same extras, each set to "x", so a screen that reads any of them
        // finds a value.
        for (String e : new String[]{"mDiet", "mSmoke", "mheight", "mBodytype", "mskintone", "mdrink", "mnumber"}) i.putExtra(e, "x");
        return Robolectric.buildActivity((Class<Activity>) screen, i).setup();
    }

    @Test
    public void footerAdOnEveryScreenOpensItsLinkOrTheBannerShows() throws Exception {
        MessagesTest.user("ft1");
        // Group 1 captures the text attribute and group 2 the link attribute of the first ad entry
        // in the file.
        Matcher ad = Pattern.compile("text=\"([^\"]*)\" link=\"([^\"]*)\"").matcher(backend("/ads.xml", false));
        assertTrue(ad.find());
        for (Class<?> screen : SCREENS) {
            ActivityController<Activity> c = open(screen, "ft1");
            Activity a = c.get();
            TextView footer = a.findViewById(R.id.ads);
            waitFor("the footer text", () -> footer.getText().toString().equals(ad.group(1)));
            boolean house = a.findViewById(R.id.lin).getVisibility() == View.VISIBLE;
            boolean banner = a.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
            System.out.println("== " + screen.getSimpleName() + ": " + (house ? "footer [" + footer.getText() + "]" : "banner"));
            // Unequal flags mean exactly one of the house footer and the banner is visible.
            assertTrue(screen.getSimpleName(), house != banner);
            // Earlier started activities are dropped so that nextStarted returns only the intent
            // from the footer click.
            shadowOf(a).clearNextStartedActivities();
            footer.performClick();
            Intent link = nextStarted(a);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse(ad.group(2)), link.getData());
            c.destroy();
            // The private handler and sendData fields are read by reflection through
            // ProfileTest.field.
            assertFalse(screen.getSimpleName() + " refreshes its ad after it closed",
                    ((Handler) field(a, "handler")).hasCallbacks((Runnable) field(a, "sendData")));
        }
    }

    static void offlineDialog(String where) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(where, d != null && d.isShowing());
        assertEquals("No internet connection", ((TextView) d.findViewById(R.id.texterror)).getText().toString());
        // Closing the dialog has to hide it, or the next screen's check would see a dialog left
        // open.
        d.findViewById(R.id.btnClose).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void offlineDialogInsteadOfTheRequests() throws Exception {
        MessagesTest.user("ft2");
        Context c = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report no connection.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen, "ft2").get();
            offlineDialog(screen.getSimpleName());
            // After a short wait and an idle, any delayed ad fetch would have run, yet the footer
            // has to stay empty.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(screen.getSimpleName(), "", ((TextView) a.findViewById(R.id.ads)).getText().toString());
        }
        // saveMobver("No") is called before MainMenuAct is built, as signIn in ChatTest also does.
        new UserSessionManager(c).saveMobver("No");
        MainMenuAct m = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        offlineDialog("my profile");
        BottomNavigationView tabs = m.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_item2);
        ShadowLooper.idleMainLooper();
        offlineDialog("browse");
        tabs.setSelectedItemId(R.id.action_item3);
        ShadowLooper.idleMainLooper();
        // The search tab sends nothing until its send button is pressed, so the dialog is expected
        // only after that click.
        m.findViewById(R.id.send).performClick();
        offlineDialog("search");
        tabs.setSelectedItemId(R.id.action_item4);
        ShadowLooper.idleMainLooper();
        offlineDialog("messages");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The messages list must get no adapter while offline.
        assertNull(((ListView) m.findViewById(R.id.list)).getAdapter());
    }
}
