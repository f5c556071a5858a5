/*
 * Runs app startup. It checks Google Play services, installs the security provider and tests the
 * network, then asks PageLoader, with this activity as its ArticleLoadListener, to fetch the
 * remote config under AppConstants.CONFIG_KEY. onResult parses that JSON into an AppConfig,
 * reconciles the enabled flags of getMg2Config(), getMeterConfig() and getPianoConfig(), and
 * starts background session checks. It then either stops on a popup or fades out the splash and
 * opens the push-permission or main screen. The calls run in order onCreate,
 * checkPlayServicesAndStart, checkInternetAndLoad, openLiveUrl, onResult,
 * animateSplashAndNavigate. The nested LogoutTask and SessionTask check access off the main thread
 * and share state with the rest of startup through PreferenceStore keys, the "sharedPref" file and
 * PaywallManager.meterConfig.
 */
package com.ap.sjr.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;

import app.callback.ArticleLoadListener;
import app.feed.parser.AppSettingsParser;
import app.news.base.model.settings.AppConfig;
import app.model.profile.Profile;
import app.network.loaders.AccessManager;
import app.network.loaders.PageLoader;
import app.network.loaders.RequestManager;

import com.android.volley.toolbox.StringRequest;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.GuidDatabaseHelper;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PianoClient;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.utility.ValidationResult;
import com.dispatch.coldispatch.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements ArticleLoadListener so it can pass itself to PageLoader.loadCompressed. onResult then
 * compares the key it receives against AppConstants.CONFIG_KEY, the key openLiveUrl gives the
 * PageLoader.
 */
public class SplashScreen extends Activity  implements ArticleLoadListener {

    /**
     * Set by isPlayServicesAvailable. checkPlayServicesAndStart reads it only after that call has
     * run, so it is not used before it is assigned.
     */
    private GoogleApiAvailability playServices;
    /**
     * Request code shared by the Play services error dialog and onActivityResult. A result
     * carrying any other code does not rerun the check.
     */
    private int playServicesRequestCode = 2404;
    /**
     * Created in onCreate before any other step and used for the network test, every error popup
     * and the day counts. The null checks in checkInternetAndLoad and onResult mean nothing is
     * shown if it is missing.
     */
    private DialogHelper connectionChecker;
    /**
     * Rebuilt on each checkInternetAndLoad call. animateSplashAndNavigate and startInAppPaywall
     * use it without a null check, and both are reached only after that call.
     */
    private AnalyticsTracker analytics;

    /**
     * Entry point after the Play services check. It clears the shared meter config, then either
     * starts the config load or shows the no-internet popup with retry and exit labels. Because it
     * runs again on every retry, each attempt starts with PaywallManager.meterConfig null until
     * onResult sets it.
     */
    public void checkInternetAndLoad() {
        PaywallManager.meterConfig = null;
        analytics = new AnalyticsTracker(this);
        if (connectionChecker != null && connectionChecker.isNetworkAvailable()) {
            openLiveUrl();
        } else {
            // With no DialogHelper the method just returns, leaving the splash on screen with no
            // load and no popup.
            if (connectionChecker != null)
                connectionChecker.showInternetPopup(this,
                        getString(R.string.errorInternetMessage),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        null,
                        true,
                        false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            finish();
    }



    /**
     * The DialogHelper has to exist before checkPlayServicesAndStart, because that call can reach
     * checkInternetAndLoad and its network test straight away. Dismissing the notification and
     * installing the provider come first and do not stop startup, since both swallow their
     * exceptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        connectionChecker = new DialogHelper(this);
        dismissPushNotification();
        installSecurityProvider();
        checkPlayServicesAndStart();
    }

    private void openLiveUrl() {
        try {
            new PageLoader(this, getString(R.string.url_live), AppConstants.CONFIG_KEY).loadCompressed(this);
        }
        catch(Exception e){e.getMessage();}
    }

    /**
     * ProviderInstaller.installIfNeeded runs synchronously on the main thread here. Any failure,
     * such as Play services being unavailable, is swallowed, so startup goes on with the
     * platform's existing provider.
     */
    private void installSecurityProvider() {
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * Reads the "closed" extra as a notification id and cancels that notification. For example,
     * "7" cancels id 7. A missing or empty extra does nothing, and a non-numeric one throws
     * NumberFormatException, which the catch ignores.
     */
    public void dismissPushNotification() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                String notificationMessage = getIntent().getExtras().getString("closed");
                if (notificationMessage != null && !notificationMessage.isEmpty()) {
                    NotificationManagerCompat.from(getApplicationContext()).cancel(Integer.parseInt(notificationMessage));
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * Any return carrying playServicesRequestCode reruns the whole check, whatever resultCode is.
     * If the problem is still user-resolvable, the error dialog appears again; otherwise startup
     * proceeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(requestCode == playServicesRequestCode){
                checkPlayServicesAndStart();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Retry startup.
     */
    public void retryStartup() {
        // Restarts from the Play services check, so a retry also clears
        // PaywallManager.meterConfig, rebuilds the tracker and reloads the config.
        checkPlayServicesAndStart();
    }

    /**
     * Handles the outcome of the config load. On success with AppConstants.CONFIG_KEY, redirectUrl
     * holds the JSON body, and the method parses, validates and publishes the config before
     * navigating. Otherwise redirectUrl holds error text and one popup is chosen from it. Any
     * exception in the success branch shows the dataParser popup. An exception escaping to the
     * outer try, such as a null key with isError false, shows nothing.
     */
    @Override
    public void onResult(String redirectUrl, boolean isError,String key) {
        try {
            // The reset runs on every result, success or error, before any parsing. Its failure is
            // ignored, so the result is still handled.
            AppConstants.resetState();
        } catch (Exception localException1) {

            localException1.getMessage();
        }
        try{if(!isError && key.equalsIgnoreCase(AppConstants.CONFIG_KEY)) {
            try {
                // A body that is not valid JSON throws JSONException here and ends in the
                // dataParser popup below.
                AppSettingsParser appSettingsParser = new AppSettingsParser(new JSONObject(redirectUrl));
                AppConfig appConfig = appSettingsParser.getSettings();
                // When getMg2PaywallSettings() is present, each of its values is passed into getMeterConfig(). Otherwise getMg2Config(), getMeterConfig()
                // and getPianoConfig() all get setEnabled/setPaywallEnabled(false).
                if(appConfig.getMg2PaywallSettings()!=null){
                    // Copies each paywall text, limit, cache time and metered period from
                    // getMg2PaywallSettings() onto getMeterConfig(), so later code reads these
                    // values from getMeterConfig() alone.
                    appConfig.getMeterConfig().setCreateAccountTitle(appConfig.getMg2PaywallSettings().getCreateAccountTitle());
                    appConfig.getMeterConfig().setCreateAccountText(appConfig.getMg2PaywallSettings().getCreateAccountText());
                    appConfig.getMeterConfig().setFreeArticleLimitText(appConfig.getMg2PaywallSettings().getFreeArticleLimitText());
                    appConfig.getMeterConfig().setRestoreText(appConfig.getMg2PaywallSettings().getRestoreText());
                    appConfig.getMeterConfig().setYearlyPlanText(appConfig.getMg2PaywallSettings().getYearlyPlanText());
                    appConfig.getMeterConfig().setDigitalAccountButtonText(appConfig.getMg2PaywallSettings().getDigitalAccountButtonText());
                    appConfig.getMeterConfig().setDigitalSignupLabel(appConfig.getMg2PaywallSettings().getDigitalSignupLabel());
                    appConfig.getMeterConfig().setLoginButtonText(appConfig.getMg2PaywallSettings().getLoginButtonText());
                    appConfig.getMeterConfig().setLimitTitle(appConfig.getMg2PaywallSettings().getLimitTitle());
                    appConfig.getMeterConfig().setEmailSubject(appConfig.getMg2PaywallSettings().getEmailSubject());
                    appConfig.getMeterConfig().setLimitDescription(appConfig.getMg2PaywallSettings().getLimitDescription());
                    appConfig.getMeterConfig().setCloseText(appConfig.getMg2PaywallSettings().getCloseText());
                    appConfig.getMeterConfig().setSessionLoginButtonText(appConfig.getMg2PaywallSettings().getSessionLoginButtonText());
                    appConfig.getMeterConfig().setCreateLaterText(appConfig.getMg2PaywallSettings().getCreateLaterText());
                    appConfig.getMeterConfig().setPaywallGratitudeText(appConfig.getMg2PaywallSettings().getPaywallGratitudeText());
                    appConfig.getMeterConfig().setContactEmail(appConfig.getMg2PaywallSettings().getContactEmail());
                    appConfig.getMeterConfig().setChooseOptionText(appConfig.getMg2PaywallSettings().getChooseOptionText());
                    appConfig.getMeterConfig().setLoginLabel(appConfig.getMg2PaywallSettings().getLoginLabel());
                    appConfig.getMeterConfig().setContactPhone(appConfig.getMg2PaywallSettings().getContactPhone());
                    appConfig.getMeterConfig().setSessionExpiredTitle(appConfig.getMg2PaywallSettings().getSessionExpiredTitle());
                    appConfig.getMeterConfig().setSubscriptionOptionButtonText(appConfig.getMg2PaywallSettings().getSubscriptionOptionButtonText());
                    appConfig.getMeterConfig().setArticleLimit(appConfig.getMg2PaywallSettings().getArticleLimit());
                    appConfig.getMeterConfig().setCacheTime(appConfig.getMg2PaywallSettings().getCacheTime());
                    appConfig.getMeterConfig().setSessionExpiredMessage(appConfig.getMg2PaywallSettings().getSessionExpiredMessage());
                    appConfig.getMeterConfig().setLoginErrorTitle(appConfig.getMg2PaywallSettings().getLoginErrorTitle());
                    appConfig.getMeterConfig().setLoginProblemText(appConfig.getMg2PaywallSettings().getLoginProblemText());
                    appConfig.getMeterConfig().setLoginErrorDescription(appConfig.getMg2PaywallSettings().getLoginErrorDescription());
                    appConfig.getMeterConfig().setSubscriptionOptionLabel(appConfig.getMg2PaywallSettings().getSubscriptionOptionLabel());
                    appConfig.getMeterConfig().setDigitalAccountUrl(appConfig.getMg2PaywallSettings().getDigitalAccountUrl());
                    appConfig.getMeterConfig().setMonthlyPlanText(appConfig.getMg2PaywallSettings().getMonthlyPlanText());
                    appConfig.getMeterConfig().setSubscriptionTitle(appConfig.getMg2PaywallSettings().getSubscriptionTitle());
                    appConfig.getMeterConfig().setSubscriptionOptionButtonText(appConfig.getMg2PaywallSettings().getSubscriptionOptionButtonText());
                    appConfig.getMeterConfig().setSkipText(appConfig.getMg2PaywallSettings().getSkipText());
                    appConfig.getMeterConfig().setMeteredPeriod(appConfig.getMg2PaywallSettings().getMeteredPeriod());
                    appConfig.getMeterConfig().setTextAfterLogin(appConfig.getMg2PaywallSettings().getTextAfterLogin());

                }else {
                    appConfig.getMg2Config().setEnabled(false);
                    appConfig.getMeterConfig().setPaywallEnabled(false);
                    appConfig.getPianoConfig().setEnabled(false);
                }
                // When getMg2Config().isEnabled() holds, all eight getMg2Config() strings must be non-empty. A single empty one
                // sets setEnabled/setPaywallEnabled(false) on getMg2Config(), getMeterConfig() and getPianoConfig().
                if(appConfig.getMg2Config().isEnabled()){
                // A null string here throws instead of counting as empty, which sends startup to
                // the dataParser popup.
                if (appConfig.getMg2Config().getClientCode().isEmpty() || appConfig.getMg2Config().getEntitlementCode().isEmpty() || appConfig.getMg2Config().getMediaGroupCode().isEmpty() || appConfig.getMg2Config().getPaperCode().isEmpty() || appConfig.getMg2Config().getSourceSystem().isEmpty() || appConfig.getMg2Config().getMonthlySkuId().isEmpty() || appConfig.getMg2Config().getYearlySkuId().isEmpty() || appConfig.getMg2Config().getLicenceKey().isEmpty()) {
                     appConfig.getMg2Config().setEnabled(false);
                     appConfig.getMeterConfig().setPaywallEnabled(false);
                     appConfig.getPianoConfig().setEnabled(false);

                }else{
                    // Reached only with getMg2Config() enabled, so this turns the meter paywall
                    // on. getPianoConfig() then takes its product ids and licence key from
                    // getMg2Config() before being enabled.
                    appConfig.getMeterConfig().setPaywallEnabled(appConfig.getMg2Config().isEnabled());
                    appConfig.getPianoConfig().setMonthlyProductId(appConfig.getMg2Config().getMonthlySkuId());
                    appConfig.getPianoConfig().setYearlyProductId(appConfig.getMg2Config().getYearlySkuId());
                    appConfig.getPianoConfig().setLicenseKey(appConfig.getMg2Config().getLicenceKey());
                    if(appConfig.getMg2PaywallSettings()!=null){
                        appConfig.getPianoConfig().setPriceNote(appConfig.getMg2Config().getPriceNote());
                    }
                    appConfig.getPianoConfig().setEnabled(appConfig.getMg2Config().isEnabled());
                    }
                }

               else if (appConfig.getMeterConfig().isPaywallEnabled() && !appConfig.getPianoConfig().isEnabled()) {
                    // Meter-only path, reached when getMg2Config() is off, the meter paywall is on
                    // and getPianoConfig() is off. Missing ids turn the meter off. With both ids
                    // present, startPianoLogin checks any stored token in a LogoutTask.
                    if (appConfig.getMeterConfig().getApplicationId().isEmpty() || appConfig.getMeterConfig().getResourceId().isEmpty()) {
                        appConfig.getMeterConfig().setPaywallEnabled(false);

                    } else {
                        startPianoLogin(appConfig);
                    }
                }
                else if (appConfig.getPianoConfig().isEnabled() && appConfig.getMeterConfig().isPaywallEnabled()) {
                    // With any of the eight getPianoConfig() strings empty, both getMeterConfig() and getPianoConfig() end up with
                    // setPaywallEnabled/setEnabled(false).
                    if (!appConfig.getPianoConfig().getMonthlyProductId().isEmpty() && !appConfig.getPianoConfig().getYearlyProductId().isEmpty() && !appConfig.getPianoConfig().getMonthlyBillingPeriod().isEmpty() && !appConfig.getPianoConfig().getYearlyBillingPeriod().isEmpty() && !appConfig.getPianoConfig().getLicenseKey().isEmpty() && !appConfig.getPianoConfig().getMonthlyPlan().isEmpty() && !appConfig.getPianoConfig().getYearlyPlan().isEmpty() && !appConfig.getPianoConfig().getPlanCode().isEmpty()) {
                        if (!appConfig.getPianoConfig().isEnabled()) {
                            appConfig.getMeterConfig().setPaywallEnabled(false);
                        } else {
                            if (!appConfig.getMeterConfig().isPaywallEnabled()) {
                                appConfig.getPianoConfig().setEnabled(false);
                            }
                        }
                    } else {
                        if (!appConfig.getPianoConfig().isEnabled()) {
                            appConfig.getMeterConfig().setPaywallEnabled(false);
                        } else {
                            appConfig.getMeterConfig().setPaywallEnabled(false);
                            appConfig.getPianoConfig().setEnabled(false);
                        }
                    }
                }
                // The Mg2-with-Piano mode records "SUBSCRIPTION_PIANO_MG2" and has AccessManager
                // re-authenticate in the background. This happens only when the "IsAuthorized"
                // flag or a temporary token is stored, so a fresh install with neither skips it.
                if (appConfig.getMg2Config().isEnabled() && appConfig.getPianoConfig().isEnabled()) {
                    PreferenceStore.putString(this, "SUBSCRIPTION", "SUBSCRIPTION_PIANO_MG2");
                    AccessManager accessManager = new AccessManager(appConfig.getMg2Config());
                    if (PreferenceStore.getBoolean2(this, "IsAuthorized", false) || !PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_TEMP_KEY, "").isEmpty()) {
                        accessManager.authenticateInBackground(getApplication());
                        Log.e("moon","test1");
                    }
                } else if (!appConfig.getMg2Config().isEnabled() && appConfig.getPianoConfig().isEnabled() && appConfig.getMeterConfig().isPaywallEnabled()) {
                    // Piano with meter but without Mg2. This is the only path that executes a
                    // SessionTask.
                    startInAppPaywall(appConfig);
                }
                // An empty getMenuItems() stops startup. The popup shows getMessages().getEmptySectionMessage() when it has text, else the
                // generic no-app message.
                if (appConfig.getMenuItems().size() <= 0) {
                    // The null test on getMessages() comes first, so the later calls are not made
                    // on null. An empty message falls back to the generic noAppAvailable text.
                    if ((appConfig.getMessages() == null) || (appConfig.getMessages().getEmptySectionMessage().equalsIgnoreCase("")) || (appConfig.getMessages().getEmptySectionMessage().length() <= 0)) {
                        connectionChecker.showInternetPopup(this,
                                getString(R.string.noAppAvailable),
                                getString(R.string.retry),
                                getString(R.string.exit),
                                null,
                                true,
                                false);
                    } else {
                        connectionChecker.showInternetPopup(this,
                                appConfig.getMessages().getEmptySectionMessage(),
                                getString(R.string.retry),
                                getString(R.string.exit),
                                null,
                                true,
                                false);
                    }
                    // Returning here skips publishing PaywallManager.meterConfig and the
                    // navigation, so the field stays null and the splash stays up under the popup.
                    return;
                }
                // When getStatus() is false startup also stops. Here the popup uses the ok label and
                // different flags when getMessages() supplies a message.
                if (!appConfig.getStatus()) {
                    if ((appConfig.getMessages() == null) || (appConfig.getMessages().getEmptySectionMessage().equalsIgnoreCase("")) || (appConfig.getMessages().getEmptySectionMessage().length() <= 0)) {
                        connectionChecker.showInternetPopup(this,
                                getString(R.string.noAppAvailable),
                                getString(R.string.retry),
                                getString(R.string.exit),
                                null,
                                true,
                                false);
                    } else {
                        connectionChecker.showInternetPopup(this,
                                appConfig.getMessages().getEmptySectionMessage(),
                                getString(R.string.retry),
                                getString(R.string.ok),
                                null,
                                false,
                                false);
                    }
                    return;
                }
                // Published before PaywallManager is constructed and before navigation, so
                // anything that reads the static field after this point sees the parsed meter
                // config.
                PaywallManager.meterConfig = appConfig.getMeterConfig();
                PaywallManager pm = new PaywallManager(this);
                // Whether the metered period is reset depends on the mode and on which stored
                // value marks a signed-in user: TOKEN_STRING_KEY for Mg2 with Piano,
                // "isAuthorized" for Piano with meter, and AppConstants.TOKEN_KEY for meter alone.
                // The tasks started above run in the background, so these reads may see
                // preferences those tasks have not yet updated.
                if (appConfig.getMg2Config().isEnabled() && appConfig.getPianoConfig().isEnabled()) {
                    if (PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_KEY, "").isEmpty()) {
                        pm.resetIfPeriodElapsed();
                    }
                } else if (appConfig.getPianoConfig().isEnabled() && appConfig.getMeterConfig().isPaywallEnabled()) {
                    if (!PreferenceStore.getBoolean2(this, "isAuthorized", false)) {
                        pm.resetIfPeriodElapsed();
                    }
                } else if (!appConfig.getPianoConfig().isEnabled() && appConfig.getMeterConfig().isPaywallEnabled()) {
                    if (!PreferenceStore.getBoolean2(this, AppConstants.TOKEN_KEY, false))
                        pm.resetIfPeriodElapsed();
                }
                 // Reached only when the config has menu items and getStatus() is true. Navigation
                 // waits for the fade-out to end.
                 animateSplashAndNavigate(appConfig);

            }catch (Exception exception) {
                exception.getMessage();
                // Any failure while parsing or reconciling lands here, including null strings in
                // the config, and shows the dataParser popup with retry and exit.
                if (connectionChecker != null) {
                    connectionChecker.showInternetPopup(this,
                            getString(R.string.dataParser),
                            getString(R.string.retry),
                            getString(R.string.exit),
                            null,
                            true,
                            false);
                }
            }
            return;
        }else{
            // Error branch, checked in a fixed order: no network first, then the error text.
            // TimeoutError and AuthFailureError must match the whole text, ignoring case, while
            // NoConnectionError only has to appear in it. For example,
            // "com.android.volley.NoConnectionError: java.net.UnknownHostException" gets the
            // no-internet popup. Anything else gets the dataParser popup.
            if (connectionChecker != null && !connectionChecker.isNetworkAvailable()) {
                connectionChecker.showInternetPopup(SplashScreen.this,
                        getString(R.string.errorInternetMessage),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        null,
                        true,
                        false);
                return;
            }
            else if (connectionChecker != null && redirectUrl.equalsIgnoreCase("com.android.volley.TimeoutError")) {
                connectionChecker.showInternetPopup(SplashScreen.this,
                        getString(R.string.requestTimeOut),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        null,
                        true,
                        false);
                return;
            }
            else if (connectionChecker != null && redirectUrl.equalsIgnoreCase("com.android.volley.AuthFailureError")) {
                // An authorization failure reuses the noAppAvailable message instead of an
                // error-specific one.
                connectionChecker.showInternetPopup(SplashScreen.this,
                        getString(R.string.noAppAvailable),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        null,
                        true,
                        false);
                return;
            }
            else if (connectionChecker != null && redirectUrl.contains("com.android.volley.NoConnectionError")) {
                connectionChecker.showInternetPopup(SplashScreen.this,
                        getString(R.string.errorInternetMessage),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        null,
                        true,
                        false);
                return;
            }
            else if (connectionChecker != null) {
                connectionChecker.showInternetPopup(SplashScreen.this,
                        getString(R.string.dataParser),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        null,
                        true,
                        false);
                return;
            }
        }
    }catch (Exception exception) {
        exception.getMessage();
    }

    }






    /**
     * isPlayServicesAvailable returns true only for a problem the user can resolve. That case
     * shows the GoogleApiAvailability error dialog, whose result returns through onActivityResult
     * and whose cancellation finishes the activity. Success and unresolvable errors both continue
     * to checkInternetAndLoad.
     */
    public void checkPlayServicesAndStart() {
        if(isPlayServicesAvailable()){
            // Depends on isPlayServicesAvailable having just set playServices. The status is
            // queried a second time to pick the dialog.
            Dialog d = playServices.getErrorDialog(this, playServices.isGooglePlayServicesAvailable(this), playServicesRequestCode);
            d.show();
            d.setOnCancelListener(dialog -> finish());
        }else{
            checkInternetAndLoad();
        }
    }

    /**
     * Plays the fadeout animation on the splash image, and on image_layout when it is present,
     * then routes from onAnimationEnd. The config and the deep-link Profile from the launch intent
     * are handed on, with the Profile changed only by setWebsite("false").
     */
    private void animateSplashAndNavigate(final AppConfig config) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        final RelativeLayout imageLayout = findViewById(R.id.image_layout);
        // image_layout may be missing from the layout, so it is null-checked. image_load is used
        // without a check.
        if(imageLayout != null){
            imageLayout.startAnimation(animation);
        }

        final ImageView imageView = findViewById(R.id.image_load);
        imageView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A launch without a "deep_link" Profile counts as a normal open and logs the
                // app-open event. A deep-linked launch is not logged here, and its Profile gets
                // setWebsite("false").
                Profile profile  = getIntent().getParcelableExtra("deep_link");
                if (profile == null){
                    analytics.trackEventWithClientId(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionLauncher), getString(R.string.analyticsActionFronPage));
                }else{
                    profile.setWebsite("false");
                }

                // The permission screen is considered only when push notifications are off. With
                // no "timeStamppush" stored, it opens at once. Otherwise it opens when the stamp
                // is older than R.integer.push_date days and "counter" has reached
                // R.integer.push_counter; every other launch adds one to "counter". For example,
                // with push_date 7 and push_counter 3, a stamp 8 days old and a counter of 3 opens
                // it. A counter of 2 instead becomes 3 and the main screen opens.
                if(! com.urbanairship.UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
                    if(PreferenceStore.getString2(SplashScreen.this,"timeStamppush",null) != null) {
                        int numberOfDays = connectionChecker.daysBetween(PreferenceStore.getString2(SplashScreen.this, "timeStamppush", null),connectionChecker.getTodayDate());

                        int itemcounter = PreferenceStore.getInt2(SplashScreen.this, "counter", 0);

                        if ((numberOfDays > getResources().getInteger(R.integer.push_date)) && (itemcounter >= getResources().getInteger(R.integer.push_counter))) {
                            openPushPermission(config, profile);

                        } else {
                            // Re-reads the same "counter" value as above. This method only raises
                            // it and never resets it.
                            int counter = PreferenceStore.getInt2(SplashScreen.this,"counter",0);
                            counter++;
                            PreferenceStore.putInt(SplashScreen.this, "counter",counter);
                            openMainActivity(config,profile);

                        }

                    }else {
                        openPushPermission(config, profile);
                    }

                }else{
                    openMainActivity(config,profile);
                }

                // Both views are hidden after the next activity has been started. By then the
                // splash has called finish() on either route, unless openMainActivity failed.
                imageView.setVisibility(View.GONE);
                if (imageLayout != null) {
                    imageLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hands the AppConfig and deep-link Profile to PushPermissionActivity under the same extra
     * keys openMainActivity uses, then finishes so the splash is not left in the back stack.
     */
    public void openPushPermission(AppConfig config, Profile profile){
        Intent activityIntent = new Intent(this, PushPermissionActivity.class);
        activityIntent.putExtra(AppConstants.APP_CONFIG_KEY, config);
        activityIntent.putExtra("deep_link", profile);
        startActivity(activityIntent);
        finish();
    }

    // True when Play services are not ready but the user can resolve the problem
    public boolean isPlayServicesAvailable() {
        playServices = GoogleApiAvailability.getInstance();
        int result = playServices.isGooglePlayServicesAvailable(this);
       // For example, SUCCESS gives false and a user-resolvable code such as
       // SERVICE_VERSION_UPDATE_REQUIRED gives true. A non-resolvable code also gives false, so
       // startup goes ahead without Play services being ready.
       return !(result == ConnectionResult.SUCCESS || !playServices.isUserResolvableError(result));
    }

    /**
     * Chooses the phone or tablet MainActivity by AppController.isTablet, passes the config and
     * deep-link Profile, and finishes the splash. The slide transition is applied only on phones.
     * Any exception is swallowed and leaves the splash open.
     */
    public void openMainActivity(AppConfig config, Profile profile){
        try {
            final Intent activityIntent;
            if (! AppController.isTablet(this)) {
                activityIntent = new Intent(this, MainActivity.class);
            } else {
                activityIntent = new Intent(this, com.ap.sjr.views.tabactivity.MainActivity.class);
            }
            activityIntent.putExtra(AppConstants.APP_CONFIG_KEY, config);
            activityIntent.putExtra("deep_link", profile);
            startActivity(activityIntent);
            if (! AppController.isTablet(this)) {
                overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_left_activity);
            }
            finish();
        }catch (Exception e){e.getMessage();}
    }


    public void finishSplash(){
        finish();
    }



    /**
     * Sets up the Piano-with-meter paywall: it records the mode, requires both meter ids, stores
     * the ids for the background task, then picks a token. TOKEN_STRING_TEMP_KEY wins over
     * TOKEN_STRING_KEY; for example, temp "a" with main "" uses "a", temp "" with main "b" uses
     * "b", and both empty stops here. With a token, the login age is checked against
     * getCacheTime() before a SessionTask verifies access.
     */
    private void startInAppPaywall(final AppConfig config) {
        try {
            PianoClient pianoClient;
            // Stored before the id check, so the mode is recorded even when missing ids turn the
            // paywall off.
            PreferenceStore.putString(this, "SUBSCRIPTION", "SUBSCRIPTION_PAINO_INAPP");
            // Both ids are required. Without them getMeterConfig() gets setPaywallEnabled(false) and nothing else is stored.
            if (config.getMeterConfig().getApplicationId().isEmpty() || config.getMeterConfig().getResourceId().isEmpty()) {
                config.getMeterConfig().setPaywallEnabled(false);
                return;
            }

            // SessionTask reads these three keys back from PreferenceStore instead of from the
            // config, so they must be written before it runs.
            PreferenceStore.putString(this, "app_id", config.getMeterConfig().getApplicationId());
            PreferenceStore.putString(this, "resource_id", config.getMeterConfig().getResourceId());
            PreferenceStore.putString(this, "other_resource_id", config.getMeterConfig().getOtherResourceId());

            try {
                // Built from the app_id just stored, with the debug flag taken from
                // R.bool.isDebug.
                pianoClient = new PianoClient(this, PreferenceStore.getString2(this,
                        "app_id", ""), getResources().getBoolean(R.bool.isDebug));

                String token = "";
                token = PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_KEY, "");
                if (!(PreferenceStore.getString2(this,
                        AppConstants.TOKEN_STRING_TEMP_KEY, "")).isEmpty() && token.isEmpty()) {
                    // A temporary token with no main token logs a paywall analytics event with the
                    // Logged_in and Registered labels before any access check.
                    analytics.trackEventWithLabel(getString(R.string.paywall),
                            getString(R.string.Logged_in),
                            getString(R.string.Registered));
                }
                boolean flag = PreferenceStore.getString2(this,
                        AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase("");
                try {
                    if (!flag) {
                        token = PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_TEMP_KEY, "");
                        Log.e("TOKEN==>", "TEMP_PAYWALL_TOKEN_STRING");
                    } else {
                        boolean temp = PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase("");
                        if (!temp) {
                            token = PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_KEY, "");
                            Log.e("TOKEN==>", "PAYWALL_TOKEN_STRING");
                        }
                    }
                    // Nothing further happens without a token, so a signed-out user does not start
                    // a SessionTask here.
                    if (!TextUtils.isEmpty(token) && config.getMeterConfig().isPaywallEnabled()) {
                        if (config.getPianoConfig().isEnabled()) {
                            pianoClient.setAuthorization(token);
                            String loginTime = PreferenceStore.getString2(this, "device_login_time", "");
                            Log.e("LOGINTIME", loginTime);
                            int numberOfDays = connectionChecker.daysBetween(loginTime, connectionChecker.getTodayDate());
                            // A getMeterConfig().getCacheTime() of zero or less turns the expiry check off. For example,
                            // with getMeterConfig().getCacheTime() at 30 and a login 31 days ago, the session is marked
                            // expired. Then "O" in getLoginType() clears it locally and any other value logs
                            // out remotely.
                            if (numberOfDays > 0) {
                                if (config.getMeterConfig().getCacheTime() > 0) {
                                    if ((numberOfDays >= config.getMeterConfig().getCacheTime())) {
                                        PreferenceStore.putBoolean(this, "session_expired", true);
                                        if (config.getMeterConfig().getLoginType().equalsIgnoreCase("O")) {
                                            // The single-argument SessionTask is used only to call
                                            // its clearing or logout method directly. It is not
                                            // executed.
                                            new SessionTask(getApplication()).clearSessionPrefs();
                                        } else {
                                            new SessionTask(getApplication()).logout(true);
                                        }
                                        // An expired session returns before the SessionTask, so
                                        // access is not rechecked on this launch.
                                        return;
                                    }
                                }

                            }
                            try {

                                // execute() runs doInBackground on AsyncTask's background
                                // executor, so the access check does not block the splash. Its
                                // outcome lands only in preferences.
                                new SessionTask(pianoClient, token, getApplication(), config).execute();
                            } catch (Exception exception) {
                                exception.getMessage();
                            }
                        }
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
    }




      /**
       * Meter-only path. It records "SUBSCRIPTION_PIANO" and the meter ids; then, if
       * TOKEN_STRING_KEY holds a token, it authorizes a PianoClient with it and runs a LogoutTask
       * to verify access and age the session. Unlike startInAppPaywall, it does not consult the
       * temporary token, so nothing happens here for a user who holds only a temporary token.
       */
      private void startPianoLogin(final AppConfig config) {
        try {
            PreferenceStore.putString(this, "SUBSCRIPTION", "SUBSCRIPTION_PIANO");
            PreferenceStore.putString(this, "app_id", config.getMeterConfig().getApplicationId());
            PreferenceStore.putString(this, "resource_id", config.getMeterConfig().getResourceId());
            PreferenceStore.putString(this, "other_resource_id", config.getMeterConfig().getOtherResourceId());

            try {
                PianoClient client = new PianoClient(this, PreferenceStore.getString2(this,
                        "app_id", ""), getResources().getBoolean(R.bool.isDebug));
                String token = PreferenceStore.getString2(this, AppConstants.TOKEN_STRING_KEY, "");

                if (TextUtils.isEmpty(token)) {
                    return;
                } else {
                    client.setAuthorization(token);
                    try {
                        new LogoutTask(client, token, getApplication(), config, connectionChecker).execute();
                    } catch (Exception exception) {
                         exception.getMessage();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception exception) {
             exception.getMessage();
        }
    }

    /**
     * Background check for the meter-only path. It asks the access service about one resource with
     * the stored token. When access is denied, or granted but the session is as old as
     * getCacheTime() days, it ends the session locally if getLoginType() is "O" and through the
     * remote logout otherwise. Its result string is ignored.
     */
    private static class LogoutTask extends AsyncTask<String, Void, String> {
        /**
         * Shared by all LogoutTask instances. OkHttp callbacks run on OkHttp's threads, and this
         * handler moves the preference updates onto the main thread.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Holding the Application instead of the activity means the task does not keep the
         * finished splash alive. The annotation silences the lint warning about Context fields.
         */
        @SuppressLint("StaticFieldLeak")
        private Application application;
        private PianoClient pianoClient;
        private String token;
        private AppConfig subscriptionInfo;
        private DialogHelper connectionChecker;

        LogoutTask(PianoClient client, String token, Application application,
                   AppConfig subscriptionInfo, DialogHelper connectionChecker) {
            this.pianoClient = client;
            this.token = token;
            this.application = application;
            this.subscriptionInfo = subscriptionInfo;
            this.connectionChecker = connectionChecker;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Without an Application there is nothing to read, so the task returns early with
                // no effect.
                if (application == null) return "";

                String wrId = PreferenceStore.getString2(application, "working_resource_id", "");
                // "working_resource_id" overrides "resource_id" when set. With it empty, the id
                // stored by startPianoLogin is checked.
                String rId = wrId.isEmpty()
                        ? PreferenceStore.getString2(application, "resource_id", "")
                        : wrId;

                ValidationResult vr = pianoClient.getAccessService().checkAccess(rId,
                        PreferenceStore.getString2(application, "app_id", ""),
                        null, null, token, null, null);

                if (!vr.getGranted()) {
                    if (subscriptionInfo.getMeterConfig().getLoginType().equalsIgnoreCase("O")) {
                        clearLocalSession();
                    } else {
                        logoutRemote();
                    }
                } else {
                    String ts = PreferenceStore.getString2(application, "timeStamppush_paywall", null);
                    int days = connectionChecker.daysBetween(ts, connectionChecker.getTodayDate());
                    // The day count runs from timeStamppush_paywall. For example, with getMeterConfig().getCacheTime() at
                    // 7, a stamp 7 days old ends the session. A count of 0 never ends it, even
                    // when getMeterConfig().getCacheTime() is 0.
                    if (days > 0 && days >= subscriptionInfo.getMeterConfig().getCacheTime()) {
                        if (subscriptionInfo.getMeterConfig().getLoginType().equalsIgnoreCase("O")) {
                            clearLocalSession();
                        } else {
                            logoutRemote();
                        }
                    }
                }
            } catch (Exception e) {
                 e.getMessage();
            }
            return "Executed";
        }

        /**
         * Ends the session on this device. It blanks the token string and TOKEN_KEY, restarts the
         * "sharedPref" counter and timestamp, clears stored guids, and restamps
         * "timeStamppush_paywall" with today, so the age check in doInBackground counts from zero
         * again. It uses the app context from AppController instead of the task's field.
         */
        private void clearLocalSession() {
            PreferenceStore.putString(AppController.getAppContext(), AppConstants.TOKEN_STRING_KEY, null);
            PreferenceStore.putBoolean(AppController.getAppContext(), AppConstants.TOKEN_KEY, false);

            // Reset counter and timestamp
            SharedPreferences sharedPreferences = AppController.getAppContext().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("timeStamp", System.currentTimeMillis());
            editor.putInt("itemCounter", 0);
            editor.apply();

            try {
                GuidDatabaseHelper guidDatabaseHelper = new GuidDatabaseHelper(AppController.getAppContext());
                guidDatabaseHelper.clearGuids();
                DialogHelper appUtils = new DialogHelper(AppController.getAppContext());
                String TimeStamp = appUtils.getTodayDate();
                // A failure in the guid database also skips this restamp, since both steps share
                // one try.
                PreferenceStore.putString(AppController.getAppContext(), "timeStamppush_paywall", TimeStamp);

            } catch (Exception ex) {
                 ex.getMessage();
            }
        }

        /**
         * Sends a GET to the identity logout endpoint with the stored app_id as client_id and
         * TOKEN_STRING_KEY as token; Uri.Builder encodes both values. The call is enqueued, so the
         * method returns at once.
         */
        private void logoutRemote() {
            Uri.Builder uriBuilder = Uri.parse("https://id.tinypass.com/").buildUpon();
            uriBuilder.encodedPath("id/api/v1/identity/logout")
                    .appendQueryParameter("client_id", PreferenceStore.getString2(AppController.getAppContext(), "app_id", ""))
                    .appendQueryParameter("token", PreferenceStore.getString2(AppController.getAppContext(), AppConstants.TOKEN_STRING_KEY, ""));

            Request request = new Request.Builder()
                    .url(uriBuilder.build().toString())
                    .get()
                    .build();

            new SessionTask.HttpClientHolder();
            // Uses the OkHttpClient held by SessionTask.HttpClientHolder, so both task types share
            // one client and its 10 second timeouts.
            SessionTask.HttpClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call arg0, final IOException arg1) {
                    // A network failure posts an empty task, so the local session is kept when the
                    // logout request cannot be sent.
                    mainHandler.post(() -> { });
                }

                @Override
                public void onResponse(final Call arg0, final Response arg1) {
                    // Closing first still works because isSuccessful() only reads the status code.
                    // Both branches clear the local session and blank SUBJ_TOKEN_KEY, so, for
                    // example, a 401 response ends the session just as a 200 does.
                    arg1.close();
                    if (arg1.isSuccessful()) {
                        mainHandler.post(() -> {
                            clearLocalSession();
                            PreferenceStore.putString(AppController.getAppContext(), AppConstants.SUBJ_TOKEN_KEY, "");
                        });
                    } else {
                        mainHandler.post(() -> {
                            clearLocalSession();
                            PreferenceStore.putString(AppController.getAppContext(), AppConstants.SUBJ_TOKEN_KEY, "");
                        });
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(String s) {
            // No action needed
        }
    }




    /**
     * Background check for the Piano-with-meter path, plus the logout and clearing helpers.
     * execute() needs the four-argument constructor, because doInBackground uses pianoClient and
     * subscriptionInfo. The one-argument form only supports direct calls to clearSessionPrefs and
     * logout.
     */
    private static class SessionTask extends AsyncTask<String, Void, String> {
        @SuppressLint("StaticFieldLeak")
        private Application application;
        private PianoClient pianoClient;
        private String token;
        private final static Handler mainHandler = new Handler(Looper.getMainLooper());
        private AppConfig subscriptionInfo;
        private ValidationResult vr;

        SessionTask(final PianoClient client, final String token, final Application application,
                    final AppConfig subscriptionInfo) {
            this.pianoClient = client;
            this.token = token;
            this.application = application;
            this.subscriptionInfo = subscriptionInfo;
        }

        SessionTask(final Application application) {
            this.application = application;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                if (application == null) return "";
                // pass and expDt always come from the last access check made. expDt is the message
                // of that result and is compared numerically below.
                boolean pass = false;
                String expDt = "";
                String match_exp_dt = PreferenceStore.getString2(application, "refresh_token", "");
                if (!(PreferenceStore.getString2(application, "other_resource_id", "")).isEmpty()) {
                    // Extra resources are separated by "~". For "a~b~c" it checks a, then b, then
                    // c, and stops at the first one granted.
                    String[] paths = PreferenceStore.getString2(application, "other_resource_id", "").split("~");

                    for (String rId : paths) {
                        vr = pianoClient.getAccessService().checkAccess(rId,
                                PreferenceStore.getString2(application, "app_id", ""), null, null, token, null, null);
                        pass = vr.getGranted();
                        expDt = vr.getMessage();
                        if (pass) {
                            break;
                        }
                    }
                }
                // If no extra resource was granted, or none is configured, the main "resource_id"
                // is checked.
                if (!pass) {
                    String resourceId = PreferenceStore.getString2(application, "resource_id", "");
                    vr = pianoClient.getAccessService().checkAccess(resourceId,
                            PreferenceStore.getString2(application, "app_id", ""), null, null, token, null, null);
                    pass = vr.getGranted();
                    expDt = vr.getMessage();
                }
                // Both values are parsed as longs. An unparsable or empty one throws
                // NumberFormatException, which the catch swallows, leaving preferences untouched.
                // For example, a message of 200 against a stored 100 marks the session expired and
                // calls logout(true), even when access was granted; 100 against 200 falls through
                // to the grant test.
                if (Long.parseLong(expDt) > Long.parseLong(match_exp_dt)) {
                    Log.e("SESSION", "SESSION EXPIRED");
                    PreferenceStore.putBoolean(application, "session_expired", true);
                    logout(true);
                } else if (pass) {
                    // The first grant on this device stores the token, requests the user's profile
                    // and sets "isAuthorized". Later grants skip those steps because TOKEN_KEY is
                    // already true.
                    if (!PreferenceStore.getBoolean2(application, AppConstants.TOKEN_KEY, false)) {
                        PreferenceStore.putString(application, AppConstants.TOKEN_STRING_KEY, token);
                        fetchUserInfo(pass, token);
                        PreferenceStore.putBoolean(application, "isAuthorized", true);
                    }
                    // Every grant restamps "timeStamppush_paywall", the date LogoutTask measures
                    // session age from.
                    PreferenceStore.putBoolean(application, "session_expired", false);
                    PreferenceStore.putBoolean(application, "skip_piano", true);
                    PreferenceStore.putBoolean(application, AppConstants.TOKEN_KEY, true);
                    DialogHelper appUtils = new DialogHelper(application);
                    String TimeStamp_Value = appUtils.getTodayDate();
                    PreferenceStore.putString(application, "timeStamppush_paywall", TimeStamp_Value);
                } else {
                    // Denied access ends the session locally when getLoginType() is "O". Otherwise
                    // logout(false) calls the remote logout and then clears the session prefs.
                    if (subscriptionInfo.getMeterConfig().getLoginType().equalsIgnoreCase("O")) {
                        clearSessionPrefs();
                    } else {
                        logout(false);
                    }
                }
            } catch (Exception exception) {
                exception.getMessage();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        /**
         * A lighter reset than clearAllPrefs. It signs the user out of the paywall but copies a
         * non-empty TOKEN_STRING_KEY into TOKEN_STRING_TEMP_KEY before blanking it, so
         * startInAppPaywall and logout find that temporary token on the next run. It also sets
         * "REGISTERED" to "R" and "cancel_piano" to true.
         */
        private void clearSessionPrefs() {
            PreferenceStore.putBoolean(application, "cancel_piano", true);
            PreferenceStore.putBoolean(application, "isAuthorized", false);
            PreferenceStore.putBoolean(application, "skip_piano", false);
            PreferenceStore.putBoolean(application, AppConstants.TOKEN_KEY, false);
            PreferenceStore.putString(application, "REGISTERED", "R");
            if (!PreferenceStore.getString2(application, AppConstants.TOKEN_STRING_KEY, "").isEmpty()) {
                PreferenceStore.putString(application, AppConstants.TOKEN_STRING_TEMP_KEY, PreferenceStore.getString2(application, AppConstants.TOKEN_STRING_KEY, ""));
            }
            PreferenceStore.putBoolean(application, AppConstants.PAYWALL_SIGN_KEY, false);
            PreferenceStore.putString(application, AppConstants.TOKEN_STRING_KEY, "");
            PreferenceStore.putBoolean(application, "isAuthorized", false);
        }

        /**
         * Chooses the token as startInAppPaywall does: temporary token first, then
         * TOKEN_STRING_KEY, else empty. After any HTTP response, myPaywallOnly true wipes
         * everything through clearAllPrefs and false calls clearSessionPrefs. A network failure
         * clears nothing.
         */
        public void logout(final boolean myPaywallOnly) {
            String token1 = "";
            boolean flag = PreferenceStore.getString2(application, AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase("");
            if (!flag) {
                token1 = PreferenceStore.getString2(application, AppConstants.TOKEN_STRING_TEMP_KEY, "");
            } else {
                boolean temp = PreferenceStore.getString2(application, AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase("");
                if (!temp) {
                    token1 = PreferenceStore.getString2(application, AppConstants.TOKEN_STRING_KEY, "");
                } else {
                    token1 = "";
                }

            }
            Uri.Builder uriBuilder = Uri.parse("https://id.tinypass.com/").buildUpon();
            uriBuilder.encodedPath("id/api/v1/identity/logout")
                    .appendQueryParameter("client_id", PreferenceStore.getString2(AppController.getAppContext(), "app_id", ""))
                    .appendQueryParameter("token", token1);

            Request request = new Request.Builder()
                    .url(uriBuilder.build().toString())
                    .get()
                    .build();

            // The holder class is initialised on first access, so the shared client is built once
            // and reused by later calls.
            HttpClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call arg0, final IOException arg1) {
                    mainHandler.post(() -> { });
                }

                @Override
                public void onResponse(final Call arg0, final Response arg1) {
                    // Both branches post the same clearing work to the main thread, so the
                    // response status does not change the outcome.
                    arg1.close();
                    if (arg1.isSuccessful()) {
                        mainHandler.post(() -> {
                            if (myPaywallOnly) {
                                clearAllPrefs(application);
                            } else {
                                clearSessionPrefs();
                            }
                        });
                    } else {
                        mainHandler.post(() -> {
                            if (myPaywallOnly) {
                                clearAllPrefs(application);
                            } else {
                                clearSessionPrefs();
                            }

                        });
                    }
                }
            });
        }

        /**
         * Full reset. It blanks both tokens, the email and "REGISTERED", and sets
         * GOOGLE_ON_OFF_KEY, "cancel_piano", "skip_piano", "isAuthorized", the paywall sign key
         * and TOKEN_KEY to false. Unlike clearSessionPrefs, it keeps no token for a later run.
         */
        private void clearAllPrefs(final Context context) {
            PreferenceStore.putBoolean(context, AppConstants.GOOGLE_ON_OFF_KEY, false);
            PreferenceStore.putBoolean(context, "cancel_piano", false);
            PreferenceStore.putBoolean(context, "isAuthorized", false);
            PreferenceStore.putBoolean(context, "skip_piano", false);
            PreferenceStore.putString(context, "USER_EMAIL", "");
            PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, "");
            PreferenceStore.putString(context, AppConstants.TOKEN_STRING_TEMP_KEY, "");
            PreferenceStore.putString(context, "REGISTERED", "");
            PreferenceStore.putBoolean(context, AppConstants.PAYWALL_SIGN_KEY, false);
            PreferenceStore.putBoolean(context, "isAuthorized", false);
            PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, false);
        }

        /**
         * Fetches the signed-in user through Volley with the token as a bearer header and stores
         * "uid" and "USER_EMAIL". "REGISTERED" becomes "R", then "S" when entitled is true; the
         * one call in doInBackground passes the granted result, so there it ends as "S". Both
         * fields are read before any write, so a failed request, malformed JSON or a missing field
         * leaves the preferences as they were.
         */
        private void fetchUserInfo(final boolean entitled, final String token) {

            try {
                StringRequest request = new StringRequest(com.android.volley.Request.Method.GET,
                        "https://dashboard.tinypass.com/api/v3/user/get", response -> {
                    try {
                        JSONObject data = new JSONObject(response);
                        JSONObject user = data.getJSONObject("user");
                        String uid = user.getString("uid");
                        String email = user.getString("email");
                        if (uid != null) PreferenceStore.putString(application, "uid", uid);
                        if (email != null)
                            PreferenceStore.putString(application, "USER_EMAIL", email);
                        PreferenceStore.putString(application, "REGISTERED", "R");
                        if (entitled) {
                            PreferenceStore.putString(application, "REGISTERED", "S");
                            PreferenceStore.putString(application, "USER_EMAIL", email);

                        }

                    } catch (Exception exception) {
                         exception.printStackTrace();
                    }

                }, error -> { })
                {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headerMap = new HashMap<String, String>();
                        // Volley asks for the headers when it sends the request, and they are
                        // built from the token captured when fetchUserInfo was called.
                        headerMap.put("Authorization", "Bearer " + token);
                        return headerMap;
                    }
                };
                // The app's request queue is shared by every call.
                RequestManager.getInstance(application).getRequestQueue().add(request);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TESTOATH", "ERROR" + e);

            }
        }



        /**
         * Holds the one OkHttpClient shared by SessionTask and LogoutTask, with 10 second read and
         * write timeouts. The JVM creates it when the holder class is first used.
         */
        private static class HttpClientHolder {
            private final static OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }
}
