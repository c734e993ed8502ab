/*
 * Starts the app at its splash screen under Robolectric and follows the screens a person would
 * see, printing each screen's text through show. Each screen is built from the intent the previous
 * one started, and its class name is checked, so the chain from splash to onboarding to login is
 * proved link by link. The login click and the screen after it run only when the fb.id system
 * property is set.
 */
package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gallenor.vapps.matchmaker.Activity.ImageBackgroundExampleActivity;
import com.gallenor.vapps.matchmaker.Activity.LoginAct;
import com.gallenor.vapps.matchmaker.Activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2, and the README's start command: the app started from its launcher, as a person
 * starts it, printing each screen it reaches. With a Facebook account set (-Dfb.id=...), it goes on
 * through the login.
 */
public class StartTest extends AppTest {

    /**
     * Idles the main looper before printing, so posted work such as layout and callbacks has run.
     * Returns its argument so calls can be chained, and the other tests import it statically.
     */
    static <T extends Activity> T show(T a) {
        ShadowLooper.idleMainLooper();
        System.out.println("== " + a.getClass().getSimpleName() + ":" + texts(a.getWindow().getDecorView()));
        return a;
    }

    @Test
    public void splashLeadsThroughOnboardingToLogin() throws Exception {
        Activity splash = show(Robolectric.buildActivity(SplashScreen.class).setup().get());
        // Nothing starts until looper time passes, so the splash moves on by a delayed post and
        // not during setup.
        assertNull(nextStarted(splash));
        // One second of looper time is enough for the splash's delay to fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = nextStarted(splash);
        assertEquals(ImageBackgroundExampleActivity.class.getName(), next.getComponent().getClassName());

        Activity onboarding = Robolectric.buildActivity(ImageBackgroundExampleActivity.class, next).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.vp_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The finish button is visible only on page index 2. ivNext is clicked on pages 0 and 1
        // only, so the loop ends on the last page.
        for (int page = 0; page < 3; page++) {
            show(onboarding);
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, onboarding.findViewById(R.id.btn_finish).getVisibility());
            if (page < 2) onboarding.findViewById(R.id.ivNext).performClick();
        }
        onboarding.findViewById(R.id.btn_finish).performClick();
        next = nextStarted(onboarding);
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());

        Activity login = show(Robolectric.buildActivity(LoginAct.class, next).setup().get());
        // Without the property the test stops at the login screen. With it, the click signs in and
        // the screen it opens is shown.
        if (System.getProperty("fb.id") != null) {
            login.findViewById(R.id.login_button).performClick();
            waitFor("the login reply", () -> shadowOf(login).peekNextStartedActivity() != null);
            next = nextStarted(login);
            show(launch(next));
        }
    }
}
