/*
 * Checks MainMenuAct's profile tab and the unread badge on its messages tab, for users created
 * through LoginAct's Facebook path or through signup. signIn sets fb.* properties for a new id and
 * logs in. It then builds a second LoginAct that finds the saved session, launches the main menu
 * that LoginAct opens, and clears the properties in finally. edit opens a section's card, fills
 * its fields, saves and waits for the reload. progress and field read private fields by reflection
 * to get the completion percentage and the badge count. Other tests cover the picture and its
 * links, logout, the once-a-day reminder alarm, and the failure toasts while offline.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Activity.FamilyDetailAct;
import com.gallenor.vapps.matchmaker.Activity.LoginAct;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.Mydialog;
import com.gallenor.vapps.matchmaker.Activity.UploadPic;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (my profile) and 15 (unread badge on the messages tab). */
public class ProfileTest extends AppTest {

    /** Signs in a Facebook account through LoginAct (a new user), then opens the main menu as the saved session does. */
    static MainMenuAct signIn(String id) throws Exception {
        // Pairs of property name and value. fb.gender is left unset.
        String[] props = {"fb.id", id, "fb.first_name", "Asha", "fb.last_name", "Rao", "fb.email", id + "@mail.example"};
        for (int i = 0; i < props.length; i += 2) System.setProperty(props[i], props[i + 1]);
        try {
            LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
            login.findViewById(R.id.login_button).performClick();
            // A new user's reply starts signup. Waiting for it ensures the user and session exist
            // before the second LoginAct is built.
            waitFor("the login reply", () -> shadowOf(login).peekNextStartedActivity() != null);
            // This LoginAct finds the saved session at setup and starts the main menu, whose
            // intent is used instead of the signup one.
            Intent main = nextStarted(Robolectric.buildActivity(LoginAct.class).setup().get());
            assertEquals("showad", main.getStringExtra("showad"));
            MainMenuAct m = launch(main);
            // The profile loads from the server after launch, so the test waits for the name.
            waitFor("the profile", () -> text(m, R.id.name).equals("Asha Rao"));
            return m;
        } finally {
            // Clearing in finally keeps this account out of later logins even when a step above
            // fails.
            for (int i = 0; i < props.length; i += 2) System.clearProperty(props[i]);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int progress(Activity m) throws Exception {
        // The wave view's private progress is the profile completion percentage.
        return (int) field(m.findViewById(R.id.waveLoadingView), "progress");
    }

    /** Opens a section's edit card, types the values into its fields, saves; waits until the view shown reads the first value. */
    static void edit(Activity m, int edit, int save, int shown, Object... idValue) {
        m.findViewById(edit).performClick();
        assertTrue(m.findViewById(save).isShown());
        // idValue alternates view id and text. idValue[1], the first text, is what the shown view
        // must read after the save.
        for (int i = 0; i < idValue.length; i += 2) ((EditText) m.findViewById((int) idValue[i])).setText((String) idValue[i + 1]);
        m.findViewById(save).performClick();
        // The test waits for the reloaded text rather than the click, because the save and reload
        // complete after the click returns.
        waitFor("the reload", () -> text(m, shown).equals(idValue[1]));
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
    }

    static void tab(MainMenuAct m, int item) {
        ((BottomNavigationView) m.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileShowsEditsAndReloadsEachSection() throws Exception {
        MainMenuAct m = signIn("710001");
        System.out.println("== profile:" + texts(m.getWindow().getDecorView()));
        assertEquals("1ft", text(m, R.id.height));
        assertEquals(30, progress(m)); // the three basic checks pass on a new user's empty values
        edit(m, R.id.edit2, R.id.btnAbout, R.id.about, R.id.aboutedit, "Calm, kind", R.id.diet1, "Veg", R.id.height1, "5ft 6in",
                R.id.disability1, "None", R.id.contact1, "9800011122");
        assertEquals(60, progress(m)); // about, lifestyle and contact
        edit(m, R.id.edit3, R.id.btnEdu, R.id.orgname, R.id.orgname1, "Infotech", R.id.Educationlevel1, "Masters", R.id.annual1, "Usd 40k");
        assertEquals(70, progress(m));
        edit(m, R.id.edit4, R.id.btnFam, R.id.fstatus, R.id.fstatus1, "Employed", R.id.mstatus1, "Home Maker", R.id.nobrother1, "2");
        assertEquals(80, progress(m));
        // Gender is typed in lower case and shown capitalised; the server also stores it
        // capitalised.
        edit(m, R.id.edit, R.id.btnSave, R.id.City, R.id.City1, "Pune", R.id.gender1, "female", R.id.dob1, "02/03/1991");
        assertEquals(80, progress(m)); // a reload counts each section once
        System.out.println("== saved:" + texts(m.getWindow().getDecorView()));
        assertEquals("Female", text(m, R.id.gender));
        // The server's profile reply must hold every saved value, checked as raw JSON key and
        // value text.
        String held = backend("/myprofile?fbuid=710001", true);
        for (String kv : new String[]{"about_user\":\"Calm, kind", "height\":\"5ft 6in", "mobile_no\":\"9800011122", "org_name\":\"Infotech",
                "income\":\"Usd 40k", "father_status\":\"Employed", "no_brother\":\"2", "city\":\"Pune", "gender\":\"Female"})
            assertTrue(kv, held.contains(kv));
    }

    @Test
    public void pictureLinksInterstitialAndLogout() throws Exception {
        MainMenuAct m = signIn("710002");
        // Uploads a 4 by 4 PNG straight to the server, so the picture the tab loads can be
        // recognised by its width.
        HttpURLConnection up = (HttpURLConnection) new URL(BACKEND + "/upload?fbuid=710002&name=me.png").openConnection();
        up.setDoOutput(true);
        try (OutputStream o = up.getOutputStream()) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        assertEquals(200, up.getResponseCode());
        // Reopening the first tab reloads the profile, now with the picture.
        tab(m, R.id.action_item1);
        ImageView pic = m.findViewById(R.id.imgprofile);
        waitFor("the picture", () -> pic.getDrawable() != null);
        assertEquals(4, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
        // 10 above the 30 a new user starts at, for the picture.
        assertEquals(40, progress(m));
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size()); // the interstitial once, not again when the tab reopens

        pic.performClick();
        Intent next = nextStarted(m);
        assertEquals(UploadPic.class.getName(), next.getComponent().getClassName());
        // The picture tap passes the stored picture name in the pimage extra.
        assertTrue(next.getStringExtra("pimage").startsWith("pic"));
        m.findViewById(R.id.up_pic).performClick();
        assertEquals(UploadPic.class.getName(), nextStarted(m).getComponent().getClassName());
        m.findViewById(R.id.family).performClick();
        assertEquals(FamilyDetailAct.class.getName(), nextStarted(m).getComponent().getClassName());

        m.findViewById(R.id.logout).performClick();
        next = nextStarted(m);
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        // Logout clears the saved Facebook id and the Facebook access token, so a relaunched
        // LoginAct stays on its button.
        assertNull(new UserSessionManager(m).getUserDetails().get("fb_id"));
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
        assertFalse(launch(next).isFinishing()); // the login screen stays: no saved session
    }

    @Test
    public void reminderAlarmOnceADayUnder80PercentOpensMydialog() throws Exception {
        MainMenuAct m = signIn("710003");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) m.getSystemService(Context.ALARM_SERVICE));
        tab(m, R.id.action_item1);
        waitFor("the reload", () -> text(m, R.id.name).length() > 0);
        assertEquals(1, alarms.getScheduledAlarms().size()); // 30%: set once this day
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The reminder is scheduled for a later time, not fired at once.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // The activity the alarm starts is read from the application's shadow.
        Intent next = shadowOf(m.getApplication()).getNextStartedActivity();
        assertEquals(Mydialog.class.getName(), next.getComponent().getClassName());
        Mydialog reminder = launch(next);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Please complete your profile", ((TextView) d.findViewById(R.id.maker)).getText().toString());
        d.findViewById(R.id.Ok).performClick();
        // Ok finishes the reminder activity.
        assertTrue(reminder.isFinishing());

        // the next day, with the profile at 80%: no reminder
        m.getSharedPreferences("PRODUCT_APP", Context.MODE_PRIVATE).edit().putString("LAST_LAUNCH_DATE", "2000-01-01").commit();
        // These three saves fill the about, income and family fields on the server, so the reload
        // reaches 80%.
        backend("/signup/p03?uemail=&about_user=Hi&height=5ft&disability=None&mobile_no=98&fbuid=710003", false);
        backend("/signup/p02?uemail=&income=Usd+9k&fbuid=710003", false);
        backend("/signup/p04?uemail=&fstatus=Retired&mstatus=Retired&fbuid=710003", false);
        tab(m, R.id.action_item1);
        waitFor("the reload", () -> text(m, R.id.about).equals("Hi"));
        assertEquals(80, progress(m));
        // At 80% no alarm is scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void unreadBadgeCountsForAnyProfileText() throws Exception {
        signIn("710004");
        // An about text mixing =, *, backslashes and spaces, URL-encoded. It checks that such text
        // changes neither the badge count nor the profile shown.
        backend("/signup/p03?uemail=&about_user=" + java.net.URLEncoder.encode("c o = * \\ =*c=o*\\*", "UTF-8") + "&fbuid=710004", false);
        // Three messages from another id to this user, all unread at first.
        for (int i = 0; i < 3; i++) backend("/sendmsg?sfbuid=900000000000001&rfbuid=710004&msgtitle=Hi&msgtxt=Hello", false);
        String sent = backend("/messages?fbuid=710004", true);
        // The greedy ^.* keeps only the last MessageId in the reply, so one message is marked read
        // and two stay unread.
        backend("/readmsg?msgid=" + sent.replaceAll("^.*\"MessageId\":\"(\\d+)\".*$", "$1"), false); // the last one read
        MainMenuAct m = launch(new Intent(RuntimeEnvironment.getApplication(), MainMenuAct.class));
        // badge is a private view of MainMenuAct; its private number field is polled until it
        // reaches 2.
        View badge = (View) field(m, "badge");
        waitFor("the badge", () -> {
            try { return (int) field(badge, "number") == 2; } catch (Exception e) { throw new RuntimeException(e); }
        });
        waitFor("the profile", () -> text(m, R.id.about).startsWith("c o = * \\"));
        ViewGroup menu = (ViewGroup) ((ViewGroup) m.findViewById(R.id.bottom_navigation)).getChildAt(0);
        // The badge sits under the fourth item of the bottom navigation, the messages tab.
        assertSame(menu.getChildAt(3), badge.getParent());
        assertTrue(badge.isShown());
        // The badge is hidden while the messages tab is open and shown again after leaving it.
        tab(m, R.id.action_item4);
        assertFalse(badge.isShown());
        tab(m, R.id.action_item1);
        assertTrue(badge.isShown());
    }

    @Test
    public void emailOnlySessionSavesSaysWhenTheServerIsGoneAndLogsOut() throws Exception {
        // A user made through signup, then given an email-only session in place of a Facebook one.
        String id = SignupTest.newUser("Mina");
        LoginTest.forget();
        new UserSessionManager(RuntimeEnvironment.getApplication()).createmanualsession("mina@example.com", id);
        MainMenuAct m = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        waitFor("the profile", () -> text(m, R.id.name).equals("Mina Rao"));
        edit(m, R.id.edit4, R.id.btnFam, R.id.fstatus, R.id.fstatus1, "Retired");
        assertTrue(backend("/myprofile?fbuid=" + id, true).contains("father_status\":\"Retired"));

        offline(() -> {
            // Opens the education card and saves it while offline.
            m.findViewById(R.id.edit3).performClick();
            m.findViewById(R.id.btnEdu).performClick();
            waitFor("the failed save", () -> "Server Not Available please wait...".equals(ShadowToast.getTextOfLatestToast()));
            // The failed save keeps the card open with its save button.
            assertTrue(m.findViewById(R.id.btnEdu).isShown());
            // Reset so the next check sees only the failed-load toast, not the earlier save toast.
            ShadowToast.reset();
            tab(m, R.id.action_item1);
            waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
        });
        m.findViewById(R.id.logout).performClick();
        assertEquals(LoginAct.class.getName(), nextStarted(m).getComponent().getClassName());
        // Logout also drops the manual email.
        assertNull(new UserSessionManager(m).getManualemailid().get("manual_email"));
    }
}
