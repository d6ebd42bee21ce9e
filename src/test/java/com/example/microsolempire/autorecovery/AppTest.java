/*
 * Base class for Robolectric tests. A backend is started before each test and stopped after it.
 * The helpers drive LoginActivity and poll until Volley's answers, which arrive as tasks on the
 * main looper, have run. A test usually calls signIn, then awaitStarted or awaitToast, or reads a
 * custom toast's text.
 */
package com.example.microsolempire.autorecovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.example.microsolempire.autorecovery.activities.LoginActivity;
import com.example.microsolempire.autorecovery.classes.Constants;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend replacement for each test; waits for answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The backend is started with Backend's own PORT and SEED constants.
        backend = Backend.start(Backend.PORT, Backend.SEED);
    }

    @After
    public void stopBackend() {
        // If start threw, the field is still null and there is nothing to stop.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * The condition is checked before any sleep, so one already true returns at once. Otherwise
     * the loop sleeps 20 ms and idles the main looper, which runs the posted response callbacks.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // After about 10 s the assertion fails the test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * role is static state, so it is set before the login screen is built.
     */
    protected static LoginActivity signIn(int role, String email, String password) {
        Constants.role = role;
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.et_userEmail, email);
        type(activity, R.id.et_userpassword, password);
        activity.findViewById(R.id.btn_signin).performClick();
        return activity;
    }

    /**
     * peekNextStartedActivity leaves the intent in place while polling. getNextStartedActivity
     * then returns it and removes it.
     */
    protected static Intent awaitStarted(final Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void awaitToast(final String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * This works only for CustomToast toasts, whose view is the message TextView.
     */
    protected static String customToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
