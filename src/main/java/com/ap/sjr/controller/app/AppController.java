package com.ap.sjr.controller.app;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import app.billing.c_2;

import com.ap.sjr.notification.CustomDeepLinkAction;
import com.ap.sjr.notification.CustomNotificationFactory;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.utility.PreferenceStore;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.dispatch.coldispatch.R;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.k;
import com.urbanairship.g0;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass that owns the process-wide singletons; the static getters return null until
 * onCreate has run.
 */
public class AppController extends Application {

    public static Dialog currentDialog = null;
    public static String userId;

    public Typeface avenirLightFont,avenirMediumFont,avenirBlackFont,avenirBookFont,avenirRomanFont,arialRegularFont;

    private static c_2 sdkInstance;
    private static Context appContext;
    private static AppController instance;

    private static PlaybackController mediaPlayerManager;

    private static d_2 analyticsTracker;
    private static k tracker;

    public static c_2 getSdkInstance(){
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
        // attachBaseContext runs before onCreate, so this call sees the base context but none of
        // the fields set in onCreate.
        MultiDex.install(this);
    }

    /**
     * Synchronized so concurrent first calls build only one tracker. Needs analyticsTracker from
     * onCreate, and takes userId as it is on the first call; later changes to userId are not
     * applied.
     */
    public synchronized k getTracker() {
        if (tracker == null) {
            tracker=analyticsTracker.a(R.xml.global_tracker);
            tracker.a(true);
            tracker.h(Build.MODEL);
            tracker.i(getString(R.string.app_name));
            tracker.c("&uid",userId);
        }
        return tracker;

    }

    /**
     * The dialog is held in a static field, so every instance reads and writes the same value.
     */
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

        // appContext and instance come first: the font loading below uses appContext, and the
        // notification actions read it through getAppContext().
        appContext = getApplicationContext();
        instance = this;


        //Initialize with SDK
        sdkInstance = c_2.a(this);

        //Initialize all fonts
       avenirLightFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/avenirlight.otf");
        avenirMediumFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/avenirmedium.otf");
       avenirBlackFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/avenirblack.otf");
       avenirBookFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Avenir-Book.otf");
       avenirRomanFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Avenir-Roman.otf");
       arialRegularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Arial_Regular.otf");

        // Must be set before getTracker() is first called, or the lazy creation there has nothing
        // to build from.
        analyticsTracker = d_2.a(AppController.this);
        analyticsTracker.b(1);

        // userId is read once here and later goes into the tracker's "&uid" field.
        userId = com.google.android.gms.iid.a_2.a(this).a();

        startAnalytics();

        // The callback may run after onCreate returns, so the preference flag is what guarantees a
        // single run, not its placement here.
        g0.a(this, airship -> {
            CustomNotificationFactory pushFactory = new CustomNotificationFactory(g0.u());
            airship.o().a(pushFactory);

            // Runs only once; the flag is kept in preferences
            if (!PreferenceStore.getBoolean2(AppController.this, "PUSH", false)) {
                // The flag is written before the call below, so even if that call throws, it will
                // not be repeated on the next launch.
                PreferenceStore.putBoolean(AppController.this, "PUSH", true);
                airship.o().c(false);
            }
        });
        g0.E().h().c(true);
        g0.E().o().d(true);

        // One shared handler serves all four names; it tells them apart by the registry action
        // name in its arguments.
        CustomDeepLinkAction customAction = new CustomDeepLinkAction();
        com.urbanairship.actions.d_2 actionRegistry =  g0.E().a();
        actionRegistry.a("deep_link_action").a(customAction);
        actionRegistry.a("landing_page_action").a(customAction);
        actionRegistry.a("open_external_url_action").a(customAction);
        actionRegistry.a("share_action").a(customAction);

       // Created last, after the other services are set up.
       mediaPlayerManager=PlaybackController.getInstance(this);


    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }


    /**
     * Adds a scheme only when the text does not already start with "http" (this also covers
     * "https"). Null or empty input gives "".
     */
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
     * Flattens every object in the array into one Bundle. Each element must be a JSON object, and
     * a key seen again in a later object overwrites the earlier value. An empty array gives an
     * empty Bundle.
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


    public void startAnalytics()
    {
        try
        {
            // The offline cache is flushed before the publisher is added and the session started.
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
