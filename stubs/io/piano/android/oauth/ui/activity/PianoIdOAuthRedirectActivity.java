// Stand-in for the Piano SDK for Android's PianoIdOAuthRedirectActivity (io.piano.android:oauth
// 1.3.x; not served by any registry): the Piano ID sign-in screen. The stand-in signs no one in: it
// finishes at once with RESULT_CANCELED and returns no access token.
package io.piano.android.oauth.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class PianoIdOAuthRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
