/*
 * Tests the client home against the backend. The before step stores customer id 2 and a six-entry
 * customer list. Each test opens the screen, taps a menu row and waits for the list rows to lay
 * out. The tests check that the profile shows the stored list, that history posts the intent's id
 * in preference to the stored one, and that each adapter keeps its own items after other screens
 * and adapters are built.
 */
package com.example.microsolempire.autorecovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.microsolempire.autorecovery.activities.ClientActivity;
import com.example.microsolempire.autorecovery.activities.DriverActivity;
import com.example.microsolempire.autorecovery.activities.ProfileActivity;
import com.example.microsolempire.autorecovery.adapters.PlaceAdapter;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClientHomeTest extends AppTest {
    /**
     * open sets both fields, and a second open reassigns them to the new activity's views.
     */
    private RecyclerView menu, list;

    @Before
    public void storeClient() {
        Context context = RuntimeEnvironment.getApplication();
        // Role 0 means a client.
        Constants.role = 0;
        PreferenceClass.saveCustomerId(context, Constants.PREF_CUSTOMER_ID, 2);
        // The stored list holds the id at index 0, profile fields at 1 to 4, and an empty entry at
        // 5.
        PreferenceClass.saveCustomerList(context, new String[]{"2", "Hamid Noor", "hamid@example.com", "Oman", "0502223344", ""});
    }

    private ClientActivity open(Intent intent) throws Exception {
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class, intent).setup().get();
        menu = (RecyclerView) activity.findViewById(R.id.rv_menu);
        list = (RecyclerView) activity.findViewById(R.id.rv_list);
        // Waits until the three menu rows are laid out as children.
        await(() -> menu.getChildCount() == 3);
        return activity;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuProfileShowsTheStoredClient() throws Exception {
        ClientActivity activity = open(null);
        // No language is stored, so id 0 selects the English titles.
        assertEquals("History", text(menu.getChildAt(1), R.id.tv_title));
        menu.getChildAt(0).performClick();
        // Robolectric only records the started intent, so the test builds the profile screen from
        // it by hand.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Hamid Noor", text(profile.getWindow().getDecorView(), R.id.tv_customerName));
        assertEquals("hamid@example.com", text(profile.getWindow().getDecorView(), R.id.tv_customerEmail));
        assertEquals("Oman", text(profile.getWindow().getDecorView(), R.id.tv_customerCountry));
        assertEquals("0502223344", text(profile.getWindow().getDecorView(), R.id.tv_customer_contact));
    }

    @Test
    public void historyListsOnlyThatClientsOrders() throws Exception {
        // The extra "1" takes precedence over the stored id 2.
        open(new Intent().putExtra("customer_id", "1"));
        menu.getChildAt(1).performClick();
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The first adapter is kept so its count can be checked after the second screen loads.
        RecyclerView.Adapter first = list.getAdapter();
        assertEquals("Al Khail Road, Dubai", text(list.getChildAt(1), R.id.tv_order_location));
        assertEquals("2026-12-09 18:05", text(list.getChildAt(1), R.id.tv_order_time));

        // With no intent extra, the stored id 2 is posted, and one row is expected.
        open(null);
        menu.getChildAt(1).performClick();
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Sultan Qaboos Street, Muscat", text(list.getChildAt(0), R.id.tv_order_location));
        // The first adapter still holds two items, because each answer builds a new adapter
        // instead of updating a shared one.
        assertEquals(2, first.getItemCount());
    }

    @Test
    public void placesListsTheResourceRows() throws Exception {
        open(null);
        menu.getChildAt(2).performClick();
        // The three place rows come from resources, with no request.
        await(() -> list.getChildCount() == 3);
        assertEquals("Tyre Shop", text(list.getChildAt(2), R.id.tv_title));

        RecyclerView.Adapter clientMenu = menu.getAdapter(), places = list.getAdapter();
        // Building the driver screen and another PlaceAdapter must leave the earlier menu and
        // places adapters at three items each.
        Robolectric.setupActivity(DriverActivity.class);
        new PlaceAdapter(RuntimeEnvironment.getApplication(), new int[]{R.drawable.ic_places}, new String[]{"Garage"});
        assertEquals(3, clientMenu.getItemCount());
        assertEquals(3, places.getItemCount());
    }
}
