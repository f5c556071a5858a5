/*
 * Onboarding screen that asks whether to enable push notifications through Urban Airship. onCreate
 * styles both buttons, wires them to onClick and reads the app config and "deep_link" extras.
 * openMainScreen forwards those extras to the phone or tablet MainActivity and then finishes.
 * Either button stores the current time under SPLASH_KEY and sets INSTALL_APP_KEY. "Not now" also
 * stores today's date under "timeStamppush" and resets "counter" to 0.
 */
package com.ap.sjr.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.news.base.model.settings.AppConfig;
import app.model.profile.Profile;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PreferenceStore;
import com.dispatch.coldispatch.R;
import com.urbanairship.UAirship;

public class PushPermissionActivity extends BaseActivity implements View.OnClickListener {
    private AppConfig pushData;
    private AnalyticsTracker tracker;
    private Profile deepLink;
    private DialogHelper dialogHelper;

    /**
     * Either extra is null when absent, and openMainScreen forwards it as it is.
     */
    private void readIntentExtras() {

        pushData = this.getIntent().getParcelableExtra(AppConstants.APP_CONFIG_KEY);
        deepLink = this.getIntent().getParcelableExtra("deep_link");
    }

    @Override
    public void onClick(View v) {
        // These preferences are written for every click, before the button id is checked.
        long timeMillis = System.currentTimeMillis();
        PreferenceStore.putLong(this, AppConstants.SPLASH_KEY, timeMillis);
        PreferenceStore.putBoolean(this, AppConstants.INSTALL_APP_KEY, true);
        switch (v.getId()) {
            case R.id.btn_enable:
                UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                openMainScreen();
                // The event is still tracked after openMainScreen, because finish does not stop
                // this method.
                tracker.trackEvent(getString(R.string.application), "Enable button tapped");
                break;
            case R.id.btn_not_now:
                UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
                // The date comes from a fresh DialogHelper bound to this activity.
                PreferenceStore.putString(this, "timeStamppush", new DialogHelper(this).getTodayDate());
                PreferenceStore.putInt(this, "counter", 0);
                openMainScreen();
                tracker.trackEvent(getString(R.string.application), "Not Now button tapped");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_push_permission);


        dialogHelper = new DialogHelper(getApplication());

        Button notNowButton = (Button) findViewById(R.id.btn_not_now);
        Button enableButton = (Button) findViewById(R.id.btn_enable);



        // Both buttons use the italic typeface loaded by the DialogHelper.
        enableButton.setTypeface(dialogHelper.italicTypeface);
        notNowButton.setTypeface(dialogHelper.italicTypeface);



        tracker = new AnalyticsTracker(this);

        enableButton.setOnClickListener(this);
        notNowButton.setOnClickListener(this);


        // The extras must be read before any click, since openMainScreen forwards them.
        readIntentExtras();
        // Set on every creation, before the user has picked either button.
        PreferenceStore.putBoolean(PushPermissionActivity.this, AppConstants.PUSH_SPLASH_KEY, true);


    }


    public void openMainScreen() {
        try {
            Intent intent;

            // Phones go to MainActivity in this package, and tablets to the one in tabactivity.
            if (!AppController.isTablet(this)) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, com.ap.sjr.views.tabactivity.MainActivity.class);
            }
            intent.putExtra(AppConstants.APP_CONFIG_KEY, pushData);
            intent.putExtra("deep_link", deepLink);
            startActivity(intent);
            // Finishing removes this screen, so Back from the main screen does not return here.
            finish();
        }catch (Exception e){
            e.getMessage();
        }
    }
}
