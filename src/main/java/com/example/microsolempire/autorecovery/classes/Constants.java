/*
 * Holds mutable static fields shared by the screens of one process, fixed language ids, the
 * preference keys PreferenceClass reads, and endpoint URLs built by appending paths to BASE_URL.
 * The static fields are not saved anywhere and return to their defaults when the process restarts.
 * Only values written through PreferenceClass last between runs.
 */
package com.example.microsolempire.autorecovery.classes;

/**
 * Shared state of the screens (role, back flag, ids from the last login answer), language ids,
 * preference keys and the backend's URLs.
 */
public class Constants {
    /**
     * 0 for a client, 1 for a driver; set on the start screen.
     */
    public static int role;
    /**
     * This and the fields below are public, mutable and never persisted.
     */
    public static boolean onLoginbackpress = false;
    public static String customerToken;
    public static String customerID;
    public static String driver_update_id;

    /**
     * No language id is 0, because getLanguageId returns 0 when nothing is stored.
     */
    public static final int LANG_ENGLISH = 1;
    public static final int LANG_ARABIC = 2;

    public static final String PREF_LANG_ID = "lang_id";
    public static final String PREF_CUSTOMER_ID = "customer_id";
    public static final String PREF_DRIVER_ID = "driver_id";
    public static final String PREF_CLIENT_LOGIN = "client_login";
    public static final String PREF_DRIVER_LOGIN = "driver_login";
    public static final String PREF_DRIVER_RESPONSE = "driver_response";
    public static final String PREF_FIREBASE_ID = "firebase_id";

    /**
     * 30 000 ms. The sign-up request uses it as its timeout.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 30000;

    /**
     * The backend; its replacement in stubs/server listens on this machine at this port.
     */
    public static final String BASE_URL = "http://localhost:8090/";
    /**
     * BASE_URL ends with a slash, so each path is appended without one. Changing BASE_URL moves
     * every endpoint.
     */
    public static final String clientLoginURL = BASE_URL + "client/login";
    public static final String clientDataURL = BASE_URL + "client/data";
    public static final String updateClientTokenURL = BASE_URL + "client/token";
    public static final String clientSignupURL = BASE_URL + "client/signup";
    public static final String clientHistoryURL = BASE_URL + "client/history";
    public static final String driverLoginURL = BASE_URL + "driver/login";
    public static final String driverDataURL = BASE_URL + "driver/data";
    public static final String updateDriverTokenURL = BASE_URL + "driver/token";
    public static final String driverSignupURL = BASE_URL + "driver/signup";
    public static final String driverPlacesURL = BASE_URL + "driver/places";
}
