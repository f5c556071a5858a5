package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ads.AdItem;
import app.model.gallery.GalleryItem2;

import java.util.ArrayList;

/**
 * The app settings that AppSettingsParser builds from the settings JSON. The splash screen hands it
 * to MainActivity in the launch intent (AppConstants.APP_CONFIG_KEY), so it and everything it
 * holds is Parcelable.
 */
public class AppConfig implements Parcelable {

    private String emailSubject;
    private boolean status;
    private String aboutUrl;
    private String tosUrl;
    private String privacyPolicyUrl;
    private String feedbackEmail;
    private String copyrightLine1;
    private AdItem adItem;
    private ThemeConfig breakingNewsTheme;
    private PaywallSettings paywallSettings;
    private InAppPurchaseSettings inAppPurchaseSettings;
    private AppSettings mg2Settings;
    private AdConfig splashAd;
    private AdmobSettings admobSettings;
    private ArrayList<GalleryItem2> sectionList;
    private Messages messages;
    private String copyrightLine2;
    private Mg2PaywallSettings mg2PaywallSettings;

    /**
     * @param emailSubject          "email_subject"
     * @param status                "app_status"; false stops the app at the splash screen
     * @param aboutUrl              "about_URL"
     * @param tosUrl                "terms_of_service_URL"
     * @param privacyPolicyUrl      "privacy_policy_URL"
     * @param feedbackEmail         "feedback_email"
     * @param copyrightLine1        "copyright_text"."line1"
     * @param adItem                the adhesion banner ("adhesion_settings")
     * @param breakingNewsTheme     "breaking_news_settings"
     * @param paywallSettings       the meter ("paywall_settings")
     * @param inAppPurchaseSettings "in_app_purchase_settings"
     * @param mg2Settings           "mg2_settings"
     * @param splashAd              "splash_ad"
     * @param admobSettings         "admob_settigs"
     * @param sectionList           the menu sections ("sections")
     * @param messages              "messages"
     * @param copyrightLine2        "copyright_text"."line2"
     * @param mg2PaywallSettings    "setting_for_paywall_mg2"
     */
    public AppConfig(String emailSubject, boolean status, String aboutUrl, String tosUrl, String privacyPolicyUrl,
                     String feedbackEmail, String copyrightLine1, AdItem adItem, ThemeConfig breakingNewsTheme,
                     PaywallSettings paywallSettings, InAppPurchaseSettings inAppPurchaseSettings,
                     AppSettings mg2Settings, AdConfig splashAd, AdmobSettings admobSettings,
                     ArrayList<GalleryItem2> sectionList, Messages messages, String copyrightLine2,
                     Mg2PaywallSettings mg2PaywallSettings) {
        this.emailSubject = emailSubject;
        this.status = status;
        this.aboutUrl = aboutUrl;
        this.tosUrl = tosUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.feedbackEmail = feedbackEmail;
        this.copyrightLine1 = copyrightLine1;
        this.adItem = adItem;
        this.breakingNewsTheme = breakingNewsTheme;
        this.paywallSettings = paywallSettings;
        this.inAppPurchaseSettings = inAppPurchaseSettings;
        this.mg2Settings = mg2Settings;
        this.splashAd = splashAd;
        this.admobSettings = admobSettings;
        this.sectionList = sectionList;
        this.messages = messages;
        this.copyrightLine2 = copyrightLine2;
        this.mg2PaywallSettings = mg2PaywallSettings;
    }

    public String getFeedbackSubject() {
        return emailSubject;
    }

    /**
     * Whether the app is available; false stops the app at the splash screen.
     */
    public boolean getStatus() {
        return status;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getTermsUrl() {
        return tosUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public String getCopyrightText() {
        return copyrightLine1;
    }

    public String getReservedText() {
        return copyrightLine2;
    }

    /**
     * The adhesion banner.
     */
    public AdItem getBannerConfig() {
        return adItem;
    }

    /**
     * The colours of the breaking news bar of the feeds.
     */
    public ThemeConfig getFeedSettings() {
        return breakingNewsTheme;
    }

    /**
     * The meter, which the splash screen also hands to PaywallManager.meterConfig.
     */
    public PaywallSettings getMeterConfig() {
        return paywallSettings;
    }

    /**
     * The Piano in-app subscription.
     */
    public InAppPurchaseSettings getPianoConfig() {
        return inAppPurchaseSettings;
    }

    public AppSettings getMg2Config() {
        return mg2Settings;
    }

    /**
     * The splash (interstitial) ad.
     */
    public AdConfig getAdConfig() {
        return splashAd;
    }

    /**
     * The menu sections. MainActivity appends its Settings entry to this list.
     */
    public ArrayList<GalleryItem2> getMenuItems() {
        return sectionList;
    }

    public Messages getMessages() {
        return messages;
    }

    public Mg2PaywallSettings getMg2PaywallSettings() {
        return mg2PaywallSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emailSubject);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.aboutUrl);
        dest.writeString(this.tosUrl);
        dest.writeString(this.privacyPolicyUrl);
        dest.writeString(this.feedbackEmail);
        dest.writeString(this.copyrightLine1);
        dest.writeParcelable(this.adItem, flags);
        dest.writeParcelable(this.breakingNewsTheme, flags);
        dest.writeParcelable(this.paywallSettings, flags);
        dest.writeParcelable(this.inAppPurchaseSettings, flags);
        dest.writeParcelable(this.mg2Settings, flags);
        dest.writeParcelable(this.splashAd, flags);
        dest.writeParcelable(this.admobSettings, flags);
        dest.writeTypedList(this.sectionList);
        dest.writeParcelable(this.messages, flags);
        dest.writeString(this.copyrightLine2);
        dest.writeParcelable(this.mg2PaywallSettings, flags);
    }

    protected AppConfig(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        this.emailSubject = in.readString();
        this.status = in.readByte() != 0;
        this.aboutUrl = in.readString();
        this.tosUrl = in.readString();
        this.privacyPolicyUrl = in.readString();
        this.feedbackEmail = in.readString();
        this.copyrightLine1 = in.readString();
        this.adItem = in.readParcelable(loader);
        this.breakingNewsTheme = in.readParcelable(loader);
        this.paywallSettings = in.readParcelable(loader);
        this.inAppPurchaseSettings = in.readParcelable(loader);
        this.mg2Settings = in.readParcelable(loader);
        this.splashAd = in.readParcelable(loader);
        this.admobSettings = in.readParcelable(loader);
        this.sectionList = in.createTypedArrayList(GalleryItem2.CREATOR);
        this.messages = in.readParcelable(loader);
        this.copyrightLine2 = in.readString();
        this.mg2PaywallSettings = in.readParcelable(loader);
    }

    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
