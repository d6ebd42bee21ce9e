/*
 * When the push service issues a new token, this reads the current token and stores it through
 * PreferenceClass for later sign-ins.
 */
package com.example.microsolempire.autorecovery.classes;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Saves the device's push token when the push service hands out a new one; sign-in posts it.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        PreferenceClass.saveFirebaseInstanceId(this, FirebaseInstanceId.getInstance().getToken());
    }
}
