// Stand-in for the Urban Airship Android SDK's LandingPageActivity (SDK 9.x; not served by any
// registry): started by the SHOW_LANDING_PAGE_INTENT_ACTION intent, it shows the page at the
// intent's URL in a full-screen WebView.
package com.urbanairship.actions;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LandingPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        if (getIntent().getData() == null) {
            finish();
            return;
        }
        webView.loadUrl(getIntent().getData().toString());
    }
}
