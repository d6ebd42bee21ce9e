/*
 * Shows a language panel first and then a role panel whose buttons pick client or driver. A
 * language button saves the choice to preferences, swaps the panels and relabels the role buttons
 * in that language. A role button stores 0 or 1 in Constants.role and opens that role's main
 * screen when its saved login flag is 1, or the login screen otherwise. Back returns to the
 * language panel and opens a 3-second window in which a second back finishes the activity.
 * onResume reopens the role panel once whenever Constants.onLoginbackpress is set.
 */
package com.example.microsolempire.autorecovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Constants;
import com.example.microsolempire.autorecovery.classes.PreferenceClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{
    AdView adView;
    LinearLayout activity_role;
    LinearLayout activity_language;
    Button btn_client;
    Button btn_driver;
    Button btn_english;
    Button btn_arabic;
    TextView tv_or;

    /**
     * Set by each back press and reset to false by a delayed task 3000 ms later; a back press that
     * finds it true finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Cleared at creation so the onResume that follows onCreate keeps the language panel
        // showing rather than the role panel.
        Constants.onLoginbackpress = false;

        checkAdd();

        activity_role =  this.findViewById(R.id.activity_role);
        activity_language =  findViewById(R.id.activity_language);
        // The role panel stays hidden until a language button reveals it.
        activity_role.setVisibility(View.GONE);

        btn_client = findViewById(R.id.btn_client);
        btn_driver = findViewById(R.id.btn_driver);

        btn_english = findViewById(R.id.btn_english);
        btn_arabic = findViewById(R.id.btn_arabic);

        tv_or = findViewById(R.id.tv_or);

        btn_client.setOnClickListener(this);
        btn_driver.setOnClickListener(this);
        btn_english.setOnClickListener(this);
        btn_arabic.setOnClickListener(this);
    }

    /**
     * Loads a banner ad into the layout's adView; the request also registers one device as a test
     * device.
     */
    private void checkAdd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8CC7FDEAE887E3D841441EB4A4655380")
                .build();
        adView.loadAd(adRequest);
    }


    /**
     * Sets the shared role to 0, then opens ClientActivity only when the stored client login flag
     * equals 1 and LoginActivity for any other value; this activity is not finished, so it stays
     * underneath.
     */
    public void clientMethod(){
        Constants.role = 0;
        if(PreferenceClass.clientLogin_get(this) == 1){
            startActivity(new Intent(SettingActivity.this, ClientActivity.class));
        }else {
            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
        }
    }

    /**
     * Same as clientMethod for role 1, checking the driver login flag and opening DriverActivity.
     */
    public void driverMethod(){
        Constants.role = 1;
        if(PreferenceClass.driverLogin_get(this) == 1){
            startActivity(new Intent(SettingActivity.this, DriverActivity.class));
        }else {
            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
        }
    }

    /**
     * Saves the English id under PREF_LANG_ID, then swaps panels and sets the role buttons and the
     * separator text from English strings.
     */
    public void englishLanguage(){
        PreferenceClass.saveLanguageId(getApplicationContext(), Constants.PREF_LANG_ID, Constants.LANG_ENGLISH);
        activity_language.setVisibility(View.GONE);
        activity_role.setVisibility(View.VISIBLE);
        btn_client.setText(getResources().getString(R.string.client_english));
        btn_driver.setText(getResources().getString(R.string.driver_english));
        tv_or.setText(getResources().getString(R.string.or_english));
    }

    /**
     * Mirrors englishLanguage with the Arabic id and Arabic strings.
     */
    public void arabicLanguage(){
        PreferenceClass.saveLanguageId(getApplicationContext(), Constants.PREF_LANG_ID, Constants.LANG_ARABIC);
        activity_language.setVisibility(View.GONE);
        activity_role.setVisibility(View.VISIBLE);
        btn_client.setText(getResources().getString(R.string.client_arabic));
        btn_driver.setText(getResources().getString(R.string.driver_arabic));
        tv_or.setText(getResources().getString(R.string.or_arabic));
    }


    /**
     * Example: a press at 0 s shows the language panel; a second press at 2 s finishes the
     * activity, but a second press at 4 s finds the flag already reset and only shows the panel
     * again.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            finish();
        }
        this.doubleBackToExitPressedOnce = true;
        activity_language.setVisibility(View.VISIBLE);
        activity_role.setVisibility(View.GONE);
        // The Handler is created on the main thread, so the reset runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3000);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the shared flag is set, the role panel is shown instead of the language panel;
        // clearing it makes this happen once per time the flag is set.
        if(Constants.onLoginbackpress){

            activity_role.setVisibility(View.VISIBLE);
            activity_language.setVisibility(View.GONE);
            Constants.onLoginbackpress = false;
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; any other id does nothing.
        switch (v.getId()) {

            case R.id.btn_english:

                englishLanguage();

                break;


            case R.id.btn_arabic:

                arabicLanguage();

                break;

            case R.id.btn_client:

                clientMethod();

                break;

            case R.id.btn_driver:

                driverMethod();

                break;

        }

    }
}
