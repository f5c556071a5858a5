/*
 * Keeps the AdMob app id and ad unit id so they can travel inside AppConfig's parcel; this class
 * exposes no getters for them.
 */
package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The AdMob ids of the app settings ("admob_settigs").
 */
public class AdmobSettings implements Parcelable {

    private String appId;
    private String adUnitId;

    /**
     * @param appId    the AdMob app id ("app_id")
     * @param adUnitId the ad unit id ("ad_unit_id")
     */
    public AdmobSettings(String appId, String adUnitId) {
        this.appId = appId;
        this.adUnitId = adUnitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appId goes first and adUnitId second, and the Parcel constructor reads them in that
        // order. Both are strings, so a mismatch would swap them without any error.
        dest.writeString(this.appId);
        dest.writeString(this.adUnitId);
    }

    protected AdmobSettings(Parcel in) {
        this.appId = in.readString();
        this.adUnitId = in.readString();
    }

    public static final Creator<AdmobSettings> CREATOR = new Creator<AdmobSettings>() {
        @Override
        public AdmobSettings createFromParcel(Parcel source) {
            return new AdmobSettings(source);
        }

        @Override
        public AdmobSettings[] newArray(int size) {
            return new AdmobSettings[size];
        }
    };
}
