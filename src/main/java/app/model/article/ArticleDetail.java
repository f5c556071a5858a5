/*
 * Holds the extra metadata of one article and passes it between Android components as a
 * Parcelable. The public constructor strips every space from the two compact values. writeToParcel
 * and the Parcel constructor copy all fields in one fixed order, so those two must always be
 * changed together. CREATOR is how Android rebuilds an instance, and it goes through the Parcel
 * constructor.
 */
package app.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.gallery.GalleryItem;

import java.util.ArrayList;

/**
 * Contains additional information on the article
 */
public class ArticleDetail implements Parcelable {
    private String articleId;
    private String author;
    private String date;
    private String section;
    private ArrayList<Object> tags;
    private ArrayList<GalleryItem> related;
    private String summary;
    private String shareUrl;
    private String footer;
    private String credit;

    /**
     * Both compact fields hold their constructor input with all spaces removed; the Parcel path
     * restores them already stripped and does not run compact again.
     */
    private String compactCode;
    private String compactRef;
    private boolean enabled;

    public ArticleDetail(String articleId, String author, String date, String section, String summary, ArrayList<Object> tags, ArrayList<GalleryItem> related, String shareUrl, String compactCode, String compactRef, boolean enabled, String credit, String footer){
        this.articleId = articleId;
        this.author = author;
        this.date = date;
        this.section = section;
        this.summary = summary;
        this.tags = tags;
        this.related = related;
        this.shareUrl = shareUrl;
        // compact calls split on its argument directly, so a null code or ref throws
        // NullPointerException here.
        this.compactCode = compact(compactCode);
        this.compactRef = compact(compactRef);
        this.enabled = enabled;
        this.credit = credit;
        this.footer = footer;
    }

    /**
     * Splits on single spaces and rejoins the pieces with no separator, skipping the empty pieces
     * that runs of spaces produce; e.g. "AB 12  C" splits into "AB", "12", "", "C" and yields
     * "AB12C". The trim only affects other edge whitespace such as tabs.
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

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<GalleryItem> getRelated() {
        return related;
    }

    public String getAuthor() {
        return author;
    }

    public ArrayList<Object> getTags() {
        return tags;
    }

    public String getDate() {
        return date;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Returns the footer field; no separate content type is stored.
     */
    public String getContentType() {
        return footer;
    }

    public String getSection() {
        return section;
    }

    public String getCredit() {
        return credit;
    }

    public String getCompactCode() {
        return compactCode;
    }

    public String getCompactRef(){
        return compactRef;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries values without names, so this write order must match the reads in the
        // Parcel constructor one for one; adding a field on one side only shifts every later
        // value.
        dest.writeString(this.articleId);
        dest.writeString(this.author);
        dest.writeString(this.date);
        dest.writeString(this.section);
        dest.writeString(this.summary);
        dest.writeString(this.shareUrl);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte)(this.enabled?1:0));
        dest.writeString(this.footer);
        dest.writeString(this.credit);
        dest.writeString(this.compactCode);
        dest.writeString(this.compactRef);
        // writeList can only write tags whose types Parcel supports, such as String or Parcelable;
        // any other element throws at runtime.
        dest.writeList(this.tags);
        dest.writeTypedList(this.related);
    }

    protected ArticleDetail(Parcel in) {
        this.articleId = in.readString();
        this.author = in.readString();
        this.date = in.readString();
        this.section = in.readString();
        this.summary = in.readString();
        this.shareUrl = in.readString();
        this.enabled = in.readByte() != 0;
        this.footer = in.readString();
        this.credit = in.readString();
        this.compactCode = in.readString();
        this.compactRef = in.readString();
        this.tags = new ArrayList<>();
        // readList appends into an existing list, so the list is created first.
        in.readList(this.tags, Object.class.getClassLoader());
        this.related = in.createTypedArrayList(GalleryItem.CREATOR);
    }

    public static final Creator<ArticleDetail> CREATOR = new Creator<ArticleDetail>() {
        @Override
        public ArticleDetail createFromParcel(Parcel source) {
            return new ArticleDetail(source);
        }

        @Override
        public ArticleDetail[] newArray(int size) {
            return new ArticleDetail[size];
        }
    };
}
