/*
 * Signs in through the login screen against the in-process replacement backend and checks where
 * each account lands. It covers a client home with the profile and device token stored on both
 * sides, wrong passwords for both roles, a paid driver, an expired driver and a stopped server.
 * signIn's first argument picks the role, 0 for client and 1 for driver, as the started homes
 * show. Answers arrive on other threads, so values that later requests fill in are awaited rather
 * than read at once.
 */
package com.example.microsolempire.autorecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.example.microsolempire.autorecovery.activities.ClientActivity;
import com.example.microsolempire.autorecovery.activities.DriverActivity;
import com.example.microsolempire.autorecovery.activities.LoginActivity;
import com.example.microsolempire.autorecovery.activities.ProfileActivity;
import com.example.microsolempire.autorecovery.classes.MyFirebaseInstanceIDService;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {

    @Test
    public void clientSignsInStoresProfileAndPostsDeviceToken() throws Exception {
        // The stub base class calls onTokenRefresh on every start, so the app's token handler runs
        // before sign-in and a stored token is expected afterwards.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // Every started Volley RequestQueue runs one CacheDispatcher thread, and the last check
        // expects exactly one more than now, so all of sign-in's requests must share one queue.
        long queues = volleyQueues();
        LoginActivity activity = signIn(0, "sara@example.com", "sara123");
        final String token = PreferenceClass.getFirebaseInstanceId(activity);
        assertFalse(token.isEmpty());

        Intent started = awaitStarted(activity);
        assertEquals(ClientActivity.class.getName(), started.getComponent().getClassName());
        // The id comes as the string "1" in the extra but is stored as an int; the backend numbers
        // accounts from 1 in seed order.
        assertEquals("1", started.getStringExtra("customer_id"));
        assertEquals(1, PreferenceClass.getCustomerId(activity));
        assertEquals(1, PreferenceClass.clientLogin_get(activity));
        assertEquals(0, PreferenceClass.driverLogin_get(activity));
        // Six entries are the six fields /client/data sends: id, name, email, country, phone and
        // token.
        await(() -> PreferenceClass.loadCustomerList(activity).length == 6);
        // The profile and the token update are sent together, so the stored token may be either.
        assertArrayEquals(new String[]{"1", "Sara Ali", "sara@example.com", "UAE", "0501112233"},
                java.util.Arrays.copyOf(PreferenceClass.loadCustomerList(activity), 5));
        // Only a /client/token post can set this, since every account starts with an empty token.
        await(() -> token.equals(backend.clientToken("sara@example.com")));
        assertEquals(queues + 1, volleyQueues());
    }

    private static long volleyQueues() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A failed login is answered in plain text, not JSON, and both roles turn it into the same
        // toast.
        signIn(0, "sara@example.com", "wrong");
        awaitToast("Wrong Email/Password!");
        signIn(1, "omar@example.com", "wrong");
        awaitToast("Wrong Email/Password!");
    }

    @Test
    public void paidDriverSignsInToTheDriverHome() throws Exception {
        // Thirty days ahead passes the backend's strictly-after-today test, so the answer says
        // "Login Successfully".
        backend.setPaidUntil("omar@example.com", LocalDate.now().plusDays(30));
        LoginActivity activity = signIn(1, "omar@example.com", "omar123");
        Intent started = awaitStarted(activity);
        assertEquals(DriverActivity.class.getName(), started.getComponent().getClassName());
        // Id 3 means two accounts came from the seed before this driver, as clients and drivers
        // share one id counter.
        assertEquals(3, PreferenceClass.getDriverId(activity));
        assertTrue(PreferenceClass.getDriverResponse(activity).contains("Login Successfully"));
        assertEquals(1, PreferenceClass.driverLogin_get(activity));
        await(() -> PreferenceClass.loadDriverList(activity).length == 5);

        DriverActivity home = Robolectric.buildActivity(DriverActivity.class, started).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_list);
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.rv_menu);
        await(() -> menu.getChildCount() == 2);
        menu.getChildAt(1).performClick();
        await(() -> list.getChildCount() == 2);
        assertEquals("Dubai Marina", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        menu.getChildAt(0).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_profile_driver).getVisibility());
        int[] ids = {R.id.tv_driverName, R.id.tv_driverEmail, R.id.tv_driverCountry, R.id.tv_driverContact, R.id.tv_driverCompany};
        String[] expected = {"Omar Khan", "omar@example.com", "UAE", "0504445566", "Fast Tow LLC"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void driverPaidOnlyUntilTodayGetsTheExpiredHome() throws Exception {
        // Today is not after today, so the answer is "Package Expired": DriverActivity still
        // opens, but no login flag is set.
        backend.setPaidUntil("omar@example.com", LocalDate.now());
        LoginActivity activity = signIn(1, "omar@example.com", "omar123");
        Intent started = awaitStarted(activity);
        assertEquals(DriverActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, PreferenceClass.driverLogin_get(activity));
        assertEquals(0, PreferenceClass.clientLogin_get(activity));

        DriverActivity home = Robolectric.buildActivity(DriverActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_expired).getVisibility());
        assertEquals(null, ((RecyclerView) home.findViewById(R.id.rv_menu)).getAdapter());
    }

    @Test
    public void stoppedBackendGivesTheConnectionError() throws Exception {
        // A stopped server refuses the connection, which gives the app's connection error rather
        // than a login answer.
        backend.stop();
        backend = null;
        signIn(0, "sara@example.com", "sara123");
        awaitToast("Cannot connect to Internet...Please check your connection!");
    }
}
