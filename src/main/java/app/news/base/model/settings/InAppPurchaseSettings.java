package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The in-app (Google Play) subscription of the Piano paywall ("in_app_purchase_settings"). When the
 * MG2 settings are enabled, the splash screen copies their products into this object.
 */
public class InAppPurchaseSettings implements Parcelable {

    private boolean enabled;
    private String productId1;
    private String billingPeriod1;
    private String productId2;
    private String billingPeriod2;
    private String licenseKey;
    private String term1;
    private String term2;
    private String apiToken;
    private String text;

    /**
     * @param enabled        "enabled"
     * @param productId1     the monthly product ("product_id_1")
     * @param billingPeriod1 "billing_period_of_product_1"
     * @param productId2     the yearly product ("product_id_2")
     * @param billingPeriod2 "billing_period_of_product_2"
     * @param licenseKey     "licence_key"
     * @param term1          the Piano term of the monthly product ("inapp_term_id_1_android")
     * @param term2          the Piano term of the yearly product ("inapp_term_id_2_android")
     * @param apiToken       "inapp_api_token"
     * @param text           the note shown under the prices ("inapp_introductory_text")
     */
    public InAppPurchaseSettings(boolean enabled, String productId1, String billingPeriod1, String productId2,
                                 String billingPeriod2, String licenseKey, String term1, String term2,
                                 String apiToken, String text) {
        this.enabled = enabled;
        this.productId1 = productId1;
        this.billingPeriod1 = billingPeriod1;
        this.productId2 = productId2;
        this.billingPeriod2 = billingPeriod2;
        this.licenseKey = licenseKey;
        this.term1 = term1;
        this.term2 = term2;
        this.apiToken = apiToken;
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMonthlyProductId() {
        return productId1;
    }

    public void setMonthlyProductId(String productId1) {
        this.productId1 = productId1;
    }

    public String getMonthlyBillingPeriod() {
        return billingPeriod1;
    }

    public String getYearlyProductId() {
        return productId2;
    }

    public void setYearlyProductId(String productId2) {
        this.productId2 = productId2;
    }

    public String getYearlyBillingPeriod() {
        return billingPeriod2;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /**
     * The Piano term id of the monthly product.
     */
    public String getMonthlyPlan() {
        return term1;
    }

    /**
     * The Piano term id of the yearly product.
     */
    public String getYearlyPlan() {
        return term2;
    }

    /**
     * The Piano API token sent with a purchase receipt.
     */
    public String getPlanCode() {
        return apiToken;
    }

    public String getPriceNote() {
        return text;
    }

    public void setPriceNote(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.productId1);
        dest.writeString(this.billingPeriod1);
        dest.writeString(this.productId2);
        dest.writeString(this.billingPeriod2);
        dest.writeString(this.licenseKey);
        dest.writeString(this.term1);
        dest.writeString(this.term2);
        dest.writeString(this.apiToken);
        dest.writeString(this.text);
    }

    protected InAppPurchaseSettings(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.productId1 = in.readString();
        this.billingPeriod1 = in.readString();
        this.productId2 = in.readString();
        this.billingPeriod2 = in.readString();
        this.licenseKey = in.readString();
        this.term1 = in.readString();
        this.term2 = in.readString();
        this.apiToken = in.readString();
        this.text = in.readString();
    }

    public static final Creator<InAppPurchaseSettings> CREATOR = new Creator<InAppPurchaseSettings>() {
        @Override
        public InAppPurchaseSettings createFromParcel(Parcel source) {
            return new InAppPurchaseSettings(source);
        }

        @Override
        public InAppPurchaseSettings[] newArray(int size) {
            return new InAppPurchaseSettings[size];
        }
    };
}
