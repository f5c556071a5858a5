// Stand-in for the Piano SDK for Android's Network (io.piano.android:api 1.3.x; not served by any
// registry): the HTTP transport an ApiInvoker can be given. The app always passes null, and the
// stand-in ApiInvoker then uses java.net.HttpURLConnection.
package io.piano.android.api.common;

public interface Network {
}
