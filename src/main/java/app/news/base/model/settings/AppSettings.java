/*
 * Carries the MG2 subscription settings as thirty values: twenty-seven strings, the enabled flag
 * and two int counts. The constructor stores each argument as given, and setEnabled is the one way
 * to change a value afterwards. Most getters return one field unchanged; getEventValue widens its
 * int to long. Monthly and yearly purchases are described by parallel product, plan and promotion
 * ids. writeToParcel and the Parcel constructor walk all thirty fields in one fixed order, which
 * is how the object survives inside AppConfig's parcel.
 */
package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The MG2 subscription settings ("mg2_settings"). A missing string is "".
 */
public class AppSettings implements Parcelable {

    private String mediaGroupCode;
    private String clientCode;
    private String paperCode;
    private String sourceSystem;
    /**
     * productId1, planIdAndroid and promotionIdAndroid describe the monthly purchase; productId2,
     * planIdYearlyAndroid and promotionIdYearlyAndroid describe the yearly one. Each group is read
     * through the matching getMonthly or getYearly getter.
     */
    private String productId1;
    /**
     * billingPeriod1 and billingPeriod2 have no getter here; they are only stored and carried
     * through the parcel.
     */
    private String billingPeriod1;
    private String productId2;
    private String billingPeriod2;
    private String introductoryText;
    private String planIdAndroid;
    private String promotionIdAndroid;
    private String paymentTypeIdAndroid;
    private String entitlementCode;
    private String licenceKey;
    private String authorizationKey;
    /**
     * The only field with a setter, so once setEnabled has run it can differ from the value that
     * came from the settings JSON.
     */
    private boolean enable;
    /**
     * loginText and the fields after it down to loginAssistTitle have no getter here, apart from
     * articlesAllowed and limitHitDescription; they are still written to and read from the parcel.
     */
    private String loginText;
    private int cacheTime;
    /**
     * Read through getEventValue, which widens it to long; when the key was absent the -1 marker
     * comes out as -1L.
     */
    private int articlesAllowed;
    private String timeSpan;
    private String supportEmail;
    private String supportPhoneNumber;
    private String supportEmailSubject;
    private String limitHitTitle;
    private String limitHitDescription;
    private String loginErrorTitle;
    private String loginErrorDescription;
    private String loginAssistTitle;
    private String planIdYearlyAndroid;
    private String promotionIdYearlyAndroid;

    /**
     * @param mediaGroupCode           "x_media_group_code"
     * @param clientCode               "x_client_code"
     * @param paperCode                "x_paper_code"
     * @param sourceSystem             "x_source_system"
     * @param productId1               the monthly product, "product_id_1"
     * @param billingPeriod1           "billing_period_of_product_1"
     * @param productId2               the yearly product, "product_id_2"
     * @param billingPeriod2           "billing_period_of_product_2"
     * @param introductoryText         "introductory_text"
     * @param planIdAndroid            the monthly plan, "plan_id_android"
     * @param promotionIdAndroid       the monthly promotion, "promotion_id_android"
     * @param paymentTypeIdAndroid     "payment_type_id_android"
     * @param entitlementCode          "entitlement_code"
     * @param licenceKey               "licence_key"
     * @param authorizationKey         "authorization_key"
     * @param enable                   "enabled"
     * @param loginText                "login_text"
     * @param cacheTime                "mg2_login_cache", -1 when absent
     * @param articlesAllowed          "mg2_no_of_articles_allowed", -1 when absent
     * @param timeSpan                 "mg2_articles_allowed_timespan"
     * @param supportEmail             "mg2_support_email"
     * @param supportPhoneNumber       "mg2_support_phone_number"
     * @param supportEmailSubject      "mg2_support_email_subject"
     * @param limitHitTitle            "mg2_article_limit_hit_title"
     * @param limitHitDescription      "mg2_article_limit_hit_description"
     * @param loginErrorTitle          "mg2_login_error_title"
     * @param loginErrorDescription    "mg2_login_error_description"
     * @param loginAssistTitle         "mg2_login_assist_title"
     * @param planIdYearlyAndroid      the yearly plan, "plan_id_yearly_android"
     * @param promotionIdYearlyAndroid the yearly promotion, "promotion_id_yearly_android"
     */
    public AppSettings(String mediaGroupCode, String clientCode, String paperCode, String sourceSystem,
                       String productId1, String billingPeriod1, String productId2, String billingPeriod2,
                       String introductoryText, String planIdAndroid, String promotionIdAndroid,
                       String paymentTypeIdAndroid, String entitlementCode, String licenceKey,
                       String authorizationKey, boolean enable, String loginText, int cacheTime,
                       int articlesAllowed, String timeSpan, String supportEmail, String supportPhoneNumber,
                       String supportEmailSubject, String limitHitTitle, String limitHitDescription,
                       String loginErrorTitle, String loginErrorDescription, String loginAssistTitle,
                       String planIdYearlyAndroid, String promotionIdYearlyAndroid) {
        // No argument is checked or defaulted here; a null passed in is stored as null.
        this.mediaGroupCode = mediaGroupCode;
        this.clientCode = clientCode;
        this.paperCode = paperCode;
        this.sourceSystem = sourceSystem;
        this.productId1 = productId1;
        this.billingPeriod1 = billingPeriod1;
        this.productId2 = productId2;
        this.billingPeriod2 = billingPeriod2;
        this.introductoryText = introductoryText;
        this.planIdAndroid = planIdAndroid;
        this.promotionIdAndroid = promotionIdAndroid;
        this.paymentTypeIdAndroid = paymentTypeIdAndroid;
        this.entitlementCode = entitlementCode;
        this.licenceKey = licenceKey;
        this.authorizationKey = authorizationKey;
        this.enable = enable;
        this.loginText = loginText;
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
        this.planIdYearlyAndroid = planIdYearlyAndroid;
        this.promotionIdYearlyAndroid = promotionIdYearlyAndroid;
    }

    public boolean isEnabled() {
        return enable;
    }

    /**
     * Changes only this instance; any copy already rebuilt from a parcel keeps the old value.
     */
    public void setEnabled(boolean enable) {
        this.enable = enable;
    }

    public String getMediaGroupCode() {
        return mediaGroupCode;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getPaperCode() {
        return paperCode;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public String getEntitlementCode() {
        return entitlementCode;
    }

    public String getAuthorization() {
        return authorizationKey;
    }

    public String getLicenceKey() {
        return licenceKey;
    }

    public String getMonthlySkuId() {
        return productId1;
    }

    public String getYearlySkuId() {
        return productId2;
    }

    public String getMonthlyPlanId() {
        return planIdAndroid;
    }

    public String getYearlyPlanId() {
        return planIdYearlyAndroid;
    }

    public String getMonthlyPromotionId() {
        return promotionIdAndroid;
    }

    public String getYearlyPromotionId() {
        return promotionIdYearlyAndroid;
    }

    public String getPaymentTypeId() {
        return paymentTypeIdAndroid;
    }

    /**
     * The getter name differs from the JSON key: the price note is the introductory_text value.
     */
    public String getPriceNote() {
        return introductoryText;
    }

    public String getLimitDescription() {
        return limitHitDescription;
    }

    /**
     * The number of free articles, sent as the value of the "Limit Reached" event.
     */
    public long getEventValue() {
        // The widening from int to long is exact: 5 allowed articles gives 5L, and the -1 absent
        // marker gives -1L.
        return articlesAllowed;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; all thirty values are plain strings, ints
        // and one boolean.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout and must match the Parcel constructor line for
        // line. 27 of the 30 values are strings, so a slip in the order would move text between
        // fields without any error.
        dest.writeString(this.mediaGroupCode);
        dest.writeString(this.clientCode);
        dest.writeString(this.paperCode);
        dest.writeString(this.sourceSystem);
        dest.writeString(this.productId1);
        dest.writeString(this.billingPeriod1);
        dest.writeString(this.productId2);
        dest.writeString(this.billingPeriod2);
        dest.writeString(this.introductoryText);
        dest.writeString(this.planIdAndroid);
        dest.writeString(this.promotionIdAndroid);
        dest.writeString(this.paymentTypeIdAndroid);
        dest.writeString(this.entitlementCode);
        dest.writeString(this.licenceKey);
        dest.writeString(this.authorizationKey);
        // The boolean travels as a byte: 1 for true, 0 for false.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.loginText);
        // cacheTime and then articlesAllowed are written as raw ints, so a -1 marker survives the
        // round trip unchanged.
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
        // The two yearly ids come last, after loginAssistTitle, rather than beside their monthly
        // counterparts. A new field must be added at the same position in both this method and the
        // Parcel constructor.
        dest.writeString(this.planIdYearlyAndroid);
        dest.writeString(this.promotionIdYearlyAndroid);
    }

    protected AppSettings(Parcel in) {
        // Reads the thirty values in the order writeToParcel wrote them. A parcel written with a
        // different field list would be misread rather than rejected.
        this.mediaGroupCode = in.readString();
        this.clientCode = in.readString();
        this.paperCode = in.readString();
        this.sourceSystem = in.readString();
        this.productId1 = in.readString();
        this.billingPeriod1 = in.readString();
        this.productId2 = in.readString();
        this.billingPeriod2 = in.readString();
        this.introductoryText = in.readString();
        this.planIdAndroid = in.readString();
        this.promotionIdAndroid = in.readString();
        this.paymentTypeIdAndroid = in.readString();
        this.entitlementCode = in.readString();
        this.licenceKey = in.readString();
        this.authorizationKey = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written for enable.
        this.enable = in.readByte() != 0;
        this.loginText = in.readString();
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
        this.planIdYearlyAndroid = in.readString();
        this.promotionIdYearlyAndroid = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances, for example
     * when AppConfig reads its mg2Settings with readParcelable.
     */
    public static final Creator<AppSettings> CREATOR = new Creator<AppSettings>() {
        @Override
        public AppSettings createFromParcel(Parcel source) {
            return new AppSettings(source);
        }

        @Override
        public AppSettings[] newArray(int size) {
            // Returns an array of the given length with every slot null; the framework fills the
            // slots.
            return new AppSettings[size];
        }
    };
}
