/*
 * Client home screen. It builds a three-row menu in the stored language and routes taps by row
 * position: row 0 opens the profile, row 1 posts a customer id to the history endpoint and lists
 * the parsed orders, and row 2 lists place rows read from resources. History and Places share one
 * list view, and each tap or answer replaces its adapter instead of adding to it. Every request
 * goes through a queue that this activity creates in onCreate and stops in onDestroy.
 */
package com.example.microsolempire.autorecovery.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.adapters.ClientHistoryAdapter;
import com.example.microsolempire.autorecovery.adapters.MenuAdapter;
import com.example.microsolempire.autorecovery.adapters.PlaceAdapter;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.Holder;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client home: a menu of Profile, History and Places. History and Places fill the list under the
 * menu.
 */
public class ClientActivity extends AppCompatActivity {
    /**
     * rv_list shows either history or places, whichever tap or answer came last, because both set
     * a new adapter on it.
     */
    RecyclerView rv_menu, rv_list;
    /**
     * One queue per activity instance, created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        requestQueue = Volley.newRequestQueue(this);
        rv_menu = findViewById(R.id.rv_menu);
        rv_list = findViewById(R.id.rv_list);
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setLayoutManager(new LinearLayoutManager(this));

        // Only LANG_ARABIC picks the Arabic titles; English and an unset id of 0 both get the
        // English array.
        String[] titles = getResources().getStringArray(PreferenceClass.getLanguageId(this) == Constants.LANG_ARABIC
                ? R.array.client_menu_arabic : R.array.client_menu_english);
        // The icon order, the title order and the position switch below must agree: 0 is profile,
        // 1 is history, 2 is places.
        MenuAdapter menuAdapter = new MenuAdapter(this, titles,
                new int[]{R.drawable.ic_profile, R.drawable.ic_history, R.drawable.ic_places});
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.ItemHolder item, int position) {
                // Any position other than 0 or 1 falls to showPlaces, so extra menu rows would
                // also show places.
                if (position == 0) {
                    startActivity(new Intent(ClientActivity.this, ProfileActivity.class));
                } else if (position == 1) {
                    loadHistory();
                } else {
                    showPlaces();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        rv_menu.setAdapter(menuAdapter);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not sent after
        // the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Posts the customer id from the login screen's extra, else the stored one, and lists the
     * orders of the answer's "orders" array.
     */
    private void loadHistory() {
        // An id passed by the caller wins. For example, extra "1" posts "1" even when the stored
        // id is 2.
        String extra = getIntent().getStringExtra("customer_id");
        // The stored id is an int that defaults to 0, so with no extra and nothing stored, "0" is
        // posted. It is final so the anonymous getParams can capture it.
        final String customerId = extra != null ? extra : String.valueOf(PreferenceClass.getCustomerId(this));
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.clientHistoryURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<Holder> records = new ArrayList<>();
                        // If an entry lacks a field or "orders" is missing, parsing stops there.
                        // The rows read so far are kept, possibly none.
                        try {
                            JSONArray orders = new JSONObject(response).getJSONArray("orders");
                            for (int i = 0; i < orders.length(); i++) {
                                JSONObject order = orders.getJSONObject(i);
                                Holder holder = new Holder();
                                holder.setName(order.getString("driver_name"));
                                holder.setLocation(order.getString("location"));
                                holder.setOrderDate(order.getString("order_date"));
                                records.add(holder);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter is set even after a parse failure, so a bad answer replaces
                        // the shown list with a shorter or empty one.
                        rv_list.setAdapter(new ClientHistoryAdapter(ClientActivity.this, records));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only a toast appears, and the list keeps
                        // whatever it showed before.
                        Toast.makeText(ClientActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customerId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void showPlaces() {
        // place_icons holds drawable references. getResourceId returns 0 for an entry that is not
        // a resource.
        TypedArray icons = getResources().obtainTypedArray(R.array.place_icons);
        int[] ids = new int[icons.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = icons.getResourceId(i, 0);
        }
        // The TypedArray must not be read after recycle, so the ids are copied into the int array
        // first.
        icons.recycle();
        // Icons and titles come from two resource arrays, and the adapter pairs them by index.
        rv_list.setAdapter(new PlaceAdapter(this, ids, getResources().getStringArray(R.array.place_titles)));
    }
}
