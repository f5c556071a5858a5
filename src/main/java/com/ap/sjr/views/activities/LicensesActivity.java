/*
 * Displays the URL from the "myURLResult" extra in a JavaScript-enabled WebView, hiding the
 * spinner once the page is visible, finished or failed. When no network is available at creation,
 * it shows the no-internet text in the error layout instead. The header with the done button is
 * shown only when the AppConstants.CUSTOM_TYPE extra is non-empty. Both back and done close the
 * activity with the enter/exit animation, and back leaves the screen directly rather than moving
 * through WebView history.
 */
package com.ap.sjr.views.activities;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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

public class LicensesActivity extends Activity {

  private WebView webView;
  private ProgressBar progressBar;

  /**
   * super.onBackPressed already finishes the activity; the override adds the same transition the
   * done button uses.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.enter, R.anim.exit);
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      // The status bar colour needs API 21, the system-bar-background flag and a cleared
      // translucent flag to show.
      if (Build.VERSION.SDK_INT >= 21) {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
      }
    }catch (Exception e){
      e.printStackTrace();
    }

    // Any failure during setup is only printed, so the screen may be left partly built.
    try {
      setContentView(R.layout.web_view);

      RelativeLayout relativeLayout = findViewById(R.id.rl_error);
      relativeLayout.setVisibility(View.GONE);
      TextView errorMsg = findViewById(R.id.error_message);
      if(AppController.isTablet(getApplication())){
        errorMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
      }

      progressBar = findViewById(R.id.progressBar);
      progressBar.setVisibility(View.VISIBLE);


      RelativeLayout top_header = findViewById(R.id.top_header);
      TextView done = findViewById(R.id.done);

      Intent intent = getIntent();

      String url = intent.getStringExtra("myURLResult");

      String customType = intent.getStringExtra(AppConstants.CUSTOM_TYPE);

      // A null or empty CUSTOM_TYPE leaves the header at its layout visibility; any other value
      // makes it visible.
      if (customType != null && !customType.equalsIgnoreCase("")) {
        top_header.setVisibility(View.VISIBLE);
      }


      done.setOnClickListener(v->{
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
      });

      DialogHelper helper = new DialogHelper(this);
      webView = findViewById(R.id.webViewPageUA);
      webView.getSettings().setLoadsImagesAutomatically(true);
      // JavaScript is enabled for the loaded page, which the lint suppression on onCreate covers.
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      webView.setWebViewClient(new WebViewClient() {
        public void onLoadResource(WebView view, String url) {
          super.onLoadResource(view, url);
        }

        // API 23+ callback fired as the page is about to be drawn, hiding the spinner before
        // onPageFinished.
        public void onPageCommitVisible(WebView view, String url) {
          super.onPageCommitVisible(view, url);


          if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
          }
        }

        public void onPageFinished(WebView view, String url) {
          if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
          }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
        }

        // Pre-API-23 error callback; the overload below replaces it on newer devices and also
        // reports sub-resource failures.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
          }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
          if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
          }
        }

      });

      // Network availability is checked once; if it is missing, the page is never requested and
      // the error layout replaces the WebView.
      if (helper.isNetworkAvailable()) {
        webView.loadUrl(url);
      } else {

        relativeLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        if (progressBar != null) {
          progressBar.setVisibility(View.INVISIBLE);
        }

        // The session's message takes precedence; the tab activity's appConfig is used only when
        // no session exists, and with neither the error text keeps its layout value.
        if(MainActivity.session !=null) {
          errorMsg.setText(MainActivity.session.getMessages().getNoInternetMessage());
        }else if(com.ap.sjr.views.tabactivity.MainActivity.appConfig!=null){
          errorMsg.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getNoInternetMessage());
        }

      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    // The WebView is destroyed before super.onDestroy so its resources are freed while the
    // activity is still being torn down.
    if (webView != null) {
      webView.destroy();
    }

    super.onDestroy();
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
