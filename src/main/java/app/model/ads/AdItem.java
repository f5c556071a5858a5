package app.model.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad slot: an "ad" entry of a feed, or the adhesion banner of the app settings.
 */
public class AdItem implements Parcelable {

    private String adUnit;
    private String size;
    private String adType;
    private String refreshInterval;
    private Bundle customTargets;

    /**
     * An empty slot, used when the JSON has no ad object: every text is "" and there are no
     * targets.
     */
    public AdItem() {
        this("", "", "", "", null);
    }

    /**
     * @param adUnit          the ad unit id ("ad_unit")
     * @param size            the size name ("size")
     * @param adType          the ad type ("ad_type")
     * @param refreshInterval the refresh interval ("refresh_interval")
     * @param customTargets   the custom targeting key-values ("custom_targets"), or null
     */
    public AdItem(String adUnit, String size, String adType, String refreshInterval, Bundle customTargets) {
        this.adUnit = adUnit;
        this.size = size;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.customTargets = customTargets;
    }

    public String getAdUnitId() {
        return adUnit;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return adType;
    }

    /**
     * The custom targets, sent as the AdMob network extras of the request.
     */
    public Bundle getExtras() {
        return customTargets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adUnit);
        dest.writeString(this.size);
        dest.writeString(this.adType);
        dest.writeString(this.refreshInterval);
        dest.writeBundle(this.customTargets);
    }

    protected AdItem(Parcel in) {
        this.adUnit = in.readString();
        this.size = in.readString();
        this.adType = in.readString();
        this.refreshInterval = in.readString();
        this.customTargets = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel source) {
            return new AdItem(source);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
