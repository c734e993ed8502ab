/*
 * Opens Fulldetail with an "id" extra for users made by BrowseTest's helpers and checks what it
 * shows and sends. The first test gives a user every field in VALUES and expects each to appear in
 * the matching view of IDS, together with the recorded picture URL, the likess icon, a Facebook
 * link and a back arrow to MainMenuAct. The second uses the message dialog: empty input is
 * refused, and full or text-only messages are stored in the receiver's inbox. The third loads an
 * unknown id, then stops the server during a send and a load.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Activity.Fulldetail;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Constant.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: Fulldetail, as the browse and search lists start it (extra "id"). */
public class FullProfileTest extends AppTest {
    /**
     * IDS and VALUES are parallel arrays: entry i of IDS has to show VALUES[i] plus the fbid, so
     * R.id.age shows "p01dob3300002".
     */
    static final int[] IDS = {R.id.age, R.id.marstatus, R.id.Religion, R.id.mtong, R.id.cast, R.id.maglik, R.id.State,
            R.id.City, R.id.about, R.id.hieght, R.id.bodytype, R.id.skintone, R.id.diet, R.id.Drink, R.id.Smoke, R.id.dis,
            R.id.Educationlevel, R.id.edufield, R.id.workwith, R.id.workas, R.id.orgname, R.id.annincome,
            R.id.fstatus, R.id.mstatus, R.id.nobrother, R.id.nosis};
    static final String[] VALUES = {"p01dob", "p01mstatus", "p01religion", "p01mothertongue", "p01caste", "p01mkstatus", "p01state",
            "p01city", "p03about_user", "p03height", "p03body_type", "p03skin_tone", "p03diet", "p03drink", "p03smoke", "p03disability",
            "p02edulevel", "p02edufield", "p02workswith", "p02worksas", "p02org_name", "p02income",
            "p04fstatus", "p04mstatus", "p04nobro", "p04nosis"};

    static Fulldetail open(MainMenuAct main, String id) {
        Fulldetail full = Robolectric.buildActivity(Fulldetail.class, new Intent(main, Fulldetail.class).putExtra("id", id)).setup().get();
        // The name view is filled only after the background load returns, so its text marks the
        // profile as loaded.
        waitFor("the profile", () -> full.<TextView>findViewById(R.id.name).length() > 0);
        System.out.println("== Fulldetail:" + texts(full.getWindow().getDecorView()));
        return full;
    }

    @Test
    public void showsEveryFieldPictureAndLinks() throws Exception {
        // Passing VALUES makes one signup call per field, so every field has a distinct known
        // value.
        BrowseTest.user("3300002", "Tara", "Rao", VALUES);
        BrowseTest.upload("3300002");
        MainMenuAct main = BrowseTest.signedIn("3300001", "Viewer");
        Fulldetail full = open(main, "3300002");
        assertEquals("Tara Rao", full.<TextView>findViewById(R.id.name).getText().toString());
        for (int i = 0; i < IDS.length; i++) assertEquals(VALUES[i] + "3300002", full.<TextView>findViewById(IDS[i]).getText().toString());
        assertTrue(BrowseTest.pictures.contains(Common.Image_Get_URL + BrowseTest.picture("3300002")));
        // likess is expected because 3300002 was never made a favourite.
        assertEquals(R.drawable.likess, BrowseTest.icon(full.getWindow().getDecorView(), R.id.favimg));

        full.findViewById(R.id.fb).performClick();
        Intent fb = nextStarted(full);
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        // The link is the Facebook address with the viewed user's fbid appended.
        assertEquals("https://www.facebook.com/3300002", fb.getDataString());
        full.findViewById(R.id.arr).performClick();
        assertEquals(MainMenuAct.class.getName(), nextStarted(full).getComponent().getClassName());
    }

    @Test
    public void messageDialogSendsToTheReceiver() throws Exception {
        BrowseTest.user("3300012", "Uma", "Das");
        Fulldetail full = open(BrowseTest.signedIn("3300011", "Writer"), "3300012");
        full.findViewById(R.id.msg).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.send).performClick();
        // The refused send keeps the dialog open and stores nothing, so the inbox reply is still
        // an empty array.
        assertEquals("First write the message and title", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("[]", backend("/messages?fbuid=3300012", true));

        ((EditText) d.findViewById(R.id.etSub)).setText("Hello Uma");
        ((EditText) d.findViewById(R.id.etMsg)).setText("Liked your profile");
        d.findViewById(R.id.send).performClick();
        // The dialog closes once the server accepts the message.
        waitFor("the send reply", () -> !d.isShowing());
        assertEquals("Your Message Successfully Sent", ShadowToast.getTextOfLatestToast());
        full.findViewById(R.id.msg).performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        ((EditText) d2.findViewById(R.id.etMsg)).setText("Only text");
        d2.findViewById(R.id.send).performClick();
        waitFor("the second send", () -> !d2.isShowing());

        JSONArray inbox = new JSONArray(backend("/messages?fbuid=3300012", true));
        assertEquals(2, inbox.length());
        JSONObject m = inbox.getJSONObject(0);
        // The sender name comes from signedIn's "Tester" surname; the receiver's is the first and
        // last name given to user, and a new message reads NotRead.
        assertEquals("3300011 Writer Tester 3300012 Uma Das Hello Uma Liked your profile NotRead",
                String.join(" ", m.getString("SenderFbuid"), m.getString("SenderName"), m.getString("ReciverFbuid"),
                        m.getString("ReciverName"), m.getString("MessageTitle"), m.getString("MessageText"), m.getString("MessageReadStatus")));
        // The second message was sent with an empty subject, so its title is "" and the joined
        // string starts with a space.
        assertEquals(" Only text", inbox.getJSONObject(1).getString("MessageTitle") + " " + inbox.getJSONObject(1).getString("MessageText"));
    }

    @Test
    public void unknownProfileAndLostConnectionCloseTheDialogAndKeepTheMessage() throws Exception {
        BrowseTest.user("3300022", "Vani", "Iyer");
        MainMenuAct main = BrowseTest.signedIn("3300021", "Lost");
        // 3300029 was never created, so the load finds no profile, and the test only waits for the
        // progress dialog to close.
        Robolectric.buildActivity(Fulldetail.class, new Intent(main, Fulldetail.class).putExtra("id", "3300029")).setup();
        waitFor("the empty profile", () -> !ShadowDialog.getLatestDialog().isShowing());

        Fulldetail full = open(main, "3300022");
        full.findViewById(R.id.msg).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etSub)).setText("Hi");
        ((EditText) d.findViewById(R.id.etMsg)).setText("Still there?");
        offline(() -> {
            d.findViewById(R.id.send).performClick();
            // Once the progress dialog has closed, the failed send has to leave the message dialog
            // open with its text intact.
            waitFor("the failed send", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            assertEquals("Still there?", ((EditText) d.findViewById(R.id.etMsg)).getText().toString());
            // Toasts are reset so that the assertion below can only match a toast from the failed
            // load.
            ShadowToast.reset();
            Robolectric.buildActivity(Fulldetail.class, new Intent(main, Fulldetail.class).putExtra("id", "3300022")).setup();
            waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
        });
    }
}
