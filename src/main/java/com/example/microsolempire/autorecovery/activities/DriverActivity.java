/*
 * Driver home. onCreate first looks for the expired-package string in the stored login answer. If
 * it is there, the screen shows only the message and returns before any list is set up. Otherwise
 * it builds a two-row menu in the stored language: row 0 opens the profile, and any other row
 * sends a GET for places and fills the shared list with a new LocationAdapter. The request queue
 * is created before that check, so onDestroy can stop it in either case.
 */
package com.example.microsolempire.autorecovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.adapters.LocationAdapter;
import com.example.microsolempire.autorecovery.adapters.MenuAdapter;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.Holder;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver home. It reads the login answer that LoginActivity stored: an expired package shows only
 * that message; else a menu of Profile and Locations, and Locations fills the list under it.
 */
public class DriverActivity extends AppCompatActivity {
    RecyclerView rv_menu, rv_list;
    TextView tv_expired;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        // The queue is created before the early return below so onDestroy always has one to stop.
        requestQueue = Volley.newRequestQueue(this);
        rv_menu = findViewById(R.id.rv_menu);
        rv_list = findViewById(R.id.rv_list);
        tv_expired = findViewById(R.id.tv_expired);

        // contains is a substring match, so the expired text anywhere in the stored answer counts.
        if (PreferenceClass.getDriverResponse(this).contains(getResources().getString(R.string.driver_package_expired))) {
            tv_expired.setVisibility(View.VISIBLE);
            // After this return, neither list has a layout manager or adapter, and the menu never
            // appears.
            return;
        }

        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // As on the client screen, only LANG_ARABIC selects Arabic titles.
        String[] titles = getResources().getStringArray(PreferenceClass.getLanguageId(this) == Constants.LANG_ARABIC
                ? R.array.driver_menu_arabic : R.array.driver_menu_english);
        MenuAdapter menuAdapter = new MenuAdapter(this, titles,
                new int[]{R.drawable.ic_profile, R.drawable.ic_locations});
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.ItemHolder item, int position) {
                // Every position other than 0 loads locations.
                if (position == 0) {
                    startActivity(new Intent(DriverActivity.this, ProfileActivity.class));
                } else {
                    loadLocations();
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
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Lists the "places" array of the backend's answer, each a title and an image URL.
     */
    private void loadLocations() {
        // The GET carries no params, so no driver id goes with this request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.driverPlacesURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<Holder> places = new ArrayList<>();
                        try {
                            // A missing "places" array or a missing field stops parsing there. The
                            // entries already read are kept, possibly none.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("places");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject place = jsonArray.getJSONObject(i);
                                Holder holder = new Holder();
                                holder.setPlaceTitle(place.getString("place_title"));
                                holder.setPlaceImage(place.getString("place_image"));
                                places.add(holder);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A new adapter is set on every answer, replacing what the list showed.
                        rv_list.setAdapter(new LocationAdapter(DriverActivity.this, places));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On an error the list keeps its previous content.
                        Toast.makeText(DriverActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(stringRequest);
    }
}
