package com.gallenor.vapps.matchmaker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Classes.AESencrp;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the stand-in backend (stubs/server) once on the loopback address
 * that the native library hands the app (MATCHMAKER_BACKEND, set by the pom), with its shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String BACKEND = System.getProperty("backend.url");
    private static Object state;
    private static HttpServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (state != null) return;
        Constructor<?> make = Class.forName("BackendServer").getDeclaredConstructor(String.class);
        make.setAccessible(true);
        state = make.newInstance("stubs/server/users.tsv");
        serve();
    }

    /** Serves the stand-in's one state (its users, pictures and messages) on the app's backend port. */
    private static void serve() throws Exception {
        try {
            server = (HttpServer) state.getClass().getMethod("serve", int.class, state.getClass())
                    .invoke(null, URI.create(BACKEND).getPort(), state);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof java.net.BindException)) throw e; // already up in this JVM
        }
    }

    /** Runs a step with the backend down, as when the connection is lost; it then comes back as it was. */
    public static void offline(Runnable step) throws Exception {
        server.stop(0);
        try {
            step.run();
        } finally {
            serve();
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The next activity that the given one started, as an intent. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A backend reply as the app reads it (decrypted when encrypted). */
    public static String backend(String pathAndQuery, boolean encrypted) throws Exception {
        try (InputStream in = new URL(BACKEND + pathAndQuery).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return encrypted ? AESencrp.decrypt(body) : body;
        }
    }

    /** Every text that a view tree shows, for printing a screen. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
