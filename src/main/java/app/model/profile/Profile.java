package app.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Profile.
 */
public class Profile implements Parcelable {

    /**
     * Every field starts as null or false until its setter runs; no constructor takes values.
     */
    private String name;

    private String avatar;

    private String bio;

    private boolean verified;

    private String website;

    private String location;

    private String email;

    /**
     * Instantiates a new Profile.
     */
    public Profile() {
    }

    /**
     * Sets verified.
     *
     * @param verified the verified
     */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets bio.
     *
     * @param bio the bio
     */
    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Sets location.
     *
     * @param location the location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets website.
     *
     * @return the website
     */
    public String getWebsite() {
        return website;
    }

    /**
     * Gets bio.
     *
     * @return the bio
     */
    public String getBio() {
        return bio;
    }

    /**
     * Gets location.
     *
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Gets email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Gets avatar.
     *
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Is verified boolean.
     *
     * @return the boolean
     */
    public boolean isVerified() {
        return verified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven fields are written in declaration order, and the Parcel constructor reads them
        // in that same order. A new field has to go into both at the same position.
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.bio);
        // verified is packed into one byte. Any non-zero value reads back as true.
        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeString(this.website);
        dest.writeString(this.location);
        dest.writeString(this.email);
    }

    /**
     * Sets website.
     *
     * @param website the website
     */
    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Sets avatar.
     *
     * @param avatar the avatar
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Reachable only through CREATOR or a subclass. It expects exactly the layout that
     * writeToParcel produces.
     */
    protected Profile(Parcel in) {
        this.name = in.readString();
        this.avatar = in.readString();
        this.bio = in.readString();
        this.verified = in.readByte() != 0;
        this.website = in.readString();
        this.location = in.readString();
        this.email = in.readString();
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
