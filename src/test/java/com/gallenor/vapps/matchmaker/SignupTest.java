/*
 * Drives each signup screen of the app on its own under Robolectric, then checks both what the
 * screen does and what the server holds for the user afterwards. Small helpers set spinners and
 * text fields and read them back joined with '|'. held reads the stored profile the same way, so a
 * whole screen is compared in one string. newUser registers a fresh account and writes the login
 * session the screens read, so it runs before any screen that sends data is launched. refuses
 * walks a screen's checks one missing value at a time, and opens clicks a button and returns the
 * next screen's intent.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Activity.AboutUser;
import com.gallenor.vapps.matchmaker.Activity.Education_detail;
import com.gallenor.vapps.matchmaker.Activity.FamilyDetailAct;
import com.gallenor.vapps.matchmaker.Activity.LifeStyle;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.SignupActivity;
import com.gallenor.vapps.matchmaker.Activity.UploadPic;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import static com.gallenor.vapps.matchmaker.StartTest.show;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 9: the signup steps from p01 to p04, each driven on its own screen against the stand-in server. */
public class SignupTest extends AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Selects by position, not by label: the labels stored on the server come out of the adapter,
     * as held later shows.
     */
    static void pick(Activity a, int id, int pos) {
        ((Spinner) a.findViewById(id)).setSelection(pos);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The values the screen's views show, joined with '|'. */
    static String values(Activity a, int... ids) {
        // Used for views a test has filled or the screen has prefilled, e.g. ids name and gender
        // give "Welcome Asha Rao|Female".
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View v = a.findViewById(id);
            // A Spinner contributes its selected item's text and any other view must be a TextView
            // (EditText included), or the cast throws. The separator is added only once something
            // is already in the buffer, so there is no leading '|'.
            sb.append(sb.length() > 0 ? "|" : "").append(v instanceof Spinner ? ((Spinner) v).getSelectedItem() : ((TextView) v).getText());
        }
        return sb.toString();
    }

    /** The user's values that the server holds, joined with '|'. */
    static String held(String fbid, String... keys) throws Exception {
        // The reply is parsed as a JSON array and its first object is taken as the user. An empty
        // array, or a key the user lacks, throws and fails the test.
        JSONObject u = new JSONArray(backend("/profile?fbuid=" + fbid, true)).getJSONObject(0);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(u.getString(k));
        return sb.toString();
    }

    /** The error a field of the tree shows (then cleared), or null. */
    static String error(View v) {
        // Clearing the error matters to refuses: without it the same stale error would be found
        // again on the next click and mistaken for the next refusal.
        if (v instanceof EditText && ((EditText) v).getError() != null) {
            String e = ((EditText) v).getError().toString();
            ((EditText) v).setError(null);
            return e;
        }
        // Depth-first over the view tree. The first child that holds an error ends the search, so
        // only one error is reported per click.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String e = error(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Steps are pairs (message, fill): each click is refused with the message and opens nothing; then fill runs. */
    static void refuses(Activity a, int button, Object... steps) {
        // steps alternates a String message with a Runnable fill, so an odd length throws on
        // steps[i + 1]. The messages must come in the order the screen checks its fields, because
        // each fill repairs only the field just refused.
        for (int i = 0; i < steps.length; i += 2) {
            // Reset so that a toast left over from the previous click is not read as this click's
            // refusal. When no toast comes, the refusal is looked for as a field error.
            ShadowToast.reset();
            a.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            String toast = ShadowToast.getTextOfLatestToast();
            assertEquals(steps[i], toast != null ? toast : error(a.getWindow().getDecorView()));
            // peek does not consume the started intent, so a later opens still sees the first
            // screen this activity really starts.
            assertNull(shadowOf(a).peekNextStartedActivity());
            ((Runnable) steps[i + 1]).run();
            // Idling lets the fill's effects, such as spinner selection listeners, run before the
            // next click is judged.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Clicks and returns the intent of the screen that then opens (after the server's reply). */
    static Intent opens(Activity a, int button, Class<?> next) {
        a.findViewById(button).performClick();
        // The click may wait on a server reply, so the check is handed to waitFor instead of being
        // made once right after the click.
        waitFor(next.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = nextStarted(a);
        assertEquals(next.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A new user made on the server through its login URL and signed in, as LoginAct does. */
    static String newUser(String first) throws Exception {
        // The nanoTime suffix gives each call a new id, so repeated runs against the same server
        // never reuse a user.
        String id = first + System.nanoTime();
        assertEquals("success", backend("/login?ufname=" + first + "&ulname=Rao&umid=" + first + "@fb.example&fbuid=" + id, true));
        // Writes the same session the login screen would, so screens that read the signed-in user
        // find this id.
        new UserSessionManager(app()).createUserLoginSession(first + " Rao", first + "@fb.example", "", id);
        return id;
    }

    @Test
    public void p01RefusesEachMissingValueThenSavesManualSessionAndOpensEducation() throws Exception {
        // A user the server does not know is answered "notsuccess": the screen stays, no session is saved.
        SignupActivity u = show(launch(new Intent(app(), SignupActivity.class).putExtra("facebook_id", "nobody" + System.nanoTime())));
        type(u, R.id.email, "x@example.com");
        type(u, R.id.dob, "01/01/1990");
        type(u, R.id.city, "Pune");
        type(u, R.id.caste, "Maratha");
        // Position 1 in every spinner passes the screen's checks, so the click reaches the server.
        for (int spinner : new int[]{R.id.gender, R.id.religion, R.id.mothertongue, R.id.state, R.id.mstatus, R.id.manglik}) pick(u, spinner, 1);
        u.findViewById(R.id.submit).performClick();
        // The progress dialog closing is what marks the reply as handled.
        waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(u));
        // No manual session may be written when the server refuses.
        assertNull(new UserSessionManager(app()).getManualemailid().get("manual_email"));
        // With the server down the dialog closes and the user is told.
        offline(() -> {
            ShadowToast.reset();
            u.findViewById(R.id.submit).performClick();
            waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
        });

        String id = newUser("Asha");
        SignupActivity s = show(launch(new Intent(app(), SignupActivity.class).putExtra("f_name", "Asha")
                .putExtra("l_name", "Rao").putExtra("Gender", "female").putExtra("facebook_id", id)));
        // The name comes from the f_name and l_name extras, and the gender extra "female"
        // preselects Female.
        assertEquals("Welcome Asha Rao|Female", values(s, R.id.name, R.id.gender));
        // Position 0 is refused with "Please Select Gender", so clearing the prefilled gender lets
        // that check be reached in its turn.
        pick(s, R.id.gender, 0);
        refuses(s, R.id.submit,
                "Enter Email", (Runnable) () -> type(s, R.id.email, "asha.rao@example.com"),
                "Please Select Gender", (Runnable) () -> pick(s, R.id.gender, 2),
                "Please Select Date of Birth", (Runnable) () -> type(s, R.id.dob, "07/02/1995"),
                "Please Select Religion", (Runnable) () -> pick(s, R.id.religion, 1),
                "Please Select Mother Tongue", (Runnable) () -> pick(s, R.id.mothertongue, 10),
                "Please Select State", (Runnable) () -> pick(s, R.id.state, 19),
                "Enter City", (Runnable) () -> type(s, R.id.city, "Pune"),
                "Please Select Marital Status", (Runnable) () -> pick(s, R.id.mstatus, 1),
                "Enter Caste", (Runnable) () -> type(s, R.id.caste, "Maratha"),
                "Please Select Manglik Status", (Runnable) () -> pick(s, R.id.manglik, 2));
        // Only after every fill does the click pass, wait on the server and open the education
        // screen.
        opens(s, R.id.submit, Education_detail.class);
        HashMap<String, String> manual = new UserSessionManager(app()).getManualemailid();
        // The session now pairs the typed email with the user's id, and the next screens read it.
        assertEquals("asha.rao@example.com|" + id, manual.get("manual_email") + "|" + manual.get("fb_id"));
        // Each picked position is stored as its label, e.g. religion position 1 as Hindu and
        // manglik position 2 as No.
        assertEquals("asha.rao@example.com|Female|07/02/1995|Hindu|Marathi|Maharashtra|Pune|Never Married|Maratha|No",
                held(id, "email", "gender", "dob", "religion", "mothertongue", "state", "city", "marital_status", "caste", "manglikstatus"));
    }

    @Test
    public void p02RefusesSelectAndEmptyOrganisationThenSavesOrSkipsToLifeStyle() throws Exception {
        String id = newUser("Bina");
        // The education screen finds its user through this manual session, so it must be written
        // before launch.
        new UserSessionManager(app()).createmanualsession("bina@example.com", id);
        Education_detail e = show(launch(new Intent(app(), Education_detail.class)));
        refuses(e, R.id.submit,
                "Please Select Education Level", (Runnable) () -> pick(e, R.id.edulevel, 2),
                "Please Select educationField", (Runnable) () -> pick(e, R.id.edufield, 7),
                "Please Select Work", (Runnable) () -> pick(e, R.id.workwith, 1),
                "Enter Orgnization name", (Runnable) () -> type(e, R.id.orgnaziation, "Acme Ltd"),
                "Please Select As", (Runnable) () -> pick(e, R.id.AS, 36),
                "Please Select Your Annual Income", (Runnable) () -> pick(e, R.id.annual, 3));
        // Stored values are labels again, e.g. income position 3 as Usd 60k to 80k. The trailing
        // email shows the record was matched through the manual session.
        opens(e, R.id.submit, LifeStyle.class);
        assertEquals("Masters|Computer/It|Private Company|Acme Ltd|Software Engineer|Usd 60k to 80k|bina@example.com",
                held(id, "edu_level", "edu_field", "works_with", "org_name", "works_as", "income", "email"));
        // Skip works from the same instance even after a submit, and opens the same next screen.
        opens(e, R.id.skip, LifeStyle.class);
    }

    @Test
    public void lifeStyleChecksEachChoiceAndMobileThenHandsExtrasToAboutUser() throws Exception {
        // No user or session is set up: this screen only hands its values on in the intent.
        LifeStyle l = show(Robolectric.buildActivity(LifeStyle.class).setup().get());
        refuses(l, R.id.submit,
                "Please Select Diet", (Runnable) () -> pick(l, R.id.diet, 1),
                "Please Select Smoke", (Runnable) () -> pick(l, R.id.smoke, 2),
                "Please Select Drink", (Runnable) () -> pick(l, R.id.drink, 3),
                "Please Select Height", (Runnable) () -> pick(l, R.id.height, 14),
                "Please Select BodyType", (Runnable) () -> pick(l, R.id.bodytype, 2),
                "Please Select Your SkinTone", (Runnable) () -> pick(l, R.id.skintone, 3),
                "Enter Mobile Number", (Runnable) () -> type(l, R.id.number, "9876543210"));
        // The extra keys are checked exactly as spelled, mixed case included, because AboutUser
        // reads them under those names.
        Intent next = opens(l, R.id.submit, AboutUser.class);
        String extras = "";
        for (String k : new String[]{"mDiet", "mSmoke", "mdrink", "mheight", "mBodytype", "mskintone", "mnumber"})
            extras += (extras.isEmpty() ? "" : "|") + next.getStringExtra(k);
        assertEquals("Veg|No|Occasionally|5ft 5in-165cm|Athletic|Wheatish|9876543210", extras);
    }

    @Test
    public void aboutCopiesSampleTextThroughClipboardThenSavesOrSkipsToUploadPic() throws Exception {
        String id = newUser("Chitra");
        new UserSessionManager(app()).createmanualsession("chitra@example.com", id);
        AboutUser a = show(launch(new Intent(app(), AboutUser.class).putExtra("mDiet", "Jain").putExtra("mSmoke", "No")
                .putExtra("mdrink", "No").putExtra("mheight", "5ft-152cm").putExtra("mBodytype", "Slim")
                .putExtra("mskintone", "Fair").putExtra("mnumber", "9123456780")));
        // Opens a dialog showing sample text in R.id.textdata.
        a.findViewById(R.id.textcopy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String sample = ((TextView) d.findViewById(R.id.textdata)).getText().toString();
        System.out.println("== dialog:" + texts(d.getWindow().getDecorView()));
        // The copy button closes the dialog, places the sample on the clipboard and, as values
        // then shows, fills R.id.pass with it.
        d.findViewById(R.id.btncopy).performClick();
        assertFalse(d.isShowing());
        assertEquals(sample, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        pick(a, R.id.spinner_dis, 1);
        assertEquals(sample + "|Physical Disability", values(a, R.id.pass, R.id.spinner_dis));
        opens(a, R.id.btncreate, UploadPic.class);
        // The values AboutUser got as extras from the lifestyle step are stored together with its
        // own about text and disability, under the manual session's email.
        assertEquals(sample + "|Physical Disability|Jain|No|No|5ft-152cm|Slim|Fair|9123456780|chitra@example.com",
                held(id, "about_user", "disability", "diet", "smoke", "drink", "height", "body_type", "skin_tone", "mobile_no", "email"));
        opens(a, R.id.skip, UploadPic.class);
    }

    /** The media store as a gallery's document Uri is resolved: every image id names the picture file. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the test can set it before the provider is queried. Every query returns
         * it, whatever Uri is asked for.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The single value per row means cols must name exactly one column, or MatrixCursor.addRow
         * throws IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uploadPicChoosesUploadsAndServerServesItElseRefusesOrSkips() throws Exception {
        File pic = File.createTempFile("portrait", ".png");
        pic.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A real 6 by 4 PNG, whose bytes are compared later with what the server serves back.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.path = pic.getPath();
        // Registered under the "media" authority, so the screen's lookup of the chosen image
        // resolves to the file above.
        Robolectric.setupContentProvider(Media.class, "media");
        // The random id is unknown to the server, so the first upload is refused.
        new UserSessionManager(app()).createUserLoginSession("Nobody", "n@x.example", "", "nobody" + System.nanoTime());
        UploadPic u = show(Robolectric.buildActivity(UploadPic.class).setup().get());
        // Without a chosen picture the upload is refused. The fill clicks choose, which starts the
        // picker intent read next.
        refuses(u, R.id.upload, "Please select a picture", (Runnable) () -> u.findViewById(R.id.choose).performClick());
        Intent choose = nextStarted(u);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", choose.getAction() + " " + choose.getType());
        // Any image id in this document Uri resolves to the same file, because Media ignores the
        // Uri.
        shadowOf(u).receiveResult(choose, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        assertNotNull(((ImageView) u.findViewById(R.id.profile_image)).getDrawable());
        // The server refuses a user it does not know: the screen says so and stays.
        u.findViewById(R.id.upload).performClick();
        waitFor("the reply", () -> "Upload failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(u));
        // Replaces the session with a known user, so the same screen can retry the upload and
        // succeed.
        String id = newUser("Devi");
        opens(u, R.id.upload, FamilyDetailAct.class);
        assertEquals("Picture uploaded", ShadowToast.getTextOfLatestToast());
        // Byte-identical output shows the server stores and serves the uploaded file unchanged,
        // under the name recorded in user_pic.
        try (InputStream in = new URL(Common.Image_Get_URL + held(id, "user_pic")).openStream()) {
            assertArrayEquals(Files.readAllBytes(pic.toPath()), in.readAllBytes());
        }
        // Skip opens the family screen without uploading anything.
        opens(u, R.id.skip, FamilyDetailAct.class);
    }

    @Test
    public void familyStoresFourValuesAndOpensMainMenu() throws Exception {
        String id = newUser("Esha");
        FamilyDetailAct f = show(Robolectric.buildActivity(FamilyDetailAct.class).setup().get());
        // Positions 4, 3, 2 and 1 are stored as Retired, Home Maker, 2 and 1, as the assertion
        // below checks.
        pick(f, R.id.spinner_father, 4);
        pick(f, R.id.spinner_mother, 3);
        pick(f, R.id.spinner_brother, 2);
        pick(f, R.id.spinner_sister, 1);
        opens(f, R.id.btn, MainMenuAct.class);
        assertEquals("Retired|Home Maker|2|1", held(id, "father_status", "mother_status", "no_brother", "no_sister"));
    }
}
