/*
 * Signs a client or a driver in, choosing which by the shared Constants.role value (0 client, 1
 * driver), then opens the matching home screen. A tap on sign-in reads and trims both fields,
 * validates them, checks connectivity and posts the credentials through one Volley queue that
 * onCreate creates and onDestroy stops. A successful reply is parsed for the account id, which is
 * kept in preferences and in static Constants fields. Further fire-and-forget requests then fetch
 * the profile for caching, register this device's push token and send an empty token for the other
 * role's saved account. Every request failure ends in errorMessage as a short toast.
 */
package com.example.microsolempire.autorecovery.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.CustomToast;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Inflated from the client signup layout and never attached to the screen; it only serves as
     * the view argument that validation hands to CustomToast.
     */
    View view;
    EditText et_userEmail, et_userpassword;
    Button btn_signin, btn_signup;
    TextView login_title;
    /**
     * Captured at each sign-in tap so the getParams callbacks, which run later on the request
     * path, send the values typed at that tap rather than the live text.
     */
    String userEmail, userPassword;
    /**
     * The same instance as this, kept so anonymous listeners can pass a context to
     * PreferenceClass.
     */
    Activity mActivity;
    /**
     * Shared by every request this screen sends; created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        requestQueue = Volley.newRequestQueue(this);
        view = getLayoutInflater().inflate(R.layout.activity_client_signup, null);

        et_userEmail = findViewById(R.id.et_userEmail);
        et_userpassword = findViewById(R.id.et_userpassword);
        login_title = findViewById(R.id.login_title);
        btn_signin = findViewById(R.id.btn_signin);
        btn_signup = findViewById(R.id.btn_signup);

        btn_signin.setOnClickListener(this);
        btn_signup.setOnClickListener(this);

        // Must run after the findViewById calls above because it writes text into the buttons and
        // the title.
        setlanguages();
    }

    /**
     * Sets button and title text for the stored language id, and any other id keeps the layout's
     * own text. The title also depends on Constants.role, so a role other than 0 or 1 leaves the
     * title untouched while the buttons are still set.
     */
    private void setlanguages() {
        if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ENGLISH) {
            btn_signin.setText("Sign In");
            btn_signup.setText("Sign Up");
        } else if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ARABIC) {
            btn_signin.setText("تسجيل الدخول");
            btn_signup.setText("سجل");
        }

        if (Constants.role == 0) {
            if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ENGLISH) {
                login_title.setText(getResources().getString(R.string.client_login_english));
            } else if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ARABIC) {
                login_title.setText(getResources().getString(R.string.client_login_arabic));
            }
        } else if (Constants.role == 1) {
            if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ENGLISH) {
                login_title.setText(getResources().getString(R.string.driver_login_english));
            } else if (PreferenceClass.getLanguageId(getApplicationContext()) == Constants.LANG_ARABIC) {
                login_title.setText(getResources().getString(R.string.driver_login_arabic));
            }

        }
    }


    /**
     * Opens the signup screen for Constants.role; a role other than 0 or 1 does nothing.
     */
    public void singUp() {
        if (Constants.role == 0) {
            startActivity(new Intent(LoginActivity.this, ClientSignupActivity.class));
        } else if (Constants.role == 1) {
            startActivity(new Intent(LoginActivity.this, DriverSignUpActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the shared Constants flag, readable elsewhere, that login was left with back, then
        // finishes instead of running the default back handling.
        Constants.onLoginbackpress = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue before teardown so no further queued request is dispatched for
        // this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    public void signIn() {
        userEmail = et_userEmail.getText().toString().trim();
        // Trimming means a password with leading or trailing spaces is sent without them, and
        // input made only of spaces counts as empty in validation.
        userPassword = et_userpassword.getText().toString().trim();
        validation(userEmail, userPassword);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all, as well as when the active one is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts the email and password. The reply counts as success when its trimmed text contains the
     * client_login_success resource, and as failure only on an exact match with
     * client_login_failure, so any other reply shows nothing. On success it sends an empty token
     * for a saved driver, requests profile data, stores the token and id, registers this device's
     * Firebase id for the customer, marks the client as logged in and opens ClientActivity.
     */
    private void clientLogin(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("client_login-response", "" + response);
                        if (response.trim().contains(getResources().getString(R.string.client_login_success))) {
                            int driverID = PreferenceClass.getDriverId(mActivity);
                            // A stored driver id of 0 means no driver is saved; otherwise that
                            // driver's token is posted as an empty string.
                            if (driverID != 0) {
                                updateDriverRegistrationToken(Constants.updateDriverTokenURL, String.valueOf(driverID), "");
                            }

                            // Runs alongside the steps below; its reply only fills the cached
                            // customer list and does not hold back opening ClientActivity.
                            saveClientCredentials(Constants.clientDataURL, userEmail);

                            Constants.customerToken = getCustomerToken(response);

                            // getCustomerID reparses the reply on every call and writes
                            // Constants.customerID; on a JSON error it returns the previous static
                            // value, and Integer.parseInt throws NumberFormatException for a null
                            // or non-numeric id.
                            updateCustomerRegistrationToken(Constants.updateClientTokenURL,
                                    Integer.parseInt(getCustomerID(response)), PreferenceClass.getFirebaseInstanceId(mActivity));

                            PreferenceClass.saveCustomerId(getApplicationContext(), Constants.PREF_CUSTOMER_ID, Integer.parseInt(getCustomerID(response)));

                            resetViews();
                            Intent intent = new Intent(LoginActivity.this, ClientActivity.class);
                            // Passed as a string, the same text that is parsed to an int above.
                            intent.putExtra("customer_id", getCustomerID(response));
                            startActivity(intent);
                        } else if (response.equals(getResources().getString(R.string.client_login_failure))) {
                            Toast.makeText(LoginActivity.this, "Wrong Email/Password!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userEmail", userEmail);
                params.put("userPassword", userPassword);
                return params;
            }
        };
        // Zero retries with the shared timeout: the login POST is sent once, and a timeout goes
        // straight to errorMessage.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Marks the client role as logged in and the driver as logged out, then empties both fields so
     * the form is blank if the user comes back to this screen.
     */
    private void resetViews() {
        PreferenceClass.clientLogin_set(Constants.PREF_CLIENT_LOGIN, 1, mActivity);
        PreferenceClass.driverLogin_set(Constants.PREF_DRIVER_LOGIN, 0, mActivity);
        et_userEmail.setText("");
        et_userpassword.setText("");
    }

    /**
     * Posts only the email under the key userEmail, the same key the client login uses, and hands
     * the reply to saveCustomerDetails.
     */
    private void saveClientCredentials(String clientDataURL, final String clientEmail) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                clientDataURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("client_data_response", "" + response);
                        saveCustomerDetails(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userEmail", clientEmail);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * The driver counterpart: it posts the email under driver_email and passes the reply to
     * saveDriverDetails.
     */
    private void saveDriverCredential(String driverDataURL, final String driverEmail) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                driverDataURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("client_data_response", "" + response);
                        saveDriverDetails(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("driver_email", driverEmail);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Expects an object with a customer array and reads only its first element. A missing key or
     * an empty array raises JSONException, which is printed, and the stored list is not written.
     * Example: customer id 7 is saved as {"7", name, email, country, phone, token}, and
     * ProfileActivity reads the list back by these positions.
     */
    private void saveCustomerDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray customer_jsonarray = jsonObject.getJSONArray("customer");
            JSONObject c_jsonobject = customer_jsonarray.getJSONObject(0);

            String id = c_jsonobject.getString("customer_id");
            String name = c_jsonobject.getString("customer_name");
            String email = c_jsonobject.getString("customer_email");
            String country = c_jsonobject.getString("customer_country");
            String contact = c_jsonobject.getString("customer_phone");
            String token = c_jsonobject.getString("customer_token");

            String[] customerList = {id, name, email, country, contact, token};

            PreferenceClass.saveCustomerList(this, customerList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape for a driver array, but no id is kept. The five values are saved in the order
     * ProfileActivity reads them, and a parse failure saves nothing.
     */
    private void saveDriverDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("driver");
            JSONObject c_jsonobject = jsonArray.getJSONObject(0);


            String name = c_jsonobject.getString("driver_name");
            String email = c_jsonobject.getString("driver_email");
            String country = c_jsonobject.getString("driver_country");
            String phone = c_jsonobject.getString("drive_phone");
            String company = c_jsonobject.getString("driver_company");

            String[] driverlist = {name, email, country, phone, company};

            PreferenceClass.saveDriverList(this, driverlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the Volley error subclass to toast text. NetworkError and AuthFailureError share the
     * connection message, and NoConnectionError, a NetworkError subclass in Volley, takes the
     * first branch.
     */
    private void errorMessage(VolleyError error) {
        String message = null;
        if (error instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
        }
        Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    private void validation(String getEmail, String getPassword) {
        Pattern p = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
        Matcher m = p.matcher(getEmail);

        // The empty check runs before the format check, and both run before the role and
        // connectivity checks, so only input that passes both checks reaches the network.
        if (getEmail.equals("") || getEmail.length() == 0
                || getPassword.equals("") || getPassword.length() == 0) {
            new CustomToast().Show_Toast(LoginActivity.this, view, "All fields are required.");
        } else if (!m.find()) {
            new CustomToast().Show_Toast(LoginActivity.this, view, "Your Email Id is Invalid.");
        } else {
            // A role other than 0 or 1 passes validation but sends nothing and shows nothing.
            if (Constants.role == 0) {
                if (isNetworkAvailable()) {
                    clientLogin(Constants.clientLoginURL);
                } else {
                    Toast.makeText(LoginActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            } else if (Constants.role == 1) {
                if (isNetworkAvailable()) {
                    driverLogin(Constants.driverLoginURL);
                } else {
                    Toast.makeText(LoginActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Success is judged by containment of driver_login_success, which is checked before
     * driver_package_expired, so a reply containing both takes the success path; failure needs an
     * exact trimmed match. Success and expired replies both send an empty token for a saved
     * customer and call sendDriverId. Only success sets the login flags, caches the driver data
     * and saves the id here.
     */
    private void driverLogin(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("driver_login-response", "" + response);
                        if (response.contains(getResources().getString(R.string.driver_login_success))) {

                            int customerId = PreferenceClass.getCustomerId(mActivity);
                            if (customerId != 0) {
                                updateCustomerRegistrationToken(Constants.updateClientTokenURL, customerId, "");
                            }

                            // Mirror image of resetViews: the driver role is marked logged in and
                            // the client logged out.
                            PreferenceClass.clientLogin_set(Constants.PREF_CLIENT_LOGIN, 0, mActivity);
                            PreferenceClass.driverLogin_set(Constants.PREF_DRIVER_LOGIN, 1, mActivity);

                            saveDriverCredential(Constants.driverDataURL, userEmail);
                            // getDriverID reparses the reply and, on a JSON error, returns the
                            // previous Constants.driver_update_id, which parseInt then has to
                            // accept.
                            PreferenceClass.saveDriverID(Constants.PREF_DRIVER_ID, Integer.parseInt(getDriverID(response)), getApplicationContext());

                            updateDriverRegistrationToken(Constants.updateDriverTokenURL,
                                    getDriverID(response), getUpdatedDeviceToken());

                            // sendDriverId saves the same id again and posts the same token
                            // update, so a successful login issues that update twice.
                            sendDriverId(getDriverID(response), response);

                            // only log whether a device token exists, never the token itself
                            Log.e("*****driver_token****", "" + (getUpdatedDeviceToken() != null));

                        } else if (response.contains(getResources().getString(R.string.driver_package_expired))) {

                            int customerId = PreferenceClass.getCustomerId(mActivity);
                            if (customerId != 0) {
                                updateCustomerRegistrationToken(Constants.updateClientTokenURL, customerId, "");
                            }

                            sendDriverId(getDriverID(response), response);

                        } else if (response.trim().equals(getResources().getString(R.string.driver_login_failure))) {
                            Toast.makeText(LoginActivity.this, "Wrong Email/Password!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("driver_email", userEmail);
                params.put("driver_password", userPassword);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Callers pass an empty token to clear the server entry for the account being left, or the
     * Firebase id to register this device. The reply is only logged.
     */
    private void updateCustomerRegistrationToken(String updateClientTokenURL,
                                                 final int customerId, final String customerToken) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                updateClientTokenURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("customer_token_update", "" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", String.valueOf(customerId));
                params.put("customer_token", customerToken);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the Firebase instance id cached in preferences; nothing here fetches a fresh one.
     */
    private String getUpdatedDeviceToken() {
        return PreferenceClass.getFirebaseInstanceId(this);
    }

    /**
     * Public, unlike its customer counterpart. It uses the same single-attempt policy, and its
     * reply is only logged.
     */
    public void updateDriverRegistrationToken(String URL, final String driverID, final String updatedToken) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("driver_token_update", "" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", driverID);
                params.put("driver_token", updatedToken);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Reads res[0].driver_id into the shared Constants.driver_update_id and returns that field, so
     * a JSON error returns whatever value the field already held.
     */
    private String getDriverID(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            JSONObject object = jsonArray.getJSONObject(0);
            Constants.driver_update_id = object.getString("driver_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Constants.driver_update_id;

    }

    /**
     * Same pattern for customer_id through Constants.customerID.
     */
    private String getCustomerID(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            JSONObject object = jsonArray.getJSONObject(0);
            Constants.customerID = object.getString("customer_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Constants.customerID;

    }

    /**
     * Unlike the two id readers, it keeps no shared state and returns an empty string when parsing
     * fails.
     */
    private String getCustomerToken(String response) {
        String tokenString = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("res");
            JSONObject object = jsonArray.getJSONObject(0);
            tokenString = object.getString("customer_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokenString;
    }

    /**
     * Clears the form, posts this device's token for the driver id, then saves the id and the raw
     * login reply before opening DriverActivity. Integer.parseInt throws on a non-numeric id
     * before the activity starts.
     */
    private void sendDriverId(String id, String response) {
        et_userEmail.setText("");
        et_userpassword.setText("");
        Intent intent = new Intent(LoginActivity.this, DriverActivity.class);
        updateDriverRegistrationToken(Constants.updateDriverTokenURL, id, getUpdatedDeviceToken());
        PreferenceClass.saveDriverID(Constants.PREF_DRIVER_ID, Integer.parseInt(id), getApplicationContext());
        PreferenceClass.saveDriverResponse(getApplicationContext(), Constants.PREF_DRIVER_RESPONSE, response);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this listener, so any other id falls through the switch
        // and does nothing.
        switch (view.getId()) {
            case R.id.btn_signin:
                signIn();
                break;

            case R.id.btn_signup:
                singUp();
                break;
        }
    }
}
