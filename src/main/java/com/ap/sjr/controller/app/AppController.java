/*
 * Runs app-wide start-up and holds process-wide helpers. onCreate fills the static context,
 * instance, billing, analytics and playback fields, loads fonts and starts comScore. It also sets
 * up Airship with a custom notification factory and one custom action behind four action names,
 * and the static getters return null until it has run. It also offers lazy tracker creation,
 * network queue helpers, fixed answers about video playback, and static helpers that add a scheme
 * to URLs and flatten a JSON array into a Bundle.
 */
package com.ap.sjr.controller.app;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import app.billing.BillingManager;
import app.network.loaders.RequestManager;

import com.ap.sjr.notification.CustomDeepLinkAction;
import com.ap.sjr.notification.CustomNotificationFactory;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.PreferenceStore;
import com.android.volley.Request;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.dispatch.coldispatch.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.urbanairship.UAirship;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends Application {

    /**
     * This field is static even though it is set through the instance method setCurrentDialog, so
     * the whole process shares one dialog slot.
     */
    public static Dialog currentDialog = null;
    public static String userId;

    public Typeface avenirLightFont,avenirMediumFont,avenirBlackFont,avenirBookFont,avenirRomanFont,arialRegularFont;

    private static BillingManager sdkInstance;
    private static Context appContext;
    private static AppController instance;

    private static PlaybackController mediaPlayerManager;

    /**
     * Tag of the request waiting for the network; the retry dialog's cancel clears it.
     */
    private String pendingRequest = "";

    private static GoogleAnalytics analyticsTracker;
    private static Tracker tracker;

    public static BillingManager getSdkInstance(){
       return sdkInstance;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static AppController getInstance(){
        return instance;
    }

    public static PlaybackController getMediaPlayerManager() {
        return mediaPlayerManager;
    }


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // This must stay in attachBaseContext, because MultiDex has to install its secondary dex
        // files before onCreate or any class from them is loaded.
        MultiDex.install(this);
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker. It depends on
     * analyticsTracker and userId from onCreate, and the user id is copied in only when the
     * tracker is first built.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker=analyticsTracker.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
            tracker.setAppId(Build.MODEL);
            tracker.setAppName(getString(R.string.app_name));
            tracker.set("&uid",userId);
        }
        return tracker;

    }

    public Dialog getCurrentDialog(){
        return currentDialog;
    }

    //Update currentDialog var with currently opened dialog
    public void setCurrentDialog(Dialog mDialog){
        currentDialog = mDialog;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, because the font loading below reads assets through appContext.
        appContext = getApplicationContext();
        instance = this;


        //Initialize with SDK
        sdkInstance = BillingManager.getInstance(this);

        //Initialize all fonts
       avenirLightFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/avenirlight.otf");
        // Each createFromAsset call here throws if its asset is missing, which aborts onCreate.
        // Every font is loaded once and shared through the instance fields.
        avenirMediumFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/avenirmedium.otf");
       avenirBlackFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/avenirblack.otf");
       avenirBookFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Avenir-Book.otf");
       avenirRomanFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Avenir-Roman.otf");
       arialRegularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Arial_Regular.otf");

        analyticsTracker = GoogleAnalytics.getInstance(AppController.this);
        // Google Analytics hits are dispatched every second.
        analyticsTracker.setLocalDispatchPeriod(1);

        // Read before startAnalytics and before any getTracker call, since the tracker copies it
        // into the &uid field.
        userId = com.google.android.gms.iid.InstanceID.getInstance(this).getId();

        startAnalytics();

        // The callback runs once Airship is ready, and the shared() calls below depend on takeOff
        // having been called first.
        UAirship.takeOff(this, airship -> {
            CustomNotificationFactory pushFactory = new CustomNotificationFactory(UAirship.getApplicationContext());
            airship.getPushManager().setNotificationFactory(pushFactory);

            // Runs only once; the flag is kept in preferences
            if (!PreferenceStore.getBoolean2(AppController.this, "PUSH", false)) {
                PreferenceStore.putBoolean(AppController.this, "PUSH", true);
                // Only on the first launch, user-visible notifications start off, while push
                // itself is enabled below.
                airship.getPushManager().setUserNotificationsEnabled(false);
            }
        });
        UAirship.shared().getInAppMessagingManager().setEnabled(true);
        UAirship.shared().getPushManager().setPushEnabled(true);

        // A single instance is the default for all four names, and its perform method tells them
        // apart by the registry name in the action metadata.
        CustomDeepLinkAction customAction = new CustomDeepLinkAction();
        com.urbanairship.actions.ActionRegistry actionRegistry =  UAirship.shared().getActionRegistry();
        actionRegistry.getEntry("deep_link_action").setDefaultAction(customAction);
        actionRegistry.getEntry("landing_page_action").setDefaultAction(customAction);
        actionRegistry.getEntry("open_external_url_action").setDefaultAction(customAction);
        actionRegistry.getEntry("share_action").setDefaultAction(customAction);

       mediaPlayerManager=PlaybackController.getInstance(this);


    }

    public static boolean isTablet(Context context) {
        // Reads a boolean resource, so the answer comes from the resource qualifiers matching the
        // device's configuration.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public RequestManager getRequestManager() {
        // Looked up on every call rather than stored in a field.
        return RequestManager.getInstance(this);
    }

    /**
     * Cancels every request still waiting in the shared queue.
     */
    public void clearPendingRequests() {
        getRequestManager().cancelAll();
    }

    public void setPendingRequest(String pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    /**
     * Queues the request again. Null, when nothing has been sent yet, is ignored.
     */
    public void retryRequest(Request<?> request) {
        if (request != null) {
            getRequestManager().add(request);
        }
    }

    /**
     * Videos play only full screen in QuickPlayActivity; no list row plays one inline, so there
     * is never an inline video playing.
     */
    public boolean isVideoPlaying() {
        return false;
    }

    /**
     * No inline video player is ever created (see isVideoPlaying).
     */
    public boolean hasActivePlayer() {
        return false;
    }

    /**
     * The app has no setting that turns video autoplay on.
     */
    public boolean isAutoPlayEnabled() {
        return false;
    }

    /**
     * Autoplay is never allowed, for the same reason as isAutoPlayEnabled.
     */
    public boolean isAutoPlayAllowed() {
        return false;
    }


    public static String normalizeUrl(String sourceUrl) {
        String result = "";

        if (sourceUrl != null && sourceUrl.length() > 0) {
            result = sourceUrl;

            //Prepend a scheme if the url doesn't start with "http"
            if (!sourceUrl.startsWith("http")) {
                if (sourceUrl.startsWith("//")) {

                    result = "http:" + sourceUrl;
                } else if (sourceUrl.startsWith("://")) {
                    result = "http" + sourceUrl;
                } else if (sourceUrl.startsWith("/")) {
                    result = "http:/" + sourceUrl;
                } else if (sourceUrl.startsWith(":/")) {
                    result = "http://" + sourceUrl.substring(2);
                } else {
                    result = "http://" + sourceUrl;
                }
            }
        }

        return result;
    }

    /**
     * Merges the key/value pairs of every object in the array into one flat Bundle, storing each
     * value with getString. A key found in several objects keeps the last value, so
     * [{"a":"1"},{"a":"2"}] gives a=2. Each element must be a JSON object, and an empty array
     * gives an empty Bundle.
     */
    public static Bundle jsonArrayToBundle(JSONArray jArray) throws JSONException {

        Bundle bundle = new Bundle();
        for(int i = 0; i<jArray.length(); i++ ){
            JSONObject obj = jArray.optJSONObject(i);

            Iterator<String> iter = obj.keys();
            while (iter.hasNext()){
                String key = iter.next();
                bundle.putString(key, obj.getString(key));
            }
        }
        return bundle;
    }


    /**
     * Flushes comScore's offline cache, registers a publisher configuration built from string
     * resources, then starts collection. Any exception is caught and dropped, so a comScore
     * failure does not stop onCreate.
     */
    public void startAnalytics()
    {
        try
        {
            Analytics.flushOfflineCache();
            PublisherConfiguration publisherConfig = new PublisherConfiguration.Builder()
                    .publisherSecret(getResources().getString(R.string.publisherSecret)) //Secret
                    .publisherId(getResources().getString(R.string.publisherId)) // Publisher
                    .applicationName(getResources().getString(R.string.app_name)) // Application Name
                    .usagePropertiesAutoUpdateMode(20500)
                    .build();

            Analytics.getConfiguration().addClient(publisherConfig);
            Analytics.start(this.getApplicationContext());
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

}
