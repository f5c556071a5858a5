/*
 * Holds process-wide values as public static, non-final fields: key strings, ad size names,
 * numeric codes shared with adapter row types, request codes and a few run-time flags. Any class
 * can read or reassign them, and resetState puts the flags and several other classes' static
 * fields back to their start values.
 */
package com.ap.sjr.controller.app;

import android.app.Activity;

import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.views.activities.MainActivity;

public class AppConstants {

    /**
     * These are run-time flags rather than constants, and resetState restores these same start
     * values, so a change to either initial value needs the same change there.
     */
    public static boolean isSetupComplete = true;
    public static boolean hasSeenIntro = false;
    /**
     * Holds a static reference to an Activity, and resetState sets it back to null.
     */
    public static Activity currentActivity;

    //user related data and ...
    public static String CUSTOMER_ID_KEY = "customerID";
    public static String IN_APP_REGISTERED_KEY = "";

    /**
     * Each key is non-final, so reassigning one at run time changes the key for every later caller
     * in the process.
     */
    public static String SETTINGS_KEY = "settings";
    public static String SPLASH_KEY = "splash";
    public static String PUSH_SPLASH_KEY = "push_splash";
    public static String INSTALL_APP_KEY = "installApp";
    public static String TOKEN_KEY = "token";
    public static String LICENSES_KEY = "lincenses";
    public static String VIDEOS_ID_KEY = "ID_VIDEOS";
    public static String CONFIG_KEY = "config";
    public static String APP_CONFIG_KEY = "Appconfig";
    public static String TOKEN_PREFIX = "token_";
    public static String SIGN_UP_KEY = "SignUp";
    public static String GOOGLE_ON_OFF_KEY = "google_on_off";
    public static String SUBSCRIPTION_KEY = "subscription_mg2";
    public static String SECTION_DATA_KEY = "section_data";
    public static String GALLERY_KEY = "gallery";
    public static String WEBVIEW_KEY = "webview";
    public static String ARTICLE_KEY = "article";
    public static String COX_ARTICLE_KEY = "cox_article";
    public static String TOKEN_STRING_KEY = "token_string";
    public static String ITEM_TAB_KEY = "item_tab";
    public static String PAYWALL_SIGN_KEY = "PAYWALL_SIGHN";
    public static String PODCAST_REQUESTED_KEY = "PODCST_REQUESTED";
    public static String TOKEN_STRING_TEMP_KEY = "token_string_temp";
    public static String ITEM_TAB_ARTICLE_KEY = "item_tab_article";


    //Constants for ad types ....
    public static String SMART_BANNER_TYPE = "SMART_BANNER";
    public static String MEDIUM_RECTANGLE_TYPE = "MEDIUM_RECTANGLE";
    public static String BANNER_TYPE = "BANNER";
    public static String LARGE_BANNER_TYPE = "LARGE_BANNER";
    public static String CUSTOM_TYPE = "CUSTOM";
    public static String SPONSORED_TAG = "sponsored";

    public static String STR_50 = "50";
    public static String STR_51 = "51";


    public static String FLUID_TYPE = "FLUID";

    /**
     * Several of these values are reused by the VIEW_TYPE_ fields below, so changing one here
     * without the matching row type splits layouts that the two sets pair up.
     */
    public static int CODE_100 = 100;
    public static int CODE_21 = 21;
    public static int CODE_15 = 15;
    public static int CODE_14 = 14;
    public static int CODE_23 = 23;
    public static int CODE_25 = 25;
    public static int CODE_13 = 13;
    
    public static int CODE_50 = 50;
    public static int CODE_85 = 85;
    public static int CODE_90 = 90;
    public static int CODE_92 = 92;
    public static int CODE_93 = 93;
    public static int CODE_95 = 95;
    public static int CODE_96 = 96;
    public static int CODE_19 = 19;
    public static int CODE_16 = 16;
    public static int CODE_17 = 17;
    public static int CODE_18 = 18;
    public static int CODE_67 = 67;
    public static int CODE_32 = 32;
    public static int CODE_44 = 44;

    // Ad size key for the fixed 360 by 100 in-article slot (DialogHelper.getAdSize).
    public static String IN_ARTICLE_TYPE = "IN_ARTICLE";

    // Request tags handed to PageLoader and returned to the fragment's load callback.
    public static String RELOAD_KEY = "reload";
    public static String REFRESH_KEY = "refresh";

    public static String SUBJ_TOKEN_KEY = "subj_token";

    // Holds the last pushed "RO" value, so the same push is not posted twice.
    public static String LAST_PUSH_ID = "";

    // Request code 42 is the login and sign-up screens' code (see the setRequestCode calls).
    public static int REQUEST_CODE_SIGN_IN = 42;
    public static int NOTIFICATION_SETTINGS_REQUEST_CODE = 1001;

    // Section type of menu items shown as a feed, like "article".
    public static String TYPE_FEED = "feed";

    /**
     * RecyclerView row types. Each has the same value as the CODE_ field that the twin adapter
     * (feed/ArticleAdapter, TabArticleAdapter) uses for the same layout.
     */
    public static int VIEW_TYPE_PARAGRAPH = 13;
    /**
     * Has the same value as VIEW_TYPE_PARAGRAPH, so a RecyclerView sees these two as one view
     * type, and one adapter returning both would recycle one holder kind for both.
     */
    public static int VIEW_TYPE_ARTICLE = 13;
    public static int VIEW_TYPE_BANNER_AD = 14;
    public static int VIEW_TYPE_FOOTER = 15;
    /**
     * Equals VIEW_TYPE_FOOTER (15), with the same effect as the 13 pair above.
     */
    public static int VIEW_TYPE_DEFAULT = 15;
    public static int VIEW_TYPE_ARTICLE_NO_PHOTO = 16;
    /**
     * Equals VIEW_TYPE_ARTICLE_NO_PHOTO (16).
     */
    public static int VIEW_TYPE_RELATED_ARTICLE = 16;
    public static int VIEW_TYPE_NATIVE_AD = 17;
    public static int VIEW_TYPE_NEWS_HEADER = 18;
    public static int VIEW_TYPE_SHARE_STRIP = 19;
    public static int VIEW_TYPE_WEB_EMBED = 21;
    public static int VIEW_TYPE_PARAGRAPH_LINK = 23;
    public static int VIEW_TYPE_IMAGE_HEADER = 25;
    public static int VIEW_TYPE_FLUID_AD = 32;
    public static int VIEW_TYPE_WEB_LIST = 50;
    public static int VIEW_TYPE_LINK = 67;
    public static int VIEW_TYPE_AUDIO_PLAYER = 90;
    public static int VIEW_TYPE_PULL_QUOTE = 95;
    public static int VIEW_TYPE_GALLERY = 96;
    public static int VIEW_TYPE_AUDIO = 100;

    /**
     * Reset the app to its initial state
     */
    public static void resetState() {
        // Sets isSetupComplete to true and hasSeenIntro to false, matching their declarations. It
        // then clears the session, the menu position, both MainActivity classes' cached config and
        // layout, the paywall meter config and currentActivity, so later reads see null or zero.
        isSetupComplete = true;
        MainActivity.session = null;
        MainActivity.selectedMenuPosition = 0;
        hasSeenIntro = false;
        com.ap.sjr.views.tabactivity.MainActivity.appConfig = null;
        com.ap.sjr.views.tabactivity.MainActivity.mainLayoutParent = null;
        PaywallManager.meterConfig = null;
        currentActivity = null;
    }
}
