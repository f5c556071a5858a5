/*
 * Shows one article or video detail screen with a paywall overlay on top: a header image or video
 * thumbnail, a RecyclerView of the story's tags, and five paywall panels (session expired,
 * account, renew, login, subscription) that refreshPaywallState picks from stored preference
 * flags. Each newInstance factory stores the item and its collaborators in fields. onCreateView
 * then inflates the binding and wires the panels, and onActivityCreated builds the list and asks
 * PaywallManager.checkPaywall whether to show the paywall. Login and register buttons start
 * sign-in activities with request code 42, and their results come back through onActivityResult or
 * handleAuthResult, which hide the paywall or re-run refreshPaywallState. EventBus handlers,
 * registered only between onStart and onStop, switch panels and pass purchase results to the
 * current PurchaseManager.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.PurchaseEvent;
import app.billing.ToggleState;
import app.billing.options.BooleanOptions;
import app.billing2.PurchaseManager;
import app.callback.RefreshCallback;
import app.callback.TextCallback;
import app.article.pager.ArticleImageFragment;
import app.feed.adapter.ArticleAdapter;
import app.model.VideoIdEvent;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.gallery.GalleryItem;
import app.model.gallery.GalleryItem2;
import app.ui.binding.ArticleDetailsBinding;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.ContactType;
import com.ap.sjr.utility.DebouncedClickListener;
import com.ap.sjr.utility.LogoutHelper;
import com.ap.sjr.utility.MG2OAuthActivity;
import com.ap.sjr.utility.OAuthActivity;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.DigitalAccountActivity;
import com.ap.sjr.views.activities.MainActivity;
import com.ap.sjr.views.activities.QuickPlayActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dispatch.coldispatch.R;

import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * onClick handles the header back, share and gallery buttons, the article image and the play icon.
 * TextCallback forwards its text to launchLogin as an author id, and RefreshCallback reopens the
 * related-images pager through openArticleDetails.
 */
public class PaywallFragment extends Fragment implements View.OnClickListener, TextCallback, RefreshCallback {
    /**
     * Bound to the main looper, so work posted from OkHttp's background callback thread in logout
     * runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean sVisible = false;
    /**
     * Inflated in onCreateView; nearly every method reads views through it, so it must exist
     * before initViews and onActivityCreated run.
     */
    private ArticleDetailsBinding binding;
    /**
     * Set by the NewsItem factory. Code treats a non-null video as the video case and otherwise
     * falls back to article, so the factory caller must pass a non-null item.
     */
    private NewsItem article;
    /**
     * Set by the ArticleDetail factory; the NewsItem factory leaves it null, which makes the
     * article branches run.
     */
    private ArticleDetail video;
    /**
     * Built by showSubscriptionPlans, showRenewOptions or the SIGNUP branch of onActivityResult;
     * whichever ran last is the one the purchase buttons and onEvent(PurchaseEvent) use. It stays
     * null when the paywall or both sign-in configs are disabled.
     */
    private PurchaseManager purchase;
    /**
     * Supplied by the caller. openArticleDetails adds pages to it, and every close and back button
     * pops its back stack.
     */
    private FragmentManager fragmentManager;
    /**
     * Owned by the caller. logout shows it, and both logout callbacks and dismissTask close it
     * when it is showing.
     */
    private Dialog loadingDialog;
    /**
     * Id of the container view where openArticleDetails adds the image pager; it is also passed to
     * the article adapter.
     */
    private int containerId;
    /**
     * The caller's FragmentManager, kept separate from this fragment's own
     * getChildFragmentManager(); it goes to the adapters and to checkPaywall.
     */
    private FragmentManager childFragmentManager;
    private PaywallManager paywallManager;
    /**
     * Read from appUtils in initViews and used as the image box width by updateLayoutSizes.
     */
    private int screenWidth;
    /**
     * Starts as appUtils.getScreenHeight; updateLayoutSizes sets it to 0 for items with no video
     * code, no video ref and no related media. It is both the image box height and the Y offset
     * given to the header bar.
     */
    private int screenHeight;
    private DialogHelper appUtils;
    /**
     * Created in setListAdapter to run dismissTask 400 ms after the content is shown.
     */
    private Handler delayHandler;
    private String title;
    private AnalyticsTracker analyticsHelper;
    /**
     * True for half a second after a share tap, so repeated taps in that window return early.
     */
    private boolean flagSharing = false;
    /**
     * Product ids read from getPianoConfig() in onCreateView and passed to every PurchaseManager
     * and launchPurchase call.
     */
    private String monthlySku, annualSku;
    /**
     * Zero makes onActivityCreated always call checkPaywall with true; a non-zero value calls it
     * with false, and only while the content layout is not shown.
     */
    private int autoPlay;
    private GalleryItem2 clickedItem;
    /**
     * No-arg Handler, so it uses the looper of the thread that constructs the fragment.
     * onConfigurationChanged posts the delayed header-visibility update through it.
     */
    private Handler layoutHandler = new Handler();

    /**
     * Closes the loading dialog once the content is visible. The isShowing check skips dialogs
     * already closed, and any exception from a window that is already gone is swallowed.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * Gates onEvent(PurchaseEvent). setUserVisibleHint(true) sets it, onDestroyView clears it, and
     * a false hint leaves it unchanged.
     */
    private boolean isVisibleToUser = false;

    /**
     * Adds an ArticleImageFragment for the item's related media on top of this screen, and leaves
     * this fragment in place underneath. The audio player is stopped first; the cast assumes the
     * host activity is MainActivity. Called from the gallery and image taps and from refresh().
     */
    private void openArticleDetails() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).stopAudioPlayer();
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            ArticleImageFragment fragment;
            try {
                // The video item is used when present; otherwise article supplies the related
                // list, id and section, and both cases pass the same "YOUTUBE_ITEM" tag.
                if (video != null)
                    fragment = ArticleImageFragment.newInstance(video.getRelated(), fragmentManager, video.getArticleId(), video.getSection(), getParentFragment(), "YOUTUBE_ITEM", "");
                else
                    fragment = ArticleImageFragment.newInstance(article.getRelated(), fragmentManager, article.getArticleId(), article.getSection(), getParentFragment(), "YOUTUBE_ITEM", "");
                // Four animations, in order: enter, exit, pop-enter and pop-exit, so the page
                // slides in and slides back out on back.
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                // add rather than replace keeps this fragment's views alive below the new page,
                // and addToBackStack lets back or popBackStack remove the page again.
                transaction.add(containerId, fragment, "articleDetailsPage");
                transaction.addToBackStack(null);
                transaction.commit();
                try {
                    // Each item is checked on its own. A factory fills only one of them, so
                    // normally one screen name is sent, such as "Local - 123" for title "Local"
                    // and id "123".
                    if (title != null && article != null && !title.isEmpty() && !article.getArticleId().isEmpty()) {
                        analyticsHelper.trackScreen(title + " - " + article.getArticleId());
                    }
                    if (title != null && video != null && !title.isEmpty() && !video.getArticleId().isEmpty()) {
                        analyticsHelper.trackScreen(title + " - " + video.getArticleId());
                    }
                } catch (Exception inner) {
                    inner.getMessage();
                }
            } catch (Exception inner) {
                inner.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Fills the session-expired panel from meterConfig and wires its close and login buttons. Each
     * label falls back to a string resource when the config value is the empty string; an empty
     * getSessionExpiredTitle() shows R.string.session_expired instead.
     */
    private void showSessionExpired() {
        //session_expired
        if (PaywallManager.meterConfig.getSessionExpiredTitle().equals("")) {
            binding.sessionExpiredLayout.sessionTitle.setText(getResources().getString(R.string.session_expired));
        } else {
            binding.sessionExpiredLayout.sessionTitle.setText(PaywallManager.meterConfig.getSessionExpiredTitle());
        }
        //Session timed out
        if (PaywallManager.meterConfig.getSessionExpiredMessage().equals("")) {
            binding.sessionExpiredLayout.timeoutMessage.setText(getResources().getString(R.string.session_timed_out_message));
        } else {
            binding.sessionExpiredLayout.timeoutMessage.setText(PaywallManager.meterConfig.getSessionExpiredMessage());
        }
        //LOG_IN_NOW
        if (PaywallManager.meterConfig.getSessionLoginButtonText().equals("")) {
            binding.sessionExpiredLayout.loginButton.setText(getResources().getString(R.string.log_in_now));
        } else {
            binding.sessionExpiredLayout.loginButton.setText(PaywallManager.meterConfig.getSessionLoginButtonText());
        }
        // This close handler matches the back button in onClick and the other close buttons; keep
        // all four in step. After fragmentManager.popBackStack(), the callback finds out whether
        // R.id.container now holds a FeedFragment. If it does, every shared web view is stopped
        // and destroyed, and the list is cleared so no destroyed view stays in it.
        binding.sessionExpiredLayout.closeLayout.setOnClickListener(view -> {
            // popBackStack only schedules the pop, so the listener added right after it still sees
            // the resulting back-stack change.
            fragmentManager.popBackStack();
            fragmentManager.addOnBackStackChangedListener(() -> {
                if (fragmentManager.findFragmentById(R.id.container) instanceof FeedFragment) {
                    if (MainActivity.webViews != null) {
                        for (int i3 = 0; i3 < MainActivity.webViews.size(); i3++) {
                            MainActivity.webViews.get(i3).stopLoading();
                            MainActivity.webViews.get(i3).destroy();
                        }
                        MainActivity.webViews.clear();
                    }
                }
            });
            // Restores the activity chrome that onCreateView hid with hideAdsChrome.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showChrome();
            }
        });
        // Debounced so a quick double tap does not start two sign-in flows.
        binding.sessionExpiredLayout.loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Revokes any stored access token through logout before a new sign-in starts.
                logout();
                //Analytics
                analyticsHelper.trackEvent(PaywallFragment.this.getContext().getString(R.string.paywall),
                        PaywallFragment.this.getContext().getString(R.string.login_now));
                try {
                    // The author id comes from whichever item is set and is passed to the sign-in
                    // builders.
                    String authorId;
                    if (article != null) {
                        authorId = article.getAuthor();
                    } else {
                        authorId = video.getAuthor();
                    }
                    // Clears WebView cookies before any sign-in screen opens.
                    CookieManager.getInstance().removeAllCookie();
                    // When getPianoConfig() is enabled, MG2 sign-in wins if getMg2Config() is also
                    // enabled; otherwise the OAuth builder runs with action "login". With it
                    // disabled, login type "O" or an empty stored token opens launchLogin, and any
                    // other case logs out through LogoutHelper with the app id, token and author
                    // id.
                    if (MainActivity.session.getPianoConfig().isEnabled()) {
                        if (MainActivity.session.getMg2Config().isEnabled()) {
                            MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(PaywallFragment.this.getActivity(),
                                    "", null, MainActivity.session.getMg2Config());
                            // Request code 42 is the value onActivityResult and handleAuthResult
                            // check before acting on a result.
                            launcher.setRequestCode(42);
                            launcher.setLogin(true);
                            launcher.start();
                        } else {
                            OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(PaywallFragment.this.getActivity(),
                                    PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getActivity()),
                                            "app_id", ""), authorId, null, MainActivity.session.getPianoConfig().isEnabled());
                            builder.setRequestCode(42);
                            builder.setDisableSignUp(false);
                            builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
                            builder.setAuthSettings(PaywallManager.meterConfig.getLoginType());
                            builder.setAction("login");
                            builder.setDebug(PaywallFragment.this.getResources().getBoolean(R.bool.isDebug));
                            builder.start();
                        }
                    } else {
                        if (PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
                            launchLogin(authorId);
                        } else if (PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getContext()),
                                AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                            launchLogin(authorId);
                        } else {
                            new LogoutHelper(PaywallFragment.this, appUtils)
                                    .logout(
                                            PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getActivity()),
                                                    "app_id", ""),
                                            PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getContext()),
                                                    AppConstants.TOKEN_PREFIX, ""), authorId);
                        }
                    }
                } catch (Exception inner) {
                    inner.getMessage();
                }
                // Clears cancel_piano, so the next refreshPaywallState does not pick the renew
                // panel because of an older cancel.
                PreferenceStore.putBoolean(Objects.requireNonNull(PaywallFragment.this.getActivity()),
                        "cancel_piano", false);
            }
        });
    }

    /**
     * Fills the subscription panel. A PurchaseManager bound to its price texts and progress bars
     * is built only when the paywall is enabled and at least one sign-in config is enabled, so
     * purchase can be null afterwards.
     */
    private void showSubscriptionPlans() {
        binding.subscriptionLayout.limitTitleThird.setText(PaywallManager.meterConfig.getLimitTitle());
        binding.subscriptionLayout.restoreButton.setText(PaywallManager.meterConfig.getRestoreText());
        // ORs the underline flag into the current paint flags, so flags already set on the view
        // are kept.
        binding.subscriptionLayout.closeButton.setPaintFlags(binding.subscriptionLayout.closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.subscriptionLayout.closeButton.setText(PaywallManager.meterConfig.getCloseText());
        if (PaywallManager.meterConfig.isPaywallEnabled() && (MainActivity.session.getPianoConfig().isEnabled() || MainActivity.session.getMg2Config().isEnabled())) {
            purchase = new PurchaseManager(getContext(),
                    binding.subscriptionLayout.monthlyOptionText,
                    binding.subscriptionLayout.annualOptionText,
                    binding.subscriptionLayout.bottomAmountText,
                    binding.subscriptionLayout.monthlyProgress,
                    binding.contentLayout, binding.paywallLayoutParent, monthlySku, annualSku,
                    appUtils, null, this,
                    binding.subscriptionLayout.annualProgress, PaywallManager.meterConfig.getMonthlyPlanText(), PaywallManager.meterConfig.getYearlyPlanText());
        }
        // Close here goes back to the login panel instead of popping the fragment.
        binding.subscriptionLayout.closeButton.setOnClickListener(view -> {
            binding.subscriptionLayout.getRoot().setVisibility(View.GONE);
            binding.loginLayout.getRoot().setVisibility(View.VISIBLE);
        });
        // Any exception from launchPurchase is caught and printed, including the case where
        // purchase was never built.
        binding.subscriptionLayout.subscribeOption.setOnClickListener(view -> {
            try {
                purchase.launchPurchase(view, monthlySku, MainActivity.session.getPianoConfig().getMonthlyPlan(), "monthly", analyticsHelper);
            } catch (Exception inner) {
                inner.printStackTrace();
            }
        });
        binding.subscriptionLayout.subscribeAnnualOption.setOnClickListener(view -> {
            try {
                purchase.launchPurchase(view, annualSku, MainActivity.session.getPianoConfig().getYearlyPlan(), "yearly", analyticsHelper);
            } catch (Exception inner) {
                inner.printStackTrace();
            }
        });
        // Restores through the current purchase, then records the restore event in analytics.
        binding.subscriptionLayout.restoreButton.setOnClickListener(view -> {
            purchase.restorePurchases(getContext(), analyticsHelper);
            analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall), getContext().getString(R.string.restore_subscription));
        });
    }


    /**
     * Fills the create-account panel and wires skip and create. It is called from
     * refreshPaywallState both when the account panel is shown and, hidden, on the not-authorized
     * path.
     */
    private void showAccountOptions() {
        binding.accountLayout.limitTitle.setText(PaywallManager.meterConfig.getCreateAccountTitle());
        binding.accountLayout.createLaterText.setText(PaywallManager.meterConfig.getCreateLaterText());
        binding.accountLayout.skipButton.setPaintFlags(binding.accountLayout.skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.accountLayout.skipButton.setText(PaywallManager.meterConfig.getSkipText());
        binding.accountLayout.loginButton.setText(PaywallManager.meterConfig.getCreateAccountText());
        //skip
        binding.accountLayout.skipButton.setOnClickListener(view -> {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleState(true));
            PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), AppConstants.TOKEN_KEY, false);
            PreferenceStore.putBoolean(getContext(), AppConstants.GOOGLE_ON_OFF_KEY, true);
            analyticsHelper.trackEvent(getContext().getString(R.string.paywall), getContext().getString(R.string.skip_analytic));
        });
        // Unlike the login buttons, create does not check getPianoConfig() first: MG2 runs with
        // setLogin(false) when enabled, otherwise the OAuth builder runs with action "register"
        // and no author id.
        binding.accountLayout.loginButton.setOnClickListener(view -> {
            try {
                analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall), getContext().getString(R.string.create_digital_account));
                if (getActivity() != null) {
                    CookieManager.getInstance().removeAllCookie();
                    if (MainActivity.session.getMg2Config().isEnabled()) {
                        MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(),
                                "", null, MainActivity.session.getMg2Config());
                        launcher.setRequestCode(42);
                        launcher.setLogin(false);
                        launcher.start();
                    } else {
                        OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(),
                                PreferenceStore.getString2(getActivity(), "app_id", ""), null,
                                null, MainActivity.session.getPianoConfig().isEnabled());
                        builder.setRequestCode(42);
                        builder.setDisableSignUp(false);
                        builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
                        builder.setAuthSettings(PaywallManager.meterConfig.getLoginType());
                        builder.setAction("register");
                        builder.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                        builder.start();
                    }
                }
            } catch (Exception inner) {
                inner.getMessage();
            }
        });
    }

    /**
     * Forces the login panel visible and the subscription panel hidden, then fills its labels from
     * meterConfig and the contact line from setContactLinks.
     */
    private void showLoginOptions() {
        binding.loginLayout.getRoot().setVisibility(View.VISIBLE);
        binding.subscriptionLayout.getRoot().setVisibility(View.GONE);
        binding.loginLayout.limitTitle.setText(PaywallManager.meterConfig.getLimitTitle());
        binding.loginLayout.limitDescription.setText(PaywallManager.meterConfig.getLimitDescription());
        binding.loginLayout.chooseOptionText.setText(PaywallManager.meterConfig.getChooseOptionText());
        binding.loginLayout.loginLabel.setText(PaywallManager.meterConfig.getLoginLabel());
        binding.loginLayout.loginNowButton.setText(PaywallManager.meterConfig.getLoginButtonText());
        binding.loginLayout.digitalSignupLabel.setText(PaywallManager.meterConfig.getDigitalSignupLabel());
        binding.loginLayout.digitalAccountButton.setText(PaywallManager.meterConfig.getDigitalAccountButtonText());
        binding.loginLayout.subscriptionOptionLabel.setText(PaywallManager.meterConfig.getSubscriptionOptionLabel());
        binding.loginLayout.subscriptionOptionButton.setText(PaywallManager.meterConfig.getSubscriptionOptionButtonText());
        binding.loginLayout.needToHelp.loginProblem.setText(PaywallManager.meterConfig.getLoginProblemText());
        setContactLinks(binding.loginLayout.needToHelp.contactUs);
        // Switches to the subscription panel in place and clears cancel_piano.
        binding.loginLayout.subscriptionOptionButton.setOnClickListener(view -> {
            binding.loginLayout.getRoot().setVisibility(View.GONE);
            binding.subscriptionLayout.getRoot().setVisibility(View.VISIBLE);
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);
            analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.choose_subscription_analytic));
        });
        // Opens DigitalAccountActivity with the configured account URL under the "myURLResult"
        // extra. FLAG_ACTIVITY_NEW_TASK lets it start even from a non-activity context.
        binding.loginLayout.digitalAccountButton.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), DigitalAccountActivity.class);
            intent.putExtra("myURLResult", PaywallManager.meterConfig.getDigitalAccountUrl());
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);
            analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.create_digital));
        });
        // Runs the same sign-in flow as the session-expired login button, except that it does not
        // call logout() first.
        binding.loginLayout.loginNowButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                //Analytics
                analyticsHelper.trackEvent(PaywallFragment.this.getContext().getString(R.string.paywall),
                        PaywallFragment.this.getContext().getString(R.string.login_now));
                try {
                    String authorId;
                    if (article != null) {
                        authorId = article.getAuthor();
                    } else {
                        authorId = video.getAuthor();
                    }
                    CookieManager.getInstance().removeAllCookie();
                    if (MainActivity.session.getPianoConfig().isEnabled()) {
                        if (MainActivity.session.getMg2Config().isEnabled()) {
                            MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(PaywallFragment.this.getActivity(),
                                    "", null, MainActivity.session.getMg2Config());
                            launcher.setRequestCode(42);
                            launcher.setLogin(true);
                            launcher.start();
                        } else {
                            OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(PaywallFragment.this.getActivity(),
                                    PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getActivity()),
                                            "app_id", ""), authorId, null, MainActivity.session.getPianoConfig().isEnabled());
                            builder.setRequestCode(42);
                            builder.setDisableSignUp(false);
                            builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
                            builder.setAuthSettings(PaywallManager.meterConfig.getLoginType());
                            builder.setAction("login");
                            builder.setDebug(PaywallFragment.this.getResources().getBoolean(R.bool.isDebug));
                            builder.start();
                        }
                    } else {
                        if (PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
                            launchLogin(authorId);
                        } else if (PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getContext()),
                                AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                            launchLogin(authorId);
                        } else {
                            new LogoutHelper(PaywallFragment.this, appUtils)
                                    .logout(
                                            PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getActivity()),
                                                    "app_id", ""),
                                            PreferenceStore.getString2(Objects.requireNonNull(PaywallFragment.this.getContext()),
                                                    AppConstants.TOKEN_PREFIX, ""), authorId);
                        }
                    }
                } catch (Exception inner) {
                    inner.getMessage();
                }
                PreferenceStore.putBoolean(Objects.requireNonNull(PaywallFragment.this.getActivity()), "cancel_piano", false);
            }
        });
        binding.loginLayout.closeImageLayout.setOnClickListener(view -> {
            fragmentManager.popBackStack();
            fragmentManager.addOnBackStackChangedListener(() -> {
                if (fragmentManager.findFragmentById(R.id.container) instanceof FeedFragment) {
                    if (MainActivity.webViews != null) {
                        for (int i4 = 0; i4 < MainActivity.webViews.size(); i4++) {
                            MainActivity.webViews.get(i4).stopLoading();
                            MainActivity.webViews.get(i4).destroy();
                        }
                        MainActivity.webViews.clear();
                    }
                }
            });
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showChrome();
            }
        });
    }

    /**
     * Fills the renew panel shown after a cancel. Like showSubscriptionPlans, it builds a
     * PurchaseManager only under the same enabled check, here bound to the renew panel's texts and
     * progress bars.
     */
    private void showRenewOptions() {
        binding.renewLayout.limitTitleSecond.setText(PaywallManager.meterConfig.getLimitTitle());
        binding.renewLayout.limitDescriptionSecond.setText(PaywallManager.meterConfig.getLimitDescription());
        //monthlyPrice
        binding.renewLayout.subscriptionTitle.setText(PaywallManager.meterConfig.getSubscriptionTitle());
        binding.renewLayout.restoreButton.setText(PaywallManager.meterConfig.getRestoreText());
        binding.renewLayout.loginProblemSecond.setText(PaywallManager.meterConfig.getLoginProblemText());
        setContactLinks(binding.renewLayout.contactSecond);
        if (PaywallManager.meterConfig.isPaywallEnabled() && (MainActivity.session.getPianoConfig().isEnabled() || MainActivity.session.getMg2Config().isEnabled())) {
            purchase = new PurchaseManager(getContext(),
                    binding.renewLayout.text,
                    binding.renewLayout.textAnnual,
                    binding.renewLayout.bottomAmountText,
                    binding.renewLayout.progressBarMonthly,
                    binding.contentLayout, binding.paywallLayoutParent, monthlySku, annualSku,
                    appUtils, null, this,
                    binding.renewLayout.progressBarAnnual, PaywallManager.meterConfig.getMonthlyPlanText(), PaywallManager.meterConfig.getYearlyPlanText());
        }
        binding.renewLayout.closeImageLayout.setOnClickListener(view -> {
            fragmentManager.popBackStack();
            fragmentManager.addOnBackStackChangedListener(() -> {
                if (fragmentManager.findFragmentById(R.id.container) instanceof FeedFragment) {
                    if (MainActivity.webViews != null) {
                        for (int i5 = 0; i5 < MainActivity.webViews.size(); i5++) {
                            MainActivity.webViews.get(i5).stopLoading();
                            MainActivity.webViews.get(i5).destroy();
                        }
                        MainActivity.webViews.clear();
                    }
                }
            });
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showChrome();
            }
        });
        // The monthly and yearly buttons differ only in the SKU, the plan read from
        // getPianoConfig(), and the "monthly" or "yearly" label.
        binding.renewLayout.subscribeLayout.setOnClickListener(view -> {
            try {
                purchase.launchPurchase(view, monthlySku, MainActivity.session.getPianoConfig().getMonthlyPlan(), "monthly", analyticsHelper);
            } catch (Exception inner) {
                inner.printStackTrace();
            }
        });
        binding.renewLayout.subscribeAnnualLayout.setOnClickListener(view -> {
            try {
                purchase.launchPurchase(view, annualSku, MainActivity.session.getPianoConfig().getYearlyPlan(), "yearly", analyticsHelper);
            } catch (Exception inner) {
                inner.printStackTrace();
            }
        });
        binding.renewLayout.restoreButton.setOnClickListener(view -> {
            purchase.restorePurchases(getContext(), analyticsHelper);
            //Analytics
            analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.restore_subscription));
        });
    }

    /**
     * Picks the paywall panel from stored flags, checked in priority order: session_expired, then
     * isAuthorized without skip_piano, then cancel_piano, then not authorized. Authorized with
     * skip_piano set and no cancel matches no branch and leaves all visibility unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void refreshPaywallState() {
        // Every panel reads its texts from meterConfig, so nothing is changed until it is loaded.
        if (PaywallManager.meterConfig == null) return;
        if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "session_expired", false)) {
            binding.sessionExpiredLayout.getRoot().setVisibility(View.VISIBLE);
            binding.accountLayout.getRoot().setVisibility(View.GONE);
            binding.subscriptionLayout.getRoot().setVisibility(View.GONE);
            binding.loginLayout.getRoot().setVisibility(View.GONE);
            binding.renewLayout.getRoot().setVisibility(View.GONE);
            showSessionExpired();
        } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "isAuthorized", false)
                && !PreferenceStore.getBoolean2(getActivity(), "skip_piano", false)) {
            binding.accountLayout.getRoot().setVisibility(View.VISIBLE);
            binding.subscriptionLayout.getRoot().setVisibility(View.GONE);
            binding.loginLayout.getRoot().setVisibility(View.GONE);
            binding.renewLayout.getRoot().setVisibility(View.GONE);
            binding.sessionExpiredLayout.getRoot().setVisibility(View.GONE);
            showAccountOptions();
        } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "cancel_piano", false)) {
            binding.accountLayout.getRoot().setVisibility(View.GONE);
            binding.subscriptionLayout.getRoot().setVisibility(View.GONE);
            binding.loginLayout.getRoot().setVisibility(View.GONE);
            binding.sessionExpiredLayout.getRoot().setVisibility(View.GONE);
            binding.renewLayout.getRoot().setVisibility(View.VISIBLE);
            showRenewOptions();
        } else if (!PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "isAuthorized", false)) {
            // On the not-authorized path the login panel is reset only when the subscription panel
            // is not on screen, so a user browsing plans stays there. Both remaining panels are
            // wired without changing their visibility.
            if (!binding.subscriptionLayout.getRoot().isShown()) {
                showLoginOptions();
            }
            showSubscriptionPlans();
            showAccountOptions();
        }
    }

    /**
     * Loads the first related item's image into the header image, with the box drawable as
     * placeholder and error image, no disk or memory cache, and a cross-fade. The first related
     * entry must be a GalleryItem. An empty list makes get(0) throw, which the catch absorbs
     * before any load starts.
     */
    private void loadArticleImage() {
        try {
            binding.videoThumbnail.setVisibility(View.GONE);
            binding.articleImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.request.RequestOptions placeholderOption = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.box)
                    .error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(Objects.requireNonNull(getActivity())).load(((GalleryItem) article.getRelated().get(0)).getImageUrl()) //load URL
                    .apply(placeholderOption);
            builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            builder.into(binding.articleImage);
        } catch (Exception inner) {
            inner.getMessage();
        }
        // Gallery button rules: no related media hides it; with no video code or ref it is hidden
        // for exactly one related item and shown for more, so three related images show it. Any
        // other case shows it.
        if (article != null && article.getRelated().size() == 0) {
            if (article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                binding.videoThumbnail.setVisibility(View.GONE);
            } else {
                binding.videoThumbnail.setVisibility(View.VISIBLE);
            }
            binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
        } else if (article != null && article.getCompactRef().isEmpty() && article.getCompactCode().isEmpty()) {
            if (article.getRelated().size() == 1) {
                binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
            } else {
                binding.headerBackTopLayout.galleryButton.setVisibility(View.VISIBLE);
            }
        } else {
            binding.headerBackTopLayout.galleryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same image loading and gallery-button rules as loadArticleImage, applied to the video item
     * and wrapped in a second catch.
     */
    private void loadVideoImage() {
        try {
            binding.videoThumbnail.setVisibility(View.GONE);
            binding.articleImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.request.RequestOptions placeholderOption = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.box)
                    .error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(Objects.requireNonNull(getActivity())).load(((GalleryItem) video.getRelated().get(0)).getImageUrl()) //load URL
                    .apply(placeholderOption);
            builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            builder.into(binding.articleImage);
        } catch (Exception inner) {
            inner.getMessage();
        }
        try {
            if (video != null && video.getRelated().size() == 0) {
                if (video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                    binding.videoThumbnail.setVisibility(View.GONE);
                } else {
                    binding.videoThumbnail.setVisibility(View.VISIBLE);
                }
                binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
            } else if (video != null && video.getCompactRef().isEmpty() && video.getCompactCode().isEmpty()) {
                if (video.getRelated().size() == 1) {
                    binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
                } else {
                    binding.headerBackTopLayout.galleryButton.setVisibility(View.VISIBLE);
                }
            } else {
                binding.headerBackTopLayout.galleryButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception inner) {
            inner.getMessage();
        }
    }

    /**
     * Builds the tag list. The header image goes to the adapter only when the only tag, or the
     * third of more than two tags, is a Subtitle with an embedded player; tags at other positions
     * are never examined. The video check runs second and can replace the article result.
     */
    private void loadContentList() {
        try {
            // The header image is handed to the adapter when the story embeds an omny.fm audio player
            ImageView resourceUrl = null;
            try {
                if (article != null) {
                    if ((article.getTags().size() == 1) &&
                            (article.getTags().get(0) instanceof Subtitle) &&
                            ((Subtitle) article.getTags().get(0)).getText().contains("iframe")
                            && ((Subtitle) article.getTags().get(0)).getText().contains("omny.fm")) {
                        resourceUrl = binding.articleImage;
                    } else {
                        if (article.getTags().size() > 2 && (article.getTags().get(2) instanceof Subtitle)) {
                            if (((Subtitle) article.getTags().get(2)).getText().contains("iframe")
                                    && ((Subtitle) article.getTags().get(2)).getText().contains("omny.fm")) {
                                resourceUrl = binding.articleImage;
                            }
                        }
                    }
                }
            } catch (Exception innerE) {
                innerE.getMessage();
            }

            try {
                if (video != null) {
                    if (video.getTags().size() == 1 &&
                            (video.getTags().get(0) instanceof Subtitle) &&
                            ((Subtitle) video.getTags().get(0)).getText().contains("iframe")
                            && ((Subtitle) video.getTags().get(0)).getText().contains("omny.fm")) {
                        resourceUrl = binding.articleImage;
                    } else {
                        if (video.getTags().size() > 2 && (video.getTags().get(2) instanceof Subtitle)) {
                            if (((Subtitle) video.getTags().get(2)).getText().contains("iframe")
                                    && ((Subtitle) video.getTags().get(2)).getText().contains("omny.fm")) {
                                resourceUrl = binding.articleImage;
                            }
                        }
                    }
                }
            } catch (Exception vException) {
                vException.getMessage();
            }
            // Header bar title is the title passed to newInstance.
            binding.headerBackTopLayout.localNews.setText(title);
            ArticleAdapter adapter;
            if (video != null) {
                // With no tags the header bar is moved down to screenHeight; Math.max clamps a
                // negative value to 0.
                if (video.getTags().size() == 0) {
                    binding.headerBackTopLayout.getRoot().setY(Math.max(0, screenHeight));
                }
                // The video adapter gets the video item but no containerId or own child manager.
                adapter = new ArticleAdapter(video.getTags(), getActivity(), title,
                        childFragmentManager, video, fragmentManager, this, resourceUrl, binding.recyclerView, clickedItem);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                binding.recyclerView.setLayoutManager(manager);
                // Cache size equals the tag count, so once each row has been bound it stays cached
                // instead of being rebound on scroll back.
                binding.recyclerView.setItemViewCacheSize(video.getTags().size());
                setListAdapter(adapter);
            } else {
                if (article.getTags().size() == 0) {
                    binding.headerBackTopLayout.getRoot().setY(Math.max(0, screenHeight));
                }
                // The article adapter also receives containerId and getChildFragmentManager(); the video adapter does
                // not.
                adapter = new ArticleAdapter(article.getTags(), getActivity(), title,
                        childFragmentManager, article, fragmentManager, containerId, getChildFragmentManager(), this, resourceUrl, binding.recyclerView, clickedItem);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                binding.recyclerView.setLayoutManager(manager);
                binding.recyclerView.setItemViewCacheSize(article.getTags().size());
                setListAdapter(adapter);
            }
            // setHasFixedSize tells the RecyclerView that content changes do not resize the list
            // itself, so it can skip extra layout passes.
            binding.recyclerView.setNestedScrollingEnabled(true);
            binding.recyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sizes the image and thumbnail boxes to screenWidth by screenHeight. An item with no video
     * code, no video ref and no related media gets height 0, so its image box collapses; the
     * header bar is then made visible. Portrait rotation calls it again to restore the fixed size.
     */
    private void updateLayoutSizes() {
        try {
            if (article != null && article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                if (article != null && article.getRelated().size() == 0) {
                    screenHeight = 0;
                }
                binding.headerBackTopLayout.getRoot().setVisibility(View.VISIBLE);
            }
            if (video != null && video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                if (video != null && video.getRelated().size() == 0) {
                    screenHeight = 0;
                }
                binding.headerBackTopLayout.getRoot().setVisibility(View.VISIBLE);
            }
            try {
                // One params object is shared by both boxes, so they always get identical sizes.
                RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params0.width = screenWidth;
                params0.height = screenHeight;
                binding.imageLayout.setLayoutParams(params0);
                binding.imageLayoutThumbnail.setLayoutParams(params0);
            } catch (Exception inner) {
                inner.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Order matters: the panels are set first, the screen sizes are read before updateLayoutSizes
     * uses them, and rootLayout stays hidden until setListAdapter shows it.
     */
    private void initViews() {
        refreshPaywallState();
        binding.playIcon.setOnClickListener(this);
        paywallManager = new PaywallManager(getContext());
        screenHeight = appUtils.getScreenHeight(Objects.requireNonNull(getContext()));
        screenWidth = appUtils.getScreenWidth(getContext());
        binding.rootLayout.setVisibility(View.GONE);
        binding.headerBackTopLayout.rlBackButtonTop.setOnClickListener(this);
        binding.headerBackTopLayout.rlShareButtonTop.setOnClickListener(this);
        binding.headerBackTopLayout.galleryButton.setOnClickListener(this);
        binding.articleImage.setOnClickListener(this);
        updateLayoutSizes();
    }

    /**
     * Revokes the stored access token with a GET logout request, trying the temporary token key
     * first and then the main key. When both are empty, no request is sent and the dialog is never
     * shown.
     */
    private void logout() {
        String clientId = PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", "");
        String accessToken;
        if (!PreferenceStore.getString2(Objects.requireNonNull(getActivity()), AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase(""))
            accessToken = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
        else if (!PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase(""))
            accessToken = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
        else
            accessToken = "";
        if (!accessToken.equalsIgnoreCase("")) {
            // The client id and token travel as query parameters; appendQueryParameter encodes
            // them.
            Uri.Builder b = Uri.parse("https://id.tinypass.com/").buildUpon();
            b.encodedPath("id/api/v1/identity/logout")
                    .appendQueryParameter("client_id", clientId)
                    .appendQueryParameter("token", accessToken);
            String logoutUrl = b.build().toString();
            Request request = new Request.Builder()
                    .url(logoutUrl)
                    .get()
                    .build();
            try {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            // enqueue runs the request on OkHttp's background threads, so this method returns at
            // once and the callbacks run later.
            HttpClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    mainHandler.post(() -> {
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is not read; closing the response releases the connection back to
                    // the shared client's pool.
                    response.close();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Holder class: the OkHttpClient is created the first time logout touches
     * HttpClientHolder.client, and that one instance is shared by every fragment. Read and write
     * timeouts are 10 seconds.
     */
    private static class HttpClientHolder {
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Clears the RecyclerView's recycled view pool and stores false under "RP" before the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            if (binding.recyclerView != null) {
                binding.recyclerView.getRecycledViewPool().clear();
            }
            if (delayHandler != null) {
                delayHandler.removeCallbacks(null);
            }
            PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), "RP", false);
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    /**
     * Detaching the adapter lets the RecyclerView drop its rows with the view. isVisibleToUser is
     * cleared so later purchase events are no longer forwarded.
     */
    @Override
    public void onDestroyView() {
        try {
            if (binding.recyclerView != null) {
                binding.recyclerView.setAdapter(null);
            }
            if (delayHandler != null) {
                delayHandler.removeCallbacks(null);
            }
            isVisibleToUser = false;
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Only a true hint has any effect: it marks this instance visible for purchase events and
     * sends the screen name, preferring the article over the video.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            try {
                if (title != null && article != null) {
                    analyticsHelper.trackScreen(title + " - " + article.getArticleId());
                } else if (title != null && video != null) {
                    analyticsHelper.trackScreen(title + " - " + video.getArticleId());
                }
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception inner) {
                    inner.getMessage();
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Two ids map to each of the back and share actions, and
     * the gallery button and header image both open the image pager.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.rl_back_button_top_ || view.getId() == R.id.rl_back_button_top) {
                fragmentManager.popBackStack();
                // The callback fires on each later back-stack change and destroys the shared web
                // views only when R.id.container holds a FeedFragment.
                fragmentManager.addOnBackStackChangedListener(() -> {
                    if (fragmentManager.findFragmentById(R.id.container) instanceof FeedFragment) {
                        if (MainActivity.webViews != null) {
                            for (int i5 = 0; i5 < MainActivity.webViews.size(); i5++) {
                                MainActivity.webViews.get(i5).stopLoading();
                                MainActivity.webViews.get(i5).destroy();
                            }
                            MainActivity.webViews.clear();
                        }
                    }
                });
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showChrome();
                }
                ((MainActivity) Objects.requireNonNull(getActivity())).showChrome();
                analyticsHelper.trackEventWithLabel(getString(R.string.navigation),
                        getString(R.string.analyticsActionIconClick), getString(R.string.analyticsActionBack));
            } else if (view.getId() == R.id.rl_share_button || view.getId() == R.id.rl_share_button_top) {
                try {
                    // Ignores repeated taps for half a second
                    if (!flagSharing)
                        new Handler().postDelayed(() -> flagSharing = false, 500);
                    else return;
                    // flagSharing is set before the dialog opens, and the delayed reset posted
                    // above clears it after 500 ms.
                    flagSharing = true;
                    if (article != null && getFragmentManager() != null) {
                        ShareDialogFragment.newInstance(article.getArticleId(),
                                article.getSection()).show(getFragmentManager(), "");
                        analyticsHelper.trackEventWithLabel("Application", "Share", article.getArticleId());
                    } else {
                        if (getFragmentManager() != null) {
                            // The share dialog is shown on getFragmentManager() under an empty
                            // tag, with the item's id and section.
                            ShareDialogFragment.newInstance(video.getArticleId(), video.getSection()).show(getFragmentManager(), "");
                        }
                        analyticsHelper.trackEventWithLabel("Application", "Share", video.getArticleId());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (view.getId() == R.id.photo_gallery || view.getId() == R.id.image_thumbnail) {
                try {
                    // Only the gallery button sends a navigation event; the image tap opens the
                    // pager without one.
                    if (view.getId() == R.id.photo_gallery)
                        analyticsHelper.trackEventWithLabel(getString(R.string.navigation),
                                getString(R.string.analyticsActionIconClick), getString(R.string.analyticsActionphoto));
                    openArticleDetails();
                } catch (Exception innerE) {
                    innerE.getMessage();
                }
            } else if (view.getId() == R.id.playIcon) {
                // Posts the item's compact video code as a VideoIdEvent; this class has no handler
                // for that event.
                if (article != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new VideoIdEvent(article.getCompactCode()));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new VideoIdEvent(video.getCompactCode()));
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs only when the host activity handles orientation changes itself instead of being
     * recreated. Landscape hides the list and header and fills the image boxes; portrait restores
     * scrolling and the fixed sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutHandler != null) {
            layoutHandler.removeCallbacks(null);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (binding.recyclerView != null) {
                // setEnableScroll belongs to the custom RecyclerView in the binding, and turning
                // it off stops the list from scrolling while hidden.
                binding.recyclerView.setEnableScroll(false);
            }
            try {
                binding.headerBackTopLayout.getRoot()
                        .setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams param =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                binding.imageLayout.setLayoutParams(param);
                binding.imageLayoutThumbnail.setLayoutParams(param);
            } catch (Exception inner) {
                inner.getMessage();
            }
            // Immersive sticky mode hides the status and navigation bars, and a swipe brings them
            // back only for a moment.
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (binding.recyclerView != null) {
                // Scrolls to the top at once and again after 200 ms, once the rotated layout has
                // settled.
                binding.recyclerView.scrollToPosition(0);
            }
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (binding.recyclerView != null) {
                binding.recyclerView.setEnableScroll(true);
                new Handler().postDelayed(() -> {
                    binding.recyclerView.scrollToPosition(0);
                }, 200);
                binding.recyclerView.setVisibility(View.VISIBLE);
            }
            // At 240 ms this runs after the 200 ms scroll, so the list is at position 0 and the
            // header is hidden. A video code then forces the header visible at screenHeight.
            layoutHandler.postDelayed(() -> {
                if (((LinearLayoutManager) (binding.recyclerView.getLayoutManager())).findFirstVisibleItemPosition() == 0) {
                    binding.headerBackTopLayout.getRoot().setVisibility(View.GONE);
                } else {
                    binding.headerBackTopLayout.getRoot().setVisibility(View.VISIBLE);
                }
                if ((article != null && !article.getCompactCode().isEmpty()) ||
                        (video != null && !video.getCompactCode().isEmpty())) {
                    binding.headerBackTopLayout.getRoot().setVisibility(View.VISIBLE);
                    binding.headerBackTopLayout.getRoot().setY(Math.max(0, screenHeight));
                }

            }, 240);
            // Resets the image boxes from landscape's match-parent back to screenWidth by
            // screenHeight.
            updateLayoutSizes();
        }
    }

    /**
     * Any BooleanOptions event switches to the account panel whatever its content; the
     * session-expired panel is left as it is.
     */
    @Subscribe
    public void onEvent(BooleanOptions event) {
        try {
            binding.loginLayout.getRoot().setVisibility(View.GONE);
            binding.renewLayout.getRoot().setVisibility(View.GONE);
            binding.subscriptionLayout.getRoot().setVisibility(View.GONE);
            binding.accountLayout.getRoot().setVisibility(View.VISIBLE);
        } catch (Exception inner) {
            inner.getMessage();
        }
    }

    /**
     * Stops audio, hides the content and paywall, then re-checks the paywall with true for an
     * article whose share URL is not "audio"; video items are not re-checked here.
     */
    public void updateMiniPlayer() {
        try {
            ((MainActivity) Objects.requireNonNull(getActivity())).stopAudioPlayer();
        } catch (Exception inner) {
            inner.getMessage();
        }
        try {
            if (binding.contentLayout != null) {
                binding.contentLayout.setVisibility(View.GONE);
            }
            binding.paywallLayoutParent.setVisibility(View.GONE);
            if (paywallManager != null && article != null && !article.getShareUrl().equalsIgnoreCase("audio")) {
                paywallManager.checkPaywall(article.getAuthor(), childFragmentManager, binding.paywallLayoutParent, binding.contentLayout, true,
                        title + " - " + article.getArticleId());

            }
        } catch (Exception innerE) {
            try {
                innerE.getMessage();
            } catch (Exception in) {
                in.getMessage();
            }
        }
    }

    /**
     * Request code 42 with RESULT_OK is handled; a null result throws inside the try and is
     * swallowed. A missing or false TAG re-runs refreshPaywallState.
     */
    public void handleAuthResult(int requestCode, int resultCode, Intent result) {
        // Unlike onActivityResult(int, int, Intent), a TAG result here only hides the content and paywall. It
        // does not set isAuthorized or skip_piano.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            try {
                if (result.getExtras() != null && result.getExtras().getBoolean("TAG")) {
                    binding.contentLayout.setVisibility(View.GONE);
                    binding.paywallLayoutParent.setVisibility(View.GONE);
                } else {
                    refreshPaywallState();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields set by newInstance across activity recreation,
        // since they are not stored in the arguments Bundle.
        setRetainInstance(true);
    }

    /**
     * Acts only on an enabled toggle while both content and paywall are on screen; isShown is
     * false if any parent view is hidden.
     */
    @Subscribe
    public void onEvent(ToggleState event) {
        try {
            if (event.getEnabled() && binding.contentLayout != null && binding.paywallLayoutParent != null
                    && (binding.contentLayout.isShown() && binding.paywallLayoutParent.isShown())) {
                binding.contentLayout.setVisibility(View.GONE);
                binding.paywallLayoutParent.setVisibility(View.GONE);
                // Storing skip_piano before the refresh keeps refreshPaywallState out of the
                // account branch for an authorized user.
                PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);
                refreshPaywallState();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Subscribe
    public void onEvent(PurchaseEvent event) {
        try {
            // Purchase results reach the manager only when one was built and this instance is
            // flagged visible. setUserVisibleHint(true) sets that flag and onDestroyView() clears it.
            if (purchase != null && isVisibleToUser) {
                purchase.onPurchasesUpdated(event.getBillingResult(), event.getPurchases());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Factory for article items: stores the item in article and leaves video null.
     */
    public static PaywallFragment newInstance(NewsItem feedItems, String title, FragmentManager childFragmentManager, int containerId,
                                              FragmentManager fragmentManager, Dialog loadingDialog, DialogHelper appUtils, int autoPlay, String folder,
                                              GalleryItem2 clickedItem) {
        PaywallFragment fragmentClass = new PaywallFragment();
        // All state lives in fields, and the Bundle given to setArguments() is empty.
        fragmentClass.setArguments(new Bundle());
        fragmentClass.video = null;
        fragmentClass.article = null;
        fragmentClass.article = feedItems;
        fragmentClass.title = title;
        fragmentClass.containerId = containerId;
        fragmentClass.childFragmentManager = childFragmentManager;
        fragmentClass.fragmentManager = fragmentManager;
        fragmentClass.loadingDialog = loadingDialog;
        fragmentClass.appUtils = appUtils;
        fragmentClass.autoPlay = autoPlay;
        fragmentClass.clickedItem = clickedItem;
        return fragmentClass;
    }

    /**
     * Factory for video items: stores the item in video and leaves article null, so the video
     * branches run everywhere else.
     */
    public static PaywallFragment newInstance(ArticleDetail feedItems, String title, FragmentManager childFragmentManager, int containerId,
                                              FragmentManager fragmentManager, Dialog loadingDialog, DialogHelper appUtils, int autoPlay, String section,
                                              GalleryItem2 clickedItem) {
        PaywallFragment fragmentClass = new PaywallFragment();
        fragmentClass.setArguments(new Bundle());
        fragmentClass.video = null;
        fragmentClass.article = null;
        fragmentClass.video = feedItems;
        fragmentClass.title = title;
        fragmentClass.containerId = containerId;
        fragmentClass.childFragmentManager = childFragmentManager;
        fragmentClass.fragmentManager = fragmentManager;
        fragmentClass.loadingDialog = loadingDialog;
        fragmentClass.appUtils = appUtils;
        fragmentClass.autoPlay = autoPlay;
        fragmentClass.clickedItem = clickedItem;
        return fragmentClass;
    }

    /**
     * Runs after onCreateView, so the binding exists. It builds the list, adds the header scroll
     * listener, then runs one paywall check chosen by autoPlay. Audio items are skipped: articles
     * when the share URL is "audio", videos when the content type is "audio".
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadContentList();
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The header bar is shown once the list is scrolled past its first item
                    if (((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition() == 0) {
                        binding.headerBackTopLayout.getRoot().setVisibility(View.GONE);
                    } else {
                        binding.headerBackTopLayout.getRoot().setVisibility(View.VISIBLE);
                        // Once the list is past its first row, the header bar is pinned at the
                        // top, Y 0.
                        binding.headerBackTopLayout.getRoot().setY(Math.max(0, 0));
                    }
                }
            });
            // Example: autoPlay 1 with the content layout hidden and a non-audio article calls
            // checkPaywall with false and "title - id"; if content is already showing, nothing is
            // checked.
            if (autoPlay != 0 && binding.paywallLayoutParent != null && !binding.contentLayout.isShown()) {
                try {
                    if (paywallManager != null) {
                        if (article != null && !article.getShareUrl().equalsIgnoreCase("audio")) {
                            paywallManager.checkPaywall(article.getAuthor(), childFragmentManager, binding.paywallLayoutParent,
                                    binding.contentLayout, false, title + " - " + article.getArticleId());
                        } else if (video != null && !video.getContentType().equalsIgnoreCase("audio")) {
                            paywallManager.checkPaywall(video.getAuthor(), childFragmentManager, binding.paywallLayoutParent,
                                    binding.contentLayout, false, title + " - " + video.getArticleId());
                        }
                    }
                } catch (Exception inner) {
                    inner.getMessage();
                }
            }
            if (autoPlay == 0 && binding.paywallLayoutParent != null && paywallManager != null) {
                if (article != null && !article.getShareUrl().equalsIgnoreCase("audio")) {
                    paywallManager.checkPaywall(article.getAuthor(), childFragmentManager, binding.paywallLayoutParent,
                            binding.contentLayout, true, title + " - " + article.getArticleId());
                } else if (video != null && !video.getContentType().equalsIgnoreCase("audio")) {
                    paywallManager.checkPaywall(video.getAuthor(), childFragmentManager, binding.paywallLayoutParent,
                            binding.contentLayout, true, title + " - " + video.getArticleId());
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides the activity chrome, inflates the binding with the fragment's own inflater, reads both
     * product ids, then builds analytics before initViews, which uses it through the panel
     * handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideAdsChrome();
        }
        try {
            binding = ArticleDetailsBinding.inflate(getLayoutInflater());
            monthlySku = MainActivity.session.getPianoConfig().getMonthlyProductId();
            annualSku = MainActivity.session.getPianoConfig().getYearlyProductId();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            analyticsHelper = new AnalyticsTracker(getActivity());
            initViews();
        } catch (Exception e) {
            e.getMessage();
        }
        return binding.getRoot();
    }

    @Override
    public void refresh() {
        // A refresh request from a collaborator opens the related-images pager.
        openArticleDetails();
    }

    @Override
    public void onText(String text) {
        // The callback text is used as the author id for sign-in.
        launchLogin(text);
    }

    /**
     * Always uses the OAuth builder with action "login" and request code 42, whatever the MG2
     * setting.
     */
    private void launchLogin(String authorId) {
        OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(),
                PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), authorId, null,
                MainActivity.session.getPianoConfig().isEnabled());
        builder.setRequestCode(42);
        builder.setDisableSignUp(false);
        builder.setAuthSettings(PaywallManager.meterConfig.getLoginType());
        builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
        builder.setAction("login");
        builder.setDebug(getResources().getBoolean(R.bool.isDebug));
        builder.start();
    }

    /**
     * Attaches the adapter and chooses the header media. An item with no video code or ref gets
     * its first related image; otherwise a YouTube thumbnail for the compact code is loaded with
     * the black box placeholder and the play icon shown. Finally the root layout is revealed and
     * the loading dialog closed 400 ms later.
     */
    private void setListAdapter(ArticleAdapter adapter) {
        try {
            binding.recyclerView.setAdapter(adapter);
            if (video != null) {
                if (video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                    loadVideoImage();
                } else {
                    binding.articleImage.setVisibility(View.GONE);
                    binding.videoThumbnail.setVisibility(View.VISIBLE);
                    com.bumptech.glide.request.RequestOptions placeholderOption = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.blackbox)
                            .error(R.drawable.blackbox).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                    com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(Objects.requireNonNull(getActivity()))
                            .load("https://img.youtube.com/vi/" + video.getCompactCode() + "/hqdefault.jpg").apply(placeholderOption);
                    builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                    builder.into(binding.videoThumbnail);
                    binding.playIcon.setVisibility(View.VISIBLE);
                    // Here the code or ref is non-empty, so the both-empty tests fail: no related
                    // media keeps the thumbnail visible and hides the gallery button, and any
                    // related media shows it.
                    if (video != null && video.getRelated().size() == 0) {
                        if (video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                            binding.videoThumbnail.setVisibility(View.GONE);
                        } else {
                            binding.videoThumbnail.setVisibility(View.VISIBLE);
                        }
                        binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
                    } else if (video != null && video.getCompactRef().isEmpty() && video.getCompactCode().isEmpty()
                            && video.getRelated().size() == 1) {
                        binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
                    } else {
                        binding.headerBackTopLayout.galleryButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                loadArticleImage();
            } else {
                binding.articleImage.setVisibility(View.GONE);
                binding.videoThumbnail.setVisibility(View.VISIBLE);
                com.bumptech.glide.request.RequestOptions placeholderOption = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.blackbox)
                        .error(R.drawable.blackbox).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(Objects.requireNonNull(getActivity()))
                        .load("https://img.youtube.com/vi/" + article.getCompactCode() + "/hqdefault.jpg").apply(placeholderOption);
                builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                builder.into(binding.videoThumbnail);
                binding.playIcon.setVisibility(View.VISIBLE);
                // A pending quick-play request opens the video right away
                if (PreferenceStore.getBoolean2(Objects.requireNonNull(getContext()), "YOUTUBE", false)) {
                    // The flag is cleared before QuickPlayActivity starts, so the auto-open
                    // happens once per request.
                    PreferenceStore.putBoolean(getContext(), "YOUTUBE", false);
                    Intent intent = new Intent(getActivity(), QuickPlayActivity.class);
                    intent.putExtra(AppConstants.VIDEOS_ID_KEY, article.getCompactCode());
                    getActivity().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                if (article != null && article.getRelated().size() == 0) {
                    if (article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                        binding.videoThumbnail.setVisibility(View.GONE);
                    } else {
                        binding.videoThumbnail.setVisibility(View.VISIBLE);
                    }
                    binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
                } else if (article != null && article.getCompactRef().isEmpty() && article.getCompactCode().isEmpty()
                        && article.getRelated().size() == 1) {
                    binding.headerBackTopLayout.galleryButton.setVisibility(View.GONE);
                } else {
                    binding.headerBackTopLayout.galleryButton.setVisibility(View.VISIBLE);
                }
            }
            binding.rootLayout.setVisibility(View.VISIBLE);
            delayHandler = new Handler();
            delayHandler.postDelayed(dismissTask, 400L);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds "Tap to Email <email> or Call <phone>" and makes each value a tappable link. Each
     * span starts at the current length minus the value just appended: a 5-character email after
     * the 13-character prefix spans 13 to 18, and a 3-character phone spans 27 to 30.
     */
    private void setContactLinks(TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder("Tap to Email ");
        builder.append(PaywallManager.meterConfig.getContactEmail());
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openContact(ContactType.EMAIL_ADDRESS, PaywallManager.meterConfig.getContactEmail());
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Draws the link in the theme link color without an underline.
                paint.setColor(paint.linkColor);
                paint.setUnderlineText(false);
            }
        }, builder.length() - PaywallManager.meterConfig.getContactEmail().length(), builder.length(), 0);
        builder.append(" or Call ");
        builder.append(PaywallManager.meterConfig.getContactPhone());
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openContact(ContactType.PHONE, PaywallManager.meterConfig.getContactPhone());
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(paint.linkColor);
                paint.setUnderlineText(false);
            }
        }, builder.length() - PaywallManager.meterConfig.getContactPhone().length(), builder.length(), 0);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Opens the dialer or an email chooser for the tapped contact value. Any failure, such as no
     * app handling the intent, is swallowed.
     */
    private void openContact(ContactType type, String value) {
        try {
            if (type == ContactType.PHONE) {
                // Devices without telephony get the number copied instead of a dialer
                if (!com.urbanairship.UAirship.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
                    appUtils.copyToClipboard(getContext(), value);
                    Toast.makeText(getContext(), "Phone number has been copied.", Toast.LENGTH_SHORT).show();
                } else {
                    // Adds the tel: scheme only when missing, so "5550100" becomes "tel:5550100".
                    // DIAL opens the dialer without placing the call.
                    Uri uri = Uri.parse(!value.contains("tel:") ? "tel:" + value : value);
                    Intent intent = new Intent("android.intent.action.DIAL", uri);
                    Objects.requireNonNull(getContext()).startActivity(intent);
                }
            } else if (type == ContactType.EMAIL_ADDRESS) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{value});
                    intent.putExtra("android.intent.extra.SUBJECT", PaywallManager.meterConfig.getEmailSubject());
                    intent.putExtra("android.intent.extra.TEXT", "");
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    intent.setType("message/rfc822");
                    Objects.requireNonNull(getContext()).startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                } catch (Exception inner) {
                    inner.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Handles results for request code 42 with RESULT_OK. A TAG result marks the user authorized
     * with skip_piano set and refreshes; a SIGNUP type restores purchases through a new
     * PurchaseManager; anything else refreshes. Missing extras or a missing TYPE throw inside the
     * try and are swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            try {
                if (data.getExtras() != null ? data.getExtras().getBoolean("TAG") : false) {
                    binding.contentLayout.setVisibility(View.GONE);
                    binding.paywallLayoutParent.setVisibility(View.GONE);
                    PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", true);
                    PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);
                    // With isAuthorized and skip_piano both true, the refresh changes a panel only
                    // if session_expired or cancel_piano is set.
                    refreshPaywallState();
                } else if (Objects.requireNonNull(Objects.requireNonNull(data.getExtras()).getString("TYPE"))
                        .equals("SIGNUP")) {
                    try {
                        Log.e("actionFlag Up===", String.valueOf(isVisibleToUser));
                        if (PaywallManager.meterConfig.isPaywallEnabled() && (MainActivity.session.getPianoConfig().isEnabled() || MainActivity.session.getMg2Config().isEnabled())) {
                            // This shorter constructor gets no price views, so it is built only to
                            // restore purchases after sign-up.
                            purchase = new PurchaseManager(getContext(), binding.contentLayout, binding.paywallLayoutParent, monthlySku, annualSku, appUtils, null);
                            purchase.restorePurchases(getContext(), analyticsHelper);
                            Log.e("actionFlag UNDER===", String.valueOf(isVisibleToUser));
                        }
                    } catch (Exception inner) {
                        inner.getMessage();
                    }
                } else {
                    refreshPaywallState();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
