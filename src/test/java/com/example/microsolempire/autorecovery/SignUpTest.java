/*
 * Fills the client and driver sign-up forms, then checks three outcomes: a new client can sign in
 * to its home, a new driver signs in with an expired package, and an empty field or an already
 * registered email is refused.
 */
package com.example.microsolempire.autorecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.microsolempire.autorecovery.activities.ClientActivity;
import com.example.microsolempire.autorecovery.activities.ClientSignupActivity;
import com.example.microsolempire.autorecovery.activities.DriverActivity;
import com.example.microsolempire.autorecovery.activities.DriverSignUpActivity;
import com.example.microsolempire.autorecovery.activities.LoginActivity;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends AppTest {

    /**
     * The bound admits DriverSignUpActivity because it extends ClientSignupActivity; the company
     * field is typed only when one is given, so null leaves the driver form with an empty field.
     */
    private static Activity signUp(Class<? extends ClientSignupActivity> screen, String email, String company) {
        Activity activity = Robolectric.setupActivity(screen);
        type(activity, R.id.et_name, "Lina Haddad");
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_country, "Jordan");
        type(activity, R.id.et_phone, "0791234567");
        type(activity, R.id.et_password, "lina123");
        if (company != null) {
            type(activity, R.id.et_company, company);
        }
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    @Test
    public void newClientSignsUpThenSignsIn() throws Exception {
        final Activity activity = signUp(ClientSignupActivity.class, "lina@example.com", null);
        // A successful sign-up finishes the form, so waiting for finishing waits for the backend's
        // answer.
        await(activity::isFinishing);
        LoginActivity login = signIn(0, "lina@example.com", "lina123");
        assertEquals(ClientActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void newDriverSignsUpUnpaid() throws Exception {
        final Activity activity = signUp(DriverSignUpActivity.class, "lina@example.com", "Haddad Towing");
        await(activity::isFinishing);
        LoginActivity login = signIn(1, "lina@example.com", "lina123");
        assertEquals(DriverActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        // A new driver has no paid-until date in the backend, which counts as expired.
        assertTrue(PreferenceClass.getDriverResponse(login).contains("Package Expired"));
        assertEquals(0, PreferenceClass.driverLogin_get(login));
    }

    @Test
    public void emptyFieldAndRegisteredEmailAreRefused() throws Exception {
        Activity activity = signUp(DriverSignUpActivity.class, "lina@example.com", null);
        // This is read without waiting, because the empty-field check is made before any request.
        assertEquals("All fields are required.", customToastText());
        activity = signUp(ClientSignupActivity.class, "sara@example.com", null);
        // The seeded client's email is already on record, so the backend refuses it and the form
        // stays open.
        awaitToast("Email Already Registered");
        assertFalse(activity.isFinishing());
    }
}
