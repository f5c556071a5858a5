/*
 * Wraps one text string as a Parcelable: writeToParcel writes the text, and CREATOR rebuilds it
 * through the private Parcel constructor, which reads that single value back.
 */
package app.model.article;

import android.os.Parcel;
import android.os.Parcelable;

public class Subtitle implements Parcelable {
    private String text;

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }

    public Subtitle(String text){
        this.text = text;
    }

    /**
     * Private, so only CREATOR can build an instance from a Parcel.
     */
    private Subtitle(Parcel in){
        this.text = in.readString();
    }

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel source) {
            return new Subtitle(source);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };
}
