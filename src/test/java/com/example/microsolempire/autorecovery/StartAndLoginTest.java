/*
 * Checks the start screen's two panels (language, then role) and its double back press exit. It
 * also checks routing from a role to login, or straight to a logged-in home, and the login
 * screen's labels and input checks. Language lives in preferences and is read when an activity is
 * created. The role lives in the static Constants.role, which the start screen writes and the
 * login screen reads, so tests set both before building LoginActivity. Every sign-in here stops at
 * a local check or only serves to open the screen with a role.
 */
package com.example.microsolempire.autorecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.microsolempire.autorecovery.activities.ClientActivity;
import com.example.microsolempire.autorecovery.activities.ClientSignupActivity;
import com.example.microsolempire.autorecovery.activities.DriverActivity;
import com.example.microsolempire.autorecovery.activities.DriverSignUpActivity;
import com.example.microsolempire.autorecovery.activities.LoginActivity;
import com.example.microsolempire.autorecovery.activities.SettingActivity;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void languageChoiceIsSavedAndLabelsTheRolePanel() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The role panel stays hidden until a language is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_role).getVisibility());

        activity.findViewById(R.id.btn_english).performClick();
        assertEquals(Constants.LANG_ENGLISH, PreferenceClass.getLanguageId(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_role).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_language).getVisibility());
        assertEquals("Client", text(activity, R.id.btn_client));
        assertEquals("Driver", text(activity, R.id.btn_driver));
        assertEquals("OR", text(activity, R.id.tv_or));

        // Back on the role panel returns to the language panel instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_language).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_arabic).performClick();
        assertEquals(Constants.LANG_ARABIC, PreferenceClass.getLanguageId(activity));
        assertEquals("عميل", text(activity, R.id.btn_client));
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Trace: a press at 0 ms opens a window, and the press at 3000 ms falls outside it and
        // only opens a new one. The press 2900 ms later falls inside, so the screen finishes; the
        // window closes by 3000 ms and is still open at 2900 ms.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleOpensLoginOrTheLoggedInHome() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.btn_client).performClick();
        // 0 is the client role and 1 the driver role; with no login flag saved, a role opens
        // LoginActivity.
        assertEquals(0, Constants.role);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A saved login flag sends the same button straight to that role's home, skipping login.
        PreferenceClass.clientLogin_set(Constants.PREF_CLIENT_LOGIN, 1, activity);
        activity.findViewById(R.id.btn_client).performClick();
        assertEquals(ClientActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PreferenceClass.driverLogin_set(Constants.PREF_DRIVER_LOGIN, 1, activity);
        activity.findViewById(R.id.btn_driver).performClick();
        assertEquals(1, Constants.role);
        assertEquals(DriverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backingOutOfLoginShowsTheRolePanel() {
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // After a back press on login, the start screen's resume must show the role panel, and the
        // static flag must end false.
        Robolectric.setupActivity(LoginActivity.class).onBackPressed();
        setting.pause().resume();
        assertEquals(View.VISIBLE, setting.get().findViewById(R.id.activity_role).getVisibility());
        assertEquals(View.GONE, setting.get().findViewById(R.id.activity_language).getVisibility());
        assertFalse(Constants.onLoginbackpress);
    }

    @Test
    public void loginScreenFollowsLanguageAndRole() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceClass.saveLanguageId(context, Constants.PREF_LANG_ID, Constants.LANG_ARABIC);
        // This is set before setup, since the login screen picks its title from the role when it
        // is created.
        Constants.role = 1;
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("دخول السائق", text(activity, R.id.login_title));
        assertEquals("تسجيل الدخول", text(activity, R.id.btn_signin));

        PreferenceClass.saveLanguageId(context, Constants.PREF_LANG_ID, Constants.LANG_ENGLISH);
        Constants.role = 0;
        activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("Client Login", text(activity, R.id.login_title));
        assertEquals("Sign Up", ((Button) activity.findViewById(R.id.btn_signup)).getText().toString());
    }

    @Test
    public void loginChecksEachGiveTheirMessage() {
        // Checks run in order: empty fields, then email format, then connectivity. The first two
        // show the custom toast, and the last shows a plain Toast, which ShadowToast reads.
        signIn(0, "", "secret");
        assertEquals("All fields are required.", customToastText());
        signIn(0, "someone@example", "secret");
        assertEquals("Your Email Id is Invalid.", customToastText());

        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check fail before any request is sent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(1, "omar@example.com", "omar123");
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpOpensTheScreenOfTheRole() {
        // Empty fields only yield a LoginActivity with the role set; the sign-up button then opens
        // the form for that role.
        LoginActivity activity = signIn(0, "", "");
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals(ClientSignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = signIn(1, "", "");
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals(DriverSignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
