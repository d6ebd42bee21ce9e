/*
 * A sign-up form driven by two parallel arrays: view ids to read and the keys to post them under.
 * onCreate finds the fields by id. onClick trims and collects their text into a key-to-value map,
 * then checks for empty fields, the email pattern and connectivity, in that order, stopping at the
 * first failure. signUp posts the map once, with no retry. Layout, title ids, URL and both arrays
 * are plain instance fields, so a subclass's initializer replaces them before onCreate reads them.
 */
package com.example.microsolempire.autorecovery.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.CustomToast;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Client sign-up: name, email, country, phone and password, checked as the login checks its
 * fields, then posted to the backend. On success it goes back to the login screen.
 * DriverSignUpActivity reuses it with the driver's layout, fields and URL.
 */
public class ClientSignupActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are assigned before any subclass initializer runs, so a subclass's values overwrite
     * them before onCreate.
     */
    int layout = R.layout.activity_client_signup;
    int titleEnglish = R.string.client_signup_english;
    int titleArabic = R.string.client_signup_arabic;
    String signupURL = Constants.clientSignupURL;
    /**
     * Index i of fieldIds is posted as params[i]; index 1 is the email.
     */
    int[] fieldIds = {R.id.et_name, R.id.et_email, R.id.et_country, R.id.et_phone, R.id.et_password};
    /**
     * This array must be as long as fieldIds. The text of field i is posted under params[i].
     */
    String[] params = {"customer_name", "customer_email", "customer_country", "customer_phone", "customer_password"};

    /**
     * The content root, android.R.id.content, is what CustomToast receives.
     */
    View view;
    EditText[] fields;
    Button btn_register;
    TextView signup_title;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        requestQueue = Volley.newRequestQueue(this);
        view = findViewById(android.R.id.content);
        // The array is sized from fieldIds, so the driver form's six ids give six fields.
        fields = new EditText[fieldIds.length];
        for (int i = 0; i < fieldIds.length; i++) {
            fields[i] = findViewById(fieldIds[i]);
        }
        signup_title = findViewById(R.id.signup_title);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        // The button and title are set only for the two known language ids. With id 0, nothing
        // stored, the layout's own text stays.
        if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ENGLISH) {
            btn_register.setText("Sign Up");
            signup_title.setText(getResources().getString(titleEnglish));
        } else if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ARABIC) {
            btn_register.setText("سجل");
            signup_title.setText(getResources().getString(titleArabic));
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network, so both checks are needed.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onClick(View v) {
        // The map is final because the anonymous request's getParams returns this same map.
        final Map<String, String> values = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            String value = fields[i].getText().toString().trim();
            // Values are trimmed first, so a field of only spaces counts as empty. The first empty
            // field ends the click and nothing is posted.
            if (value.length() == 0) {
                new CustomToast().Show_Toast(this, view, "All fields are required.");
                return;
            }
            values.put(params[i], value);
        }
        if (!Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b").matcher(values.get(params[1])).find()) {
            new CustomToast().Show_Toast(this, view, "Your Email Id is Invalid.");
        } else if (!isNetworkAvailable()) {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        } else {
            signUp(values);
        }
    }

    /**
     * The success string closes this screen; any other answer, such as an email already
     * registered, is shown as it is.
     */
    private void signUp(final Map<String, String> values) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                signupURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw answer is logged at error level under the tag "signup-response".
                        Log.e("signup-response", "" + response);
                        // Every answer is shown, trimmed, as a long toast, whatever it says.
                        Toast.makeText(ClientSignupActivity.this, response.trim(), Toast.LENGTH_LONG).show();
                        // The screen closes only when the trimmed answer equals the signup_success
                        // string exactly. Any other text keeps the form open.
                        if (response.trim().equals(getResources().getString(R.string.signup_success))) {
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ClientSignupActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return values;
            }
        };
        // The timeout is Constants.MY_SOCKET_TIMEOUT_MS, 30 000 ms, with 0 retries. A slow answer
        // therefore ends in the error toast instead of a second post of the same sign-up.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
