/*
 * Holds one gallery's title, thumbnail, caption, credit, photo list and footer, and moves them
 * between Android components as a Parcelable. Values are set once in the constructor and exposed
 * only through getters. writeToParcel and the Parcel constructor must handle the six fields in the
 * same order, with photos in the fifth slot.
 */
package app.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Pojo which contains a gallery
 */
public class Gallery implements Parcelable {

    private String title;
    private String thumbnail;
    private String caption;
    private String credit;
    /**
     * Elements are typed as Object, so each photo must be a type Parcel can write, or writeList
     * throws.
     */
    private ArrayList<Object> photos;
    private String footer;



    public Gallery(String title, String thumbnail, String caption, String credit, ArrayList<Object> photos, String footer){
        this.title = title;
        this.thumbnail = thumbnail;
        this.caption = caption;
        this.credit = credit;
        this.photos = photos;
        this.footer = footer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public String getCredit() {
        return credit;
    }

    public String getFooter(){
        return footer;
    }

    public ArrayList<Object> getPhotos() {
        return photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeString(this.caption);
        dest.writeString(this.credit);
        // The photo list is written between credit and footer, and the reader must consume it at
        // exactly that point.
        dest.writeList(this.photos);
        dest.writeString(this.footer);
    }

    protected Gallery(Parcel in) {
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.caption = in.readString();
        this.credit = in.readString();
        // readList appends into an existing list, so an empty one is created first; the class
        // loader resolves any Parcelable elements.
        this.photos = new ArrayList<Object>();
        in.readList(this.photos, Object.class.getClassLoader());
        this.footer = in.readString();
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel source) {
            return new Gallery(source);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
