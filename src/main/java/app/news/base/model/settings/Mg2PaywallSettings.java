/*
 * Holds the texts, two counts and support contacts of the paywall screens as read from one
 * settings block, and moves them between components as an Android Parcelable. Fields are set only
 * by the public constructor or by the parcel constructor, and with no setters an instance stays as
 * it was built. Each getter has a same-named setter on PaywallSettings, so values can be copied
 * across one pair at a time, for example getCloseText into setCloseText. The parcel write and the
 * parcel read must name the same fields in the same order, because a Parcel carries no field
 * names.
 */
package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texts and limits of the MG2 paywall screens ("setting_for_paywall_mg2"). The splash screen
 * copies every value into the meter config ({@link PaywallSettings}), which the screens read.
 */
public class Mg2PaywallSettings implements Parcelable {

    /**
     * Any String field can hold null: the constructor stores its arguments as given, and
     * Parcel.readString returns null for a null that was written.
     */
    private String paywallGratitudeText;
    private String freeArticleLimitText;
    private String chooseOptionText;
    private String loginLabelText;
    private String loginButtonText;
    private String digitalSignupLabelText;
    private String digitalSignupButtonText;
    private String digitalAccountCreationLink;
    private String subscriptionOptionLabelText;
    private String subscriptionOptionButtonText;
    private String subscriptionTitle;
    private String monthlySubscriptionButtonText;
    private String yearlySubscriptionButtonText;
    private String restoreButtonText;
    private String cancelButtonText;
    private String signupScreenTitle;
    private String createAccountButtonText;
    private String createAccountLaterText;
    private String skipText;
    private String textAfterLogin;
    /**
     * Login cache time in days, or -1 when the key is absent. Once copied into PaywallSettings,
     * any value of 0 or less keeps a login from expiring, so an absent key (-1) means no expiry.
     */
    private int cacheTime;
    /**
     * Article limit per metered period, or -1 when absent. It is stored unchecked, so -1 and 0
     * stay distinct values that readers must tell apart.
     */
    private int articlesAllowed;
    /**
     * Period word copied as-is to PaywallSettings.setMeteredPeriod; nothing here checks it against
     * the allowed words.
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
    private String sessionExpiredTitle;
    private String sessionMessage;
    private String sessionLoginButtonText;

    /**
     * The arguments hold the keys of the same names (e.g. chooseOptionText is "choose_an_option_text");
     * the two counts are -1 when absent.
     */
    public Mg2PaywallSettings(String paywallGratitudeText, String freeArticleLimitText,
                              String chooseOptionText, String loginLabelText, String loginButtonText,
                              String digitalSignupLabelText, String digitalSignupButtonText,
                              String digitalAccountCreationLink, String subscriptionOptionLabelText,
                              String subscriptionOptionButtonText, String subscriptionTitle,
                              String monthlySubscriptionButtonText, String yearlySubscriptionButtonText,
                              String restoreButtonText, String cancelButtonText, String signupScreenTitle,
                              String createAccountButtonText, String createAccountLaterText, String skipText,
                              String textAfterLogin, int cacheTime, int articlesAllowed, String timeSpan,
                              String supportEmail, String supportPhoneNumber, String supportEmailSubject,
                              String limitHitTitle, String limitHitDescription, String loginErrorTitle,
                              String loginErrorDescription, String loginAssistTitle,
                              String sessionExpiredTitle, String sessionMessage,
                              String sessionLoginButtonText) {
        // Each argument is stored without trimming, defaults or checks. With 32 String parameters
        // side by side, two swapped arguments at a call site still compile and only swap the texts
        // shown on screen, so check call sites against the parameter order.
        this.paywallGratitudeText = paywallGratitudeText;
        this.freeArticleLimitText = freeArticleLimitText;
        this.chooseOptionText = chooseOptionText;
        this.loginLabelText = loginLabelText;
        this.loginButtonText = loginButtonText;
        this.digitalSignupLabelText = digitalSignupLabelText;
        this.digitalSignupButtonText = digitalSignupButtonText;
        this.digitalAccountCreationLink = digitalAccountCreationLink;
        this.subscriptionOptionLabelText = subscriptionOptionLabelText;
        this.subscriptionOptionButtonText = subscriptionOptionButtonText;
        this.subscriptionTitle = subscriptionTitle;
        this.monthlySubscriptionButtonText = monthlySubscriptionButtonText;
        this.yearlySubscriptionButtonText = yearlySubscriptionButtonText;
        this.restoreButtonText = restoreButtonText;
        this.cancelButtonText = cancelButtonText;
        this.signupScreenTitle = signupScreenTitle;
        this.createAccountButtonText = createAccountButtonText;
        this.createAccountLaterText = createAccountLaterText;
        this.skipText = skipText;
        this.textAfterLogin = textAfterLogin;
        // cacheTime and articlesAllowed are the only int parameters. They sit between
        // textAfterLogin and timeSpan, and the parcel keeps them at that same spot.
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
        this.sessionExpiredTitle = sessionExpiredTitle;
        this.sessionMessage = sessionMessage;
        this.sessionLoginButtonText = sessionLoginButtonText;
    }

    public String getPaywallGratitudeText() {
        return paywallGratitudeText;
    }

    public String getFreeArticleLimitText() {
        return freeArticleLimitText;
    }

    public String getChooseOptionText() {
        return chooseOptionText;
    }

    public String getLoginLabel() {
        return loginLabelText;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public String getDigitalSignupLabel() {
        return digitalSignupLabelText;
    }

    /**
     * Returns the digital sign-up button text. The getter name differs from the field's name but
     * matches PaywallSettings.setDigitalAccountButtonText.
     */
    public String getDigitalAccountButtonText() {
        return digitalSignupButtonText;
    }

    /**
     * Returned as the raw string from settings; it is not parsed or checked as a URL here.
     */
    public String getDigitalAccountUrl() {
        return digitalAccountCreationLink;
    }

    public String getSubscriptionOptionLabel() {
        return subscriptionOptionLabelText;
    }

    public String getSubscriptionOptionButtonText() {
        return subscriptionOptionButtonText;
    }

    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public String getMonthlyPlanText() {
        return monthlySubscriptionButtonText;
    }

    public String getYearlyPlanText() {
        return yearlySubscriptionButtonText;
    }

    public String getRestoreText() {
        return restoreButtonText;
    }

    /**
     * Returns the cancel button text under the name used by PaywallSettings.setCloseText.
     */
    public String getCloseText() {
        return cancelButtonText;
    }

    public String getCreateAccountTitle() {
        return signupScreenTitle;
    }

    /**
     * Returns the create-account button text, not the sign-up screen title; getCreateAccountTitle
     * gives the title.
     */
    public String getCreateAccountText() {
        return createAccountButtonText;
    }

    public String getCreateLaterText() {
        return createAccountLaterText;
    }

    public String getSkipText() {
        return skipText;
    }

    public String getTextAfterLogin() {
        return textAfterLogin;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    /**
     * The raw count, which is -1 when the key was absent, so copying code receives a negative
     * value in that case.
     */
    public int getArticleLimit() {
        return articlesAllowed;
    }

    public String getMeteredPeriod() {
        return timeSpan;
    }

    public String getContactEmail() {
        return supportEmail;
    }

    public String getContactPhone() {
        return supportPhoneNumber;
    }

    public String getEmailSubject() {
        return supportEmailSubject;
    }

    public String getLimitTitle() {
        return limitHitTitle;
    }

    public String getLimitDescription() {
        return limitHitDescription;
    }

    public String getLoginErrorTitle() {
        return loginErrorTitle;
    }

    public String getLoginErrorDescription() {
        return loginErrorDescription;
    }

    /**
     * Returns the login assist title under the name used by PaywallSettings.setLoginProblemText.
     */
    public String getLoginProblemText() {
        return loginAssistTitle;
    }

    public String getSessionExpiredTitle() {
        return sessionExpiredTitle;
    }

    public String getSessionExpiredMessage() {
        return sessionMessage;
    }

    public String getSessionLoginButtonText() {
        return sessionLoginButtonText;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors; only strings and ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the parcel constructor: 20 strings, then two ints,
        // then 12 strings, 34 values in all. Adding, removing or moving a field means making the
        // same change in both places.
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
        // The two ints go here, between textAfterLogin and timeSpan. Reading them at any other
        // position would shift every later value onto the wrong field.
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
        dest.writeString(this.sessionExpiredTitle);
        dest.writeString(this.sessionMessage);
        dest.writeString(this.sessionLoginButtonText);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A Parcel has no keys,
     * so a mismatch in order is not detected here and yields wrong values.
     */
    protected Mg2PaywallSettings(Parcel in) {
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
        this.sessionExpiredTitle = in.readString();
        this.sessionMessage = in.readString();
        this.sessionLoginButtonText = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR field by name to rebuild instances from a
     * Parcel, for example when a Bundle holding one is read.
     */
    public static final Creator<Mg2PaywallSettings> CREATOR = new Creator<Mg2PaywallSettings>() {
        @Override
        public Mg2PaywallSettings createFromParcel(Parcel source) {
            return new Mg2PaywallSettings(source);
        }

        @Override
        public Mg2PaywallSettings[] newArray(int size) {
            // Gives a typed array of the requested size with null entries, which the platform
            // fills when reading a parcelled array.
            return new Mg2PaywallSettings[size];
        }
    };
}
