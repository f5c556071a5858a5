package app.news.base.model.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The splash (interstitial) ad of the app settings ("splash_ad").
 */
public class AdConfig implements Parcelable {

    private String adUnit;
    private String dfpTemplateId;
    private int frequencyCap;
    private Bundle customTargets;

    /**
     * @param adUnit        the ad unit id ("ad_unit")
     * @param dfpTemplateId the native custom template id ("splash_dfp_template_id")
     * @param frequencyCap  the minutes between two interstitials ("frequency_cap"), -1 when absent
     * @param customTargets the custom targeting key-values ("custom_targets"), or null
     */
    public AdConfig(String adUnit, String dfpTemplateId, int frequencyCap, Bundle customTargets) {
        this.adUnit = adUnit;
        this.dfpTemplateId = dfpTemplateId;
        this.frequencyCap = frequencyCap;
        this.customTargets = customTargets;
    }

    public String getNativeAdUnitId() {
        return adUnit;
    }

    public String getTemplateId() {
        return dfpTemplateId;
    }

    /**
     * The minutes to wait between two interstitials; callers turn it into milliseconds.
     */
    public int getInterstitialInterval() {
        return frequencyCap;
    }

    public Bundle getTargeting() {
        return customTargets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adUnit);
        dest.writeString(this.dfpTemplateId);
        dest.writeInt(this.frequencyCap);
        dest.writeBundle(this.customTargets);
    }

    protected AdConfig(Parcel in) {
        this.adUnit = in.readString();
        this.dfpTemplateId = in.readString();
        this.frequencyCap = in.readInt();
        this.customTargets = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<AdConfig> CREATOR = new Creator<AdConfig>() {
        @Override
        public AdConfig createFromParcel(Parcel source) {
            return new AdConfig(source);
        }

        @Override
        public AdConfig[] newArray(int size) {
            return new AdConfig[size];
        }
    };
}
