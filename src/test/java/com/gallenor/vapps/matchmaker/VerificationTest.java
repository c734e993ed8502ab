/*
 * Checks phone verification by one-time code in two places: in the dialog opened from the
 * signed-in main menu, and in its own screen. click types into a field, presses a button and
 * returns the toast that followed. sentCode reads the code from the log lines tagged FirebaseAuth,
 * so it is called only after the send click. wrong yields a code certain to differ from the sent
 * one. The dialog test also shows the profile's progress rising from 30 to 40 once the phone is
 * verified.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.MobileVerificationAct;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Job 18 (MobileVerificationAct) and the profile's phone verification dialog (job 10). */
public class VerificationTest extends AppTest {

    /** Types into a field (0: none), clicks a button, and returns the last toast it brought. */
    static String click(View root, int field, String value, int button) {
        if (field != 0) ((EditText) root.findViewById(field)).setText(value);
        // Reset so that null comes back when the click shows no toast, instead of an earlier
        // toast.
        ShadowToast.reset();
        root.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest code "sent by SMS" to that number, as the stand-in logs it. */
    static String sentCode(String number) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            // The last matching line wins, giving the latest code. The 9 skips "SMS to " (7) and
            // ": " (2), and the next 6 characters are taken, e.g. for "+919876500001" (13 chars)
            // characters 22 to 27. A shorter message throws.
            if (item.msg.startsWith("SMS to " + number + ": ")) code = item.msg.substring(number.length() + 9, number.length() + 15);
        }
        return code;
    }

    /** A code other than the one sent. */
    static String wrong(String code) {
        // Any code but 000000 gets 000000, and 000000 gets 111111.
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void contactTapVerifiesThePhoneAndTheProgressCountsIt() throws Exception {
        MainMenuAct m = ProfileTest.signIn("720001");
        assertEquals(30, ProfileTest.progress(m));
        m.findViewById(R.id.contact).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        System.out.println("== verification dialog:" + texts(v));
        // "12" is refused and the dialog stays on the number step, as the visible submit2 shows.
        assertEquals("invalid mob no", click(v, R.id.mobileNumber, "12", R.id.submit2));
        assertTrue(v.findViewById(R.id.submit2).isShown());
        assertEquals("Verification code sent to mobile", click(v, R.id.mobileNumber, "9876500001", R.id.submit2));
        // After a send, the number field is hidden and the code field shown in its place.
        assertFalse(v.findViewById(R.id.mobileNumber).isShown());
        assertTrue(v.findViewById(R.id.otp_editText).isShown());
        String code = sentCode("+919876500001");
        assertEquals("please enter otp", click(v, R.id.otp_editText, "", R.id.otp_button));
        assertEquals("Verification failed code invalid", click(v, R.id.otp_editText, wrong(code), R.id.otp_button));
        // A wrong code keeps the dialog open and leaves the "mob" flag unset.
        assertTrue(d.isShowing());
        assertNull(new UserSessionManager(m).getMobVer().get("mob"));
        assertEquals("Verification done...", click(v, R.id.otp_editText, code, R.id.otp_button));
        assertFalse(d.isShowing());
        // The right code closes the dialog and stores "Yes", which the profile's progress counts.
        assertEquals("Yes", new UserSessionManager(m).getMobVer().get("mob"));
        ProfileTest.tab(m, R.id.action_item1);
        // The profile is refilled from the server, so progress is read only once the name has
        // text.
        waitFor("the profile", () -> ProfileTest.text(m, R.id.name).length() > 0);
        assertEquals(40, ProfileTest.progress(m));
    }

    @Test
    public void mobileVerificationActSendsChecksAndSkips() throws Exception {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), MobileVerificationAct.class));
        View v = a.getWindow().getDecorView();
        System.out.println("== MobileVerificationAct:" + texts(v));
        // A number containing a non-digit is refused and the number field stays.
        assertEquals("invalid mob no", click(v, R.id.mobileNumber, "98765x", R.id.submit2));
        assertTrue(v.findViewById(R.id.mobileNumber).isShown());
        assertEquals("Verification code sent to mobile", click(v, R.id.mobileNumber, "9876500002", R.id.submit2));
        assertTrue(v.findViewById(R.id.otp_button).isShown());
        String code = sentCode("+919876500002");
        assertEquals("Verification failed code invalid", click(v, R.id.otp_editText, wrong(code), R.id.otp_button));
        // This screen's success text has no trailing dots, unlike the dialog's.
        assertEquals("Verification done", click(v, R.id.otp_editText, code, R.id.otp_button));
        // Field 0 means nothing is typed; the toast is not checked.
        click(v, 0, null, R.id.skip);
        assertEquals(MainMenuAct.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
