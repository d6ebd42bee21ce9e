/*
 * Every accessor opens the same private preferences file by name. Writes use apply, which updates
 * the in-memory values at once and writes to disk in the background. Getters return 0 or "" for
 * absent keys. Several setters take their key from the caller while the matching getter reads a
 * fixed Constants key, so only the matching key is ever read back. String lists are stored as a
 * size entry plus one entry per index.
 */
package com.example.microsolempire.autorecovery.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login state, in one SharedPreferences file. Lists keep the order
 * they were saved in.
 */
public class PreferenceClass {
    private static final String PREFS_NAME = "autorecovery";
    private static final String CUSTOMER_LIST = "customer_list";
    private static final String DRIVER_LIST = "driver_list";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The caller supplies the key, but getLanguageId reads only Constants.PREF_LANG_ID.
     */
    public static void saveLanguageId(Context context, String key, int languageId) {
        prefs(context).edit().putInt(key, languageId).apply();
    }

    public static int getLanguageId(Context context) {
        // Returns 0 when unset, which matches neither LANG_ENGLISH nor LANG_ARABIC.
        return prefs(context).getInt(Constants.PREF_LANG_ID, 0);
    }

    /**
     * As with the language, only a value saved under PREF_CLIENT_LOGIN is read back by
     * clientLogin_get.
     */
    public static void clientLogin_set(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int clientLogin_get(Context context) {
        return prefs(context).getInt(Constants.PREF_CLIENT_LOGIN, 0);
    }

    public static void driverLogin_set(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int driverLogin_get(Context context) {
        return prefs(context).getInt(Constants.PREF_DRIVER_LOGIN, 0);
    }

    /**
     * Only an id saved under PREF_CUSTOMER_ID is read back, and it defaults to 0.
     */
    public static void saveCustomerId(Context context, String key, int customerId) {
        prefs(context).edit().putInt(key, customerId).apply();
    }

    public static int getCustomerId(Context context) {
        return prefs(context).getInt(Constants.PREF_CUSTOMER_ID, 0);
    }

    public static void saveDriverID(String key, int driverId, Context context) {
        prefs(context).edit().putInt(key, driverId).apply();
    }

    public static int getDriverId(Context context) {
        return prefs(context).getInt(Constants.PREF_DRIVER_ID, 0);
    }

    /**
     * Only an answer saved under PREF_DRIVER_RESPONSE is read back. DriverActivity searches it for
     * the expired-package text.
     */
    public static void saveDriverResponse(Context context, String key, String response) {
        prefs(context).edit().putString(key, response).apply();
    }

    public static String getDriverResponse(Context context) {
        return prefs(context).getString(Constants.PREF_DRIVER_RESPONSE, "");
    }

    /**
     * Saved by the token service; "" until the push service has handed out a token.
     */
    public static void saveFirebaseInstanceId(Context context, String token) {
        // putString with a null value removes the entry, so a null token makes the getter fall
        // back to "".
        prefs(context).edit().putString(Constants.PREF_FIREBASE_ID, token).apply();
    }

    public static String getFirebaseInstanceId(Context context) {
        return prefs(context).getString(Constants.PREF_FIREBASE_ID, "");
    }

    public static void saveCustomerList(Context context, String[] list) {
        saveList(context, CUSTOMER_LIST, list);
    }

    public static String[] loadCustomerList(Context context) {
        return loadList(context, CUSTOMER_LIST);
    }

    public static void saveDriverList(Context context, String[] list) {
        saveList(context, DRIVER_LIST, list);
    }

    public static String[] loadDriverList(Context context) {
        return loadList(context, DRIVER_LIST);
    }

    private static void saveList(Context context, String key, String[] list) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // For example, saving {"2","a"} under customer_list writes customer_list_size=2,
        // customer_list_0="2" and customer_list_1="a". A shorter list saved later leaves the old
        // higher entries in place, but the new size keeps them from being read.
        editor.putInt(key + "_size", list.length);
        for (int i = 0; i < list.length; i++) {
            editor.putString(key + "_" + i, list[i]);
        }
        // A single apply commits the size and all entries together.
        editor.apply();
    }

    private static String[] loadList(Context context, String key) {
        SharedPreferences sharedPreferences = prefs(context);
        // A key never saved gives size 0 and an empty array, never null.
        String[] list = new String[sharedPreferences.getInt(key + "_size", 0)];
        for (int i = 0; i < list.length; i++) {
            // An entry missing inside the recorded size reads as "".
            list[i] = sharedPreferences.getString(key + "_" + i, "");
        }
        return list;
    }
}
