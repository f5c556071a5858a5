package app.model.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media component of an asset (an entry of "asset_components"): a photo with its caption and
 * its index in the asset's list.
 */
public class GalleryItem implements Parcelable {

    private String type;
    private String url;
    private String caption;
    private String index;
    private boolean selected;

    /**
     * @param type    the component type ("type")
     * @param url     the image URL ("url")
     * @param caption the caption ("caption"), HTML
     * @param index   the position in the component list, as text ("0", "1", ...)
     */
    public GalleryItem(String type, String url, String caption, String index) {
        this.type = type;
        this.url = url;
        this.caption = caption;
        this.index = index;
    }

    public String getImageUrl() {
        return url;
    }

    public String getDescription() {
        return caption;
    }

    public String getIndex() {
        return index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.caption);
        dest.writeString(this.index);
        dest.writeByte(this.selected ? (byte) 1 : 0);
    }

    protected GalleryItem(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        this.caption = in.readString();
        this.index = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel source) {
            return new GalleryItem(source);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
