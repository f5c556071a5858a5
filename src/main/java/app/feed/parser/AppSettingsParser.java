/*
 * Turns the app's top-level settings JSON into one AppConfig, built once in the constructor and
 * read back through getSettings. parseAppSettings reads the flat fields itself and hands each
 * nested object or array to a private helper, then passes all results to the AppConfig constructor
 * in a single call. Every helper follows the same rule: an absent key gets a fixed default ("" for
 * text, false for flags, -1 for counts) instead of throwing. The only state is the settings field,
 * written once at the end of parseAppSettings.
 */
package app.feed.parser;

import android.os.Bundle;

import app.model.ads.AdItem;
import app.news.base.model.settings.AdmobSettings;
import app.news.base.model.settings.AdConfig;
import app.news.base.model.settings.AppConfig;
import app.news.base.model.settings.AppSettings;
import app.model.gallery.GalleryItem2;
import app.news.base.model.settings.InAppPurchaseSettings;
import app.news.base.model.settings.Messages;
import app.news.base.model.settings.Mg2PaywallSettings;
import app.news.base.model.settings.PaywallSettings;
import app.news.base.model.settings.ThemeConfig;

import com.ap.sjr.controller.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsParser{

    /**
     * Holds the parse result. It stays null when the constructor rejects its input; otherwise it
     * holds the AppConfig built at the end of parseAppSettings. No other code here writes it.
     */
    private AppConfig settings;

    /**
     * Parses eagerly, so getSettings only ever reads a finished value and never triggers parsing
     * itself.
     */
    public AppSettingsParser(JSONObject json){

        // The input must have at least six top-level keys. An object with five keys, such as a
        // partial response, is treated like null and leaves settings null rather than producing a
        // config made of defaults.
        if(json != null && json.length() > 5) {

            parseAppSettings(json);

        }else{

            settings = null;

        }
    }

    /**
     * Reads the mg2_settings block into AppSettings. Its cache, article-limit, support and
     * login-text keys carry an mg2_ prefix (mg2_login_cache, mg2_support_email and so on), unlike
     * the identically named variables in the two paywall blocks, which read unprefixed keys. Key
     * names therefore cannot be copied between these blocks.
     */
    private AppSettings parseMg2Settings(JSONObject jsonObject){

        boolean enable;
        String mediaGroupCode;
        String planIdAndroid;
        String promotionIdAndroid;
        String clientCode;
        String paperCode;
        String sourceSystem;
        String productId1;
        String productId2;
        String billingPeriod1;
        String billingPeriod2;
        String introductoryText;
        String plan_id_yearly_android;
        String promotion_id_yearly_android;

        String paymentTypeIdAndroid;
        String entitlementCode;
        String licenceKey;
        String authorizationKey;
        String loginText;
        int cacheTime;
        int articlesAllowed;
        String timeSpan;
        String supportEmail;
        String supportPhoneNumber;
        String supportEmailSubject;
        String limitHitTitle;
        String limitHitDescription;
        String loginErrorTitle;
        String loginErrorDescription;
        String loginAssistTitle;


        // optBoolean only runs when the key exists, and a present value that does not read as a
        // boolean still yields false. enable is therefore true only for a value that reads as
        // true.
        if(jsonObject.has("enabled")){
            enable = jsonObject.optBoolean("enabled");
        }else {
            enable = false;
        }


        if(jsonObject.has("x_media_group_code")){
            mediaGroupCode = jsonObject.optString("x_media_group_code");
        }else {
            mediaGroupCode = "";
        }

        if(jsonObject.has("plan_id_yearly_android")){
            plan_id_yearly_android = jsonObject.optString("plan_id_yearly_android");
        }else {
            plan_id_yearly_android = "";
        }
        if(jsonObject.has("promotion_id_yearly_android")){
            promotion_id_yearly_android = jsonObject.optString("promotion_id_yearly_android");
        }else {
            promotion_id_yearly_android = "";
        }

        if(jsonObject.has("x_client_code")){
            clientCode = jsonObject.optString("x_client_code");
        }else {
            clientCode = "";
        }


        if(jsonObject.has("x_paper_code")){
            paperCode = jsonObject.optString("x_paper_code");
        }else {
            paperCode = "";
        }


        if(jsonObject.has("x_source_system")){
            sourceSystem = jsonObject.optString("x_source_system");
        }else {
            sourceSystem = "";
        }


        if(jsonObject.has("product_id_1")){
            productId1 = jsonObject.optString("product_id_1");
        }else {
            productId1 = "";
        }

        if(jsonObject.has("billing_period_of_product_1")){
            billingPeriod1 = jsonObject.optString("billing_period_of_product_1");
        }else {
            billingPeriod1 = "";
        }

        if(jsonObject.has("product_id_2")){
            productId2 = jsonObject.optString("product_id_2");
        }else {
            productId2 = "";
        }

        if(jsonObject.has("billing_period_of_product_2")){
            billingPeriod2 = jsonObject.optString("billing_period_of_product_2");
        }else {
            billingPeriod2 = "";
        }

        if(jsonObject.has("introductory_text")){
            introductoryText = jsonObject.optString("introductory_text");
        }else {
            introductoryText = "";
        }

        if(jsonObject.has("plan_id_android")){
            planIdAndroid = jsonObject.optString("plan_id_android");
        }else {
            planIdAndroid = "";
        }

        if(jsonObject.has("promotion_id_android")){
            promotionIdAndroid = jsonObject.optString("promotion_id_android");
        }else {
            promotionIdAndroid = "";
        }

        if(jsonObject.has("payment_type_id_android")){
            paymentTypeIdAndroid = jsonObject.optString("payment_type_id_android");
        }else {
            paymentTypeIdAndroid = "";
        }

        if(jsonObject.has("entitlement_code")){
            entitlementCode = jsonObject.optString("entitlement_code");
        }else {
            entitlementCode = "";
        }

        if(jsonObject.has("licence_key")){
            licenceKey = jsonObject.optString("licence_key");
        }else {
            licenceKey = "";
        }

        if(jsonObject.has("authorization_key")){
            authorizationKey = jsonObject.optString("authorization_key");
        }else {
            authorizationKey = "";
        }

        if(jsonObject.has("login_text")){
            loginText = jsonObject.optString("login_text");
        }else {
            loginText = "";
        }


        // An absent key gives -1, but a present value that is not a number gives optInt's own
        // fallback of 0. For example, {"mg2_login_cache":"abc"} yields 0, while an object without
        // the key yields -1.
        if(jsonObject.has("mg2_login_cache")){
            cacheTime = jsonObject.optInt("mg2_login_cache");
        }else {
            cacheTime = -1;
        }


        if(jsonObject.has("mg2_no_of_articles_allowed")){
            articlesAllowed = jsonObject.optInt("mg2_no_of_articles_allowed");
        }else {
            articlesAllowed = -1;
        }

        if(jsonObject.has("mg2_articles_allowed_timespan")){
            timeSpan = jsonObject.optString("mg2_articles_allowed_timespan");
        }else {
            timeSpan = "";
        }

        if(jsonObject.has("mg2_support_email")){
            supportEmail = jsonObject.optString("mg2_support_email");
        }else {
            supportEmail = "";
        }


        if(jsonObject.has("mg2_support_phone_number")){
            supportPhoneNumber = jsonObject.optString("mg2_support_phone_number");
        }else {
            supportPhoneNumber = "";
        }


        if(jsonObject.has("mg2_support_email_subject")){
            supportEmailSubject = jsonObject.optString("mg2_support_email_subject");
        }else {
            supportEmailSubject = "";
        }


        if(jsonObject.has("mg2_article_limit_hit_title")){
            limitHitTitle = jsonObject.optString("mg2_article_limit_hit_title");
        }else {
            limitHitTitle = "";
        }

        if(jsonObject.has("mg2_article_limit_hit_description")){
            limitHitDescription = jsonObject.optString("mg2_article_limit_hit_description");
        }else {
            limitHitDescription = "";
        }

        if(jsonObject.has("mg2_login_error_title")){
            loginErrorTitle = jsonObject.optString("mg2_login_error_title");
        }else {
            loginErrorTitle = "";
        }

        if(jsonObject.has("mg2_login_error_description")){
            loginErrorDescription = jsonObject.optString("mg2_login_error_description");
        }else {
            loginErrorDescription = "";
        }

        if(jsonObject.has("mg2_login_assist_title")){
            loginAssistTitle = jsonObject.optString("mg2_login_assist_title");
        }else {
            loginAssistTitle = "";
        }

        // The AppSettings constructor takes these in a different order from the reads above:
        // enable sits sixteenth, after authorizationKey, and the two yearly ids come last. All
        // arguments except enable, cacheTime and articlesAllowed are Strings, so a swapped pair of
        // strings still compiles. New fields must be placed by position against the constructor.
        return new AppSettings(mediaGroupCode, clientCode, paperCode, sourceSystem, productId1, billingPeriod1, productId2, billingPeriod2, introductoryText, planIdAndroid, promotionIdAndroid, paymentTypeIdAndroid, entitlementCode, licenceKey, authorizationKey, enable, loginText, cacheTime, articlesAllowed, timeSpan, supportEmail, supportPhoneNumber, supportEmailSubject, limitHitTitle, limitHitDescription, loginErrorTitle, loginErrorDescription, loginAssistTitle, plan_id_yearly_android,  promotion_id_yearly_android);

    }

    /**
     * Reads in_app_purchase_settings into InAppPurchaseSettings. Every absent string becomes "",
     * and an absent or non-boolean enabled becomes false. The licence key is read from
     * licence_key, the same key name parseMg2Settings uses.
     */
    private InAppPurchaseSettings parseInAppPurchase(JSONObject inAppPurchaseJson){

        boolean enabled;
        String productId1;
        String billingPeriod1;
        String productId2;
        String billingPeriod2;
        String licenseKey;
        String term_1;
        String term_2;
        String api_token;
        String text;

        if(inAppPurchaseJson.has("enabled")){
            enabled = inAppPurchaseJson.optBoolean("enabled");
        }else {
            enabled = false;
        }

        if(inAppPurchaseJson.has("product_id_1")){
            productId1 = inAppPurchaseJson.optString("product_id_1");
        }else {
            productId1 = "";
        }

        if(inAppPurchaseJson.has("billing_period_of_product_1")){
            billingPeriod1 = inAppPurchaseJson.optString("billing_period_of_product_1");
        }else {
            billingPeriod1 = "";
        }

        if(inAppPurchaseJson.has("product_id_2")){
            productId2 = inAppPurchaseJson.optString("product_id_2");
        }else {
            productId2 = "";
        }

        if(inAppPurchaseJson.has("billing_period_of_product_2")){
            billingPeriod2 = inAppPurchaseJson.optString("billing_period_of_product_2");
        }else {
            billingPeriod2 = "";
        }


        if(inAppPurchaseJson.has("licence_key")){
            licenseKey = inAppPurchaseJson.optString("licence_key");
        }else {
            licenseKey = "";
        }


        // The term ids, API token and introductory text use inapp_-prefixed keys. The product,
        // billing-period and licence keys share their names with the mg2 block.
        if(inAppPurchaseJson.has("inapp_term_id_1_android")){
            term_1 = inAppPurchaseJson.optString("inapp_term_id_1_android");
        }else {
            term_1 = "";
        }


        if(inAppPurchaseJson.has("inapp_term_id_2_android")){
            term_2 = inAppPurchaseJson.optString("inapp_term_id_2_android");
        }else {
            term_2 = "";
        }


        if(inAppPurchaseJson.has("inapp_api_token")){
            api_token = inAppPurchaseJson.optString("inapp_api_token");
        }else {
            api_token = "";
        }


        if(inAppPurchaseJson.has("inapp_introductory_text")){
            text = inAppPurchaseJson.optString("inapp_introductory_text");
        }else {
            text = "";
        }


        // Argument order matches the read order. parseAppSettings builds the same ten-argument
        // shape with all-empty values when the block is absent, so both call sites must change
        // together if a field is added.
        return new InAppPurchaseSettings(enabled, productId1, billingPeriod1, productId2, billingPeriod2, licenseKey, term_1, term_2, api_token, text);

    }

    /**
     * Reads app_id and ad_unit_id, each "" when absent. An empty object yields AdmobSettings("",
     * ""), whereas an absent block leaves parseAppSettings holding null, so "no ad ids" reaches
     * AppConfig in two different shapes.
     */
    private AdmobSettings parseAdmobSettings(JSONObject admobSettingsJson){

        String appId;
        String adUnitId;
        if(admobSettingsJson.has("app_id")){
            appId = admobSettingsJson.optString("app_id");
        }else {
            appId = "";
        }

        if(admobSettingsJson.has("ad_unit_id")){
            adUnitId = admobSettingsJson.optString("ad_unit_id");
        }else {
            adUnitId = "";
        }

        return new AdmobSettings(appId, adUnitId);
    }

    /**
     * Builds the adhesion AdItem. Unlike the other object helpers it accepts null: optJSONObject
     * returns null when adhesion_settings is not an object, and that case yields the no-argument
     * AdItem instead of failing.
     */
    private AdItem parseAdhesionSettings(JSONObject adhesionSettingsJson){

        AdItem adItem;

        if (adhesionSettingsJson == null) {

            adItem = new AdItem();

        } else {

            String adUnit;
            String size;
            String adType;
            String refreshInterval;
            // Stays null unless custom_targets is present and converts without throwing.
            Bundle customTargets = null;
            if (adhesionSettingsJson.has("ad_unit")) {
                adUnit = adhesionSettingsJson.optString("ad_unit");
            } else {
                adUnit = "";
            }

            if (adhesionSettingsJson.has("size")) {
                size = adhesionSettingsJson.optString("size");
            } else {
                size = "";
            }

            if (adhesionSettingsJson.has("ad_type")) {
                adType = adhesionSettingsJson.optString("ad_type");
            } else {
                adType = "";
            }

            if (adhesionSettingsJson.has("refresh_interval")) {
                refreshInterval = adhesionSettingsJson.optString("refresh_interval");
            } else {
                refreshInterval = "";
            }

            // The array goes through AppController.jsonArrayToBundle, and any exception it throws
            // is caught here. A malformed custom_targets therefore drops only the targeting
            // Bundle, while the ad unit, size, type and refresh interval are still returned.
            if (adhesionSettingsJson.has("custom_targets")) {
                Bundle custom_targets = null;
                JSONArray jsonArray = adhesionSettingsJson.optJSONArray("custom_targets");
                try {
                    custom_targets = AppController.jsonArrayToBundle(jsonArray);
                } catch (Exception e) {
                    e.getMessage();
                }
                customTargets = custom_targets;
            }

            adItem = new AdItem(adUnit, size, adType, refreshInterval, customTargets);

        }

        return adItem;

    }

    /**
     * Reads three colour strings for breaking news into a ThemeConfig. The values are passed on as
     * text without any check of their format. Keys are matched case-sensitively, so the background
     * colour must be sent as BG_color exactly.
     */
    private ThemeConfig parseBreakingNewsSettings(JSONObject breakingNewsJson){
        String headingColor, descriptionColor, bGColor;

        if (breakingNewsJson.has("heading_color")) {
            headingColor = breakingNewsJson.optString("heading_color");
        } else {
            headingColor = "";
        }
        if (breakingNewsJson.has("description_color")) {
            descriptionColor = breakingNewsJson.optString("description_color");
        } else {
            descriptionColor = "";
        }
        if (breakingNewsJson.has("BG_color")) {
            bGColor = breakingNewsJson.optString("BG_color");
        } else {
            bGColor = "";
        }

        return new ThemeConfig(headingColor, descriptionColor, bGColor);

    }

    /**
     * Reads the user-facing message strings into Messages. An absent key gives "" rather than a
     * built-in fallback text, so this parser supplies no wording of its own.
     */
    private Messages parseMessages(JSONObject messagesJson){

        String no_internet, data_parse_error, request_timeout, generic_exception, emptySectionMessage,
                emptyDataMessage, appRefreshingLoaderMessage;
        if (messagesJson.has("internet_connection_err")) {

            no_internet = messagesJson.optString("internet_connection_err");

        } else {

            no_internet = "";

        }

        if (messagesJson.has("data_parse_err")) {

            data_parse_error = messagesJson.optString("data_parse_err");

        } else {

            data_parse_error = "";

        }

        if (messagesJson.has("request_timeout")) {

            request_timeout = messagesJson.optString("request_timeout");

        } else {

            request_timeout = "";

        }


        if (messagesJson.has("generic_exception_err")) {

            generic_exception = messagesJson.optString("generic_exception_err");

        } else {

            generic_exception = "";

        }


        if (messagesJson.has("empty_section_data")) {

            emptySectionMessage = messagesJson.optString("empty_section_data");

        } else {

            emptySectionMessage = "";

        }


        if (messagesJson.has("empty_data_source")) {

            emptyDataMessage = messagesJson.optString("empty_data_source");

        } else {

            emptyDataMessage = "";

        }


        if (messagesJson.has("app_refreshing_loader_message")) {

            appRefreshingLoaderMessage = messagesJson.optString("app_refreshing_loader_message");

        } else {

            appRefreshingLoaderMessage = "";

        }


        return new Messages(no_internet, data_parse_error, request_timeout, generic_exception, emptySectionMessage, emptyDataMessage, appRefreshingLoaderMessage);

    }

    /**
     * Reads setting_for_paywall_mg2 into Mg2PaywallSettings. Most of it is screen and button text,
     * plus the same cache, article-limit and support fields that parsePaywallSettings reads under
     * identical unprefixed key names. This block has no enabled flag.
     */
    private Mg2PaywallSettings parseMg2PaywallSettings(JSONObject jsonObject){

        String paywallGratitudeText;
        String freeArticleLimitText;
        String chooseOptionText;
        String loginLabelText;
        String loginButtonText;
        String digitalSignupLabelText;
        String digitalSignupButtonText;
        String digitalAccountCreationLink;
        String subscriptionOptionLabelText;
        String subscriptionOptionButtonText;
        String subscriptionTitle;
        String monthlySubscriptionButtonText;
        String restoreButtonText;
        String cancelButtonText;
        String signupScreenTitle;
        String createAccountButtonText;
        String createAccountLaterText;
        String skipText;
        String textAfterLogin;
        int cacheTime;
        int articlesAllowed;
        String timeSpan;
        String supportEmail;
        String supportPhoneNumber;
        String supportEmailSubject;
        String limitHitTitle;
        String limitHitDescription;
        String loginErrorTitle;
        String loginErrorDescription;
        String loginAssistTitle;
        String yearlySubscriptionButtonText, sessionExpiredTitle, sessionMessage, sessionLoginButtonText;

        if(jsonObject.has("paywall_gratitude_text")){
            paywallGratitudeText = jsonObject.optString("paywall_gratitude_text");
        }else {
            paywallGratitudeText = "";
        }

        if(jsonObject.has("reached_free_article_limit_text")){
            freeArticleLimitText = jsonObject.optString("reached_free_article_limit_text");
        }else {
            freeArticleLimitText = "";
        }

        if(jsonObject.has("choose_an_option_text")){
            chooseOptionText = jsonObject.optString("choose_an_option_text");
        }else {
            chooseOptionText = "";
        }

        if(jsonObject.has("login_label_text")){
            loginLabelText = jsonObject.optString("login_label_text");
        }else {
            loginLabelText = "";
        }

        if(jsonObject.has("login_button_text")){
            loginButtonText = jsonObject.optString("login_button_text");
        }else {
            loginButtonText = "";
        }

        if(jsonObject.has("digital_signup_label_text")){
            digitalSignupLabelText = jsonObject.optString("digital_signup_label_text");
        }else {
            digitalSignupLabelText = "";
        }

        if(jsonObject.has("digital_signup_button_text")){
            digitalSignupButtonText = jsonObject.optString("digital_signup_button_text");
        }else {
            digitalSignupButtonText = "";
        }

        if(jsonObject.has("digital_account_creation_link")){
            digitalAccountCreationLink = jsonObject.optString("digital_account_creation_link");
        }else {
            digitalAccountCreationLink = "";
        }

        if(jsonObject.has("subscription_option_label_text")){
            subscriptionOptionLabelText = jsonObject.optString("subscription_option_label_text");
        }else {
            subscriptionOptionLabelText = "";
        }

        if(jsonObject.has("subscription_option_button_text")){
            subscriptionOptionButtonText = jsonObject.optString("subscription_option_button_text");
        }else {
            subscriptionOptionButtonText = "";
        }

        if(jsonObject.has("subscription_title")){
            subscriptionTitle = jsonObject.optString("subscription_title");
        }else {
            subscriptionTitle = "";
        }

        if(jsonObject.has("monthly_subscription_button_text")){
            monthlySubscriptionButtonText = jsonObject.optString("monthly_subscription_button_text");
        }else {
            monthlySubscriptionButtonText = "";
        }

        if(jsonObject.has("yearly_subscription_button_text")){
            yearlySubscriptionButtonText = jsonObject.optString("yearly_subscription_button_text");
        }else {
            yearlySubscriptionButtonText = "";
        }

        if(jsonObject.has("restore_button_text")){
            restoreButtonText = jsonObject.optString("restore_button_text");
        }else {
            restoreButtonText = "";
        }

        if(jsonObject.has("cancel_button_text")){
            cancelButtonText = jsonObject.optString("cancel_button_text");
        }else {
            cancelButtonText = "";
        }

        if(jsonObject.has("signup_screen_title")){
            signupScreenTitle = jsonObject.optString("signup_screen_title");
        }else {
            signupScreenTitle = "";
        }

        if(jsonObject.has("create_account_button_text")){
            createAccountButtonText = jsonObject.optString("create_account_button_text");
        }else {
            createAccountButtonText = "";
        }

        if(jsonObject.has("create_account_later_text")){
            createAccountLaterText = jsonObject.optString("create_account_later_text");
        }else {
            createAccountLaterText = "";
        }

        if(jsonObject.has("skip_text")){
            skipText = jsonObject.optString("skip_text");
        }else {
            skipText = "";
        }

        if(jsonObject.has("text_after_login")){
            textAfterLogin = jsonObject.optString("text_after_login");
        }else {
            textAfterLogin = "";
        }

        // Uses the same sentinel as the other counts: no login_cache_time gives -1, and a
        // non-numeric value gives 0.
        if(jsonObject.has("login_cache_time")){
            cacheTime = jsonObject.optInt("login_cache_time");
        }else {
            cacheTime = -1;
        }


        if(jsonObject.has("articles_allowed")){
            articlesAllowed = jsonObject.optInt("articles_allowed");
        }else {
            articlesAllowed = -1;
        }

        if(jsonObject.has("time_span")){
            timeSpan = jsonObject.optString("time_span");
        }else {
            timeSpan = "";
        }

        if(jsonObject.has("support_email")){
            supportEmail = jsonObject.optString("support_email");
        }else {
            supportEmail = "";
        }


        if(jsonObject.has("support_phone_number")){
            supportPhoneNumber = jsonObject.optString("support_phone_number");
        }else {
            supportPhoneNumber = "";
        }


        if(jsonObject.has("support_email_subject")){
            supportEmailSubject = jsonObject.optString("support_email_subject");
        }else {
            supportEmailSubject = "";
        }


        if(jsonObject.has("limit_hit_title")){
            limitHitTitle = jsonObject.optString("limit_hit_title");
        }else {
            limitHitTitle = "";
        }

        if(jsonObject.has("limit_hit_description")){
            limitHitDescription = jsonObject.optString("limit_hit_description");
        }else {
            limitHitDescription = "";
        }

        if(jsonObject.has("login_error_title")){
            loginErrorTitle = jsonObject.optString("login_error_title");
        }else {
            loginErrorTitle = "";
        }

        if(jsonObject.has("login_error_description")){
            loginErrorDescription = jsonObject.optString("login_error_description");
        }else {
            loginErrorDescription = "";
        }

        if(jsonObject.has("login_assist_title")){
            loginAssistTitle = jsonObject.optString("login_assist_title");
        }else {
            loginAssistTitle = "";
        }

        if(jsonObject.has("session_expired_title")){
            sessionExpiredTitle = jsonObject.optString("session_expired_title");
        }else {
            sessionExpiredTitle = "";
        }

        if(jsonObject.has("session_message")){
            sessionMessage = jsonObject.optString("session_message");
        }else {
            sessionMessage = "";
        }

        if(jsonObject.has("session_login_button_text")){
            sessionLoginButtonText = jsonObject.optString("session_login_button_text");
        }else {
            sessionLoginButtonText = "";
        }


        // yearlySubscriptionButtonText is declared last but passed thirteenth, right after
        // monthlySubscriptionButtonText, and the three session strings go at the end. All 34
        // arguments must line up with the Mg2PaywallSettings constructor by position.
        return new Mg2PaywallSettings(paywallGratitudeText, freeArticleLimitText, chooseOptionText, loginLabelText, loginButtonText, digitalSignupLabelText, digitalSignupButtonText, digitalAccountCreationLink, subscriptionOptionLabelText, subscriptionOptionButtonText, subscriptionTitle, monthlySubscriptionButtonText, yearlySubscriptionButtonText, restoreButtonText, cancelButtonText, signupScreenTitle, createAccountButtonText, createAccountLaterText, skipText, textAfterLogin, cacheTime, articlesAllowed, timeSpan, supportEmail, supportPhoneNumber, supportEmailSubject, limitHitTitle, limitHitDescription, loginErrorTitle, loginErrorDescription, loginAssistTitle, sessionExpiredTitle, sessionMessage, sessionLoginButtonText);

    }

    /**
     * Reads paywall_settings into PaywallSettings. enabled starts from the JSON flag and can only
     * be lowered afterwards. The SDK-type block below turns it off unless a recognised type
     * supplies both ids, so a true flag alone never enables the paywall.
     */
    private PaywallSettings parsePaywallSettings(JSONObject jsonObject){

        boolean enabled;
        int cacheTime;
        int articlesAllowed;
        String timeSpan;
        String supportEmail;
        String supportPhoneNumber;
        String supportEmailSubject;
        String limitHitTitle;
        String limitHitDescription;
        String loginErrorTitle;
        String loginErrorDescription;
        String loginAssistTitle;
        // Initialised to "" because the unrecognised-type branch below reads neither id, and the
        // isEmpty check after it must still see a value.
        String applicationId = "";
        String resourceId = "";
        String paywallSdkType;
        String otherResourceId;
        String paywallInternalAppId;
        if(jsonObject.has("internal_app_id")){
            paywallInternalAppId = jsonObject.optString("internal_app_id");
        }else {
            paywallInternalAppId = "";
        }

        if(jsonObject.has("enabled")){
            enabled = jsonObject.optBoolean("enabled");
        }else {
            enabled = false;
        }


        if(jsonObject.has("login_cache_time")){
            cacheTime = jsonObject.optInt("login_cache_time");
        }else {
            cacheTime = -1;
        }


        if(jsonObject.has("articles_allowed")){
            articlesAllowed = jsonObject.optInt("articles_allowed");
        }else {
            articlesAllowed = -1;
        }

        // time_span is kept as the raw string. Nothing here checks it against articles_allowed or
        // turns it into a duration.
        if(jsonObject.has("time_span")){
            timeSpan = jsonObject.optString("time_span");
        }else {
            timeSpan = "";
        }

        if(jsonObject.has("support_email")){
            supportEmail = jsonObject.optString("support_email");
        }else {
            supportEmail = "";
        }


        if(jsonObject.has("support_phone_number")){
            supportPhoneNumber = jsonObject.optString("support_phone_number");
        }else {
            supportPhoneNumber = "";
        }


        if(jsonObject.has("support_email_subject")){
            supportEmailSubject = jsonObject.optString("support_email_subject");
        }else {
            supportEmailSubject = "";
        }


        if(jsonObject.has("limit_hit_title")){
            limitHitTitle = jsonObject.optString("limit_hit_title");
        }else {
            limitHitTitle = "";
        }

        if(jsonObject.has("limit_hit_description")){
            limitHitDescription = jsonObject.optString("limit_hit_description");
        }else {
            limitHitDescription = "";
        }

        if(jsonObject.has("login_error_title")){
            loginErrorTitle = jsonObject.optString("login_error_title");
        }else {
            loginErrorTitle = "";
        }

        if(jsonObject.has("login_error_description")){
            loginErrorDescription = jsonObject.optString("login_error_description");
        }else {
            loginErrorDescription = "";
        }

        if(jsonObject.has("login_assist_title")){
            loginAssistTitle = jsonObject.optString("login_assist_title");
        }else {
            loginAssistTitle = "";
        }

         // other_resource_id and internal_app_id are read whatever the SDK type is, and neither
         // takes part in the enabled checks below.
         if(jsonObject.has("other_resource_id")){
            otherResourceId = jsonObject.optString("other_resource_id");
        }else {
             otherResourceId = "";
        }

        // The SDK type picks which id pair is read; any other type, or a missing id, disables the paywall
        if (jsonObject.has("paywall_sdk_type_for_android")) {
            paywallSdkType = jsonObject.optString("paywall_sdk_type_for_android");

            // Matching ignores case, so "o" and "O" both select the application_id/resource_id
            // pair, and "n" or "N" selects the _new pair.
            if (paywallSdkType.equalsIgnoreCase("O")) {

                if (jsonObject.has("application_id")) {
                    applicationId = jsonObject.optString("application_id");
                } else {
                    applicationId = "";
                }

                if (jsonObject.has("resource_id")) {
                    resourceId = jsonObject.optString("resource_id");
                } else {
                    resourceId = "";
                }

            } else if (paywallSdkType.equalsIgnoreCase("N")) {

                if (jsonObject.has("application_id_new")) {
                    applicationId = jsonObject.optString("application_id_new");
                } else {
                    applicationId = "";
                }

                if (jsonObject.has("resource_id_new")) {
                    resourceId = jsonObject.optString("resource_id_new");
                } else {
                    resourceId = "";
                }

            } else {
                enabled = false;
            }

            // Runs for every present type, including unrecognised ones whose ids stayed "". For
            // example, type "N" with application_id_new "abc" and no resource_id_new gives
            // resourceId "", so enabled becomes false even though the JSON said true.
            if (applicationId.isEmpty() || resourceId.isEmpty()){
                enabled = false;
            }

        } else {
            enabled = false;
            paywallSdkType = "";
        }

        // paywallSdkType is passed on as read, so an unrecognised type reaches PaywallSettings
        // unchanged alongside enabled false. Only an absent key stores "".
        return new PaywallSettings(enabled, cacheTime, articlesAllowed, timeSpan, supportEmail, supportPhoneNumber, supportEmailSubject, limitHitTitle, limitHitDescription, loginErrorTitle, loginErrorDescription, loginAssistTitle, applicationId, resourceId, paywallSdkType, otherResourceId, paywallInternalAppId);

    }

    /**
     * Reads splash_ad into AdConfig. frequencyCap follows the -1-when-absent rule. The
     * custom_targets conversion is guarded the same way as in parseAdhesionSettings, so a failure
     * only leaves the Bundle null.
     */
    private AdConfig parseSplashAd(JSONObject jsonObject){

        String adUnit;
        String dfpTemplateId;
        int frequencyCap;
        Bundle customTargets = null;

        if(jsonObject.has("ad_unit")){
            adUnit = jsonObject.optString("ad_unit");
        }else {
            adUnit = "";
        }

        if(jsonObject.has("splash_dfp_template_id")){
            dfpTemplateId = jsonObject.optString("splash_dfp_template_id");
        }else {
            dfpTemplateId = "";
        }

        if(jsonObject.has("frequency_cap")){
            frequencyCap = jsonObject.optInt("frequency_cap");
        }else {
            frequencyCap = -1;
        }

        if(jsonObject.has("custom_targets")) {
            Bundle custom_targets = null;
            JSONArray jsonArray = jsonObject.optJSONArray("custom_targets");
            try {
                custom_targets = AppController.jsonArrayToBundle(jsonArray);
            } catch (Exception e) {
                e.getMessage();
            }
            customTargets = custom_targets;
        }

        return new AdConfig(adUnit, dfpTemplateId, frequencyCap, customTargets);

    }

    /**
     * Builds the whole AppConfig and assigns settings as its last step. Nested blocks fall into
     * three groups. Breaking news, both paywall blocks, messages and sections are wrapped in
     * try/catch and stay null, or the empty section list, if their helper throws.
     * in_app_purchase_settings and mg2_settings get an all-default object when their key is
     * absent. splash_ad, the admob block and adhesion_settings are called directly and stay null
     * only when their key is absent.
     */
    private void parseAppSettings(JSONObject jsonObject){

        boolean status;

        String aboutUrl;
        String privacyPolicyUrl;
        String tosUrl;
        String feedbackEmail;
        String copyrightLine2 = "", copyrightLine1 = "";
        String emailSubject = "";

        //nested JSONObject
         AdConfig splashAd = null;
        AdmobSettings admobSettings = null;
        AdItem adItem = null;
        ThemeConfig breakingNewsTheme = null;
        PaywallSettings paywallSettings = null;
        Mg2PaywallSettings mg2PaywallSettings = null;
        InAppPurchaseSettings inAppPurchaseSettings = null;
        AppSettings mg2Settings = null;
        Messages messages = null;

        //JSONArray
        ArrayList<GalleryItem2> sectionList = new ArrayList<>();

        if(jsonObject.has("app_status")){
            status = jsonObject.optBoolean("app_status");
        }else {
            status = false;
        }


        // The three URL fields go through AppController.normalizeUrl only when present. An absent
        // key stores "" without calling it.
        if(jsonObject.has("about_URL")){
            aboutUrl = AppController.normalizeUrl(jsonObject.optString("about_URL"));
        }else {
            aboutUrl = "";
        }

        if(jsonObject.has("terms_of_service_URL")){
            tosUrl = AppController.normalizeUrl(jsonObject.optString("terms_of_service_URL"));
        }else {
            tosUrl = "";
        }

        if(jsonObject.has("privacy_policy_URL")){
            privacyPolicyUrl = AppController.normalizeUrl(jsonObject.optString("privacy_policy_URL"));
        }else {
            privacyPolicyUrl = "";
        }

        if(jsonObject.has("feedback_email")){
            feedbackEmail = jsonObject.optString("feedback_email");
        }else {
            feedbackEmail = "";
        }


        if(jsonObject.has("copyright_text")){
            try {
                if(jsonObject.getJSONObject("copyright_text").has("line1")){
                    copyrightLine1 = jsonObject.getJSONObject("copyright_text").optString("line1");
                }else {
                    copyrightLine1 = "";
                }
            }catch (Exception e){
                e.getMessage();
            }


            try {
                if(jsonObject.getJSONObject("copyright_text").has("line2")){
                    copyrightLine2 = jsonObject.getJSONObject("copyright_text").optString("line2");
                }else {
                    copyrightLine2 = "";
                }
            }catch (Exception e){
                e.getMessage();
            }

        }else {
            copyrightLine1 = "";
            copyrightLine2 = "";
        }

        if(jsonObject.has("email_subject")){
            emailSubject = jsonObject.optString("email_subject");
        }else {
            emailSubject = "";
        }


        if(jsonObject.has("splash_ad")){
            splashAd = parseSplashAd(jsonObject.optJSONObject("splash_ad"));
        }


        if (jsonObject.has("admob_settigs")) {
            admobSettings = parseAdmobSettings(jsonObject.optJSONObject("admob_settigs"));
        }

        if(jsonObject.has("adhesion_settings")){
            adItem = parseAdhesionSettings(jsonObject.optJSONObject("adhesion_settings"));
        }


        // If parseBreakingNewsSettings throws, breakingNewsTheme stays null. The same holds for
        // the paywall, mg2 paywall and messages blocks below.
        if (jsonObject.has("breaking_news_settings")) {

            try {
                breakingNewsTheme = parseBreakingNewsSettings(jsonObject.optJSONObject("breaking_news_settings"));

            } catch (Exception e) {

                e.getMessage();

            }

        }

        // An absent paywall_settings leaves null here rather than a PaywallSettings with enabled
        // false.
        if (jsonObject.has("paywall_settings")) {

            try {
                paywallSettings = parsePaywallSettings(jsonObject.optJSONObject("paywall_settings"));

            } catch (Exception e) {

                e.getMessage();

            }

        }

        if (jsonObject.has("setting_for_paywall_mg2")) {

            try {
                mg2PaywallSettings = parseMg2PaywallSettings(jsonObject.optJSONObject("setting_for_paywall_mg2"));

            } catch (Exception e) {

                e.getMessage();

            }

        }

        // Unlike the wrapped blocks above, an absent key yields a disabled, all-empty
        // InAppPurchaseSettings rather than null. Only a throw from the helper leaves it null.
        if (jsonObject.has("in_app_purchase_settings")) {

            try {

                inAppPurchaseSettings = parseInAppPurchase(jsonObject.optJSONObject("in_app_purchase_settings"));

            } catch (Exception e) {

                e.getMessage();

            }

        } else {

            inAppPurchaseSettings = new InAppPurchaseSettings(false, "", "", "", "", "", "", "", "", "");

        }

        // An absent mg2_settings yields an all-empty AppSettings with enable false and cacheTime
        // and articlesAllowed of 0. parseMg2Settings gives -1 for those two when the block exists
        // but lacks the keys, so the two unset cases carry different numbers.
        if (jsonObject.has("mg2_settings")) {

            mg2Settings = parseMg2Settings(jsonObject.optJSONObject("mg2_settings"));
        } else {

            mg2Settings = new AppSettings("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", false, "", 0,0,"", "", "", "", "", "", "","", "", "", "");

        }

        // No default Messages object is built, so absent messages reach AppConfig as null.
        if (jsonObject.has("messages")) {

            try{
                messages = parseMessages(jsonObject.optJSONObject("messages"));

            }catch (Exception e){
                e.getMessage();

            }
        }


        // sectionList starts as an empty list. A missing sections key, or a throw from
        // parseSections, therefore still hands AppConfig a non-null list.
        if(jsonObject.has("sections")){

            try{
                sectionList = parseSections(jsonObject.optJSONArray("sections"));
            }catch (Exception e){
                e.getMessage();
            }
        }

        settings = new AppConfig(emailSubject, status, aboutUrl, tosUrl, privacyPolicyUrl, feedbackEmail, copyrightLine1, adItem, breakingNewsTheme, paywallSettings, inAppPurchaseSettings, mg2Settings, splashAd, admobSettings, sectionList, messages, copyrightLine2, mg2PaywallSettings);

    }

    /**
     * Turns the sections array into GalleryItem2 entries, keeping array order. Each element is
     * handled on its own. One that is not an object makes getJSONObject throw JSONException, which
     * is caught inside the loop, so only that element is skipped and the rest are still read.
     */
    private ArrayList<GalleryItem2> parseSections(JSONArray sectionArray){

        String title;
        String type;
        String feedUrl;
        String id;

        ArrayList<GalleryItem2> sectionList = new ArrayList<>();

        for (int i = 0; i < sectionArray.length(); i++) {
            try {
                JSONObject groupObj = sectionArray.getJSONObject(i);
                if(groupObj.has("title")){
                    title = groupObj.optString("title");
                }else {
                    title = "";
                }

                if(groupObj.has("type")){
                    type = groupObj.optString("type");
                }else {
                    type = "";
                }


                // Only the feed URL is normalised. Title, type and id are stored as read.
                if(groupObj.has("feed_URL")){
                    feedUrl = AppController.normalizeUrl(groupObj.optString("feed_URL"));
                }else {
                    feedUrl = "";
                }

                if(groupObj.has("id")){
                    id = groupObj.optString("id");
                }else {
                    id = "";
                }

                GalleryItem2 item = new GalleryItem2(title, type, feedUrl, id);

                // An item is kept only when both title and id are non-empty; an empty type or feed
                // URL does not drop it. For example, {"title":"News","id":"7"} is kept with type
                // and feedUrl "", while {"title":"News"} is dropped because id defaults to "".
                if(!title.equalsIgnoreCase("") && !id.equalsIgnoreCase("")){
                    sectionList.add(item);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return sectionList;

    }
    /**
     * Returns null when the constructor rejected its input. Otherwise it returns the same
     * AppConfig on every call, since nothing reassigns settings after construction.
     */
    public AppConfig getSettings() {
        return this.settings;
    }
}
