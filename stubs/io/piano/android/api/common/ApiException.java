// Stand-in for the Piano SDK for Android's ApiException (io.piano.android:api 1.3.x; not served by
// any registry): a failed API call (for an HTTP error, the body or status message).
package io.piano.android.api.common;

public class ApiException extends Exception {

    public ApiException() {
    }

    public ApiException(int code, String message) {
        super(message);
    }
}
