/*
 * Exercises the three messaging screens against the test backend, creating users and messages with
 * the helpers from MessagesTest. signIn stores a session for an id and calls saveMobver("No")
 * before any screen is built. MessageSend is checked for empty input, a stored send, a failed send
 * and cancel; MsgActivity for the one message its "msgid" names; and MessageFrg for its two-second
 * refresh, which is driven by advancing the main looper's clock. The last test checks that the
 * refresh survives an outage and stops firing once the fragment is removed.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.MessageSend;
import com.gallenor.vapps.matchmaker.Activity.MsgActivity;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Fragments.MessageFrg;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.gallenor.vapps.matchmaker.MessagesTest.message;
import static com.gallenor.vapps.matchmaker.MessagesTest.send;
import static com.gallenor.vapps.matchmaker.MessagesTest.user;
import static org.junit.Assert.*;

/** Job 19: MessageSend, MsgActivity and the chat fragment MessageFrg. */
public class ChatTest extends AppTest {
    /** The one sender whose messages MessageFrg shows as received, and its one receiver. */
    static final String CHAT_FROM = "2207578782802155", CHAT_TO = "1398123503640015";

    static Context signIn(String me) {
        Context c = RuntimeEnvironment.getApplication();
        // The session name is "Me " plus the id, and this name later appears as SenderName on
        // stored messages.
        new UserSessionManager(c).createUserLoginSession("Me " + me, me + "@x.org", "", me);
        new UserSessionManager(c).saveMobver("No");
        return c;
    }

    @Test
    public void messageSendSendsRefusesEmptyAndCancels() throws Exception {
        user("cs1"); user("cs2");
        Context c = signIn("cs1");
        Activity a = Robolectric.buildActivity(MessageSend.class, new Intent(c, MessageSend.class)
                .putExtra("fbid", "cs2").putExtra("fullname", "Two Cs")).setup().get();
        System.out.println("== MessageSend:" + texts(a.getWindow().getDecorView()));
        // A send with both fields empty must be refused with a toast before anything reaches the
        // server.
        a.findViewById(R.id.send).performClick();
        assertEquals("First write the message and title", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etSub)).setText("Hello");
        ((EditText) a.findViewById(R.id.etMsg)).setText("Tea at five?");
        a.findViewById(R.id.send).performClick();
        waitFor("the send", () -> "Your Message Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject m = message("cs2", "Hello");
        // Fields of the stored message are joined with "|": the sender comes from the session, and
        // the receiver's name comes from the "fullname" extra.
        assertEquals("cs1|Me cs1|Two Cs|Tea at five?", m.getString("SenderFbuid") + "|" + m.getString("SenderName") + "|"
                + m.getString("ReciverName") + "|" + m.getString("MessageText"));
        // A successful send clears the message box, while the failed send below keeps "Still on?".
        assertEquals("", ((TextView) a.findViewById(R.id.etMsg)).getText().toString());
        ((EditText) a.findViewById(R.id.etMsg)).setText("Still on?");
        offline(() -> {
            a.findViewById(R.id.send).performClick();
            waitFor("the failed send", () -> "Server Not Available please wait...".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals("Still on?", ((TextView) a.findViewById(R.id.etMsg)).getText().toString());
        a.findViewById(R.id.btncancel).performClick();
        // Cancel is expected to start MainMenuAct.
        assertEquals(MainMenuAct.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void msgActivityShowsThatMessage() throws Exception {
        user("cm1"); user("cm2");
        send("cm1", "cm2", "First"); send("cm1", "cm2", "Second");
        Context c = signIn("cm2");
        Activity a = Robolectric.buildActivity(MsgActivity.class, new Intent(c, MsgActivity.class)
                .putExtra("senderid", "cm1").putExtra("msgid", message("cm1", "First").getString("MessageId"))).setup().get();
        TextView tv = a.findViewById(R.id.msg);
        waitFor("the message", () -> tv.getText().length() > 0);
        assertEquals("bodyFirst", tv.getText().toString());
    }

    @Test
    public void chatLoadsSendsAndRefreshesEveryTwoSeconds() throws Exception {
        user("cc1"); user(CHAT_FROM); user("cc2");
        // cc1 gets one message from CHAT_FROM and one from cc2, and only the first is expected to
        // appear, which is why the list waits for exactly one row.
        send(CHAT_FROM, "cc1", "a"); send("cc2", "cc1", "b");
        signIn("cc1");
        MainMenuAct a = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        // commitNow attaches the fragment synchronously, so chat_list can be found on the next
        // line.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, MessageFrg.newInstance()).commitNow();
        RecyclerView list = a.findViewById(R.id.chat_list);
        waitFor("the chat", () -> list.getAdapter() != null && list.getChildCount() == 1);
        System.out.println("== chat:" + texts(list));
        assertTrue(texts(list).startsWith(" [bodya]"));

        ((EditText) a.findViewById(R.id.texttosend)).setText("see you");
        a.findViewById(R.id.send_button).performClick();
        // The input is cleared right after the click, before the server has replied.
        assertEquals("", ((EditText) a.findViewById(R.id.texttosend)).getText().toString());
        waitFor("the sent line", () -> "Your Message Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
        // Whoever the shown messages came from, the sent line goes from cc1 to CHAT_TO.
        assertEquals("cc1|" + CHAT_TO, message("cc1", "Msg").getString("SenderFbuid") + "|" + message("cc1", "Msg").getString("ReciverFbuid"));
        send(CHAT_FROM, "cc1", "c");

        // After 1900 ms no refresh has run yet; the next 100 ms reaches the 2000 ms mark, the
        // refresh runs and brings in the sent line and "c".
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(1, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor("the refresh", () -> list.getChildCount() == 3);
        System.out.println("== chat:" + texts(list));
        String[] lines = {"bodya", "see you", "bodyc"};
        for (int i = 0; i < 3; i++) {
            assertEquals(lines[i], ((TextView) list.getChildAt(i).findViewById(R.id.msg_text)).getText().toString());
            // Only the middle line, the user's own, uses view type 1 (sent); the other two use 2
            // (received).
            assertEquals(i == 1 ? 1 : 2, list.getChildViewHolder(list.getChildAt(i)).getItemViewType());
        }
    }

    @Test
    public void chatPollsThroughEmptyAndFailedFetchesSaysWhenASendFailsAndStopsWhenClosed() throws Exception {
        user("cc3"); user(CHAT_FROM);
        signIn("cc3");
        MainMenuAct a = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        MessageFrg chat = MessageFrg.newInstance();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, chat).commitNow();
        RecyclerView list = a.findViewById(R.id.chat_list);
        waitFor("the empty chat", () -> list.getAdapter() != null);
        send(CHAT_FROM, "cc3", "d");
        // Advancing two seconds triggers one poll, which picks up "d" sent after the empty first
        // load.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor("the first message", () -> list.getChildCount() == 1);

        offline(() -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The test treats an unsuppressed list layout as the sign that the failed refresh has
            // finished.
            waitFor("the failed refresh", () -> !list.isLayoutSuppressed());
            ((EditText) a.findViewById(R.id.texttosend)).setText("hello?");
            a.findViewById(R.id.send_button).performClick();
            waitFor("the failed send", () -> "Server Not Available please wait...".equals(ShadowToast.getTextOfLatestToast()));
        });
        send(CHAT_FROM, "cc3", "e");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Polling must go on after the outage and add "e" as the second row.
        waitFor("the message after the outage", () -> list.getChildCount() == 2);

        a.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        // Two seconds pass after removal, and the adapter must still hold the same two items.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(list.isLayoutSuppressed()); // no refresh once the chat is gone
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
