/*
 * Shows a URL in a full-screen WebView with a spinner, an error panel and a done button that pops
 * the back stack. onCreateView restores the URL and FragmentManager if needed, sets up the views
 * and a WebViewClient, enables JavaScript and loads the URL. The client drives the shared
 * pageVisible flag: a page start clears it, and the page becoming visible sets it. Errors replace
 * the WebView with the error panel only while the flag is clear. Navigations started by a tap
 * leave the WebView for an external app.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

public class WebPageFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;
    private DialogHelper connectionHelper;
    private TextView errorMessage;
    private RelativeLayout errorLayout;
    private String url;
    private FragmentManager callback;
    /**
     * Starts true, so an error reported before any onPageStarted is ignored.
     */
    private boolean pageVisible = true;

    /**
     * url is also kept in the arguments Bundle, and callback falls back to the fragment's own
     * manager, so a fragment the system recreates by itself still loads and closes.
     */
    public static WebPageFragment newInstance(String url, FragmentManager callback) {
        WebPageFragment f = new WebPageFragment();
        f.url = url;
        f.callback = callback;
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_detail, container, false);

        try {
            if (url == null && getArguments() != null) url = getArguments().getString("url");
            if (callback == null) callback = getFragmentManager();
            errorLayout = (RelativeLayout) view.findViewById(R.id.rl_error);
            errorMessage = (TextView) view.findViewById(R.id.error_message);

            if(getActivity() != null) {
                if (AppController.isTablet(getActivity())) {
                    // Tablets get a fixed 19 sp error text, while phones keep the layout's size.
                    errorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                }
            }

            webView = (WebView) view.findViewById(R.id.webViewPage);
            // Black until onPageFinished switches it to white, and set back to black on every
            // error callback.
            webView.setBackgroundColor(Color.parseColor("#000000"));
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            TextView done = (TextView) view.findViewById(R.id.done);

            // Consume touches so they don't reach the views underneath
            view.findViewById(R.id.parentLayout).setOnTouchListener((v, event) -> true);

            // Used only by the error handlers to choose between the generic message and the
            // no-connection message.
            connectionHelper = new DialogHelper(getActivity());

            if(!AppController.isTablet(getActivity())) {
                // Phones lock the host MainActivity to portrait, while tablets keep their
                // orientation.
                if (getActivity() != null) ((MainActivity)getActivity()).lockPortrait();
            }

            // DOM storage is on and text without a declared charset is decoded as UTF-8.
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            webView.setWebViewClient(new WebViewClient() {


                @Override
                public void onLoadResource(WebView view, String url) {
                    // Runs for every resource request, so it keeps the WebView visible unless
                    // the error panel is showing.
                    if(webView != null && errorLayout.getVisibility() != View.VISIBLE) webView.setVisibility(View.VISIBLE);
                }

                // Marks the page as shown. From then on, onReceivedError no longer swaps in the
                // error panel.
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if(progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                    pageVisible = true;
                }

                // Hides the spinner and switches to the white page background once loading ends.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if(progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                    if(webView != null) webView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // Each new navigation shows the spinner and clears pageVisible, which reopens the
                // window in which a load error shows the error panel.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    super.onPageStarted(view, url, bitmap);
                    if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    pageVisible = false;
                }


                // Older form of the error callback, reported for the main page. The background
                // goes black first, even when the error is then ignored.
                @Override
                public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                    try {
                        webView.setBackgroundColor(Color.parseColor("#000000"));
                        // The error screen only replaces a page that has not become visible yet
                        if (pageVisible) {
                            return;
                        }
                        webView.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);

                        // With MainActivity.session set, its messages are used, otherwise the
                        // tabactivity appConfig's messages. In either case an available network
                        // gives the generic error text and no network gives the no-internet text.
                        // Without connectionHelper or either config, the text is left unchanged.
                        if (MainActivity.session != null) {
                            if (connectionHelper != null &&
                                    connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(MainActivity.session.getMessages().getErrorMessage());
                            } else if (connectionHelper != null &&
                                    !connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(MainActivity.session.getMessages().getNoInternetMessage());
                            }
                        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (connectionHelper != null &&
                                    connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getErrorMessage());
                            } else if (connectionHelper != null &&
                                    !connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getNoInternetMessage());
                            }
                        }
                    } catch (Exception e){
                        e.getMessage();
                    }
                }

                // Request-based form of the error callback. It uses the same message choice as the
                // older form.
                @Override
                public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                    try{
                        webView.setBackgroundColor(Color.parseColor("#000000"));
                        // Same gate as the older overload: once a page has committed, or for
                        // sub-resources, errors only darken the background.
                        if (pageVisible || !request.isForMainFrame()) {
                            return;
                        }
                        webView.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        if (MainActivity.session != null) {
                            if (connectionHelper != null &&
                                    connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(MainActivity.session.getMessages().getErrorMessage());
                            } else if (connectionHelper != null &&
                                    !connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(MainActivity.session.getMessages().getNoInternetMessage());
                            }
                        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (connectionHelper != null &&
                                    connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getErrorMessage());
                            } else if (connectionHelper != null &&
                                    !connectionHelper.isNetworkAvailable()) {
                                errorMessage.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMessages().getNoInternetMessage());
                            }
                        }
                    } catch (Exception e){
                        e.getMessage();
                    }
                }

                // getHitTestResult's type is 0 when no tap caused the navigation, for example a
                // redirect or a script load, so those stay in the WebView. Any other type, such as
                // a tapped link, opens an external viewer and cancels the in-view load. If no app
                // can open it, the WebView stays on the current page.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result=false;
                    // Links the user tapped open in an external app
                    if(view.getHitTestResult().getType() > 0) {
                        result = true;
                        try {
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.getMessage();
                        }
                    }
                    return result;
                }

                // Only defers to the default, so HTTP error statuses never show the error panel.
                @Override
                public void onReceivedHttpError(
                        WebView view,
                        WebResourceRequest request,
                        WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            });

            // JavaScript is on and scripts may open windows. The client was set before loadUrl, so
            // the first page already goes through it.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.loadUrl(url);


            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops the back stack of the manager set by newInstance or onCreateView,
                    // closing this page.
                    callback.popBackStack();
                }
            });

        } catch (Exception e) {
            // A failure anywhere in setup ends here and returns the view as far as it was
            // configured. If it happens before loadUrl, nothing is loaded.
            e.getMessage();
        }
        return view;
    }
}
