package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The colours of the breaking news bar ("breaking_news_settings"), kept as the raw colour strings
 * of the JSON.
 */
public class ThemeConfig implements Parcelable {

    private String headingColor;
    private String descriptionColor;
    private String bgColor;

    /**
     * @param headingColor     the colour of the label ("heading_color")
     * @param descriptionColor the colour of the text after the label ("description_color")
     * @param bgColor          the background colour ("BG_color")
     */
    public ThemeConfig(String headingColor, String descriptionColor, String bgColor) {
        this.headingColor = headingColor;
        this.descriptionColor = descriptionColor;
        this.bgColor = bgColor;
    }

    public String getLabelColor() {
        return headingColor;
    }

    public String getTextColor() {
        return descriptionColor;
    }

    public String getBackgroundColor() {
        return bgColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headingColor);
        dest.writeString(this.descriptionColor);
        dest.writeString(this.bgColor);
    }

    protected ThemeConfig(Parcel in) {
        this.headingColor = in.readString();
        this.descriptionColor = in.readString();
        this.bgColor = in.readString();
    }

    public static final Creator<ThemeConfig> CREATOR = new Creator<ThemeConfig>() {
        @Override
        public ThemeConfig createFromParcel(Parcel source) {
            return new ThemeConfig(source);
        }

        @Override
        public ThemeConfig[] newArray(int size) {
            return new ThemeConfig[size];
        }
    };
}
