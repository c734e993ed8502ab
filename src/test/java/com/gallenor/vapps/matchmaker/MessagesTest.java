/*
 * Checks MainMenuAct's messages tab against messages created through the backend helper. user
 * registers an id through /login, send posts one message with names formed from N and an id, and
 * message reads back what the server holds. messagesTab saves a login session for one id and
 * selects the fourth bottom-navigation item. shown then polls until the list holds the expected
 * rows and is laid out, so row and texts can read its child views. The tests cover ordering, bold
 * for unread, expanding and replying, the sent tab, the empty-tab text, row recycling, and the
 * toasts shown when the server cannot be reached.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Job 14: the messages tab (MessageFragment with MsgAdapter / MsgSentAdapter rows). */
public class MessagesTest extends AppTest {

    static void user(String id) throws Exception {
        // The id is also the first-name suffix and the email prefix, so each id gives a distinct
        // user.
        backend("/login?ufname=F" + id + "&ulname=L&umid=" + id + "%40x.org&fbuid=" + id, true);
    }

    static void send(String from, String to, String title) throws Exception {
        backend("/sendmsg?sfbuid=" + from + "&rfbuid=" + to + "&msgtitle=" + title + "&msgtxt=body" + title
                + "&rename=N" + from + "&sename=N" + to, false);
    }

    /** The server's message with this title, as the app reads it. */
    static JSONObject message(String fbid, String title) throws Exception {
        // Finds the receiver's message by title and returns null when none matches, so titles must
        // be unique per receiver within a test.
        JSONArray all = new JSONArray(backend("/messages?fbuid=" + fbid, true));
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("MessageTitle").equals(title)) return all.getJSONObject(i);
        return null;
    }

    /** Signed in as me, MainMenuAct on its messages tab. */
    static MainMenuAct messagesTab(String me) {
        UserSessionManager s = new UserSessionManager(RuntimeEnvironment.getApplication());
        // The session's Facebook id is the id the messages were sent to, so the tab shows that
        // user's inbox.
        s.createUserLoginSession("Me " + me, me + "@x.org", "", me);
        s.saveMobver("No");
        MainMenuAct a = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_item4);
        return a;
    }

    static ListView shown(Activity a, int rows) {
        waitFor(rows + " rows", () -> {
            ListView lv = a.findViewById(R.id.list);
            // isLayoutRequested being false means the rows are laid out, so getChildAt returns
            // views that match the adapter.
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == rows && !lv.isLayoutRequested();
        });
        return a.findViewById(R.id.list);
    }

    static boolean bold(TextView t) {
        // A null typeface counts as not bold.
        return t.getTypeface() != null && t.getTypeface().getStyle() == Typeface.BOLD;
    }

    static View row(ListView lv, int i, int id) {
        // i indexes the list's children, so after scrolling it names a visible row, not an adapter
        // position.
        return lv.getChildAt(i).findViewById(id);
    }

    @Test
    public void inboxNewestFirstUnreadBoldTapReadsAndExpandsReplyGoesToSender() throws Exception {
        user("mi1"); user("mi2"); user("mi3");
        // mi1 receives two messages and sends two, so the inbox has two rows and, after the reply
        // below, the sent tab has three.
        send("mi2", "mi1", "Old"); send("mi3", "mi1", "New"); send("mi1", "mi2", "Mine"); send("mi1", "mi3", "Mine2");
        MainMenuAct a = messagesTab("mi1");
        ListView lv = shown(a, 2);
        System.out.println("== inbox:" + texts(lv));
        // Newest first: New was sent after Old, so it heads the list. The 13 characters cover the
        // sender name and title.
        assertEquals(" [Nmi3] [New]", texts(lv.getChildAt(0)).substring(0, 13));
        assertEquals(" [Nmi2] [Old]", texts(lv.getChildAt(1)).substring(0, 13));
        TextView name = (TextView) row(lv, 0, R.id.name);
        // Both rows are unread, so their name and title texts start bold.
        assertTrue(bold(name) && bold((TextView) row(lv, 1, R.id.title)));

        // The tap expands this row's body, leaves the other row collapsed and drops the bold.
        row(lv, 0, R.id.card_view).performClick();
        assertEquals(View.VISIBLE, row(lv, 0, R.id.msgdata).getVisibility());
        assertEquals("bodyNew", ((TextView) row(lv, 0, R.id.msg)).getText().toString());
        assertEquals(View.GONE, row(lv, 1, R.id.msgdata).getVisibility());
        assertFalse(bold(name));
        lv.getAdapter().getView(0, lv.getChildAt(0), lv); // redrawn before the list reloads, the row stays plain
        assertFalse(bold(name));
        // The read mark reaches the server later, so it is polled. The untapped Old message stays
        // NotRead.
        waitFor("marked read", () -> {
            try { return message("mi1", "New").getString("MessageReadStatus").equals("Read"); } catch (Exception e) { return false; }
        });
        assertEquals("NotRead", message("mi1", "Old").getString("MessageReadStatus"));

        row(lv, 0, R.id.reply).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending with both fields empty shows a toast and keeps the dialog open.
        d.findViewById(R.id.send).performClick();
        assertEquals("First write the message and title", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.etSub)).setText("Re");
        ((EditText) d.findViewById(R.id.etMsg)).setText("thanks");
        d.findViewById(R.id.send).performClick();
        // The dialog closes once the reply is sent. The server's copy shows it went to the
        // original sender, under the signed-in name.
        waitFor("the reply", () -> !d.isShowing());
        JSONObject re = message("mi3", "Re");
        assertEquals("mi1|Me mi1|mi3|Nmi3|thanks", re.getString("SenderFbuid") + "|" + re.getString("SenderName") + "|"
                + re.getString("ReciverFbuid") + "|" + re.getString("ReciverName") + "|" + re.getString("MessageText"));

        a.findViewById(R.id.tvSent).performClick();
        // Three rows: the reply plus the two messages sent earlier, newest first.
        lv = shown(a, 3);
        System.out.println("== sent:" + texts(lv));
        assertEquals(" [Nmi3] [Re]", texts(lv.getChildAt(0)).substring(0, 12));
        assertEquals(" [Nmi3] [Mine2]", texts(lv.getChildAt(1)).substring(0, 15));

        a.findViewById(R.id.tvInbox).performClick();
        row(shown(a, 2), 0, R.id.reply).performClick();
        Dialog lost = ShadowDialog.getLatestDialog();
        ((EditText) lost.findViewById(R.id.etMsg)).setText("still there?");
        // With the server unreachable, the reply dialog stays open and keeps the typed text.
        offline(() -> {
            lost.findViewById(R.id.send).performClick();
            waitFor("the failed reply", () -> "Server Not Available please wait...".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(lost.isShowing());
        assertEquals("still there?", ((EditText) lost.findViewById(R.id.etMsg)).getText().toString());
    }

    @Test
    public void newestFirstWhenIdsGainADigitAndLoadFailureIsShown() throws Exception {
        user("mo1"); user("mo2"); user("mo3");
        send("mo2", "mo1", "Old"); send("mo1", "mo2", "Out0"); send("mo1", "mo3", "Out0");
        String id = message("mo1", "Old").getString("MessageId");
        // Old's id is k, the two Out0 messages take k+1 and k+2, and the pads fill k+3 up to the
        // last id with the same digit count. New then gets the first id with one more digit: for
        // k=95, the pads take 98 and 99 and New gets 100. The loop counts on consecutive ids.
        for (int n = Integer.parseInt(id) + 3; n < Math.pow(10, id.length()); n++) send("mo3", "mo2", "Pad");
        send("mo2", "mo1", "New"); send("mo1", "mo2", "Out1");
        MainMenuAct a = messagesTab("mo1");
        // Newest first must compare ids as numbers; compared as text, 100 would sort after 95.
        assertEquals(" [Nmo2] [New]", texts(shown(a, 2).getChildAt(0)).substring(0, 13));
        a.findViewById(R.id.tvSent).performClick();
        // Out1 likewise has one more digit than both Out0 messages.
        assertEquals(" [Nmo2] [Out1]", texts(shown(a, 3).getChildAt(0)).substring(0, 14));

        offline(() -> {
            a.findViewById(R.id.tvInbox).performClick();
            // On failure the progress dialog closes, then a toast reports that the server is
            // unavailable.
            waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void noMessagesTextOnAnEmptyTabOnly() throws Exception {
        user("mn1"); user("mn2");
        send("mn1", "mn2", "Out");
        MainMenuAct a = messagesTab("mn1");
        // nomsg sits beside the list in its parent. mn1 has no inbox messages, so the text shows.
        View none = ((View) shown(a, 0).getParent()).findViewById(R.id.nomsg);
        assertEquals(View.VISIBLE, none.getVisibility());
        a.findViewById(R.id.tvSent).performClick();
        // The text hides as soon as the sent tab is picked, before its single row loads.
        assertEquals(View.GONE, none.getVisibility());
        shown(a, 1);
        assertEquals(View.GONE, none.getVisibility());
        a.findViewById(R.id.tvInbox).performClick();
        shown(a, 0);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    /** Rows are recycled while scrolling: a tap must still open the tapped row, and no other row opens with it, in both tabs. */
    @Test
    public void tapAfterScrollingExpandsTheTappedRow() throws Exception {
        user("mr1"); user("mr2");
        // Six inbox messages and five sent ones (pass 0 sends none), so the sent tab has one row
        // fewer, matched by 6 - tab.
        for (int i = 0; i < 6; i++) { send("mr2", "mr1", "In" + i); if (i > 0) send("mr1", "mr2", "Out" + i); }
        MainMenuAct a = messagesTab("mr1");
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) a.findViewById(R.id.tvSent).performClick();
            ListView lv = shown(a, 6 - tab);
            int h = lv.getChildAt(0).getHeight();
            // Scrolling down two rows and back sends the first rows' views through recycling
            // before they are tapped.
            lv.scrollListBy(h); ShadowLooper.idleMainLooper();
            lv.scrollListBy(h); ShadowLooper.idleMainLooper();
            lv.scrollListBy(-2 * h); ShadowLooper.idleMainLooper();
            assertEquals(0, lv.getFirstVisiblePosition());
            for (int i = 0; i < 2; i++) {
                row(lv, i, R.id.card_view).performClick();
                assertEquals("row " + i + " of tab " + tab, View.VISIBLE, row(lv, i, R.id.msgdata).getVisibility());
                // Only the row tapped last stays open.
                assertEquals(View.GONE, row(lv, 1 - i, R.id.msgdata).getVisibility());
            }
            for (int s = 0; s < 3; s++) { lv.scrollListBy(h); ShadowLooper.idleMainLooper(); }
            assertTrue(lv.getFirstVisiblePosition() > 1); // the open row 1 is scrolled out; its view shows another row
            for (int i = 0; i < lv.getChildCount(); i++)
                assertEquals("recycled row " + i + " of tab " + tab, View.GONE, row(lv, i, R.id.msgdata).getVisibility());
        }
    }
}
