/*
 * Drives LoginAct's Facebook button with an account described by fb.* system properties, then
 * checks which screen the reply opens, the extras it carries, the session saved in the "Match"
 * preferences and what the server holds for the id. account sets the properties before a login,
 * and signOut clears them after each test so no account carries into the next. forget drops the
 * saved session, because LoginAct skips the button and goes straight to the main menu when one is
 * saved.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.content.Intent;

import com.gallenor.vapps.matchmaker.Activity.ImageBackgroundExampleActivity;
import com.gallenor.vapps.matchmaker.Activity.LoginAct;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.SignupActivity;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.gallenor.vapps.matchmaker.SignupTest.app;
import static com.gallenor.vapps.matchmaker.SignupTest.held;
import static com.gallenor.vapps.matchmaker.StartTest.show;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the Facebook login (stand-in account from the fb.* properties) against the stand-in server. */
public class LoginTest extends AppTest {

    @After
    public void signOut() {
        // Clears all five properties that account may set, so a test that sets none sees no
        // account and its login is cancelled.
        for (String k : new String[]{"id", "first_name", "last_name", "email", "gender"}) System.clearProperty("fb." + k);
    }

    static String account(String first, String email) {
        // The nanoTime suffix gives each call a new id, so each login is a new user to the server,
        // even across runs.
        String id = first + System.nanoTime();
        System.setProperty("fb.id", id);
        System.setProperty("fb.first_name", first);
        System.setProperty("fb.last_name", "Nair");
        // A null email clears the property, which gives an account that shares no email address.
        if (email == null) System.clearProperty("fb.email");
        else System.setProperty("fb.email", email);
        System.setProperty("fb.gender", "male");
        return id;
    }

    /** Clicks the Facebook button and returns the screen the login reply opens. */
    static Intent logIn() {
        LoginAct login = show(Robolectric.buildActivity(LoginAct.class).setup().get());
        login.findViewById(R.id.login_button).performClick();
        // The click returns before the reply arrives, so this polls until the login has started
        // another activity.
        waitFor("the login reply", () -> shadowOf(login).peekNextStartedActivity() != null);
        return nextStarted(login);
    }

    /** Drops the app's saved session, as a fresh install has none. */
    static void forget() {
        app().getSharedPreferences("Match", 0).edit().clear().commit();
    }

    static String session() {
        Map<String, String> s = new UserSessionManager(app()).getUserDetails();
        // Joins name, email and Facebook id with bars; the name comes back as first and last name
        // joined by a space.
        return s.get("name") + "|" + s.get("email") + "|" + s.get("fb_id");
    }

    @Test
    public void newUserIsCreatedAndSentToSignupWithFacebookData() throws Exception {
        String id = account("Arun", "arun@example.com");
        Intent next = logIn();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Arun|Nair|arun@example.com|male|" + id, next.getStringExtra("f_name") + "|" + next.getStringExtra("l_name")
                + "|" + next.getStringExtra("Fbemail") + "|" + next.getStringExtra("Gender") + "|" + next.getStringExtra("facebook_id"));
        assertEquals("Arun Nair|arun@example.com|" + id, session());
        assertEquals("Arun|Nair|arun@example.com", held(id, "firstname", "lastname", "email"));
        SignupActivity s = show(launch(next));
        assertEquals("Welcome Arun Nair|arun@example.com|Male", SignupTest.values(s, R.id.name, R.id.email, R.id.gender));

        // An account that shares no email: the placeholder addresses, and signup without one.
        forget();
        id = account("Bala", null);
        next = logIn();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("Fbemail"));
        // With no shared email, the session and the server each keep their own placeholder
        // address.
        assertEquals("Bala Nair|abc@gmail.com|" + id, session());
        assertEquals("Bala|test@gmail.com", held(id, "firstname", "email"));
    }

    @Test
    public void knownUserAndSavedSessionsGoToMainMenu() throws Exception {
        String id = account("Chetan", "chetan@example.com");
        // The first login of a new id creates the user and opens signup. After forget, the same id
        // is known and goes to the main menu with the showad extra.
        assertEquals(SignupActivity.class.getName(), logIn().getComponent().getClassName());
        forget();
        Intent next = logIn();
        assertEquals(MainMenuAct.class.getName() + " showad", next.getComponent().getClassName() + " " + next.getStringExtra("showad"));

        // Saved sessions (Facebook's, then the manual one signup p01 saves) open the main menu at once.
        signOut();
        for (int manual = 0; manual < 2; manual++) {
            LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
            // With a saved session, LoginAct finishes during setup and starts the main menu
            // without a click.
            assertTrue(login.isFinishing());
            assertEquals(MainMenuAct.class.getName(), nextStarted(login).getComponent().getClassName());
            forget();
            new UserSessionManager(app()).createmanualsession("chetan@example.com", id);
        }
    }

    @Test
    public void noAccountCancelsAndBackReturnsToOnboarding() {
        LoginAct login = show(Robolectric.buildActivity(LoginAct.class).setup().get());
        // No fb.* properties are set, so the click ends in a cancel toast and no new screen.
        login.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Login canceled", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
        // Back from the login screen opens the onboarding screen and finishes LoginAct.
        login.onBackPressed();
        assertEquals(ImageBackgroundExampleActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
