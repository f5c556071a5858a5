package app.model.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One section of the app: an entry of the "sections" list in the app settings. It is shown as a
 * menu entry and a tab, and it names the feed that fills the section's screen.
 */
public class GalleryItem2 implements Parcelable {

    private String title;
    private String type;
    private String feedUrl;
    private String id;

    /**
     * @param title   the section title ("title"), also the menu label and the player's album name
     * @param type    the section type ("type"), which picks the screen that shows it
     * @param feedUrl the feed or page URL ("feed_URL")
     * @param id      the section id ("id"), which deep links name
     */
    public GalleryItem2(String title, String type, String feedUrl, String id) {
        this.title = title;
        this.type = type;
        this.feedUrl = feedUrl;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return feedUrl;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.feedUrl);
        dest.writeString(this.id);
    }

    protected GalleryItem2(Parcel in) {
        this.title = in.readString();
        this.type = in.readString();
        this.feedUrl = in.readString();
        this.id = in.readString();
    }

    public static final Creator<GalleryItem2> CREATOR = new Creator<GalleryItem2>() {
        @Override
        public GalleryItem2 createFromParcel(Parcel source) {
            return new GalleryItem2(source);
        }

        @Override
        public GalleryItem2[] newArray(int size) {
            return new GalleryItem2[size];
        }
    };
}
