// Stand-in for the ad service's request, which is not here: the banner stand-in shows no ad, so
// the request carries nothing. Only what SettingActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The device id is dropped here, whereas the real builder keeps it so that device is
         * served test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
