/*
 * Holds the paywall meter configuration: the on switch, login cache time, article limit and
 * period, support contacts, error texts, four ids and an SDK type, plus 23 screen texts. The
 * constructor sets the first 17 values; the 23 texts are set afterwards through their setters, so
 * readers get "" for any text that was not yet set. Most values can be changed later through
 * setters, but the four ids and the SDK type cannot. writeToParcel and the parcel constructor
 * carry all 40 values in one fixed order.
 */
package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The meter of the paywall ("paywall_settings"): whether it is on, how many articles a period
 * allows, the Piano ids, and the texts of the paywall screens. The splash screen copies the MG2
 * paywall values ({@link Mg2PaywallSettings}) into it and then hands it to
 * PaywallManager.meterConfig.
 */
public class PaywallSettings implements Parcelable {

    /**
     * Read by isPaywallEnabled and can be switched later by setPaywallEnabled. It is parcelled as
     * a byte: 1 for true, 0 for false.
     */
    private boolean enabled;
    /**
     * Days a login stays valid, possibly -1 for an absent key. Under the getter's rule that 0 or
     * less means no expiry, -1 leaves logins valid without limit. setCacheTime can replace it with
     * any int.
     */
    private int cacheTime;
    /**
     * Articles allowed per period. A -1 for an absent key is kept as is, so readers must tell it
     * apart from a real limit of 0.
     */
    private int articlesAllowed;
    /**
     * Period text stored as given, without changing its case. The listed words mix cases, such as
     * "Quarterly" and "halfyearly", and reach readers unchanged.
     */
    private String timeSpan;
    private String supportEmail;
    private String supportPhoneNumber;
    private String supportEmailSubject;
    private String limitHitTitle;
    private String limitHitDescription;
    private String loginErrorTitle;
    private String loginErrorDescription;
    private String loginAssistTitle;
    /**
     * From here to paywallInternalAppId the values have no setters, so they stay fixed after
     * construction or unparceling. applicationId and resourceId already hold the choice the caller
     * made for the SDK type.
     */
    private String applicationId;
    private String resourceId;
    /**
     * Nothing here checks this against the two values named on getLoginType, so any other string
     * passes through unchanged.
     */
    private String paywallSdkType;
    private String otherResourceId;
    private String paywallInternalAppId;

    // Filled from the MG2 paywall settings; "" until then.
    private String paywallGratitudeText = "";
    /**
     * The public constructor takes none of these texts, so on a freshly built instance their
     * getters return "" rather than null.
     */
    private String freeArticleLimitText = "";
    private String chooseOptionText = "";
    private String loginLabelText = "";
    private String loginButtonText = "";
    private String digitalSignupLabelText = "";
    private String digitalSignupButtonText = "";
    private String digitalAccountCreationLink = "";
    private String subscriptionOptionLabelText = "";
    private String subscriptionOptionButtonText = "";
    private String subscriptionTitle = "";
    private String monthlySubscriptionButtonText = "";
    private String yearlySubscriptionButtonText = "";
    private String restoreButtonText = "";
    private String cancelButtonText = "";
    private String signupScreenTitle = "";
    private String createAccountButtonText = "";
    private String createAccountLaterText = "";
    private String skipText = "";
    private String textAfterLogin = "";
    private String sessionExpiredTitle = "";
    private String sessionMessage = "";
    private String sessionLoginButtonText = "";

    /**
     * @param enabled               "enabled"
     * @param cacheTime             "login_cache_time", -1 when absent
     * @param articlesAllowed       "articles_allowed", -1 when absent
     * @param timeSpan              "time_span"
     * @param supportEmail          "support_email"
     * @param supportPhoneNumber    "support_phone_number"
     * @param supportEmailSubject   "support_email_subject"
     * @param limitHitTitle         "limit_hit_title"
     * @param limitHitDescription   "limit_hit_description"
     * @param loginErrorTitle       "login_error_title"
     * @param loginErrorDescription "login_error_description"
     * @param loginAssistTitle      "login_assist_title"
     * @param applicationId         "application_id", or application_id_new for SDK type N
     * @param resourceId            "resource_id", or resource_id_new for SDK type N
     * @param paywallSdkType        "paywall_sdk_type_for_android"
     * @param otherResourceId       "other_resource_id"
     * @param paywallInternalAppId  "internal_app_id"
     */
    public PaywallSettings(boolean enabled, int cacheTime, int articlesAllowed, String timeSpan,
                           String supportEmail, String supportPhoneNumber, String supportEmailSubject,
                           String limitHitTitle, String limitHitDescription, String loginErrorTitle,
                           String loginErrorDescription, String loginAssistTitle, String applicationId,
                           String resourceId, String paywallSdkType, String otherResourceId,
                           String paywallInternalAppId) {
        // Stores each argument as given, with no defaults or checks. With 14 String parameters in
        // a row after the boolean and the two ints, swapped arguments at a call site compile
        // without warning.
        this.enabled = enabled;
        this.cacheTime = cacheTime;
        this.articlesAllowed = articlesAllowed;
        this.timeSpan = timeSpan;
        this.supportEmail = supportEmail;
        this.supportPhoneNumber = supportPhoneNumber;
        this.supportEmailSubject = supportEmailSubject;
        this.limitHitTitle = limitHitTitle;
        this.limitHitDescription = limitHitDescription;
        this.loginErrorTitle = loginErrorTitle;
        this.loginErrorDescription = loginErrorDescription;
        this.loginAssistTitle = loginAssistTitle;
        this.applicationId = applicationId;
        this.resourceId = resourceId;
        this.paywallSdkType = paywallSdkType;
        this.otherResourceId = otherResourceId;
        this.paywallInternalAppId = paywallInternalAppId;
    }

    public boolean isPaywallEnabled() {
        return enabled;
    }

    public void setPaywallEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The Piano application id.
     */
    public String getApplicationId() {
        return applicationId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getOtherResourceId() {
        return otherResourceId;
    }

    /**
     * The Piano SDK type: "O" (the WebView login, sessions cleared locally) or "N".
     */
    public String getLoginType() {
        return paywallSdkType;
    }

    /**
     * The days a login stays valid; 0 or less never expires it.
     */
    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        // Accepts any int; 0 or a negative value puts the login in the getter's no-expiry range.
        this.cacheTime = cacheTime;
    }

    public int getArticleLimit() {
        return articlesAllowed;
    }

    public void setArticleLimit(int articlesAllowed) {
        // No range check is made; a negative value is stored as given.
        this.articlesAllowed = articlesAllowed;
    }

    /**
     * The metering period: "Day", "Week", "Month", "Quarterly", "halfyearly" or "Year".
     */
    public String getMeteredPeriod() {
        return timeSpan;
    }

    public void setMeteredPeriod(String timeSpan) {
        // Stores the text unchanged; it is not checked against the period words listed on the
        // getter.
        this.timeSpan = timeSpan;
    }

    public String getContactEmail() {
        return supportEmail;
    }

    public void setContactEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getContactPhone() {
        return supportPhoneNumber;
    }

    public void setContactPhone(String supportPhoneNumber) {
        this.supportPhoneNumber = supportPhoneNumber;
    }

    public String getEmailSubject() {
        return supportEmailSubject;
    }

    public void setEmailSubject(String supportEmailSubject) {
        this.supportEmailSubject = supportEmailSubject;
    }

    public String getLimitTitle() {
        return limitHitTitle;
    }

    public void setLimitTitle(String limitHitTitle) {
        this.limitHitTitle = limitHitTitle;
    }

    public String getLimitDescription() {
        return limitHitDescription;
    }

    public void setLimitDescription(String limitHitDescription) {
        this.limitHitDescription = limitHitDescription;
    }

    public String getLoginErrorTitle() {
        return loginErrorTitle;
    }

    public void setLoginErrorTitle(String loginErrorTitle) {
        this.loginErrorTitle = loginErrorTitle;
    }

    public String getLoginErrorDescription() {
        return loginErrorDescription;
    }

    public void setLoginErrorDescription(String loginErrorDescription) {
        this.loginErrorDescription = loginErrorDescription;
    }

    public String getLoginProblemText() {
        return loginAssistTitle;
    }

    public void setLoginProblemText(String loginAssistTitle) {
        this.loginAssistTitle = loginAssistTitle;
    }

    /**
     * Like every text setter below, this stores the argument as given. Passing null replaces the
     * initial "", and the null is then parcelled and read back as null.
     */
    public void setPaywallGratitudeText(String paywallGratitudeText) {
        this.paywallGratitudeText = paywallGratitudeText;
    }

    public void setFreeArticleLimitText(String freeArticleLimitText) {
        this.freeArticleLimitText = freeArticleLimitText;
    }

    public String getChooseOptionText() {
        return chooseOptionText;
    }

    public void setChooseOptionText(String chooseOptionText) {
        this.chooseOptionText = chooseOptionText;
    }

    public String getLoginLabel() {
        return loginLabelText;
    }

    public void setLoginLabel(String loginLabelText) {
        this.loginLabelText = loginLabelText;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public void setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
    }

    public String getDigitalSignupLabel() {
        return digitalSignupLabelText;
    }

    public void setDigitalSignupLabel(String digitalSignupLabelText) {
        this.digitalSignupLabelText = digitalSignupLabelText;
    }

    public String getDigitalAccountButtonText() {
        return digitalSignupButtonText;
    }

    public void setDigitalAccountButtonText(String digitalSignupButtonText) {
        this.digitalSignupButtonText = digitalSignupButtonText;
    }

    public String getDigitalAccountUrl() {
        return digitalAccountCreationLink;
    }

    public void setDigitalAccountUrl(String digitalAccountCreationLink) {
        this.digitalAccountCreationLink = digitalAccountCreationLink;
    }

    public String getSubscriptionOptionLabel() {
        return subscriptionOptionLabelText;
    }

    public void setSubscriptionOptionLabel(String subscriptionOptionLabelText) {
        this.subscriptionOptionLabelText = subscriptionOptionLabelText;
    }

    public String getSubscriptionOptionButtonText() {
        return subscriptionOptionButtonText;
    }

    public void setSubscriptionOptionButtonText(String subscriptionOptionButtonText) {
        this.subscriptionOptionButtonText = subscriptionOptionButtonText;
    }

    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public void setSubscriptionTitle(String subscriptionTitle) {
        this.subscriptionTitle = subscriptionTitle;
    }

    public String getMonthlyPlanText() {
        return monthlySubscriptionButtonText;
    }

    public void setMonthlyPlanText(String monthlySubscriptionButtonText) {
        this.monthlySubscriptionButtonText = monthlySubscriptionButtonText;
    }

    public String getYearlyPlanText() {
        return yearlySubscriptionButtonText;
    }

    public void setYearlyPlanText(String yearlySubscriptionButtonText) {
        this.yearlySubscriptionButtonText = yearlySubscriptionButtonText;
    }

    public String getRestoreText() {
        return restoreButtonText;
    }

    public void setRestoreText(String restoreButtonText) {
        this.restoreButtonText = restoreButtonText;
    }

    public String getCloseText() {
        return cancelButtonText;
    }

    public void setCloseText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public String getCreateAccountTitle() {
        return signupScreenTitle;
    }

    public void setCreateAccountTitle(String signupScreenTitle) {
        this.signupScreenTitle = signupScreenTitle;
    }

    public String getCreateAccountText() {
        return createAccountButtonText;
    }

    public void setCreateAccountText(String createAccountButtonText) {
        this.createAccountButtonText = createAccountButtonText;
    }

    public String getCreateLaterText() {
        return createAccountLaterText;
    }

    public void setCreateLaterText(String createAccountLaterText) {
        this.createAccountLaterText = createAccountLaterText;
    }

    public String getSkipText() {
        return skipText;
    }

    public void setSkipText(String skipText) {
        this.skipText = skipText;
    }

    public void setTextAfterLogin(String textAfterLogin) {
        this.textAfterLogin = textAfterLogin;
    }

    public String getSessionExpiredTitle() {
        return sessionExpiredTitle;
    }

    public void setSessionExpiredTitle(String sessionExpiredTitle) {
        this.sessionExpiredTitle = sessionExpiredTitle;
    }

    public String getSessionExpiredMessage() {
        return sessionMessage;
    }

    public void setSessionExpiredMessage(String sessionMessage) {
        this.sessionMessage = sessionMessage;
    }

    public String getSessionLoginButtonText() {
        return sessionLoginButtonText;
    }

    public void setSessionLoginButtonText(String sessionLoginButtonText) {
        this.sessionLoginButtonText = sessionLoginButtonText;
    }

    @Override
    public int describeContents() {
        // 0 declares that nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the parcel constructor: one byte, two ints and 14
        // strings for the constructor values, then 23 strings for the screen texts, 40 values in
        // all. Any field added or moved needs the same change at the same position in both.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cacheTime);
        dest.writeInt(this.articlesAllowed);
        dest.writeString(this.timeSpan);
        dest.writeString(this.supportEmail);
        dest.writeString(this.supportPhoneNumber);
        dest.writeString(this.supportEmailSubject);
        dest.writeString(this.limitHitTitle);
        dest.writeString(this.limitHitDescription);
        dest.writeString(this.loginErrorTitle);
        dest.writeString(this.loginErrorDescription);
        dest.writeString(this.loginAssistTitle);
        dest.writeString(this.applicationId);
        dest.writeString(this.resourceId);
        dest.writeString(this.paywallSdkType);
        dest.writeString(this.otherResourceId);
        dest.writeString(this.paywallInternalAppId);
        // The screen texts follow the 17 constructor values in field declaration order, which
        // makes the write list and the read list easy to compare line by line.
        dest.writeString(this.paywallGratitudeText);
        dest.writeString(this.freeArticleLimitText);
        dest.writeString(this.chooseOptionText);
        dest.writeString(this.loginLabelText);
        dest.writeString(this.loginButtonText);
        dest.writeString(this.digitalSignupLabelText);
        dest.writeString(this.digitalSignupButtonText);
        dest.writeString(this.digitalAccountCreationLink);
        dest.writeString(this.subscriptionOptionLabelText);
        dest.writeString(this.subscriptionOptionButtonText);
        dest.writeString(this.subscriptionTitle);
        dest.writeString(this.monthlySubscriptionButtonText);
        dest.writeString(this.yearlySubscriptionButtonText);
        dest.writeString(this.restoreButtonText);
        dest.writeString(this.cancelButtonText);
        dest.writeString(this.signupScreenTitle);
        dest.writeString(this.createAccountButtonText);
        dest.writeString(this.createAccountLaterText);
        dest.writeString(this.skipText);
        dest.writeString(this.textAfterLogin);
        dest.writeString(this.sessionExpiredTitle);
        dest.writeString(this.sessionMessage);
        dest.writeString(this.sessionLoginButtonText);
    }

    /**
     * The "" initialisers run before this body, and then each readString overwrites its field, so
     * a null that was written comes back as null rather than "".
     */
    protected PaywallSettings(Parcel in) {
        // Any non-zero byte reads as true, matching the 1 that is written for true.
        this.enabled = in.readByte() != 0;
        this.cacheTime = in.readInt();
        this.articlesAllowed = in.readInt();
        this.timeSpan = in.readString();
        this.supportEmail = in.readString();
        this.supportPhoneNumber = in.readString();
        this.supportEmailSubject = in.readString();
        this.limitHitTitle = in.readString();
        this.limitHitDescription = in.readString();
        this.loginErrorTitle = in.readString();
        this.loginErrorDescription = in.readString();
        this.loginAssistTitle = in.readString();
        // Besides the public constructor, this is the only place where the four ids and the SDK
        // type, which have no setters, get their values.
        this.applicationId = in.readString();
        this.resourceId = in.readString();
        this.paywallSdkType = in.readString();
        this.otherResourceId = in.readString();
        this.paywallInternalAppId = in.readString();
        // The 23 screen texts start here, read in the same order in which they were written.
        this.paywallGratitudeText = in.readString();
        this.freeArticleLimitText = in.readString();
        this.chooseOptionText = in.readString();
        this.loginLabelText = in.readString();
        this.loginButtonText = in.readString();
        this.digitalSignupLabelText = in.readString();
        this.digitalSignupButtonText = in.readString();
        this.digitalAccountCreationLink = in.readString();
        this.subscriptionOptionLabelText = in.readString();
        this.subscriptionOptionButtonText = in.readString();
        this.subscriptionTitle = in.readString();
        this.monthlySubscriptionButtonText = in.readString();
        this.yearlySubscriptionButtonText = in.readString();
        this.restoreButtonText = in.readString();
        this.cancelButtonText = in.readString();
        this.signupScreenTitle = in.readString();
        this.createAccountButtonText = in.readString();
        this.createAccountLaterText = in.readString();
        this.skipText = in.readString();
        this.textAfterLogin = in.readString();
        this.sessionExpiredTitle = in.readString();
        this.sessionMessage = in.readString();
        this.sessionLoginButtonText = in.readString();
    }

    public static final Creator<PaywallSettings> CREATOR = new Creator<PaywallSettings>() {
        // Android finds this public static final field by name to rebuild instances, for example
        // when a Bundle holding this meter config is unpacked.
        @Override
        public PaywallSettings createFromParcel(Parcel source) {
            return new PaywallSettings(source);
        }

        @Override
        public PaywallSettings[] newArray(int size) {
            // Gives a typed array of nulls for the platform to fill when reading a parcelled
            // array.
            return new PaywallSettings[size];
        }
    };
}
