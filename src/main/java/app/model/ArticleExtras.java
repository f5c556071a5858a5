/*
 * Holds one podcast episode's seven text values and carries them between Android components
 * through a Parcel. The Parcel constructor reads the values back in exactly the order
 * writeToParcel wrote them, so the two must change together. The no-argument form leaves every
 * field null, and id and description have no getter here, though both still travel in the parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The episode details of a podcast article, read from the episode JSON (Id, Title, Description,
 * ImageUrl, AudioUrl, DurationSeconds, PublishedUtc). A new NewsItem holds an empty one.
 */
public class ArticleExtras implements Parcelable {

    private String id;
    private String title;
    private String description;
    private String imageUrl;
    private String audioUrl;
    private String durationSeconds;
    private String publishedDate;

    /**
     * Leaves all seven fields null; the class has no setters, so every getter of this instance
     * returns null.
     */
    public ArticleExtras() {
    }

    public ArticleExtras(String id, String title, String description, String imageUrl, String audioUrl,
                         String durationSeconds, String publishedDate) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.audioUrl = audioUrl;
        this.durationSeconds = durationSeconds;
        this.publishedDate = publishedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * The episode length in seconds, as text; it may be fractional ("125.7").
     */
    public String getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * The publication time, as the PublishedUtc text.
     */
    public String getPublishedDate() {
        return publishedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: id, title, description, imageUrl, audioUrl,
        // durationSeconds, publishedDate. A null string is written and read back as null.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.audioUrl);
        dest.writeString(this.durationSeconds);
        dest.writeString(this.publishedDate);
    }

    /**
     * Must read the seven strings in the same order writeToParcel writes them. Every field is a
     * String, so swapping two lines here would silently swap their values instead of failing.
     */
    protected ArticleExtras(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.audioUrl = in.readString();
        this.durationSeconds = in.readString();
        this.publishedDate = in.readString();
    }

    public static final Creator<ArticleExtras> CREATOR = new Creator<ArticleExtras>() {
        @Override
        public ArticleExtras createFromParcel(Parcel source) {
            return new ArticleExtras(source);
        }

        @Override
        public ArticleExtras[] newArray(int size) {
            return new ArticleExtras[size];
        }
    };
}
