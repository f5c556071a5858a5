/*
 * Shows one gallery item's web page in a WebView, with a progress bar and an error panel in its
 * place when loading fails. newInstance puts the item, title view and fragment manager straight
 * onto the instance. onCreateView then sets up the WebView and either shows an error message at
 * once or starts ConnectionCheckTask, whose onPostExecute loads the URL. The WebViewClient clears
 * pageLoaded when a page starts and sets it again on first visible commit, and the error callbacks
 * act only in between. Message text comes from MainActivity.session when present, otherwise from
 * the tab activity's appConfig, and onDestroy cancels the task and destroys the WebView.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.gallery.GalleryItem2;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.net.URL;
import java.util.Objects;

/**
 * The page item, title view and fragment manager are set as fields by newInstance, not put in the
 * arguments Bundle, so they exist only on the instance newInstance built.
 */
public class WebPageFragment2 extends Fragment {

    private WebView webView;
    private GalleryItem2 pageInfo;
    private ProgressBar progressBar;
    /**
     * Passed to DialogHelper.showInternetPopup in reloadPage to host the retry popup.
     */
    private FragmentManager fragmentManager;
    private TextView titleView;
    private RelativeLayout errorLayout;
    private TextView errorText;
    /**
     * Created in onCreateView only when the fragment has an activity; its isNetworkAvailable
     * result decides between the general or load-error message and the no-internet message
     * everywhere below.
     */
    private DialogHelper retryDialog;
    /**
     * Kept so onDestroy can cancel a check still running.
     */
    private ConnectionCheckTask connectionTask;
    private boolean pageLoaded;

    /**
     * Android can also call this no-argument constructor itself when it recreates the fragment;
     * pageInfo, titleView and fragmentManager then stay null, and the null checks below skip
     * loading and tracking.
     */
    public WebPageFragment2() {
        pageLoaded = true;
        connectionTask = null;
    }

    @Override
    public void onDestroy() {
        // Cancelling with true interrupts the background thread if it is running, and AsyncTask
        // then calls onCancelled rather than onPostExecute, so no load is started on a destroyed
        // WebView.
        super.onDestroy();
        try {
            if (connectionTask != null) {
                connectionTask.cancel(true);
            }
            if (webView != null) {
                // The webView field still refers to the destroyed view afterwards, so nothing may
                // use it after this point.
                webView.destroy();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Called from outside to retry a failed page. With a blank or literal "null" URL and a working
     * network it shows the retry popup with the general error message; when offline it shows the
     * no-internet message. The session messages win over appConfig when both exist. Afterwards it
     * loads the URL only if the shared popup exists and is not showing.
     */
    public void reloadPage() {
        try {
            if (MainActivity.session != null) {
                if (retryDialog != null && retryDialog.isNetworkAvailable() && pageInfo != null &&
                        (pageInfo.getUrl().equalsIgnoreCase("") || pageInfo.getUrl().equalsIgnoreCase("null"))) {
                    retryDialog.showInternetPopup(getActivity(), MainActivity.session.getMessages().getErrorMessage(),
                            getString(R.string.retry), getString(R.string.cancel), fragmentManager, true, false);
                } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                    retryDialog.showInternetPopup(getActivity(),
                            MainActivity.session.getMessages().getNoInternetMessage(),
                            getString(R.string.retry), getString(R.string.cancel), fragmentManager, true, false);
                }
            } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                if (retryDialog != null && retryDialog.isNetworkAvailable() && pageInfo != null &&
                        (pageInfo.getUrl().equalsIgnoreCase("") || pageInfo.getUrl().equalsIgnoreCase("null"))) {
                    retryDialog.showInternetPopup(getActivity(),
                            com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getErrorMessage(),
                            getString(R.string.retry), getString(R.string.cancel), fragmentManager, true, false);
                } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                    retryDialog.showInternetPopup(getActivity(),
                            com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getNoInternetMessage(),
                            getString(R.string.retry), getString(R.string.cancel), fragmentManager, true, false);
                }
            }

            // The load depends on DialogHelper's static popup: if that field is null nothing is
            // loaded, and if a popup was just shown above it is showing, so the load waits for a
            // later call.
            if (DialogHelper.internetPopupDialog != null) {
                if (!DialogHelper.internetPopupDialog.isShowing()) {
                    if (pageInfo != null) {
                        webView.loadUrl(pageInfo.getUrl());
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * An AsyncTask runs only once, so each call creates a new task and replaces the stored
     * reference. doInBackground runs off the main thread and onPostExecute back on it.
     */
    public void startConnectionCheck() {
        try {
            connectionTask = new ConnectionCheckTask();
            connectionTask.execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The views must already exist from onCreateView; before that the fields are null and the
     * exception is swallowed, so nothing appears.
     */
    public void showError(String msg) {
        try {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            progressBar.setVisibility(ProgressBar.GONE);
            errorText.setText(msg);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The title is written to titleView at once, before the fragment is attached or has a view.
     * The arguments Bundle is left empty.
     */
    public static WebPageFragment2 newInstance(FragmentManager fragmentManager, GalleryItem2 pageInfo,
                                               TextView titleView) {
        WebPageFragment2 instance = new WebPageFragment2();
        Bundle argsBundle = new Bundle();
        instance.setArguments(argsBundle);
        instance.titleView = titleView;
        instance.pageInfo = pageInfo;
        instance.fragmentManager = fragmentManager;
        if (instance.titleView != null && instance.pageInfo != null) {
            instance.titleView.setText(instance.pageInfo.getTitle());
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mainLayout = inflater.inflate(R.layout.wb_fragment, container, false);
        try {
            webView = mainLayout.findViewById(R.id.webViewPage);
            progressBar = mainLayout.findViewById(R.id.progressBar);
            errorLayout = mainLayout.findViewById(R.id.rl_error);
            errorLayout.setVisibility(View.GONE);
            errorText = mainLayout.findViewById(R.id.error_message);
            if (getActivity() != null) {
                retryDialog = new DialogHelper(getActivity());
            }

            // Only phones are locked to portrait; the cast needs the host to be the
            // activities-package MainActivity, and any exception here jumps to the outer catch,
            // skipping the WebView setup below.
            if (getActivity() != null && !AppController.isTablet(getActivity())) {
                ((MainActivity) getActivity()).lockPortrait();
            }

            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Black while loading. onPageFinished switches to white, and both error callbacks set
            // black again.
            webView.setBackgroundColor(Color.parseColor("#000000"));
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            // setMixedContentMode exists only from API 21, so older devices keep the default
            // handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webView.setWebViewClient(new WebViewClient() {

                // Opens the window in which the error callbacks may replace the page.
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    pageLoaded = false;
                }

                // Each loaded resource shows the WebView again and hides the error panel, so a
                // page that recovers after an error hides the panel.
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                }

                // Closes the error window: after this, errors for the current page leave it on
                // screen.
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (progressBar != null) {
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                    }
                    pageLoaded = true;
                }

                // Switches the background to white when the page finishes. It does not touch
                // pageLoaded, so the error gate depends only on onPageStarted and
                // onPageCommitVisible.
                public void onPageFinished(WebView view, String url) {
                    if (progressBar != null) {
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                    }

                    if (webView != null) {
                        webView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    try {
                        // Errors are only shown while a load has started (onPageStarted) and has
                        // not yet become visible (onPageCommitVisible), and a progress bar still
                        // on screen is hidden. pageLoaded starts true, so errors before any page
                        // start are ignored. Errors after the page became visible leave the
                        // rendered page in place.
                        if (pageLoaded) return;
                        if (progressBar != null && progressBar.isShown()) progressBar.setVisibility(ProgressBar.GONE);
                        // view is the WebView the callback fired for; both references are hidden
                        // and the background reset to black so the error panel is what the user
                        // sees.
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                            webView.setBackgroundColor(Color.parseColor("#000000"));
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (errorLayout != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }

                        // With a session, a working network gives the general error message and no
                        // network gives the no-internet message. If retryDialog is null neither
                        // branch runs and errorText keeps its earlier text.
                        if (MainActivity.session != null) {
                            if (retryDialog != null && retryDialog.isNetworkAvailable()) {
                                if (MainActivity.session != null) {
                                    errorText.setText(MainActivity.session.getMessages().getErrorMessage());
                                }
                            } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                                if (MainActivity.session != null) {
                                    errorText.setText(MainActivity.session.getMessages().getNoInternetMessage());
                                }
                            }
                        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (retryDialog != null && retryDialog.isNetworkAvailable()) {
                                if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                                    errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                            .getMessages().getErrorMessage());
                                }
                            } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                                if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                                    errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                            .getMessages().getNoInternetMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                // Returning true cancels the navigation. about:blank requests are dropped. A
                // hit-test type above 0, the unknown type, means the user touched a link or other
                // element, so that URL opens in an external app via ACTION_VIEW. Redirects and
                // script navigations report type 0 and stay in the WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (request.getUrl().toString().contains("about:blank")) {
                                return true;
                            }
                        }
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result.getType() > 0) {
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(String.valueOf(request.getUrl())));
                                view.getContext().startActivity(intent);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        // On any failure, such as no app to handle the intent, false lets the
                        // WebView load the URL itself.
                        return false;
                    }
                }

                // Older string overload with the same tap-versus-redirect rule but no about:blank
                // filter. If startActivity throws because no app handles the URL, the catch
                // returns false and the WebView loads it instead.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result.getType() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        return false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    try {
                        // Same gate as the legacy callback, for the main frame only. This overload
                        // also hides the progress bar and, when connected, shows the load-error
                        // message rather than the general error message.
                        if (pageLoaded || !request.isForMainFrame()) return;
                        if (progressBar != null) {
                            progressBar.setVisibility(ProgressBar.GONE);
                        }
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                            webView.setBackgroundColor(Color.parseColor("#000000"));
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (errorLayout != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        // In this overload a working network gives the load-error message and no
                        // network gives the no-internet message, with session again ahead of
                        // appConfig.
                        if (MainActivity.session != null) {
                            if (retryDialog != null && retryDialog.isNetworkAvailable()) {
                                errorText.setText(MainActivity.session.getMessages().getLoadErrorMessage());
                            } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                                errorText.setText(MainActivity.session.getMessages().getNoInternetMessage());
                            }
                        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (retryDialog != null && retryDialog.isNetworkAvailable()) {
                                errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                        .getMessages().getLoadErrorMessage());
                            } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                                errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                        .getMessages().getNoInternetMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

            });

            // First decision before any load. The load-error panel appears without loading when
            // the network is up and the URL is blank or the literal "null", or, whatever the
            // network state, when the URL ends in "xml" or "XML". For example ".../feed.xml" shows
            // the panel, while ".../feed.Xml" matches neither suffix and goes on to the check.
            try {
                if (MainActivity.session != null) {
                    if (
                            (retryDialog != null && retryDialog.isNetworkAvailable() && ((pageInfo != null && pageInfo.getUrl().equalsIgnoreCase("")) || (pageInfo != null && pageInfo.getUrl().equalsIgnoreCase("null")))) ||
                                    (pageInfo != null && pageInfo.getUrl().endsWith("xml")) ||
                                    (pageInfo != null && pageInfo.getUrl().endsWith("XML"))) {
                        try {
                            errorText.setText(MainActivity.session.getMessages().getLoadErrorMessage());
                            progressBar.setVisibility(ProgressBar.INVISIBLE);
                            errorLayout.setVisibility(RelativeLayout.VISIBLE);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                        try {
                            errorText.setText(MainActivity.session.getMessages().getNoInternetMessage());
                            progressBar.setVisibility(ProgressBar.INVISIBLE);
                            errorLayout.setVisibility(RelativeLayout.VISIBLE);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        // Reached when online with a usable URL, and also when retryDialog is null
                        // and the URL is not an xml one.
                        try {
                            startConnectionCheck();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                } else {
                    // Same three-way choice using appConfig messages. If neither session nor
                    // appConfig is set, nothing loads and the progress bar keeps spinning.
                    if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                        try {
                            if ((retryDialog != null && retryDialog.isNetworkAvailable() && ((pageInfo != null && pageInfo.getUrl().equalsIgnoreCase("")) || (pageInfo != null && pageInfo.getUrl().equalsIgnoreCase("null")))) ||
                                    (pageInfo != null && pageInfo.getUrl().endsWith("xml")) ||
                                    (pageInfo != null && pageInfo.getUrl().endsWith("XML"))) {
                                try {
                                    errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                            .getMessages().getLoadErrorMessage());
                                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                                    errorLayout.setVisibility(RelativeLayout.VISIBLE);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            } else if (retryDialog != null && !retryDialog.isNetworkAvailable()) {
                                try {
                                    errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                            .getMessages().getNoInternetMessage());
                                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                                    errorLayout.setVisibility(RelativeLayout.VISIBLE);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            } else {
                                try {
                                    startConnectionCheck();
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }

            // Logs a "Web Page Viewed" event labelled with the page title each time the view is
            // created, so a recreated view logs again.
            try {
                if (getContext() != null && pageInfo != null) {
                    new AnalyticsTracker(getActivity()).trackEventWithLabel(getContext().getString(R.string.content),
                            "Web Page Viewed", pageInfo.getTitle());
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } catch (Exception e) {
            e.getMessage();
        }

        // The layout is returned even when setup threw partway, showing whatever state the views
        // reached.
        return mainLayout;
    }

    // Opens a connection to the page URL off the main thread before loading it.
    @SuppressLint("StaticFieldLeak")
    private class ConnectionCheckTask extends AsyncTask<Boolean, Boolean, Boolean> {

        /**
         * Returns true when pageInfo is null, or when the URL parses and openConnection does not
         * throw. For example a URL with no scheme throws MalformedURLException, giving false. The
         * varargs argument is not used.
         */
        @Override
        protected Boolean doInBackground(Boolean... voids) {
            try {
                if (pageInfo != null) {
                    new URL(pageInfo.getUrl()).openConnection();
                }
                return true;
            } catch (Exception e) {
                e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            try {
                if (WebPageFragment2.this.isAdded()) {
                    if (isCancelled()) return;
                    try {
                        // true loads the page into the WebView, and onPageStarted then opens the
                        // error window for it.
                        if (isConnected) {
                            if (webView != null) {
                                if (pageInfo != null) {
                                    webView.loadUrl(pageInfo.getUrl());
                                }
                            }
                        } else {
                            // On failure tablets take the load-error message from appConfig and
                            // phones take it from session. requireNonNull cannot throw here
                            // because the fragment is attached.
                            if (AppController.isTablet(Objects.requireNonNull(getActivity()))) {
                                if (progressBar != null)
                                    progressBar.setVisibility(ProgressBar.GONE);
                                if (errorLayout != null)
                                    errorLayout.setVisibility(RelativeLayout.VISIBLE);
                                if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                                    errorText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig
                                            .getMessages().getLoadErrorMessage());
                                }
                            } else if (!AppController.isTablet(getActivity())) {
                                if (progressBar != null)
                                    progressBar.setVisibility(ProgressBar.GONE);
                                if (errorLayout != null)
                                    errorLayout.setVisibility(RelativeLayout.VISIBLE);
                                if (MainActivity.session != null) {
                                    errorText.setText(MainActivity.session.getMessages().getLoadErrorMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

}
