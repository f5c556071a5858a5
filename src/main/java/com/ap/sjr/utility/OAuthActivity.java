/*
 * Runs a sign-in flow and reports the outcome to the launching activity through setResult.
 * AuthRequestBuilder starts the activity in one of two modes. In WebView mode (TYPE "O"),
 * shouldOverrideUrlLoading catches the redirect that carries the access token. In redirect mode
 * (TYPE "N"), the deployment host is first fetched and cached in the static baseUrl, and an
 * external redirect activity then returns the token to onActivityResult. In both modes the token
 * goes to checkAccess, whose background task asks the access service whether a configured resource
 * is granted. onPostExecute then updates login flags in PreferenceStore and either finishes with a
 * "TAG" extra or first fetches the user profile, which stores uid and email before finishing.
 */
package com.ap.sjr.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.network.loaders.RequestManager;

import com.android.volley.toolbox.StringRequest;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;

import io.piano.android.oauth.exception.OAuthException;
import io.piano.android.oauth.ui.activity.PianoIdOAuthRedirectActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthActivity extends Activity {

    /**
     * Main-thread handler. OkHttp delivers its callbacks on a background thread, so
     * resolveAndLaunch posts here before it writes baseUrl, starts activities or shows toasts.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the AuthRequestBuilder constructor. When true, a denied user whose profile loads
     * is finished through finishWithEmail instead of with a plain "TAG" false result.
     */
    private static boolean signUpDisabled;
    private static String baseUrl = ""; // Deployment host, fetched from the server on first use
    /**
     * Static and assigned by each AuthRequestBuilder constructor, so it holds the view from the
     * most recently built builder.
     */
    public static View widgetView;
    /**
     * Created only in WebView mode and left null in redirect mode, which is why each show and
     * dismiss checks for null first.
     */
    public Dialog progressDialog;
    private  String applicationId;
    /**
     * Action extra from the builder. The value "login" makes finishWithEmail report the Login type
     * instead of SIGNUP.
     */
    private  String widget = "";
    private AnalyticsTracker paywallHelper;

    // Stores the expiry and issue time found in the JWT payload
    private void storeTokenClaims(String str_accessToken) throws JSONException {
        try {
            // A JWT has three dot-separated parts. The second, at index 1, is the base64url JSON
            // payload that holds the claims.
            String str[] = str_accessToken.split("\\.");
            Log.e("JWT_BODY", decodeBase64(str[1]) + "");
            org.json.JSONObject jObj = new org.json.JSONObject(decodeBase64(str[1]));
            // The "exp" claim is saved under the "refresh_token" key and "iat" under "loginTime".
            // A payload missing either claim throws JSONException to onActivityResult, which
            // catches it, so checkAccess is then skipped.
            PreferenceStore.putString(this.getBaseContext(), "refresh_token", jObj.getString("exp"));
            PreferenceStore.putString(this.getBaseContext(), "loginTime", jObj.getString("iat"));
            PreferenceStore.putString(this.getBaseContext(), "device_login_time", new DialogHelper(this).getTodayDate());
        } catch (UnsupportedEncodingException e) {
        }
    }

    private String decodeBase64(String coded) throws UnsupportedEncodingException {
        // Uses the URL-safe alphabet that JWT parts are encoded with, and the bytes are then read
        // as UTF-8.
        byte[] valueDecoded = Base64.decode(coded.getBytes(), Base64.URL_SAFE);
        return new String(valueDecoded, "UTF-8");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 42 and 43 are handled, and onCreate launches the redirect activity
        // with 43. Any other code is ignored and the activity stays open.
        if (42 == requestCode || 43 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The token comes from the "accessToken" extra. Its claims are stored before the
                // access check runs, and a failure in either step is only logged.
                String accessToken = data.getStringExtra("accessToken");
                try {
                    storeTokenClaims(accessToken);
                    checkAccess(accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A non-OK result, such as a cancel, finishes without calling setResult.
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are held in portrait, so turning the device does not recreate the sign-in screen
        // mid-flow.
        if (!AppController.isTablet(getApplication())) {
            try {
                // The lock request is followed by portrait, so portrait is the one left in effect;
                // any failure here is ignored.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }catch (Exception e ){
                e.getMessage();

            }
        }
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry extras with TYPE. "N" selects the redirect
        // activity, and any other value, including "O", selects the WebView flow.
        String mode = getIntent().getExtras().getString("TYPE");
        getIntent().getExtras().getString("client_secret_id");
         // Only redirect-mode launches put "aid", so in WebView mode this stays null.
         applicationId = getIntent().getStringExtra("aid");
         paywallHelper = new AnalyticsTracker(OAuthActivity.this);
        if (mode.equalsIgnoreCase("N")) {
            setContentView(R.layout.progress_layout);
            getIntent().getExtras().getString("register");
             widget = getIntent().getExtras().getString("widget");
            // The redirect activity receives the authorization URL and client id, and returns the
            // token to onActivityResult under request code 43.
            Intent in = new Intent(this, PianoIdOAuthRedirectActivity.class);
            in.putExtra("url", getIntent().getStringExtra("url"));
            in.putExtra("aid", applicationId);
            startActivityForResult(in, 43);
        } else {
            setContentView(R.layout.activity_oauth);
          // The dialog is shown as each page starts and hidden as it finishes, and it is shown
          // again around the access check.
          progressDialog = new DialogHelper(this).showProgressDialog();
            getIntent().getExtras().getString("register");
             widget = getIntent().getExtras().getString("widget");
            WebView webview = findViewById(R.id.webview);
            MainActivity.skipNextReload = true;
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (progressDialog != null) {
                        progressDialog.show();
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Catches the redirect to the OAuth callback scheme. A fragment such as
                    // "access_token=abc&expires_in=3600" is split on "&" and then "=", giving key
                    // access_token and value "abc", which goes to checkAccess. Returning true
                    // stops the WebView from loading the callback URL, even when no token is
                    // found.
                    if (url.startsWith("piano-sdk-for-android://oauth")) {
                        if (Uri.parse(url).getFragment() != null) {
                            String[] parts = Uri.parse(url).getFragment().split("&");
                            for (String part : parts) {
                                String[] subParts = part.split("=");
                                String paramKey = subParts[0];
                                if ("access_token".equals(paramKey)) {
                                    String accessToken = subParts[1];
                                    checkAccess(accessToken);
                                    return true;
                                }
                            }
                            return true;
                        } else {
                            // Without a fragment, the token is read from the "token" query
                            // parameter, which is null when absent.
                            String accessToken = Uri.parse(url).getQueryParameter("token");
                            checkAccess(accessToken);
                            return true;
                        }

                    }
                    // Other URLs load normally inside the WebView.
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Forwards to the String overload so the redirect is caught on newer API
                    // levels too; the WebView gets that overload's return value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri url = request.getUrl();
                        return shouldOverrideUrlLoading(view, url.toString());
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            final String url = getIntent().getStringExtra("url");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebSettings webSettings = webview.getSettings();
                // Blocks HTTP resources from loading inside HTTPS pages.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // JavaScript and DOM storage are enabled for the sign-in pages, and file access is
            // turned off while content access stays on.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setAllowContentAccess(true);
            webview.getSettings().setDatabaseEnabled(true);
            webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webview.getSettings().setAllowFileAccess(false);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Loading is queued on the view's message queue, so it starts after onCreate has
            // returned.
            webview.post(() -> webview.loadUrl(url));
        }
    }

    /**
     * Loads the signed-in user with the access token as a Bearer header, stores uid and email, and
     * ends the activity. result is the access-check outcome. True finishes with "TAG" true and
     * REGISTERED "S". False with signUpDisabled goes to finishWithEmail, and false otherwise
     * finishes with "TAG" false. The response arrives asynchronously, after onPostExecute has
     * already written its remaining preferences.
     */
    private void fetchUserProfile(boolean result, String accessToken) {
        try {
            StringRequest jsObjRequest = new StringRequest(
                    com.android.volley.Request.Method.GET, "https://dashboard.tinypass.com/api/v3/user/get", response ->
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The fields sit under the "user" object. A missing uid or email throws, which
                    // is caught below and ends in finish without a result.
                    jsonObject = jsonObject.getJSONObject("user");
                    String uid = jsonObject.getString("uid");
                    String email = jsonObject.getString("email");
                    if (uid != null) {
                        PreferenceStore.putString(OAuthActivity.this, "uid", uid);
                    }
                    if (email != null) {
                        PreferenceStore.putString(OAuthActivity.this, "USER_EMAIL", email);
                    }
                    // REGISTERED becomes "R" for any profile that loads, and is raised to "S" only
                    // when access was granted.
                    PreferenceStore.putString(OAuthActivity.this, "REGISTERED", "R");
                    if (result) {
                        PreferenceStore.putString(OAuthActivity.this, "REGISTERED", "S");

                        Intent intent = new Intent();
                        intent.putExtra("TAG", true);
                        intent.putExtra("USER_EMAIL", email);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (signUpDisabled) {
                        finishWithEmail(email);
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.putExtra("TAG", false);
                            intent.putExtra("USER_EMAIL", email);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.getMessage();

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }, error -> {
                // Any network or HTTP error shows a toast and finishes without a result.
                Toast.makeText(this, "Some Error!", Toast.LENGTH_SHORT).show();
                finish();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + accessToken);
                    return headers;
                }
            };
            // The app's request queue is shared by every call.
            RequestManager.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the token to a new background task. Each call runs its own check and ends the activity
     * on its own.
     */
    public void checkAccess(String accessToken) {
        new ResourceCheckTask(accessToken).execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class ResourceCheckTask extends AsyncTask<String, String, Boolean> {
        String accessToken;

        private ResourceCheckTask(String accessToken) {
            this.accessToken = accessToken;
        }

        // Checks the main resource first, then each of the other resources until one grants access
        @Override
        protected Boolean doInBackground(String... params) {
            boolean hasAccess = false;
            try {
                // The client is built from the stored app id and the debug flag in resources, and
                // each check sends the token as authorization.
                PianoClient api = new PianoClient(OAuthActivity.this, PreferenceStore.getString2(OAuthActivity.this, "app_id", ""), getResources().getBoolean(R.bool.isDebug));
                api.setAuthorization(accessToken);
                // The token is saved before any check, so it is kept even when access is denied or
                // a check throws.
                PreferenceStore.putString(OAuthActivity.this, AppConstants.TOKEN_PREFIX, accessToken);
                // With no extra resources, only resource_id is checked. The else branch runs the
                // same check first.
                if (PreferenceStore.getString2(OAuthActivity.this, "other_resource_id", "").isEmpty()) {
                    hasAccess = api.getAccessService()
                            .checkAccess(PreferenceStore.getString2(OAuthActivity.this, "resource_id", ""),
                                    PreferenceStore.getString2(OAuthActivity.this, "app_id", ""),
                                    null,
                                    null,
                                    api.getAuthService() + "",
                                    null,
                                    null).getGranted();
                } else {
                    hasAccess = api.getAccessService()
                            .checkAccess(PreferenceStore.getString2(OAuthActivity.this, "resource_id", ""),
                                    PreferenceStore.getString2(OAuthActivity.this, "app_id", ""),
                                    null,
                                    null,
                                    api.getAuthService() + "",
                                    null,
                                    null).getGranted();

                    if (!hasAccess) {
                        // Extra resources are stored as one "~"-separated string. For "r2~r3", r2
                        // is checked and, only if denied, r3. The first id that grants access is
                        // saved as working_resource_id.
                        String[] myList = PreferenceStore.getString2(OAuthActivity.this, "other_resource_id", "").split("~");
                        for (String data : myList) {
                            hasAccess = api.getAccessService()
                                    .checkAccess(data,
                                            PreferenceStore.getString2(OAuthActivity.this, "app_id", ""),
                                            null,
                                            null,
                                            api.getAuthService() + "",
                                            null,
                                            null).getGranted();
                            if (hasAccess) {
                                PreferenceStore.putString(OAuthActivity.this, "working_resource_id", data);
                                break;
                            }
                        }
                    }
                }


            } catch (Exception e) {
                // A failing check never assigns a result, so any exception here ends with
                // hasAccess false and is treated as denied.
                e.printStackTrace();
            }
            return hasAccess;

        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog only when one exists, which is never the case in redirect mode.
            if (progressDialog != null)
                if (!progressDialog.isShowing())
                    progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // In in-app subscription mode fetchUserProfile finishes the activity when a fetch runs,
            // otherwise it finishes here. The other mode finishes right here with "TAG".
            if (PreferenceStore.getString2(OAuthActivity.this, "SUBSCRIPTION", "").equalsIgnoreCase("SUBSCRIPTION_PAINO_INAPP")) {
                if (result) {
                    // The login event and profile fetch run only on a first grant or after a
                    // session expiry. When neither holds, the activity finishes with "TAG" true.
                    if (!PreferenceStore.getBoolean2(OAuthActivity.this, AppConstants.TOKEN_KEY, false) || PreferenceStore.getBoolean2(OAuthActivity.this, "session_expired", false)) {
                                paywallHelper.trackEventWithLabel(getString(R.string.paywall), getString(R.string.Logged_in), getString(R.string.Subsciber));
                        // The token is promoted to the permanent key, and the temporary key is
                        // cleared a few lines below.
                        PreferenceStore.putString(OAuthActivity.this, AppConstants.TOKEN_STRING_KEY, accessToken);
                        fetchUserProfile(result, accessToken);
                        PreferenceStore.putBoolean(OAuthActivity.this, "isAuthorized", true);
                        PreferenceStore.putBoolean(OAuthActivity.this, "skip_piano", true);
                        PreferenceStore.putString(OAuthActivity.this, AppConstants.TOKEN_STRING_TEMP_KEY, "");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("TAG", true);
                        intent.putExtra("USER_EMAIL", PreferenceStore.getString2(OAuthActivity.this, "USER_EMAIL", ""));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // These run on both granted branches, before any profile response arrives.
                    // session_expired is cleared and TOKEN_KEY is set, so a later grant in the
                    // same session finishes with "TAG" true without another fetch.
                    PreferenceStore.putBoolean(Objects.requireNonNull(OAuthActivity.this), "session_expired", false);
                    PreferenceStore.putBoolean(OAuthActivity.this, AppConstants.TOKEN_KEY, true);
                    PreferenceStore.putString(OAuthActivity.this, "timeStamppush_paywall", new DialogHelper(OAuthActivity.this).getTodayDate());
                } else {
                    // When access is denied, the token is kept as the temporary token. The first
                    // denial, or one after a session expiry, fetches the profile. A repeat denial
                    // while a temporary token exists finishes with "TAG" false straight away.
                    String token = PreferenceStore.getString2(OAuthActivity.this, AppConstants.TOKEN_STRING_TEMP_KEY, "");
                    if (token.isEmpty() || PreferenceStore.getBoolean2(OAuthActivity.this, "session_expired", false)) {
                        PreferenceStore.putString(OAuthActivity.this, AppConstants.TOKEN_STRING_TEMP_KEY, accessToken);
                        PreferenceStore.putBoolean(OAuthActivity.this, "cancel_piano", false);
                        fetchUserProfile(result, accessToken);
                        PreferenceStore.putBoolean(Objects.requireNonNull(OAuthActivity.this), "session_expired", false);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("TAG", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } else {
                // Only a grant stores the token, TOKEN_KEY and the timestamp; a denial writes no
                // preferences here.
                if (result) {
                    PreferenceStore.putString(OAuthActivity.this, AppConstants.TOKEN_STRING_KEY, accessToken);
                    PreferenceStore.putBoolean(OAuthActivity.this, AppConstants.TOKEN_KEY, true);
                    PreferenceStore.putString(OAuthActivity.this, "timeStamppush_paywall", new DialogHelper(OAuthActivity.this).getTodayDate());
                    Intent intent = new Intent();
                    intent.putExtra("TAG", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TAG", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
    }

    /**
     * Ends a denied sign-in when sign-up is disabled. Both outcomes carry "TAG" false and the
     * email, with TYPE "Login" when widget is "login" and "SIGNUP" otherwise.
     */
    void finishWithEmail(String email) {
        try {
            // The Registered event is sent unless the user is already authorized and skip_piano is
            // unset.
            if (!PreferenceStore.getBoolean2(OAuthActivity.this, "isAuthorized", false) || PreferenceStore.getBoolean2(OAuthActivity.this, "skip_piano", false))
                paywallHelper.trackEventWithLabel(getString(R.string.paywall), getString(R.string.Logged_in), getString(R.string.Registered));
            PreferenceStore.putBoolean(OAuthActivity.this, AppConstants.GOOGLE_ON_OFF_KEY, false);
            if ("login".equals(widget)) {
                // When cancel_piano is unset, it is set. When it is already set, it is cleared and
                // skip_piano is set.
                if (!PreferenceStore.getBoolean2(OAuthActivity .this, "cancel_piano", false)) {
                    PreferenceStore.putBoolean(OAuthActivity .this, "cancel_piano", true);
                } else {
                    PreferenceStore.putBoolean(OAuthActivity .this, "cancel_piano", false);
                    PreferenceStore.putBoolean(OAuthActivity .this, "skip_piano", true);
                }
                Intent intent = new Intent();
                intent.putExtra("TAG", false);
                intent.putExtra("TYPE", "Login");
                intent.putExtra("USER_EMAIL", email);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("TAG", false);
                intent.putExtra("TYPE", "SIGNUP");
                intent.putExtra("USER_EMAIL", email);
                setResult(RESULT_OK, intent);
            }
            finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Collects launch options and starts OAuthActivity. The constructor writes the activity's
     * static widgetView and signUpDisabled, so the builder built last decides them for any
     * activity open at that time.
     */
    public static class AuthRequestBuilder {
        private Context context;
        private String clientId;
        private String clientSecretId;
        /**
         * The default "o" matches "O" case-insensitively in start and selects the WebView flow;
         * any other value selects the redirect flow.
         */
        private String type = "o";
        private String register = "";
        private boolean login;
        private boolean sandbox;
        private String widget;
        private int requestCode;
        private String url = "";
        private String customHost;
        private String authHost = "";
        private String tokenHost = "";
        /**
         * When null, disable_sign_up is left out of the URL. When set, it is sent as true or
         * false.
         */
        private Boolean disableSignUp;


        /**
         * signUpDisabled2 is stored on the activity class, not the builder. disableSignUp, which
         * goes into the URL, is set separately.
         */
        public AuthRequestBuilder(Context context, String clientId, String register, View widgetView, boolean signUpDisabled2) {
            this.context = context;
            this.clientId = clientId;
            this.register = register;
            OAuthActivity.widgetView = widgetView;
            OAuthActivity.signUpDisabled = signUpDisabled2;
        }

        public AuthRequestBuilder setDebug(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public AuthRequestBuilder setAction(String widget) {
            this.widget = widget;
            return this;
        }

        public AuthRequestBuilder setLoginMode(String type) {
            this.type = type;
            return this;
        }

        /**
         * Starts the redirect flow (TYPE "N"). path is the relative authorize URL with its query.
         * It is set as the encoded path on the cached deployment host, so it is kept as built. The
         * second argument is the client id, sent as "aid". An activity context gets
         * startActivityForResult with the builder's request code; any other context gets a plain
         * start with no result.
         */
        private void launchWebView(String path, String url1, String authHost, String tokenHost) {
            try {
                Uri.Builder uriBuilder = Uri.parse(OAuthActivity.baseUrl).buildUpon()
                        .encodedPath(path);

                Uri uri = uriBuilder.build();
                Intent intent = new Intent(context, OAuthActivity.class);
                intent.putExtra("url", uri.toString());
                intent.putExtra("aid", url1);
                intent.putExtra("register", register);
                intent.putExtra("client_secret_id", clientSecretId);
                intent.putExtra("login", login);
                intent.putExtra("widget", widget);
                intent.putExtra("TYPE", "N");

                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public AuthRequestBuilder setRequestCode(int requestCode) {
            // Stays 0 when never set.
            this.requestCode = requestCode;
            return this;
        }


        public AuthRequestBuilder setAuthSettings(String clientSecretId) {
            this.clientSecretId = clientSecretId;
            return this;
        }

        public AuthRequestBuilder setDisableSignUp(boolean disableSignUp) {
            this.disableSignUp = disableSignUp;
            return this;
        }

        /**
         * Builds the authorization request for the current mode. Host choice: customHost when set,
         * otherwise the sandbox or production host depending on setDebug.
         */
        public void start() {
            if (type.equalsIgnoreCase("O")) {
                final StringBuilder authorizationUrl = new StringBuilder();

                if (!TextUtils.isEmpty(customHost)) {
                    authorizationUrl.append(customHost);
                } else {
                    if (sandbox) {
                        authorizationUrl.append("https://sandbox.tinypass.com/");
                    } else {
                        authorizationUrl.append("https://api.tinypass.com/");
                    }
                }


                authorizationUrl.append("checkout/user/loginShow");
                authorizationUrl.append("?client_id=");
                authorizationUrl.append(clientId);
                authorizationUrl.append("&redirect_uri=");
                authorizationUrl.append("piano-sdk-for-android://oauth");
                authorizationUrl.append("&response_type=token");

                if (disableSignUp != null) {
                    authorizationUrl.append("&disable_sign_up=");
                    authorizationUrl.append(disableSignUp.booleanValue());
                }

                if (!TextUtils.isEmpty(widget)) {
                    authorizationUrl.append("&");
                    authorizationUrl.append("widget");
                    authorizationUrl.append("=");
                    authorizationUrl.append(widget);
                }


                Intent intent = new Intent(context, OAuthActivity.class);
                intent.putExtra("url", authorizationUrl.toString());
                intent.putExtra("register", this.register);
                intent.putExtra("client_secret_id", this.clientSecretId);
                intent.putExtra("login", login);
                intent.putExtra("widget", this.widget);
                // TYPE "O" makes onCreate take the WebView path, where shouldOverrideUrlLoading
                // catches the redirect to the scheme above.
                intent.putExtra("TYPE", "O");
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                if (!TextUtils.isEmpty(customHost)) {
                    // tokenHost must be set here before resolveAndLaunch, because
                    // fetchDeploymentHost reads it to build the host lookup URL.
                    authHost = customHost;
                    tokenHost = customHost;
                } else if (sandbox) {
                    authHost = "https://sandbox.tinypass.com/";
                    tokenHost = "https://sandbox.tinypass.com/";
                } else {
                    authHost = "https://id.tinypass.com/";
                    tokenHost = "https://buy.tinypass.com/";
                }
                // With no scheme or authority, the builder yields a relative string with encoded
                // values. For client id "Abc" this is
                // "id/api/v1/identity/vxauth/authorize?client_id=Abc&response_type=token&redirect_uri=piano.id.oauth.abc%3A%2F%2Fsuccess&force_redirect=1".
                Uri.Builder uriBuilder = new Uri.Builder()
                        .encodedPath("id/api/v1/identity/vxauth/authorize")
                        .appendQueryParameter("client_id", this.clientId)
                        .appendQueryParameter("response_type", "token")
                        .appendQueryParameter("redirect_uri", "piano.id.oauth." + this.clientId.toLowerCase() + "://success")
                        .appendQueryParameter("force_redirect", "1");

                if (disableSignUp != null) {
                    uriBuilder.appendQueryParameter("disable_sign_up", disableSignUp.toString());
                }
                if (!TextUtils.isEmpty(widget)) {
                    // The widget value is sent as "screen" here, while WebView mode sends it as
                    // "widget".
                    uriBuilder.appendQueryParameter("screen", widget);
                }
                url = uriBuilder.build().toString();

                resolveAndLaunch(url, clientId, authHost, tokenHost);

            }
        }

        // Launches right away when the deployment host is known, otherwise fetches it first
        private void resolveAndLaunch(String url1, String clientId, String SSOHost, String authHost) {
            // baseUrl is static, so once it is fetched, every later launch in the process skips
            // the lookup.
            if (!baseUrl.isEmpty()) {
                launchWebView(url1, clientId, SSOHost, authHost);
                return;
            }
            fetchDeploymentHost(new DeploymentCallback() {
                @Override
                public void onSuccess(String hostUrl) {
                    // baseUrl is written and the activity started on the main thread, not on the
                    // OkHttp callback thread.
                    mainHandler.post(() -> {
                        baseUrl = hostUrl;

                        launchWebView(url1, clientId, SSOHost, authHost);

                    });
                }


                @Override
                public void onError(OAuthException exception) {
                    // On failure nothing is launched and baseUrl stays empty, so the next start
                    // retries the lookup.
                    mainHandler.post(() -> Toast.makeText(context, "Couldn't connect to server.", Toast.LENGTH_SHORT).show());

                }


            });
        }


        /**
         * POSTs the client id as form field "aid" to the deployment-host endpoint on tokenHost,
         * and reports the "data" field of the JSON reply.
         */
        private void fetchDeploymentHost(final DeploymentCallback callback) {
            Uri.Builder uriBuilder = Uri.parse(this.tokenHost)
                    .buildUpon().encodedPath("api/v3/anon/mobile/sdk/id/deployment/host");

            FormBody formBody = new FormBody.Builder()
                    .add("aid", clientId)
                    .build();

            Request request = new Request.Builder()
                    .url(uriBuilder.build().toString())
                    .post(formBody)
                    .build();

            HttpClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(new OAuthException("Deployment host request failed", e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responseBody = response.body().string();
                        JSONObject json = new JSONObject(responseBody);
                        String data = json.getString("data");
                        // An empty "data" falls back to the fixed production identity host. A
                        // reply without "data", or one that is not JSON, goes to onError.
                        String hostUrl = data != null && data.isEmpty() ? "https://id.tinypass.com/" : data;
                        callback.onSuccess(hostUrl);
                    } catch (IOException | JSONException e) {
                        callback.onError(new OAuthException("Cannot parse deployment host data", e));
                    }
                }
            });
        }

        /**
         * The client is built when this holder class is first initialised and is then reused by
         * each lookup. Reads and writes time out after 10 seconds.
         */
        private static class HttpClientHolder {
            private final static OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .build();
        }

        /**
         * onSuccess receives the resolved host, and onError wraps network and parsing failures.
         */
        private interface DeploymentCallback {
            void onSuccess(String hostUrl);

            void onError(OAuthException exception);
        }
    }
}
