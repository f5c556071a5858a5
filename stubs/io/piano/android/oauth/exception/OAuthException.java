// Stand-in for the Piano SDK for Android's OAuthException (io.piano.android:oauth 1.3.x; not served
// by any registry): a failed step of the Piano ID sign-in.
package io.piano.android.oauth.exception;

public class OAuthException extends Exception {

    public OAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
