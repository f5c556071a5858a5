/*
 * Shows the app's settings screen: the login and subscription state, links to the about, privacy
 * and terms pages, feedback email, push settings, licenses and a text-size slider. onCreateView
 * loads the shared preferences, calls bindViews to find views, wire clicks and draw the login
 * state, then attaches the slider listener; onActivityCreated then builds the progress dialog from
 * the DialogHelper that bindViews created. Login and sign-up launch an external auth screen whose
 * result comes back to onActivityResult, and EventBus events received between onStart and onStop
 * also update the account rows. Login state lives in PreferenceStore keys such as USER_EMAIL, the
 * token keys and REGISTERED, and logout clears them either locally or after a server call.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.ToggleState;
import app.billing2.PurchaseManager;
import app.model.AlreadySubscribedEvent;
import app.model.RegisteredEvent;
import app.news.base.model.settings.AppConfig;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.MG2OAuthActivity;
import com.ap.sjr.utility.OAuthActivity;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;
import com.urbanairship.UAirship;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private DialogHelper dialogHelper;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Set for 2000 ms after the licenses row is tapped, so repeated taps in that window do not
     * stack several licenses fragments.
     */
    private boolean clickBlocked = false;
    private RelativeLayout signUpLayout, loginLayout;
    private TextView emailText, logoutText, accountText, subscriberText, signUpText, dividerText;
    private TextView versionText, titleText;
    private PurchaseManager purchaseRestorer;
    private AnalyticsTracker receiptHelper;
    private LinearLayout inAppSettingsLayout;
    private ImageView signUpArrow, loginArrow;
    private SeekBar seekBar;
    /**
     * Set by newInstance, then overwritten with the current config by logout() and by the sign-up
     * click handler.
     */
    private AppConfig appConfig;
    /**
     * Created in onActivityCreated; shown while the server logout request runs and dismissed from
     * its callbacks.
     */
    private Dialog progressDialog;
    /**
     * Filled from the sign-in result in onActivityResult and shown again by the ToggleState and
     * RegisteredEvent handlers; it stays empty until a sign-in result has arrived.
     */
    private String savedEmail = "";
    /**
     * Bound to the main looper so that the OkHttp callbacks, which run on a background thread, can
     * post view updates back to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Resets the session_expired flag, picks the active config (MainActivity.session when set,
     * otherwise the tab activity's config) and then chooses a logout path. With MG2 enabled, or
     * with login type "O", state is cleared locally and no request is sent. Any other setup needs
     * the network to call the server, and without a connection only a toast is shown.
     */
    private void logout() {
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "session_expired", false);

        boolean isMg2OAuth;
        if (MainActivity.session != null) {
            appConfig = MainActivity.session;
            isMg2OAuth = appConfig.getMg2Config().isEnabled();
        } else {
            appConfig = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
            isMg2OAuth = appConfig.getMg2Config().isEnabled();
        }

        if (isMg2OAuth) {
            clearLoginState();
        } else if (appConfig.getMeterConfig().getLoginType().equalsIgnoreCase("O")) {
            clearLoginStateAndFlag();
        } else if (dialogHelper.isNetworkAvailable()) {

            logoutOnServer();
        } else {

            Toast.makeText(getActivity(), appConfig.getMessages().getNoInternetMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs out on the identity service and then clears local login state. The temp token key is
     * preferred; the regular token key is used only when the temp one is empty. When both are
     * empty, no request is sent and nothing is cleared.
     */
    private void logoutOnServer() {
        String tokenString = "";
        if (!PreferenceStore.getString2(Objects.requireNonNull(getActivity()), AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase("")) {
            tokenString = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
        } else if (!PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase("")) {
            tokenString = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
        }

        if (!tokenString.equalsIgnoreCase("")) {
            // The client_id comes from the stored "app_id" preference and the token is the one
            // chosen above.
            Uri.Builder builder = Uri.parse("https://id.tinypass.com/")
                    .buildUpon()
                    .encodedPath("id/api/v1/identity/logout")
                    .appendQueryParameter("client_id", PreferenceStore.getString2(getActivity(), "app_id", ""))
                    .appendQueryParameter("token", tokenString);
            String url = builder.build().toString();
            Request request = new Request.Builder().url(url).get().build();
            try {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.getMessage();
            }

            // The request runs asynchronously on the shared client, so this method returns before
            // the server answers.
            HttpClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    mainHandler.post(() -> {
                    });
                }

                @Override
                public void onResponse(@NonNull final Call call, @NonNull final Response response) {
                    // Only the status is needed, so the body is closed at once to release the
                    // connection.
                    response.close();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // Both branches clear login state the same way, so the user is logged out
                    // locally whatever status code the server returns. The work is posted to the
                    // main thread because it touches views.
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> {
                            clearLoginStateAndFlag();
                        });
                    } else {
                        mainHandler.post(() -> {
                            clearLoginStateAndFlag();
                        });
                    }
                }
            });
        }
    }

    /**
     * Asks the package manager which activities can handle a mailto intent to the configured
     * feedback address. When at least one exists, a chooser is opened with the subject preset.
     * Otherwise a toast says no email client is installed.
     */
    private void sendFeedback() {
        try {
            Intent action_send, actionChooser;
            Stack<Intent> targets = new Stack<>();
            action_send = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", appConfig.getFeedbackEmail(), null));
            List<ResolveInfo> infos = Objects.requireNonNull(getActivity()).getPackageManager().queryIntentActivities(
                    action_send, 0);

            for (ResolveInfo info : infos) {
                Intent i = new Intent(
                        Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", appConfig.getFeedbackEmail(), null));
                i.setPackage(info.activityInfo.packageName);
                targets.add(i);
            }
            if (!targets.isEmpty()) {

                action_send.putExtra(Intent.EXTRA_SUBJECT, appConfig.getFeedbackSubject());
                actionChooser = Intent.createChooser(
                        action_send, getResources().getString(R.string.submitFeedback));
                getActivity().startActivity(actionChooser);

            } else {

                Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.getMessage();

        }

    }

    /**
     * Sets the header title and writes the installed package's versionName into the version row;
     * for a versionName of 3.2 the row reads "v 3.2". It does nothing when the fragment is
     * detached.
     */
    @SuppressLint("SetTextI18n")
    private void showAppVersion() {
        try {
            if (getActivity() != null) {
                titleText.setText("SETTINGS");
                String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                versionText.setText("v " + versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        // Registration here and unregistration in onStop() keep the @Subscribe handlers active only
        // between the two calls.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Dispatches taps on the rows that bindViews registered. Any exception thrown inside is
     * caught, so a failing tap does nothing visible.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.app_lincense:
                    if (clickBlocked) {
                        return;
                    }
                    clickBlocked = true;
                    // Handler() with no looper uses the current thread's looper, which here is the
                    // main thread that delivers clicks.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            clickBlocked = false;
                        }
                    }, 2000);
                    // Added on top of this fragment and pushed onto the back stack, so Back
                    // returns to settings.
                    LicensesFragment licenseFragment = LicensesFragment.newInstance(fragmentManager);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_out_right,
                            R.anim.slide_in_right);
                    transaction.add(containerId, licenseFragment, AppConstants.LICENSES_KEY);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                case R.id.rel_submit_feedback:
                    // A feedback address shorter than two characters counts as absent, so the tap
                    // does nothing; bindViews hides the row only when the address is empty.
                    if (MainActivity.session != null && MainActivity.session.getFeedbackEmail().length() > 1) {
                        sendFeedback();
                    } else {
                        if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getFeedbackEmail().length() > 1) {
                                sendFeedback();
                            }
                        }
                    }
                    break;
                case R.id.rel_journal_star:

                    // The same rule as for feedback applies here and to the privacy and terms
                    // rows: a URL of fewer than two characters means no page is opened.
                    if (MainActivity.session != null && MainActivity.session.getAboutUrl().length() > 1) {
                        openSubPage(appConfig.getAboutUrl());
                    } else {
                        if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getAboutUrl().length() > 1) {
                                openSubPage(appConfig.getAboutUrl());
                            }
                        }
                    }
                    break;
                case R.id.rel_privacy_policy:
                    if (MainActivity.session != null && MainActivity.session.getPrivacyPolicyUrl().length() > 1) {
                        openSubPage(appConfig.getPrivacyPolicyUrl());
                    } else {
                        if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getPrivacyPolicyUrl().length() > 1) {
                                openSubPage(appConfig.getPrivacyPolicyUrl());
                            }
                        }
                    }

                    break;
                case R.id.rel_term_of_service:

                    if (MainActivity.session != null && MainActivity.session.getTermsUrl().length() > 1) {
                        openSubPage(appConfig.getTermsUrl());
                    } else {
                        if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getTermsUrl().length() > 1) {
                                openSubPage(appConfig.getTermsUrl());
                            }
                        }
                    }
                    break;
                case R.id.rel_push_setting:
                    try {
                        // When system notifications are off for the app, or there is no activity
                        // to check with, the system notification settings are opened first;
                        // otherwise the in-app enable/disable dialog is shown. If the check
                        // throws, the dialog is shown as well.
                        if (getActivity() == null || !NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                            openNotificationSettings();
                        } else {
                            showPushNotificationDialog();
                        }
                    } catch (Exception e) {
                        showPushNotificationDialog();
                    }

                    break;
                case R.id.version_layout:
                    dialogHelper.showInternetPopup(getActivity(), "FEED URL \n" + getString(R.string.url_live), "VERSION", getResources().getString(R.string.ok), fragmentManager, false, false);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.getMessage();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the user as a subscriber: REGISTERED becomes "S", skip_piano is set, and the email row
     * shows savedEmail.
     */
    @Subscribe
    public void onEvent(ToggleState commandChange) {
        PreferenceStore.putString(Objects.requireNonNull(getActivity()), "REGISTERED", "S");
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);
        emailText.setText(savedEmail);
        subscriberText.setText("Subscriber");
    }

    /**
     * Clears every stored login value (email, both tokens, REGISTERED and the authorization flags)
     * and redraws the account rows in their logged-out state. getActivity() must be non-null, or
     * requireNonNull throws.
     */
    public void clearLoginState() {
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), AppConstants.GOOGLE_ON_OFF_KEY, false);
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", false);
        PreferenceStore.putBoolean(getActivity(), "skip_piano", false);
        PreferenceStore.putString(Objects.requireNonNull(getActivity()), "USER_EMAIL", "");
        PreferenceStore.putString(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
        PreferenceStore.putString(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
        PreferenceStore.putString(getActivity(), "REGISTERED", "");
        PreferenceStore.putBoolean(getActivity(), AppConstants.PAYWALL_SIGN_KEY, false);
        PreferenceStore.putBoolean(getActivity(), "IsAuthorized", false);
        signUpText.setText(getString(R.string.label_sign_up_account));
        emailText.setText(R.string.label_login_your_acount);
        subscriberText.setText("");
        accountText.setVisibility(View.GONE);
        loginArrow.setVisibility(View.VISIBLE);
        signUpArrow.setVisibility(View.VISIBLE);
        dividerText.setVisibility(View.VISIBLE);
        signUpLayout.setVisibility(View.VISIBLE);
        logoutText.setVisibility(View.GONE);
    }

    /**
     * Performs the same reset as clearLoginState but also sets the BANNER_TYPE flag to false. This
     * is the variant used after a server logout or with login type "O".
     */
    void clearLoginStateAndFlag() {
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), AppConstants.GOOGLE_ON_OFF_KEY, false);
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", false);
        PreferenceStore.putBoolean(getActivity(), "skip_piano", false);
        PreferenceStore.putString(Objects.requireNonNull(getActivity()), "USER_EMAIL", "");
        PreferenceStore.putString(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
        PreferenceStore.putString(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
        PreferenceStore.putString(getActivity(), "REGISTERED", "");
        PreferenceStore.putBoolean(getContext(), AppConstants.PAYWALL_SIGN_KEY, false);
        PreferenceStore.putBoolean(getActivity(), "isAuthorized", false);
        signUpText.setText(getString(R.string.label_sign_up_account));
        emailText.setText(R.string.label_login_your_acount);
        subscriberText.setText("");
        PreferenceStore.putBoolean(getActivity(), AppConstants.BANNER_TYPE, false);
        accountText.setVisibility(View.GONE);
        loginArrow.setVisibility(View.VISIBLE);
        signUpArrow.setVisibility(View.VISIBLE);
        dividerText.setVisibility(View.VISIBLE);
        signUpLayout.setVisibility(View.VISIBLE);
        logoutText.setVisibility(View.GONE);
    }

    /**
     * Opens the system notification settings page for this app. It sets both the older
     * app_package/app_uid extras and EXTRA_APP_PACKAGE, so the page can find the app across
     * Android versions. The request code is checked in onActivityResult.
     */
    public void openNotificationSettings() {
        try {
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivityForResult(intent, AppConstants.NOTIFICATION_SETTINGS_REQUEST_CODE);
            }
        } catch (Exception e) {

            e.getStackTrace();
        }
    }

    /**
     * The button text offers the opposite of the current UAirship state: Disable when user
     * notifications are on, Enable when they are off.
     */
    public void showPushNotificationDialog() {
        if (UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
            dialogHelper.showPushPopup(getString(R.string.push_notification_message_ifenabled), getString(R.string.txtDisable));
        } else {
            dialogHelper.showPushPopup(getString(R.string.push_notification_message_ifdisabled), getString(R.string.txtEnable));
        }
    }

    /**
     * Stores the config, fragment manager, container id and title view directly in fields and
     * leaves the arguments Bundle empty. The container id is where the licenses and web sub-pages
     * are added.
     */
    public static SettingsFragment newInstance(AppConfig appConfigx, FragmentManager fragmentManagerx, int containerIdx, TextView titleTextx) {
        SettingsFragment settingFragment = new SettingsFragment();
        settingFragment.setArguments(new Bundle());
        settingFragment.appConfig = appConfigx;
        settingFragment.containerId = containerIdx;
        settingFragment.fragmentManager = fragmentManagerx;
        settingFragment.titleText = titleTextx;
        return settingFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View view) {
        try {
            dialogHelper = new DialogHelper(Objects.requireNonNull(getActivity()));
            TextView allRightText = view.findViewById(R.id.reserved_txt);
            allRightText.setTypeface(dialogHelper.boldTypeface);
            try {
                RelativeLayout pushSettingLayout = view.findViewById(R.id.rel_push_setting);
                RelativeLayout journalStarLayout = view.findViewById(R.id.rel_journal_star);
                RelativeLayout submitFeedBackLayout = view.findViewById(R.id.rel_submit_feedback);
                RelativeLayout privacyPolicyLayout = view.findViewById(R.id.rel_privacy_policy);
                RelativeLayout termOfServeiceLayout = view.findViewById(R.id.rel_term_of_service);
                RelativeLayout appLicenseLayout = view.findViewById(R.id.app_lincense);

                TextView oneView = view.findViewById(R.id.line_about);
                TextView twoView = view.findViewById(R.id.line_submit);
                TextView threeView = view.findViewById(R.id.line_privacy);
                TextView fourView = view.findViewById(R.id.line_term);

                emailText = view.findViewById(R.id.user_email);
                loginLayout = view.findViewById(R.id.rel_login_account);
                signUpLayout = view.findViewById(R.id.rel_signup_digital);
                subscriberText = view.findViewById(R.id.subscriber_register_text);
                signUpText = view.findViewById(R.id.user_signup_text);
                accountText = view.findViewById(R.id.text_account);
                dividerText = view.findViewById(R.id.tv_divider);
                logoutText = view.findViewById(R.id.tv_logout);
                inAppSettingsLayout = view.findViewById(R.id.ll_inappsetting_layout);
                signUpArrow = view.findViewById(R.id.iv_arrow_signup);
                loginArrow = view.findViewById(R.id.iv_arrow_login);
                versionText = view.findViewById(R.id.version_display);
                TextView footerText = view.findViewById(R.id.copyright_txt);
                footerText.setTypeface(dialogHelper.boldTypeface);
                float setSize = footerText.getTextSize();
                allRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, setSize);

                LinearLayout versionLayout = view.findViewById(R.id.version_layout);
                // The in-app settings block is shown only when both the getPianoConfig() flag and
                // the meter config's paywall flag are enabled in the active config.
                if (MainActivity.session != null) {
                    if (MainActivity.session.getPianoConfig().isEnabled() && MainActivity.session.getMeterConfig().isPaywallEnabled()) {
                        inAppSettingsLayout.setVisibility(View.VISIBLE);
                    } else {
                        inAppSettingsLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getPianoConfig().isEnabled() && com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMeterConfig().isPaywallEnabled()) {
                        inAppSettingsLayout.setVisibility(View.VISIBLE);
                    } else {
                        inAppSettingsLayout.setVisibility(View.GONE);
                    }
                }

                if (MainActivity.session != null) {
                    footerText.setText(MainActivity.session.getCopyrightText());
                } else {
                    footerText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getCopyrightText());
                }
                if (MainActivity.session != null) {
                    allRightText.setText(MainActivity.session.getReservedText());
                } else {
                    allRightText.setText(com.ap.sjr.views.tabactivity.MainActivity.appConfig.getReservedText());
                }
                seekBar = view.findViewById(R.id.seekBarSetting);
                // The active config: MainActivity.session if set, else the tab activity's config.
                // Each empty URL or feedback address hides its row and the divider line under it.
                AppConfig dummyConfig;
                if (MainActivity.session != null) {
                    dummyConfig = MainActivity.session;
                } else {
                    dummyConfig = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
                }

                if (dummyConfig.getAboutUrl().length() <= 0) {
                    journalStarLayout.setVisibility(View.GONE);
                    oneView.setVisibility(View.GONE);
                }
                if (dummyConfig.getFeedbackEmail().length() <= 0) {
                    submitFeedBackLayout.setVisibility(View.GONE);
                    twoView.setVisibility(View.GONE);
                }
                if (dummyConfig.getPrivacyPolicyUrl().length() <= 0) {
                    privacyPolicyLayout.setVisibility(View.GONE);
                    threeView.setVisibility(View.GONE);
                }
                if (dummyConfig.getTermsUrl().length() <= 0) {
                    termOfServeiceLayout.setVisibility(View.GONE);
                    fourView.setVisibility(View.GONE);
                }
                // The slider defaults to position 4 when nothing is saved; the listener in
                // onCreateView maps that position to a ratio of 0.0.
                int progressBar = prefs.getInt("progress", 4);
                seekBar.setProgress(progressBar);

                pushSettingLayout.setOnClickListener(this);
                journalStarLayout.setOnClickListener(this);
                submitFeedBackLayout.setOnClickListener(this);
                privacyPolicyLayout.setOnClickListener(this);
                termOfServeiceLayout.setOnClickListener(this);
                appLicenseLayout.setOnClickListener(this);
                // Double tap on the version row shows the feed URL
                versionLayout.setOnTouchListener(new View.OnTouchListener() {

                    // onTouch returns true for every event, so the version row reacts only through
                    // this detector: a double tap opens the popup showing the live feed URL.
                    private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            dialogHelper.showInternetPopup(getActivity(), getString(R.string.url_live), "VERSION", getResources().getString(R.string.ok), fragmentManager, false, false);
                            return super.onDoubleTap(e);
                        }
                    });

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }

        } catch (Exception e) {
            e.getMessage();
        }

        // Three display states. Email and token both stored means Subscriber. An email without a
        // token means Registered. No email shows the login prompt with the sign-up row visible.
        if (!PreferenceStore.getString2(getActivity(), "USER_EMAIL", "").isEmpty() && !PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "").isEmpty()) {
            String savedUserEmail = PreferenceStore.getString2(getActivity(), "USER_EMAIL", "");
            emailText.setText(savedUserEmail);
            signUpLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.VISIBLE);
            dividerText.setVisibility(View.GONE);
            subscriberText.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.VISIBLE);
            loginArrow.setVisibility(View.GONE);
            signUpArrow.setVisibility(View.GONE);
            subscriberText.setText("Subscriber");
        } else if (!PreferenceStore.getString2(getActivity(), "USER_EMAIL", "").isEmpty()) {
            String savedUserEmail = PreferenceStore.getString2(getActivity(), "USER_EMAIL", "");
            emailText.setText(savedUserEmail);
            subscriberText.setVisibility(View.VISIBLE);
            loginArrow.setVisibility(View.GONE);
            signUpArrow.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.VISIBLE);
            dividerText.setVisibility(View.GONE);
            accountText.setVisibility(View.VISIBLE);
            subscriberText.setText("Registered");
        } else {
            emailText.setText(getString(R.string.label_login_your_acount));
            signUpLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.GONE);
            dividerText.setVisibility(View.VISIBLE);
            subscriberText.setVisibility(View.VISIBLE);
            loginArrow.setVisibility(View.VISIBLE);
            signUpArrow.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.GONE);
            subscriberText.setText("");
        }
        // A stored email means someone is already logged in, so the tap is ignored and no auth
        // screen opens.
        loginLayout.setOnClickListener(v -> {
            if (!PreferenceStore.getString2(getActivity(), "USER_EMAIL", "").isEmpty()) {
                return;
            }

            // Cookies are removed before each auth launch, so the web login does not reuse an
            // earlier session.
            CookieManager.getInstance().removeAllCookie();
            boolean isSocialAllow;
            boolean isMgAllow;
            if (MainActivity.session != null) {
                isSocialAllow = MainActivity.session.getPianoConfig().isEnabled();
                isMgAllow = MainActivity.session.getMg2Config().isEnabled();
            } else {
                isSocialAllow = com.ap.sjr.views.tabactivity.MainActivity.appConfig.getPianoConfig().isEnabled();
                isMgAllow = com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().isEnabled();
            }


            if (isMgAllow) {
                // MG2 login is launched with sign-up disabled, while the sign-up row below enables
                // it. Both use REQUEST_CODE_SIGN_IN, which onActivityResult expects.
                MG2OAuthActivity.MG2Launcher authRequestMg = new MG2OAuthActivity.MG2Launcher(getActivity(), "", view, appConfig.getMg2Config());
                authRequestMg.setRequestCode(AppConstants.REQUEST_CODE_SIGN_IN);
                authRequestMg.setLogin(true);
                authRequestMg.start();
            } else {
                // The non-MG2 path passes the stored app id, the social-login flag from the
                // config, and the meter config's login type as both auth settings and login mode,
                // with action "login".
                OAuthActivity.AuthRequestBuilder authRequest = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(getActivity(), "app_id", ""), null, view, isSocialAllow);
                authRequest.setRequestCode(AppConstants.REQUEST_CODE_SIGN_IN);
                authRequest.setDisableSignUp(false);
                authRequest.setAuthSettings(PaywallManager.meterConfig.getLoginType());
                authRequest.setLoginMode(PaywallManager.meterConfig.getLoginType());
                authRequest.setAction("login");
                authRequest.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                authRequest.start();
            }

        });
        // Unlike the login row, there is no check for a stored email here. The row is hidden
        // whenever an email is stored, and the action sent is "register".
        signUpLayout.setOnClickListener(v -> {
            CookieManager.getInstance().removeAllCookie();
            boolean isSocialAllow;
            boolean isMgAllow;
            if (MainActivity.session != null) {
                appConfig = MainActivity.session;
                isSocialAllow = appConfig.getPianoConfig().isEnabled();
                isMgAllow = MainActivity.session.getMg2Config().isEnabled();
            } else {
                appConfig = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
                isSocialAllow = appConfig.getPianoConfig().isEnabled();
                isMgAllow = com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().isEnabled();
            }

            if (isMgAllow) {
                MG2OAuthActivity.MG2Launcher authRequestMg = new MG2OAuthActivity.MG2Launcher(getActivity(), "", view, appConfig.getMg2Config());
                authRequestMg.setRequestCode(AppConstants.REQUEST_CODE_SIGN_IN);
                authRequestMg.setLogin(false);
                authRequestMg.start();
            } else {
                OAuthActivity.AuthRequestBuilder authRequest = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(getActivity(), "app_id", ""), null, view, isSocialAllow);
                authRequest.setRequestCode(AppConstants.REQUEST_CODE_SIGN_IN);
                authRequest.setDisableSignUp(false);
                authRequest.setAuthSettings(PaywallManager.meterConfig.getLoginType());
                authRequest.setLoginMode(PaywallManager.meterConfig.getLoginType());
                authRequest.setAction("register");
                authRequest.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                authRequest.start();
            }
        });
        // Shown only in the logged-in states, so logout is reachable only after an email is
        // stored.
        logoutText.setOnClickListener(v -> logout());
    }

    // "0" for rotations 0 and 2 or on failure, "1" otherwise
    public String getScreenOrientation(Context context) {
        String screenReturn = "0";
        try {
            WindowManager windowManager = (WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE));
            int rotation = windowManager.getDefaultDisplay().getOrientation();
            // Rotation values outside 0 to 3 keep this "1", while an exception before this line
            // leaves "0".
            screenReturn = "1";
            switch (rotation) {
                case 0:
                    screenReturn = "0";
                    break;
                case 1:
                    screenReturn = "1";
                    break;
                case 2:
                    screenReturn = "0";
                    break;
                case 3:
                    screenReturn = "1";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return screenReturn;
    }

    /**
     * Marks the user as registered but not subscribed: REGISTERED becomes "R", cancel_piano is set
     * and the authorization flags are cleared, the same writes as a successful "Login" result.
     */
    @Subscribe
    public void onEvent(RegisteredEvent commandChange) {
        emailText.setText(savedEmail);
        subscriberText.setText("Registered");
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", false);
        PreferenceStore.putBoolean(getActivity(), "skip_piano", false);
        PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), "cancel_piano", true);
        PreferenceStore.putString(Objects.requireNonNull(getActivity()), "REGISTERED", "R");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view2;
        // Orientation "0" loads the portrait layout and "1" the landscape one; if inflating the
        // chosen layout throws, the other layout is tried.
        if (getScreenOrientation(getActivity()).equalsIgnoreCase("0")) {
            try {
                view2 = inflater.inflate(R.layout.fragment_settings, container, false);
            } catch (Exception e) {
                view2 = inflater.inflate(R.layout.fragment_settings_land, container, false);
            }
        } else {
            try {
                view2 = inflater.inflate(R.layout.fragment_settings_land, container, false);
            } catch (Exception e) {
                view2 = inflater.inflate(R.layout.fragment_settings, container, false);

            }
        }
        // Used later in onActivityResult to check for and restore an existing store subscription
        // after sign-up.
        purchaseRestorer = new PurchaseManager(getContext(), dialogHelper);
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        }

        // This one editor is shared by the slider listener, which calls apply() after each change.
        prefsEditor = prefs.edit();
        bindViews(view2);
        showAppVersion();
        // Attached after bindViews has restored the saved position, so restoring does not write
        // the preferences again.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progressx, boolean fromUser) {
                prefsEditor.putInt("progress", progressx);
                float seekRatios = 0.0f;
                // The slider moves in steps of 0.5 around position 4. For example, 6 gives 1.0 and
                // 1 gives -1.5, while 4 and any value not listed leave 0.0. Both "progress" and
                // "seekRatio" are saved on each change.
                switch (progressx) {
                    case 0:
                        seekRatios = -2.0f;
                        break;
                    case 1:
                        seekRatios = -1.5f;
                        break;
                    case 2:
                        seekRatios = -1.0f;
                        break;
                    case 3:
                        seekRatios = -0.5f;
                        break;
                    case 5:
                        seekRatios = 0.5f;
                        break;
                    case 6:
                        seekRatios = 1.0f;
                        break;
                    case 7:
                        seekRatios = 1.5f;
                        break;
                    case 8:
                        seekRatios = 2.0f;
                        break;
                    default:
                        break;
                }
                Log.e("TAGGG", "Text size == " + seekRatios);
                prefsEditor.putFloat("seekRatio", seekRatios);
                prefsEditor.apply ();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        try {
            // Passed to restorePurchases in onActivityResult; if building it throws, it stays
            // null.
            receiptHelper = new AnalyticsTracker(getActivity());
        } catch (Exception e) {
            e.getMessage();
        }


        return view2;
    }

    /**
     * Resets the account rows to the logged-out look. Unlike clearLoginState, no stored preference
     * is changed.
     */
    @Subscribe
    public void onEvent(AlreadySubscribedEvent commandChange) {
        emailText.setText(getString(R.string.label_login_your_acount));
        signUpLayout.setVisibility(View.VISIBLE);
        logoutText.setVisibility(View.GONE);
        dividerText.setVisibility(View.VISIBLE);
        subscriberText.setVisibility(View.VISIBLE);
        loginArrow.setVisibility(View.VISIBLE);
        signUpArrow.setVisibility(View.VISIBLE);
        accountText.setVisibility(View.GONE);
        subscriberText.setText("");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceStateX) {
        super.onActivityCreated(savedInstanceStateX);
        // Depends on dialogHelper, which bindViews creates in onCreateView; Android calls
        // onCreateView before onActivityCreated.
        progressDialog = dialogHelper.showProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the system notification page turns on UAirship user notifications if
        // they were off.
        if (requestCode == AppConstants.NOTIFICATION_SETTINGS_REQUEST_CODE) {
            if (!UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
                UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
            }
        }

        // REQUEST_CODE_SIGN_IN is the request code used when launching the login and sign-up screens
        if (requestCode == AppConstants.REQUEST_CODE_SIGN_IN) {
            // A cancelled or failed sign-in changes nothing. A result with no extras or an empty
            // USER_EMAIL also leaves the screen as it was.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String usertEmail = "";
                    boolean checkSubscription = false;
                    String login_type = "";
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // TAG tells whether the account already has a subscription and TYPE tells
                        // whether the screen was used to log in; a missing TAG reads as false.
                        checkSubscription = data.getExtras().getBoolean("TAG");
                        login_type = data.getExtras().getString("TYPE");
                        usertEmail = Objects.requireNonNull(data.getExtras()).getString("USER_EMAIL", "");
                    }
                    if (!usertEmail.isEmpty()) {
                        savedEmail = usertEmail;
                        subscriberText.setVisibility(View.VISIBLE);
                        signUpLayout.setVisibility(View.GONE);
                        logoutText.setVisibility(View.VISIBLE);
                        dividerText.setVisibility(View.GONE);
                        accountText.setVisibility(View.VISIBLE);
                        loginArrow.setVisibility(View.GONE);
                        signUpArrow.setVisibility(View.GONE);
                        // A subscription flag wins over the login type. Next, a "Login" result
                        // marks the user registered. Any other type, such as a new registration,
                        // first checks the store for an active subscription.
                        if (checkSubscription) {
                            emailText.setText(usertEmail);
                            subscriberText.setText("Subscriber");
                            PreferenceStore.putString(Objects.requireNonNull(getActivity()), "REGISTERED", "S");
                        } else {
                            if (login_type != null && login_type.equalsIgnoreCase("Login")) {
                                emailText.setText(usertEmail);
                                subscriberText.setText("Registered");
                                PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", false);
                                PreferenceStore.putBoolean(getActivity(), "skip_piano", false);
                                PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), "cancel_piano", true);
                                PreferenceStore.putString(Objects.requireNonNull(getActivity()), "REGISTERED", "R");
                            } else {
                                // With an active store subscription, restore_fire is set and
                                // restorePurchases runs; the labels are not changed here.
                                if (purchaseRestorer.hasActiveSubscription()) {
                                    PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "restore_fire", true);
                                    purchaseRestorer.restorePurchases(getContext(), receiptHelper);
                                } else {
                                    emailText.setText(usertEmail);
                                    subscriberText.setText("Registered");
                                    PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", false);
                                    PreferenceStore.putBoolean(getActivity(), "skip_piano", false);
                                    PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), "cancel_piano", true);
                                    PreferenceStore.putString(Objects.requireNonNull(getActivity()), "REGISTERED", "R");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }
    }

    /**
     * Loads the given URL in a web fragment added over this screen and pushed onto the back stack,
     * so Back returns to settings.
     */
    private void openSubPage(String url) {
        try {
            WebPageFragment webPageFragment = WebPageFragment.newInstance(url, fragmentManager);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_out_right,
                    R.anim.slide_in_right);
            transaction.add(containerId, webPageFragment, "settingSubPage");
            transaction.addToBackStack(null);
            transaction.commit();

        } catch (Exception e) {
            e.getMessage();
        }

    }

    // Client used for the logout request, created on first use
    private static class HttpClientHolder {
        /**
         * Read and write timeouts are 10 000 ms each; other settings keep the OkHttp builder
         * defaults.
         */
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }
}
