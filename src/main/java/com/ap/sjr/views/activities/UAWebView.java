/*
 * Shows the page from the "myURLResult" extra in a JavaScript-enabled WebView, with a progress
 * bar, a Done button and an error panel. When no network is available the page is not loaded. The
 * error panel shows instead, with the no-internet message from the phone MainActivity.session if
 * set, otherwise from the tablet MainActivity.appConfig. The WebViewClient only hides the progress
 * bar, once content becomes visible, finishes loading or fails. Back and Done both close the
 * screen with the enter/exit animation. The top header appears only when the CUSTOM_TYPE extra is
 * non-empty.
 */
package com.ap.sjr.views.activities;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.DialogHelper;
import com.dispatch.coldispatch.R;

public class UAWebView extends Activity {

    /**
     * Held as a field because the WebViewClient callbacks hide it after onCreate returns; each use
     * checks it for null first.
     */
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Setting the transition after finish gives this screen's closing animation.
        overridePendingTransition(R.anim.enter,R.anim.exit);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On API 21 and up, the status bar takes colorPrimary. Drawing system bar backgrounds
            // and clearing translucency are needed for setStatusBarColor to apply.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            setContentView(R.layout.web_view);
            RelativeLayout error=findViewById(R.id.rl_error);
            // Hidden by default and shown only in the offline branch.
            error.setVisibility(View.GONE);
            TextView tvError=findViewById(R.id.error_message);
            if(AppController.isTablet(getApplication())){
                // Tablets get a larger 19sp error text.
                tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
            }
            progressBar =findViewById(R.id.progressBar);
            // Stays visible until one of the client callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            TextView done = findViewById(R.id.done);
            Intent getIntent = getIntent();
            String getURL = getIntent.getStringExtra("myURLResult");
            String customType = getIntent.getStringExtra(AppConstants.CUSTOM_TYPE);
            // A null or empty CUSTOM_TYPE leaves the header as laid out.
            if(customType != null && !customType.equalsIgnoreCase("")){
                RelativeLayout top_header = findViewById(R.id.top_header);
                top_header.setVisibility(View.VISIBLE);
            }
            done.setOnClickListener(v -> {
                finish();
                overridePendingTransition(R.anim.enter,R.anim.exit);
            });
            WebView myWebView =  findViewById(R.id.webViewPageUA);
            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.getSettings().setJavaScriptEnabled(true);
            // Scrollbars are drawn over the content, so the page width does not shrink for them.
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    // Hides the spinner as soon as new content is drawn, which can be before
                    // onPageFinished.
                    super.onPageCommitVisible(view, url);
                    if(progressBar!=null)
                        progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if(progressBar!=null)
                        progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { // Handle the error
                    if(progressBar!=null)
                        progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    if(progressBar!=null)
                        progressBar.setVisibility(View.INVISIBLE);
                }
            });

            DialogHelper util=new DialogHelper(this);
            // Online, the page loads in the WebView; offline, the WebView is hidden and the error
            // panel shown.
            if(util.isNetworkAvailable())
            myWebView.loadUrl(getURL);
            else{
                error.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.GONE);
                if(progressBar!=null)
                    progressBar.setVisibility(View.INVISIBLE);
                // If both static configs are null, the error text keeps its layout default.
                if(MainActivity.session!=null)
                tvError.setText(MainActivity.session.getMessages().getNoInternetMessage());
                else {
                    if(com.ap.sjr.views.tabactivity.MainActivity.appConfig!=null)
                        tvError.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getNoInternetMessage());

                }

            }

            // Logs the requested URL at info level.
            Log.i("======", "===" + getURL);
        } catch (Exception e) {
            // Any setup failure is logged, and the screen keeps whatever state it reached.
            Log.e("UAWebView", "Failed to set up web view", e);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
