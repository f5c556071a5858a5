package app.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ArticleExtras;
import app.model.gallery.GalleryItem;

import java.util.ArrayList;

/**
 * The type News item pojo.
 */
public class NewsItem implements Parcelable{

    private String articleId;
    private String author;
    private String date;
    private String section;
    private String title;
    private int count;
    private ArrayList<GalleryItem> related;
    private ArrayList<Object> tags;
    private String summary;
    private String shareUrl;
    private ArticleExtras detail;

    /**
     * status starts as "0" only for the no-argument constructor; the full constructor replaces it
     * with whatever is passed, null included.
     */
    private String status="0";
    private String compactCode;
    private String compactRef;
    private boolean enabled;

    /**
     * Instantiates a new News item pojo.
     */
    public NewsItem() {
    }

    /**
     * Instantiates a new News item pojo.
     *
     * @param articleId the article id
     * @param author    the author
     * @param date      the date
     * @param section   the section
     * @param summary   the summary
     * @param tags      the tags
     * @param related   the related
     */
    public NewsItem(String articleId, String author, String date, String section, String summary, ArrayList<Object> tags, ArrayList<GalleryItem> related, String status, String compactCode, String compactRef, boolean enabled, String title, int count, String shareUrl) {
        // compactCode and compactRef must be non-null, because compact calls split on them. The
        // other arguments are stored as given.
        this.articleId = articleId;
        this.author = author;
        this.date = date;
        this.section = section;
        this.summary = summary;
        this.tags = tags;
        this.related = related;
        this.status = status;
        this.compactCode = compact(compactCode);
        this.compactRef = compact(compactRef);
        this.enabled = enabled;
        this.title = title;
        this.count = count;
        // The full constructor always starts detail as a fresh ArticleExtras. The no-argument
        // constructor leaves it null until setDetail is called.
        this.detail = new ArticleExtras();
        this.shareUrl = shareUrl;
    }

    /**
     * Removes every space character, so " AB  12 " becomes "AB12". Runs of spaces split into empty
     * parts, which are skipped. Tabs or newlines inside the text stay; trim only strips them at
     * the ends.
     */
    private String compact(String code){
        String[] parts = code.split(" ");
        StringBuilder compacted = new StringBuilder();
        for(String part : parts ){
            if(!part.equals(""))
                compacted.append(part);
        }
        return compacted.toString().trim();
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets summary.
     *
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Gets related.
     *
     * @return the related
     */
    public ArrayList<GalleryItem> getRelated() {
        return related;
    }

    /**
     * Gets author.
     *
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Gets tags.
     *
     * @return the tags
     */
    public ArrayList<Object> getTags() {
        return tags;
    }

    /**
     * Gets date.
     *
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * Gets article id.
     *
     * @return the article id
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * Gets share url.
     *
     * @return the share url
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Gets section.
     *
     * @return the section
     */
    public String getSection() {
        return section;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    /**
     * Gets compact code.
     *
     * @return the compact code
     */
    public String getCompactCode() {
        return compactCode;
    }

    public String getCompactRef(){
        return compactRef;
    }

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so this write order must match the Parcel constructor
        // exactly. Inserting or swapping one write shifts every later read.
        dest.writeString(this.articleId);
        dest.writeString(this.author);
        dest.writeString(this.date);
        dest.writeString(this.section);
        dest.writeString(this.summary);
        dest.writeString(this.status);
        // writeList only accepts element types Parcel can write, so tags must hold such values or
        // writing fails.
        dest.writeList(this.tags);
        dest.writeTypedList(this.related);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.shareUrl);
        dest.writeString(this.title);
        // Stored as one byte: 1 for true, 0 for false.
        dest.writeByte(this.enabled?(byte)1:0);
        // The codes were compacted when built and are written as they are; reading does not
        // compact them again.
        dest.writeString(this.compactCode);
        dest.writeString(this.compactRef);
        dest.writeInt(this.count);
    }

    public void setDetail(ArticleExtras detail) {
        this.detail = detail;
    }

    protected NewsItem(Parcel in) {
        this.articleId = in.readString();
        this.author = in.readString();
        this.date = in.readString();
        this.section = in.readString();
        this.summary = in.readString();
        this.status = in.readString();
        // The list is created here and filled in place. After unparceling, tags is therefore never
        // null, even if it was null when written.
        this.tags = new ArrayList<>();
        in.readList(this.tags, Object.class.getClassLoader());
        // Unlike tags, related comes back null if null was written.
        this.related = in.createTypedArrayList(GalleryItem.CREATOR);
        this.detail = in.readParcelable(ArticleExtras.class.getClassLoader());
        this.shareUrl = in.readString();
        this.title = in.readString();
        this.enabled = in.readByte()!= 0;
        this.compactCode = in.readString();
        this.compactRef = in.readString();
        this.count = in.readInt();
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel source) {
            return new NewsItem(source);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
