/*
 * Configures the inherited sign-up form for drivers. This instance initializer runs after the
 * parent's field initializers and before onCreate, so every value the parent reads is replaced.
 */
package com.example.microsolempire.autorecovery.activities;

import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Constants;

/**
 * Driver sign-up: the client's screen with the driver's layout, the company field and the
 * driver's URL. A new driver's package is unpaid until the backend records a payment.
 */
public class DriverSignUpActivity extends ClientSignupActivity {
    {
        layout = R.layout.activity_driver_signup;
        titleEnglish = R.string.driver_signup_english;
        titleArabic = R.string.driver_signup_arabic;
        signupURL = Constants.driverSignupURL;
        // The company field sits at index 4, and the email stays at index 1 because the parent's
        // email check reads that index. Both arrays have six entries.
        fieldIds = new int[]{R.id.et_name, R.id.et_email, R.id.et_country, R.id.et_phone, R.id.et_company, R.id.et_password};
        params = new String[]{"driver_name", "driver_email", "driver_country", "driver_phone", "driver_company", "driver_password"};
    }
}
