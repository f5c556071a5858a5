/*
 * Collects an email and password on either a sign-up form or a login form, chosen by the boolean
 * "login" extra, and sends them as a JSON body through AccessManager. The click handler checks the
 * fields in order, saves the email to PreferenceStore, shows a progress dialog and sends the
 * request under a tag. The reply comes back through onResult, which stores the authorization data
 * and returns a result intent to the caller, hands off to returnResult, or shows an error popup.
 * MG2Launcher builds the intent with the extras onCreate reads, and its constructor sets the
 * static progressView. The saved "USER_EMAIL" preference links each request to its result, and
 * most error branches clear it.
 */
package com.ap.sjr.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.ArticleLoadListener;
import app.news.base.model.settings.AppSettings;
import app.network.loaders.AccessManager;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MG2OAuthActivity extends Activity implements ArticleLoadListener {

    /**
     * Read once from the "login" extra. It picks the layout and the request path in the click
     * handler, and the result TYPE in returnResult.
     */
    private boolean isLogin;
    /**
     * Settings object from the "MG2" extra. It is passed to every AccessManager, and on the login
     * layout it supplies the limit description text.
     */
    private AppSettings mg2Data;
    private DialogHelper dialogHelper;
    /**
     * Static, so it is shared by all instances. It is assigned by the MG2Launcher constructor, so
     * the most recently built launcher sets its value.
     */
    public static View progressView;
    /**
     * Records the paywall event with the Subscriber label after a premium login, and with the
     * Registered label in returnResult.
     */
    private AnalyticsTracker paywallHelper;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {

        // On phones the orientation is locked to portrait before super.onCreate runs. Any
        // exception is swallowed, so on failure the screen just keeps its default orientation.
        if (!AppController.isTablet(getApplication())) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the activity is started with no extras at all. A missing
        // "login" key reads as false, which selects the sign-up form.
        isLogin = Objects.requireNonNull(getIntent().getExtras()).getBoolean("login");
        // If "MG2" is absent this is null, and the login branch then fails when it reads the limit
        // description on the next lines.
        mg2Data = (AppSettings) getIntent().getExtras().get("MG2");

        if (!isLogin) {
            setContentView(R.layout.mg2signup);
        } else {
            setContentView(R.layout.mg2login);
            TextView limitText = findViewById(R.id.limit_description);
            limitText.setText(mg2Data.getLimitDescription());
        }
        // Must be created before any click or result arrives, because showMessageDialog reads its
        // bodyTypeface and onResult shows popups through it.
        dialogHelper = new DialogHelper(this);

        RelativeLayout back = findViewById(R.id.rl_close_image);
        back.setOnClickListener(v -> finish());

        paywallHelper = new AnalyticsTracker(MG2OAuthActivity.this);
        MainActivity.skipNextReload = true;
        // Both layouts must define btn_login, rl_close_image, rl_main, username and password. The
        // sign-up layout must also define cnf_password.
        Button signIn = findViewById(R.id.btn_login);
        RelativeLayout relativeLayout = findViewById(R.id.rl_main);
        // Tapping the background of the form hides the soft keyboard.
        relativeLayout.setOnClickListener(view -> hideKeyboard(MG2OAuthActivity.this));


        signIn.setOnClickListener(buttonView -> {

            // Sign-up checks the fields in this order: email, password, confirm. Only the first
            // empty field is reported, so a form with both email and password empty shows only the
            // missing-email message.
            if (!isLogin) {
                EditText email;
                EditText pass;
                EditText confirmPass;
                email = findViewById(R.id.username);
                pass = findViewById(R.id.password);
                confirmPass = findViewById(R.id.cnf_password);

                if (!email.getText().toString().isEmpty()) {
                    if (!pass.getText().toString().isEmpty()) {
                        if (!confirmPass.getText().toString().isEmpty()) {
                            // Passwords are compared exactly, and before trimming. The
                            // trimmed value is what gets sent.
                            if (pass.getText().toString().equals(confirmPass.getText().toString())) {
                                // The trimmed email is sent both as Email and as LoginName. Terms
                                // of service are always sent as accepted, and email verification
                                // as false.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("Email", email.getText().toString().trim());
                                    jsonObject.put("LoginName", email.getText().toString().trim());
                                    jsonObject.put("Password", pass.getText().toString().trim());
                                    jsonObject.put("AcceptsTermsOfService", true);
                                    jsonObject.put("VerifyEmail", false);
                                    String requestBody = jsonObject.toString();

                                    Dialog dialog = null;
                                    try {
                                        // If DialogHelper returns null or throws, the request
                                        // still goes out and a null dialog is passed to
                                        // AccessManager.
                                        dialog = dialogHelper.showProgressDialog();
                                        if (dialog != null && !dialog.isShowing()) {
                                            dialog.show();
                                        }

                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                    // The email is saved before the request so that onResult can
                                    // read it back into the result intent. The error branches of
                                    // onResult clear it again.
                                    PreferenceStore.putString(MG2OAuthActivity.this, "USER_EMAIL", email.getText().toString().trim());
                                    try {
                                        // SIGN_UP_KEY tags the request. A successful reply with
                                        // this tag reaches the second branch of onResult.
                                        AccessManager accessManager = new AccessManager(MG2OAuthActivity.this,
                                                getString(R.string.createUserMG2), AppConstants.SIGN_UP_KEY, dialog,
                                                mg2Data);
                                        accessManager.sendRequest(MG2OAuthActivity.this, requestBody,
                                                "", "Signup", "");
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMessageDialog(getResources().getString(R.string.mg2_pass_not_match));
                            }
                        } else {
                            showMessageDialog(getResources().getString(R.string.mg2_confirm_pass_miss));
                        }
                    } else {
                        showMessageDialog(getResources().getString(R.string.mg2_missing_pass));
                    }
                } else {
                    showMessageDialog(getResources().getString(R.string.mg2_missing_email));
                }

            } else {

                EditText email;
                EditText pass;
                email = findViewById(R.id.username);
                pass = findViewById(R.id.password);
                try {

                    // The dialog is fetched before the fields are validated, but it is shown only
                    // once both email and password are non-empty.
                    Dialog dialog = dialogHelper.showProgressDialog();
                    if (email.getText().toString().isEmpty()) {
                        showMessageDialog(getResources().getString(R.string.mg2_missing_email));
                    } else {
                        if (pass.getText().toString().isEmpty()) {
                            showMessageDialog(getResources().getString(R.string.mg2_missing_pass));
                        } else {

                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The login body carries only the trimmed LoginName and Password.
                                jsonObject.put("LoginName", email.getText().toString().trim());
                                jsonObject.put("Password", pass.getText().toString().trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String requestBody = jsonObject.toString();
                            PreferenceStore.putString(MG2OAuthActivity.this, "USER_EMAIL", email.getText().toString().trim());
                            try {
                                // CONFIG_KEY tags the request, so a successful reply is parsed by
                                // the authorization branch of onResult.
                                AccessManager accessManager = new AccessManager(MG2OAuthActivity.this,
                                        getString(R.string.url_live), AppConstants.CONFIG_KEY, dialog,
                                        mg2Data);
                                accessManager.sendRequest(MG2OAuthActivity.this, requestBody,
                                        "", "ACCESS", "");
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
    }

    /**
     * If nothing has focus, requireNonNull throws. The catch then swallows it, so the keyboard is
     * simply left as it is.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null)
                    im.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * The branches are tried in order: a successful authorization reply, a successful sign-up
     * reply, then three Volley error class names matched against the response text, then the
     * no-subscription message, then any other text. The three error checks do not test isError;
     * they match only on the response text.
     */
    @Override
    public void onResult(String response, boolean isError, String tag) {

        if (!isError && tag.equalsIgnoreCase(AppConstants.CONFIG_KEY)) {
            try {
                JSONObject customResponse = new JSONObject(response);
                // Both conditions must hold: IsAuthorized must be true and AccessLevel must
                // contain "Premium". For example, "PremiumDigital" passes, while "Basic" shows the
                // authorization-failed popup. A missing key throws JSONException, which is caught,
                // so no popup appears in that case.
                if (customResponse.getBoolean("IsAuthorized")
                        && customResponse.getString("AccessLevel").contains("Premium")) {

                    // The token is stored under two keys, "Token" and TOKEN_STRING_KEY.
                    PreferenceStore.putBoolean(MG2OAuthActivity.this, AppConstants.GOOGLE_ON_OFF_KEY, false);
                    PreferenceStore.putBoolean(MG2OAuthActivity.this, "IsAuthorized", customResponse.getBoolean("IsAuthorized"));
                    PreferenceStore.putString(MG2OAuthActivity.this, "eEditionUrl", customResponse.getString("eEditionUrl"));
                    PreferenceStore.putString(MG2OAuthActivity.this, "AccessLevel", customResponse.getString("AccessLevel"));
                    PreferenceStore.putString(MG2OAuthActivity.this, "Token", customResponse.getString("Token"));
                    PreferenceStore.putString(MG2OAuthActivity.this, AppConstants.TOKEN_STRING_KEY, customResponse.getString("Token"));
                    paywallHelper.trackEventWithLabel(getString(R.string.paywall), getString(R.string.Logged_in), getString(R.string.Subsciber));
                    Intent intent = new Intent();
                    // TAG true marks a premium login for the caller. USER_EMAIL is the value saved
                    // just before the request was sent.
                    intent.putExtra("TAG", true);
                    intent.putExtra("USER_EMAIL", PreferenceStore.getString2(MG2OAuthActivity.this, "USER_EMAIL", ""));
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    dialogHelper.showInternetPopup(MG2OAuthActivity.this, "Authorization failed!", getString(R.string.retry),
                            getString(R.string.ok), null, false, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!isError && tag.equalsIgnoreCase(AppConstants.SIGN_UP_KEY)) {

            System.out.print("");
        } else if (dialogHelper != null
                && response.equalsIgnoreCase("com.android.volley.TimeoutError")) {
            // Clearing the saved email means a failed attempt leaves no email behind. The timeout
            // and auth-failure checks compare the whole response text, while the no-connection
            // check looks for a substring.
            PreferenceStore.putString(MG2OAuthActivity.this, "USER_EMAIL", "");
            dialogHelper.showInternetPopup(MG2OAuthActivity.this,
                    getString(R.string.requestTimeOut), getString(R.string.retry),
                    getString(R.string.ok), null, false, false);
        } else if (dialogHelper != null
                && response.equalsIgnoreCase("com.android.volley.AuthFailureError")) {
            PreferenceStore.putString(MG2OAuthActivity.this, "USER_EMAIL", "");
            dialogHelper.showInternetPopup(MG2OAuthActivity.this,
                    getString(R.string.noAppAvailable), getString(R.string.retry),
                    getString(R.string.ok), null, false, false);
        } else if (dialogHelper != null && response.contains("com.android.volley.NoConnectionError")) {
            PreferenceStore.putString(MG2OAuthActivity.this, "USER_EMAIL", "");
            dialogHelper.showInternetPopup(MG2OAuthActivity.this,
                    getString(R.string.errorInternetMessage), getString(R.string.retry),
                    getString(R.string.ok), null, false, false);
        } else if (response.contains("Could not find any subscription")) {
            // An account with no subscription keeps its saved email and is passed back to the
            // caller through returnResult instead of showing an error.
            returnResult(PreferenceStore.getString2(MG2OAuthActivity.this, "USER_EMAIL", ""));
        } else {
            // Any unmatched response text is shown to the user as it is.
            PreferenceStore.putString(MG2OAuthActivity.this, "USER_EMAIL", "");
            dialogHelper.showInternetPopup(MG2OAuthActivity.this, response, getString(R.string.retry),
                    getString(R.string.ok), null, false, false);
        }
    }

    void showMessageDialog(String message) {
        // Reuses the internet-popup layout with the Retry button hidden and Cancel relabelled OK.
        // The dialog cannot be cancelled, so only the OK button closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.internetpopup_dialog);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvInternetMsgPromptText = dialog.findViewById(R.id.textViewMessage);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnRetry = dialog.findViewById(R.id.btnRetry);
        TextView horizontalLinePopup = dialog.findViewById(R.id.horizontalLinePopup);
        TextView verticalLinePopup = dialog.findViewById(R.id.verticalLinePopup);
        horizontalLinePopup.setBackgroundColor(
                ContextCompat.getColor(this, R.color.popUpBorderHomePageColor));
        verticalLinePopup.setBackgroundColor(
                ContextCompat.getColor(this, R.color.popUpBorderHomePageColor));

        btnRetry.setVisibility(View.GONE);
        btnCancel.setText(getString(R.string.ok));
        btnCancel.setTypeface(dialogHelper.bodyTypeface);
        tvInternetMsgPromptText.setTypeface(dialogHelper.bodyTypeface);
        tvInternetMsgPromptText.setPadding(0, 0, 0, 0);
        tvInternetMsgPromptText.setText(message);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
    }

    // Hands the user's email back to the caller when the account has no subscription.
    void returnResult(String userEmail) {
        // The Registered event is tracked when the "isAuthorized" preference is false, or when
        // "skip_piano" is set.
        try {
            if (!PreferenceStore.getBoolean2(MG2OAuthActivity.this,
                    "isAuthorized", false) || PreferenceStore.getBoolean2(MG2OAuthActivity.this, "skip_piano", false)
            ) {
                paywallHelper.trackEventWithLabel(getString(R.string.paywall), getString(R.string.Logged_in), getString(R.string.Registered));
            }
            // For logins, "cancel_piano" alternates between calls. If it is false, it becomes
            // true. If it is true, it is cleared and "skip_piano" is set, so every second
            // no-subscription login turns on skip_piano.
            if (isLogin) {
                if (!PreferenceStore.getBoolean2(MG2OAuthActivity.this, "cancel_piano", false)) {
                    PreferenceStore.putBoolean(MG2OAuthActivity.this, "cancel_piano", true);
                } else {
                    PreferenceStore.putBoolean(MG2OAuthActivity.this, "cancel_piano", false);
                    PreferenceStore.putBoolean(MG2OAuthActivity.this, "skip_piano", true);
                }

                Intent intent = new Intent();
                // TAG false tells the caller that no premium access was granted. TYPE tells the
                // caller which form was used.
                intent.putExtra("TAG", false);
                intent.putExtra("TYPE", "Login");
                intent.putExtra("USER_EMAIL", userEmail);
                setResult(RESULT_OK, intent);

            } else {
                Intent intent = new Intent();
                intent.putExtra("TAG", false);
                intent.putExtra("TYPE", "SIGNUP");
                intent.putExtra("USER_EMAIL", userEmail);
                setResult(RESULT_OK, intent);
            }
            // GOOGLE_ON_OFF_KEY is set to false on both the login and sign-up paths before the
            // activity finishes.
            PreferenceStore.putBoolean(MG2OAuthActivity.this, AppConstants.GOOGLE_ON_OFF_KEY, false);
            finish();
        } catch (Exception ex) {
            // If anything above throws, the exception is swallowed and the activity stays open
            // without setting a result.
            ex.getMessage();
        }
    }


    /**
     * Chained builder: the constructor takes the context, email, progress view and settings, the
     * setters return the builder, and start launches the activity.
     */
    public static class MG2Launcher {

        private int requestCode;
        private Context context;
        private String email;
        private AppSettings data;
        private boolean isLogin;

        public MG2Launcher(Context context, String email, View progressView, AppSettings data) {
            this.context = context;
            this.email = email;
            MG2OAuthActivity.progressView = progressView;
            this.data = data;
        }

        /**
         * If this is never called, the request code stays at 0.
         */
        public MG2Launcher setRequestCode(int code) {
            this.requestCode = code;
            return this;
        }

        /**
         * If this is never called, isLogin stays false and the sign-up form opens.
         */
        public MG2Launcher setLogin(boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }


        public void start() {
            Intent intent = new Intent(context, MG2OAuthActivity.class);
            intent.putExtra("register", email);
            intent.putExtra("login", isLogin);
            intent.putExtra("MG2", data);

            // A result is delivered back only when the context is an Activity. For any other
            // context the request code is not used, and the setResult calls in this activity reach
            // no caller.
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, requestCode);
            else
                context.startActivity(intent);
        }
    }

}
