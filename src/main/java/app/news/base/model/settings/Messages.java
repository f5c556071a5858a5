package app.news.base.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user-facing messages of the app settings ("messages"). A missing key is "".
 */
public class Messages implements Parcelable {

    private String noInternet;
    private String dataParseError;
    private String requestTimeout;
    private String genericException;
    private String emptySectionMessage;
    private String emptyDataMessage;
    private String appRefreshingLoaderMessage;

    /**
     * @param noInternet                 "internet_connection_err"
     * @param dataParseError             "data_parse_err"
     * @param requestTimeout             "request_timeout"
     * @param genericException           "generic_exception_err"
     * @param emptySectionMessage        "empty_section_data"
     * @param emptyDataMessage           "empty_data_source"
     * @param appRefreshingLoaderMessage "app_refreshing_loader_message"
     */
    public Messages(String noInternet, String dataParseError, String requestTimeout, String genericException,
                    String emptySectionMessage, String emptyDataMessage, String appRefreshingLoaderMessage) {
        this.noInternet = noInternet;
        this.dataParseError = dataParseError;
        this.requestTimeout = requestTimeout;
        this.genericException = genericException;
        this.emptySectionMessage = emptySectionMessage;
        this.emptyDataMessage = emptyDataMessage;
        this.appRefreshingLoaderMessage = appRefreshingLoaderMessage;
    }

    /**
     * Shown when there is no connection.
     */
    public String getNoInternetMessage() {
        return noInternet;
    }

    /**
     * Shown when a page could not be read.
     */
    public String getLoadErrorMessage() {
        return dataParseError;
    }

    /**
     * Shown when a section or source gives no content.
     */
    public String getErrorMessage() {
        return emptyDataMessage;
    }

    /**
     * Shown when the settings list no sections.
     */
    public String getEmptySectionMessage() {
        return emptySectionMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.noInternet);
        dest.writeString(this.dataParseError);
        dest.writeString(this.requestTimeout);
        dest.writeString(this.genericException);
        dest.writeString(this.emptySectionMessage);
        dest.writeString(this.emptyDataMessage);
        dest.writeString(this.appRefreshingLoaderMessage);
    }

    protected Messages(Parcel in) {
        this.noInternet = in.readString();
        this.dataParseError = in.readString();
        this.requestTimeout = in.readString();
        this.genericException = in.readString();
        this.emptySectionMessage = in.readString();
        this.emptyDataMessage = in.readString();
        this.appRefreshingLoaderMessage = in.readString();
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel source) {
            return new Messages(source);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
}
