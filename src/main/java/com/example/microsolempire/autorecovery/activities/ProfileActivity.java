/*
 * Shows the signed-in account's profile from lists that login cached in preferences, choosing the
 * customer or driver panel by Constants.role. Role 0 fills the customer fields and copies the
 * cached token back into Constants.customerToken; any other role fills the driver fields. Values
 * are read by position, so they depend on the order used when saving.
 */
package com.example.microsolempire.autorecovery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;

public class ProfileActivity extends AppCompatActivity {
    LinearLayout layout_profile_customer, layout_profile_driver;
    private TextView tvCustomerName, tvCustomerEmail, tvCustomerCountry, tvCustomerContact;
    private TextView tvDriverName, tvDriverEmail, tvDriverCountry, tvDriverContact;
    private TextView tvDriverCompany;
    String[] customerDetails, driverDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must run before the role branch, which writes into these views.
        initializeViews();

        // Anything but 0, including a role that was never set to 1, takes the driver branch.
        if (Constants.role == 0) {
            layout_profile_customer.setVisibility(View.VISIBLE);
            // Indices follow the order saveCustomerDetails writes in
            // LoginActivity: 0 id (not shown), 1 name, 2 email, 3 country, 4 contact, 5 token.
            customerDetails = PreferenceClass.loadCustomerList(this);
            tvCustomerName.setText(customerDetails[1]);
            tvCustomerEmail.setText(customerDetails[2]);
            tvCustomerCountry.setText(customerDetails[3]);
            tvCustomerContact.setText(customerDetails[4]);
            // Overwrites the shared static token with the cached copy, so later readers of
            // Constants.customerToken see the value saved at login.
            Constants.customerToken = customerDetails[5];
        } else {
            layout_profile_driver.setVisibility(View.VISIBLE);
            // Indices follow the order saveDriverDetails writes in
            // LoginActivity: name, email, country, phone, company.
            driverDetails = PreferenceClass.loadDriverList(this);
            tvDriverName.setText(driverDetails[0]);
            tvDriverEmail.setText(driverDetails[1]);
            tvDriverCountry.setText(driverDetails[2]);
            tvDriverContact.setText(driverDetails[3]);
            tvDriverCompany.setText(driverDetails[4]);
        }

    }

    /**
     * Looks up the views of both panels whatever the role, so either branch in onCreate can fill
     * its fields.
     */
    private void initializeViews() {
        layout_profile_customer=findViewById(R.id.layout_profile_customer);
        layout_profile_driver=findViewById(R.id.layout_profile_driver);
        tvCustomerName = findViewById(R.id.tv_customerName);
        tvCustomerEmail = findViewById(R.id.tv_customerEmail);
        tvCustomerCountry = findViewById(R.id.tv_customerCountry);
        tvCustomerContact = findViewById(R.id.tv_customer_contact);

        tvDriverName = findViewById(R.id.tv_driverName);
        tvDriverEmail = findViewById(R.id.tv_driverEmail);
        tvDriverCountry = findViewById(R.id.tv_driverCountry);
        tvDriverContact = findViewById(R.id.tv_driverContact);
        tvDriverCompany = findViewById(R.id.tv_driverCompany);
    }

}
