/*
 * Shows a photo gallery list for one content item, with a paywall overlay built from one of
 * several panels: session expired, login options, subscription options, cancelled subscriptions or
 * digital account. newInstance fills the fields. onCreateView inflates the layout once and calls
 * initViews, which creates the DialogHelper and picks a panel through updateLayout from stored
 * preference flags. onActivityCreated then takes the progress dialog, counts photos, builds the
 * adapter and asks PaywallManager.checkPaywall whether to show the paywall. Login and signup
 * activities report back under request code 42 to onActivityResult. EventBus events for purchases,
 * skip toggles and BooleanOptions move the overlay between panels while the fragment is started.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.billing.PurchaseEvent;
import app.billing.ToggleState;
import app.billing.options.BooleanOptions;
import app.feed.adapter.AdsGalleryAdapter;
import app.billing2.PurchaseManager;
import app.callback.TextCallback;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem;
import app.model.gallery.GalleryItem2;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.ContactType;
import com.ap.sjr.utility.DebouncedClickListener;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.DisableRecyclerView;
import com.ap.sjr.utility.LogoutHelper;
import com.ap.sjr.utility.MG2OAuthActivity;
import com.ap.sjr.utility.OAuthActivity;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.DigitalAccountActivity;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the back button, title, share icon and root layout, and as a
 * TextCallback whose onText starts the login flow.
 */
public class PaywallFragment2 extends Fragment implements View.OnClickListener, TextCallback {
  /**
   * Scrolling is switched on and off through disableScroll and enableScroll. Each checks for null
   * first, so both can be called before the view exists.
   */
  private DisableRecyclerView recyclerView;

  private RelativeLayout errorLayout;
  private RelativeLayout paywallParent, paywallLayout;
  /**
   * The overlay panels. Each updateLayout branch makes at most one of them visible; BooleanOptions
   * events and the panels' own buttons switch between them later.
   */
  private RelativeLayout subscriptionPopUpFirst, subscriptionPopUpSecond, subscriptionOptionThird,
      subscriptionOptionFourth, sessionExpiredLayout;

  private AnalyticsTracker analytics;
  private PaywallManager pianoSettingsHelper;
  /**
   * Rebuilt by showCancelledSubscriptions, setupSubscriptionOptions and a SIGNUP login result,
   * each bound to that panel's views, so the last panel set up owns purchases. It stays null when
   * the paywall is off or neither session config is enabled.
   */
  private PurchaseManager purchaseHandler;
  /**
   * Taken from fontHelper in onActivityCreated. logout shows it and the HTTP callbacks dismiss it
   * if it is still showing.
   */
  private Dialog progressDialog;
  private DialogHelper fontHelper;
  /**
   * Set on a share tap and cleared by a delayed runnable 500 ms later, so repeated taps inside
   * that window open only one share dialog.
   */
  private boolean shareInProgress = false;
  /**
   * titleText belongs to the caller and is set in newInstance. Its text is the first part of the
   * "text - title" label sent to analytics and checkPaywall.
   */
  private TextView titleView, titleText;
  /**
   * Mixed list passed to the adapter. Only GalleryItem entries count as photos and have their
   * selection reset.
   */
  private ArrayList<Object> items;
  /**
   * The manager passed in by the caller. It is used for popBackStack and checkPaywall, while the
   * share dialog uses getFragmentManager() instead.
   */
  private FragmentManager fragmentManager;

  private Gallery contentItem;
  private GalleryItem2 photoItem;
  /**
   * Zero and non-zero pick different checkPaywall conditions in onActivityCreated.
   */
  private int pageMode = 0;
  /**
   * Read from the "seekRatio" preference and added to base sizes of 13, 14 and 17 sp. For example,
   * a ratio of 2 gives a 19 sp title.
   */
  private float textScale;
  /**
   * Field initializers run when the constructor runs inside newInstance, so MainActivity.session
   * and its getPianoConfig() must already be set by then.
   */
  public String monthlyPlanId = MainActivity.session.getPianoConfig().getMonthlyProductId();
  public String yearlyPlanId = MainActivity.session.getPianoConfig().getYearlyProductId();

  /**
   * Kept after onDestroyView so onCreateView can hand the same view tree back instead of inflating
   * again.
   */
  View rootView;
  /**
   * Counted by updateTitle and read by setupRecyclerView for the adapter and for the error
   * decision.
   */
  int photoCount;
  private String publishDate;
  
  /**
   * One main-looper handler shared by every instance of this class.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * True from setUserVisibleHint(true) until onDestroyView. A hint of false does not clear it.
   */
  private boolean shownToUser = false;

  /**
   * Looks for a token under the temporary key first and then the regular key. If both are empty,
   * nothing is sent and the dialog is not shown. Otherwise it sends an asynchronous identity
   * logout GET with client_id taken from the "app_id" preference. The reply body is not read; both
   * callbacks only close the progress dialog.
   */
  private void logout() {
    String token = "";

    // Retrieve the token from the appropriate location in SharedPreferences
    if (!PreferenceStore.getString2(Objects.requireNonNull(getActivity()), AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase("")) {
      token = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
    } else if (!PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase("")) {
      token = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
    }

    if (!token.equalsIgnoreCase("")) {

      // appendQueryParameter encodes client_id and the token, so token characters such as '+' or
      // '&' reach the server intact.
      Uri.Builder uriBuilder = Uri.parse("https://id.tinypass.com/")
          .buildUpon()
          .encodedPath("id/api/v1/identity/logout")
          .appendQueryParameter("client_id", PreferenceStore.getString2(getActivity(), "app_id", ""))
          .appendQueryParameter("token", token);

      Request request = new Request.Builder()
          .url(uriBuilder.build().toString())
          .get()
          .build();

      // Showing the dialog is wrapped in a try, so a failure there does not stop the logout
      // request.
      try {
        if (progressDialog != null) {
          progressDialog.show();
        }
      } catch (Exception e) {
        e.getMessage();
      }

      // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so the login
      // flow started right after logout does not wait for this request.
      HttpClientHolder.client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          // Both checks are needed: the dialog may never have been created, or may already be
          // dismissed.
          if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
          }

          mainHandler.post(() -> {
          });
        }

        @Override
        public void onResponse(Call call, Response response) {
          // Closing the response releases its connection back to the client's pool. The status
          // code is not checked.
          response.close();
          if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
          }
        }
      });
    }
  }

  /**
   * The nested holder creates the client the first time client is used, and every logout call
   * after that reuses it. Reads and writes time out after 10 seconds; the connect timeout stays at
   * the library default.
   */
  private static class HttpClientHolder {
    private static final OkHttpClient client = new OkHttpClient.Builder()
        .readTimeout(10000, TimeUnit.MILLISECONDS)
        .writeTimeout(10000, TimeUnit.MILLISECONDS)
        .build();
  }

  /**
   * Request code 42 routes the result back to onActivityResult(int, int, Intent). Sandbox mode follows the
   * isDebug resource.
   */
  private void startLogin() {

    // contentItem must be non-null here, because its thumbnail is passed to the builder.
    OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), contentItem.getThumbnail(), rootView, MainActivity.session.getPianoConfig().isEnabled());
    builder.setRequestCode(42);
    builder.setDisableSignUp(false);
    builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
    builder.setAction("login");
    builder.setDebug(getResources().getBoolean(R.bool.isDebug));
    builder.start();
  }

  /**
   * Fills the session-expired panel, using each non-empty meterConfig text and falling back to a
   * string resource when it is "". For example, an empty session title shows
   * R.string.session_expired. It also wires the close button, which leaves the fragment, and the
   * login button, which logs out and then starts a login.
   */
  private void showSessionExpired() {

    TextView sessionTitle = rootView.findViewById(R.id.sessionTitle);
    TextView sessionTimeoutMessage = rootView.findViewById(R.id.sessionTimeoutMessage);
    RelativeLayout sessionCloseLayout = rootView.findViewById(R.id.sessionCloseLayout);
    Button sessionBtnLoginNow = rootView.findViewById(R.id.sessionBtnLoginNow);

    if (PaywallManager.meterConfig.getSessionExpiredTitle().equals("")) {
      sessionTitle.setText(getResources().getString(R.string.session_expired));
    } else {
      sessionTitle.setText(PaywallManager.meterConfig.getSessionExpiredTitle());
    }

    if (PaywallManager.meterConfig.getSessionExpiredMessage().equals("")) {
      sessionTimeoutMessage.setText(getResources().getString(R.string.session_timed_out_message));
    } else {
      sessionTimeoutMessage.setText(PaywallManager.meterConfig.getSessionExpiredMessage());
    }

    if (PaywallManager.meterConfig.getSessionLoginButtonText().equals("")) {
      sessionBtnLoginNow.setText(getResources().getString(R.string.log_in_now));
    } else {
      sessionBtnLoginNow.setText(PaywallManager.meterConfig.getSessionLoginButtonText());
    }


    // popBackStack is asynchronous, so a listener added right after it still sees this change.
    // Once FeedFragment is in the container, every shared WebView is stopped before it is
    // destroyed, and the list is then emptied.
    sessionCloseLayout.setOnClickListener(v -> {
      fragmentManager.popBackStack();
      fragmentManager.addOnBackStackChangedListener(() -> {
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof FeedFragment) {
          if (MainActivity.webViews != null) {
            for (int i = 0; i < MainActivity.webViews.size(); i++) {
              // Accessing each WebView by its index and calling destroy()
              MainActivity.webViews.get(i).stopLoading();
              MainActivity.webViews.get(i).destroy();
            }

            // Clear the list
            MainActivity.webViews.clear();
          }
        }
      });

      // The cast assumes the host is a MainActivity. showChrome brings back the activity UI hidden
      // while this page was open.
      if (getActivity() != null) {
        ((MainActivity) getActivity()).showChrome();
      }
    });

    // DebouncedClickListener sends only the taps that pass its filter to onSafeClick.
    sessionBtnLoginNow.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSafeClick(View v) {
        // logout only queues its request, so the login launch below runs without waiting for it.
        logout();
        try {
          analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall), getContext().getString(R.string.login_now));
          // Clears WebView cookies so the login page does not reuse an earlier session.
          CookieManager.getInstance().removeAllCookie();

          // Choice of login flow. If getPianoConfig is enabled, the MG2 launcher is used when
          // getMg2Config is enabled, otherwise the OAuth builder with action "login". If it is not
          // enabled, login type "O" starts a login directly; other types hand a stored
          // TOKEN_PREFIX token to LogoutHelper, or start a login when that token is empty.
          if (MainActivity.session.getPianoConfig().isEnabled()) {

            if (MainActivity.session.getMg2Config().isEnabled()) {
              MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(), "", rootView, MainActivity.session.getMg2Config());
              launcher.setRequestCode(42);
              launcher.setLogin(true);
              launcher.start();
            } else {
              // Same builder setup as startLogin.
              OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), contentItem.getThumbnail(), rootView, MainActivity.session.getPianoConfig().isEnabled());
              builder.setRequestCode(42);
              builder.setDisableSignUp(false);
              builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
              builder.setAction("login");
              builder.setDebug(getResources().getBoolean(R.bool.isDebug));
              builder.start();
            }

          } else {
            if (PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
              startLogin();
            } else {
              if (!PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                new LogoutHelper(PaywallFragment2.this, fontHelper).logout(PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, ""), contentItem.getThumbnail());
              } else {
                startLogin();
              }
            }
          }
        } catch (Exception e) {
          e.getMessage();
        }
        // Clearing cancel_piano keeps later updateLayout calls from choosing the
        // cancelled-subscriptions panel.
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);

      }
    });
  }

  /**
   * Fills the cancelled-subscriptions panel from meterConfig and builds a PurchaseManager bound to
   * this panel's price texts and progress bars. It then wires close, monthly, annual and restore.
   */
  private void showCancelledSubscriptions() {
    TextView tvLimitTitle = rootView.findViewById(R.id.limit_title_second);
    TextView tvLimitDescription = rootView.findViewById(R.id.limit_description_second);

    TextView tvSubscriptionTitle = rootView.findViewById(R.id.subscription_title);
    Button btnRestore = rootView.findViewById(R.id.restore);

    tvLimitTitle.setText(PaywallManager.meterConfig.getLimitTitle());
    tvLimitDescription.setText(PaywallManager.meterConfig.getLimitDescription());
    tvSubscriptionTitle.setText(PaywallManager.meterConfig.getSubscriptionTitle());
    btnRestore.setText(PaywallManager.meterConfig.getRestoreText());

    TextView tvLoginProblem = rootView.findViewById(R.id.login_problem_second);
    TextView tvContactUs = rootView.findViewById(R.id.contactSecond);
    RelativeLayout rlCloseImage = rootView.findViewById(R.id.rl_close_image_secand);

    tvLoginProblem.setText(PaywallManager.meterConfig.getLoginProblemText());

    RelativeLayout relativebtn_subscribe = rootView.findViewById(R.id.subscribe);
    TextView text = rootView.findViewById(R.id.text);
    TextView text_annual = rootView.findViewById(R.id.text_annual);
    TextView tv_bottom_amnt_text = rootView.findViewById(R.id.tv_bottom_amnt_text);
    RelativeLayout relativebtn_subscribe_annual = rootView.findViewById(R.id.subscribe_annual);
    ProgressBar progressBarMonthly = rootView.findViewById(R.id.progressBarMonthly);
    ProgressBar progressBarAnnual = rootView.findViewById(R.id.progressBarAnnual);
    setupContactLinks(tvContactUs);

    // Without a paywall or either enabled config, purchaseHandler keeps its earlier value, which
    // may be null. The subscribe listeners catch the resulting exception.
    if (PaywallManager.meterConfig.isPaywallEnabled()) {
      if (MainActivity.session.getPianoConfig().isEnabled() || MainActivity.session.getMg2Config().isEnabled()) {
        purchaseHandler = new PurchaseManager(getContext(), text, text_annual, tv_bottom_amnt_text, progressBarMonthly, paywallLayout, paywallParent, monthlyPlanId, yearlyPlanId, fontHelper, this, null, progressBarAnnual, PaywallManager.meterConfig.getMonthlyPlanText(), PaywallManager.meterConfig.getYearlyPlanText());
      }
    }

    // Same exit path as the session-expired close button: pop, clear WebViews once the feed is
    // shown, restore chrome.
    rlCloseImage.setOnClickListener(v -> {
      fragmentManager.popBackStack();
      fragmentManager.addOnBackStackChangedListener(() -> {
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof FeedFragment) {
          if (MainActivity.webViews != null) {
            for (int i = 0; i < MainActivity.webViews.size(); i++) {
              // Accessing each WebView by its index and calling destroy()
              MainActivity.webViews.get(i).stopLoading();
              MainActivity.webViews.get(i).destroy();
            }

            // Clear the list
            MainActivity.webViews.clear();
          }
        }
      });
      if (getActivity() != null) {
        ((MainActivity) getActivity()).showChrome();
      }
    });

    // Starts the monthly purchase with the plan id, the configured plan and the "monthly" label.
    // Failures are only printed.
    relativebtn_subscribe.setOnClickListener(v -> {
      try {
        purchaseHandler.launchPurchase(v, monthlyPlanId, MainActivity.session.getPianoConfig().getMonthlyPlan(), "monthly", analytics);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });


    // The yearly counterpart, with the yearly id, plan and "yearly" label.
    relativebtn_subscribe_annual.setOnClickListener(v -> {
      try {
        purchaseHandler.launchPurchase(v, yearlyPlanId, MainActivity.session.getPianoConfig().getYearlyPlan(), "yearly", analytics);
      } catch (Exception e) {
        e.printStackTrace();
      }

    });

    // Restore runs before the analytics event. This listener has no try around it.
    btnRestore.setOnClickListener(v -> {
      purchaseHandler.restorePurchases(getContext(), analytics);
      analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall), getContext().getString(R.string.restore_subscription));
    });

  }

  /**
   * Returns early when items is null. Otherwise it clears the selection on each GalleryItem and
   * attaches a new adapter. photoCount, not the list size, decides the error view: 5 entries with
   * 3 GalleryItems hide the error, while entries with no GalleryItem show it even though the
   * adapter still gets them.
   */
  private void setupRecyclerView() {
    try {
      if (items == null) return;

      for (Integer i = 0; i < items.size(); i++) {
        if (items.get(i) instanceof GalleryItem) {
          ((GalleryItem) items.get(i)).setSelected(false);
        }

      }

      // photoCount comes from updateTitle, so updateTitle must run first, as onActivityCreated() does.
      AdsGalleryAdapter adapter = new AdsGalleryAdapter(items, Objects.requireNonNull(getActivity()), titleText.getText().toString(), photoCount);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setHasFixedSize(true);
      // The cache size equals the entry count, so rows scrolled off screen are kept rather than
      // rebound.
      recyclerView.setItemViewCacheSize(items.size());
      recyclerView.setAdapter(adapter);

      if (photoCount != 0) {
        hideError();
      } else {
        // Recycleview item count is zero
        showError();
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Counts the GalleryItem entries and sets the title. With 3 photos, the text is title + "(3 " +
   * txt_photos + ")", built by buildTwoPartText with sizes of 17 and 14 plus the scale. With none,
   * it is the plain title at 17 sp plus the scale.
   */
  private void updateTitle() {
    try {
      if (items == null) return;
      // Reset before counting, so calling this again does not add to the old count.
      photoCount = 0;
      for (Integer i = 0; i < items.size(); i++) {
        if (items.get(i) instanceof GalleryItem) {
          photoCount++;
        }
      }
      if (photoCount != 0) {
        // The cast truncates the scale: 1.8 becomes 1, which gives sizes of 18 and 15.
        titleView.setText(fontHelper.buildTwoPartText(fontHelper.italicTypeface,
            fontHelper.italicTypeface, (int) textScale + 17, (int) textScale + 14,
            contentItem.getTitle() + "(" + photoCount + " " + getString(R.string.txt_photos) + ")"));
      } else {
        titleView.setText(contentItem.getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textScale + 17));
      }
      titleView.setTypeface(fontHelper.italicTypeface);
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Looks up the views and builds the helpers. fontHelper and the panel fields come first because
   * updateLayout uses them. Everything runs in one try, so an exception leaves every later field
   * unset.
   */
  private void initViews(View view) {
    try {
      // fontHelper must be set before updateLayout and before onActivityCreated(), which takes the progress dialog
      // from it.
      fontHelper = new DialogHelper(Objects.requireNonNull(getActivity()));
      subscriptionPopUpFirst = view.findViewById(R.id.subscriptionPopUpFirst);
      subscriptionPopUpSecond = view.findViewById(R.id.subscriptionPopUpSecand);
      subscriptionOptionThird = view.findViewById(R.id.subscriptionOptionThird);
      subscriptionOptionFourth = view.findViewById(R.id.subscriptionOptionFourth);
      sessionExpiredLayout = view.findViewById(R.id.sessionExpiredLayout);
      updateLayout(false);

      SharedPreferences sharedPref = Objects.requireNonNull(getContext()).getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
      // A missing preference gives 0, which leaves the base text sizes unchanged.
      textScale = sharedPref.getFloat("seekRatio", 0); //0 is the default value.

      // Inner try, so a missing date view or a date that fails to format does not skip the rest of
      // initViews.
      try {
        TextView tvPublishedDate = view.findViewById(R.id.publish_date);
        tvPublishedDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, textScale + 13);
        tvPublishedDate.setText(fontHelper.formatDateSafe(publishDate));
      } catch (Exception e) {
        e.getMessage();
      }

      // Other code here reads meterConfig as a static field of PaywallManager. This instance is
      // what checkPaywall is called on.
      pianoSettingsHelper = new PaywallManager(getActivity());
      paywallParent = view.findViewById(R.id.paywall_layout_parent);
      paywallLayout = view.findViewById(R.id.paywall_layout);
      analytics = new AnalyticsTracker(getActivity());
      recyclerView = view.findViewById(R.id.recyclerView);
      errorLayout = view.findViewById(R.id.rl_error);
      TextView errorMessage = view.findViewById(R.id.error_message);
      errorMessage.setText(R.string.no_image_available);
      // The share icon, back button, title and root layout all use onClick. The root layout has no
      // branch there; giving it a listener makes it clickable, so its taps stop at it.
      RelativeLayout shareIcon = view.findViewById(R.id.share_icon);
      shareIcon.setVisibility(View.VISIBLE);
      shareIcon.setOnClickListener(this);
      RelativeLayout backButton = view.findViewById(R.id.rl_back_button);
      backButton.setOnClickListener(this);
      titleView = view.findViewById(R.id.text_);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textScale + 17);
      titleView.setOnClickListener(this);
      titleView.setTypeface(fontHelper.italicTypeface);
      RelativeLayout rootLayout = view.findViewById(R.id.main_layout);
      rootLayout.setOnClickListener(this);

      RelativeLayout rlBreakingNewsParent = view.findViewById(R.id.rlBreakingNewsParent);
      rlBreakingNewsParent.setVisibility(View.VISIBLE);

    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Show recycle view error
   */
  public void showError() {
    errorLayout.setVisibility(View.VISIBLE);
  }


  /**
   * Hides both paywall layouts and runs checkPaywall again with the "titleText - title" label. For
   * example, "Photos" and "Parade" give "Photos - Parade". Any exception is swallowed.
   */
  public void refreshPaywall() {
    try {
      if (paywallLayout != null) {
        paywallLayout.setVisibility(View.GONE);
      }
      paywallParent.setVisibility(View.GONE);

      if (pianoSettingsHelper != null) {
        pianoSettingsHelper.checkPaywall(contentItem.getThumbnail(), fragmentManager, paywallParent, paywallLayout, true, titleText.getText().toString() + " - " + contentItem.getTitle());
      }
    } catch (Exception e) {
      try {
        e.getMessage();
      } catch (Exception ex) {
        ex.getMessage();
      }
    }
  }

  @Override
  public void onDestroy() {
    if (recyclerView != null) {
      recyclerView.getRecycledViewPool().clear();
    }

    // Resets "RP" each time onDestroy() runs, after clearing the pool and before super.
    PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), "RP", false);
    super.onDestroy();
  }

  /**
   * Detaching the adapter lets the RecyclerView drop its rows while rootView is kept for reuse.
   * Clearing shownToUser stops this instance from handling purchases until it is shown again.
   */
  @Override
  public void onDestroyView() {
    try {
      if (recyclerView != null) {
        recyclerView.setAdapter(null); // clear adapter
      }
    } catch (Exception e) {
      e.getMessage();
    }

    shownToUser = false;
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so the three onEvent handlers do nothing while
    // the fragment is stopped.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    // The EventBus call comes before super here and after super in onStart().
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /**
   * On a visible hint, marks the page as shown and reports a screen view named "titleText -
   * title". If this runs before initViews, analytics is null and the exception is swallowed.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      shownToUser = true;
      try {
        analytics.trackScreen(titleText.getText().toString() + " - " + contentItem.getTitle());
      } catch (Exception e) {
        e.getMessage();
      }
    }
  }

  /**
   * The back button and the title both pop the back stack, restore the chrome and log a back
   * event. The share icon opens ShareDialogFragment with the title and credit.
   */
  @Override
  public void onClick(View view) {
    try {
      int id = view.getId();
      if (id == R.id.rl_back_button || id == R.id.text_) {
        fragmentManager.popBackStack();
        if (getActivity() != null) {
          ((MainActivity) getActivity()).showChrome();
        }
        analytics.trackEventWithLabel(Objects.requireNonNull(getActivity()).getString(R.string.navigation),
            getActivity().getString(R.string.analyticsActionIconClick), getActivity().getString(R.string.analyticsActionBack));
      } else if (id == R.id.share_icon) {
        try {
          if (shareInProgress) return;
          // onClick runs on the main thread, so this Handler posts there. Setting the flag after
          // scheduling the reset is harmless, because the reset cannot run before this call
          // returns. A second tap at 300 ms is ignored; one at 600 ms goes through.
          new Handler().postDelayed(() -> shareInProgress = false, 500);
          shareInProgress = true;

          DialogFragment dialogFragment = ShareDialogFragment
              .newInstance(contentItem.getTitle(), contentItem.getCredit());

          // Uses the manager that hosts this fragment, not the fragmentManager field, with an
          // empty tag.
          if (getFragmentManager() != null) {
            dialogFragment.show(getFragmentManager(), "");
          }
          analytics.trackEventWithLabel(getString(R.string.application), "Share", contentItem.getTitle());
        } catch (Exception e) {
          e.getMessage();
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Any BooleanOptions event, whatever it holds, switches the overlay to the digital-account
   * panel.
   */
  @Subscribe
  public void onEvent(BooleanOptions booleanOptions) {
    try {
      subscriptionPopUpFirst.setVisibility(View.GONE);
      subscriptionPopUpSecond.setVisibility(View.GONE);
      subscriptionOptionThird.setVisibility(View.GONE);
      subscriptionOptionFourth.setVisibility(View.VISIBLE);

    } catch (Exception e) {
      e.getMessage();
    }
  }

  public void disableScroll() {
    if (recyclerView != null) {
      recyclerView.setEnableScroll(false);
    }
  }

  public void enableScroll() {
    if (recyclerView != null) {
      recyclerView.setEnableScroll(true);
    }
  }

  /**
   * Hide the recycle view error
   */
  public void hideError() {
    errorLayout.setVisibility(View.GONE);
  }

  /**
   * Fills the subscription-options panel and builds a PurchaseManager bound to its views,
   * replacing any earlier one. Its close link goes back to the login options instead of leaving
   * the fragment.
   */
  public void setupSubscriptionOptions() {

    TextView tvLimitTitle = rootView.findViewById(R.id.limit_title_third);
    tvLimitTitle.setText(PaywallManager.meterConfig.getLimitTitle());

    TextView textOption = rootView.findViewById(R.id.textOption);
    TextView text_annual_Option = rootView.findViewById(R.id.text_annual_Option);

    RelativeLayout relativebtn_subscribe = rootView.findViewById(R.id.subscribeOption);

    Button btnRestore = rootView.findViewById(R.id.restoreSecond);
    btnRestore.setText(PaywallManager.meterConfig.getRestoreText());
    TextView btnClose = rootView.findViewById(R.id.btn_closed);

    // ORing keeps the existing paint flags and adds the underline.
    btnClose.setPaintFlags(btnClose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    btnClose.setText(PaywallManager.meterConfig.getCloseText());

    TextView textBottomAmmount = rootView.findViewById(R.id.textBottomAmmount);
    RelativeLayout relativebtn_subscribe_annual = rootView.findViewById(R.id.subscribe_annual_option);
    ProgressBar progressBarMonthlyOption = rootView.findViewById(R.id.progressBarMonthlyOption);
    ProgressBar progressBarAnnualOption = rootView.findViewById(R.id.progressBarAnnualOption);

    if (PaywallManager.meterConfig.isPaywallEnabled()) {

      if (MainActivity.session.getPianoConfig().isEnabled() || MainActivity.session.getMg2Config().isEnabled()) {
        purchaseHandler = new PurchaseManager(getContext(), textOption, text_annual_Option, textBottomAmmount, progressBarMonthlyOption, paywallLayout, paywallParent, monthlyPlanId, yearlyPlanId, fontHelper, this, null, progressBarAnnualOption, PaywallManager.meterConfig.getMonthlyPlanText(), PaywallManager.meterConfig.getYearlyPlanText());
      }
    }

    btnClose.setOnClickListener(v -> {
      subscriptionOptionThird.setVisibility(View.GONE);

      subscriptionPopUpFirst.setVisibility(View.VISIBLE);
    });

    relativebtn_subscribe.setOnClickListener(v -> {
      try {
        purchaseHandler.launchPurchase(v, monthlyPlanId, MainActivity.session.getPianoConfig().getMonthlyPlan(), "monthly", analytics);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });


    relativebtn_subscribe_annual.setOnClickListener(v -> {
      try {
        purchaseHandler.launchPurchase(v, yearlyPlanId, MainActivity.session.getPianoConfig().getYearlyPlan(), "yearly", analytics);
      } catch (Exception e) {
        e.printStackTrace();
      }

    });

    btnRestore.setOnClickListener(v -> {
      purchaseHandler.restorePurchases(getContext(), analytics);
      analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall), getContext().getString(R.string.restore_subscription));
    });


  }

  /**
   * Fills the digital-account panel. Skip posts ToggleState(true) and updates the token flags. The
   * create-account button starts the MG2 launcher with login false, or the OAuth builder with
   * action "register" and no thumbnail. Unlike the login buttons, it does not check
   * getPianoConfig.
   */
  public void setupDigitalAccountOption() {

    TextView tvLimitTitle = rootView.findViewById(R.id.limit_title_fourth);
    tvLimitTitle.setText(PaywallManager.meterConfig.getCreateAccountTitle());

    TextView tvLoginLaterTitle = rootView.findViewById(R.id.createLater);
    tvLoginLaterTitle.setText(PaywallManager.meterConfig.getCreateLaterText());

    TextView btnSkip = rootView.findViewById(R.id.skipText);
    btnSkip.setPaintFlags(btnSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    btnSkip.setText(PaywallManager.meterConfig.getSkipText());

    Button btnLogin = rootView.findViewById(R.id.btn_login_fourth);
    btnLogin.setText(PaywallManager.meterConfig.getCreateAccountText());


    btnSkip.setOnClickListener(v -> {

      // EventBus delivers the event to every registered subscriber, this fragment included while
      // it is started. onEvent(ToggleState) then hides a visible paywall and sets skip_piano.
      EventBus.getDefault().post(new ToggleState(true));
      PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), AppConstants.TOKEN_KEY, false);
      PreferenceStore.putBoolean(getContext(), AppConstants.GOOGLE_ON_OFF_KEY, true);
      analytics.trackEvent(getContext().getString(R.string.paywall), getContext().getString(R.string.skip_analytic));
    });

    btnLogin.setOnClickListener(v -> {
      try {
        analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall), getContext().getString(R.string.create_digital_account));
        if (getActivity() != null) {
          CookieManager.getInstance().removeAllCookie();

          if (MainActivity.session.getMg2Config().isEnabled()) {
            MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(), "", rootView, MainActivity.session.getMg2Config());
            launcher.setRequestCode(42);
            launcher.setLogin(false);
            launcher.start();
          } else {
            OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(getActivity(), "app_id", ""), null, rootView, MainActivity.session.getPianoConfig().isEnabled());
            builder.setRequestCode(42);
            builder.setDisableSignUp(false);
            builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
            builder.setAction("register");
            builder.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
            builder.start();
          }
        }
      } catch (Exception e) {
        e.getMessage();
      }
    });

  }

  /**
   * Shows the login-options panel and fills its texts. It offers three paths: the subscription
   * panel, the digital-account web page, and a login. The login uses the same choice as the
   * session-expired button but without the logout call first.
   */
  public void showLoginOptions() {

    subscriptionPopUpFirst.setVisibility(View.VISIBLE);
    subscriptionOptionThird.setVisibility(View.GONE);

    TextView tvLimitTitle = rootView.findViewById(R.id.limit_title);
    TextView tvLimitDescription = rootView.findViewById(R.id.limit_description);
    TextView tvChoolseOption = rootView.findViewById(R.id.choose_option);
    TextView tvLoginLabel = rootView.findViewById(R.id.login_label_text);
    Button btnLoginNow = rootView.findViewById(R.id.btn_login_now);

    TextView tvDigitalAccountLabel = rootView.findViewById(R.id.digital_signup_label_text);
    Button btnDigitalAccount = rootView.findViewById(R.id.btn_digital_account);

    TextView tvSubscriptionOptionLabel = rootView.findViewById(R.id.subscription_option_label_text);
    Button btnSubscriptionOption = rootView.findViewById(R.id.btn_subscription_option);

    tvLimitTitle.setText(PaywallManager.meterConfig.getLimitTitle());
    tvLimitDescription.setText(PaywallManager.meterConfig.getLimitDescription());
    tvChoolseOption.setText(PaywallManager.meterConfig.getChooseOptionText());
    tvLoginLabel.setText(PaywallManager.meterConfig.getLoginLabel());
    btnLoginNow.setText(PaywallManager.meterConfig.getLoginButtonText());
    tvDigitalAccountLabel.setText(PaywallManager.meterConfig.getDigitalSignupLabel());
    btnDigitalAccount.setText(PaywallManager.meterConfig.getDigitalAccountButtonText());
    tvSubscriptionOptionLabel.setText(PaywallManager.meterConfig.getSubscriptionOptionLabel());
    btnSubscriptionOption.setText(PaywallManager.meterConfig.getSubscriptionOptionButtonText());

    TextView tvContactUs = rootView.findViewById(R.id.contact_us);
    TextView tvLoginProblem = rootView.findViewById(R.id.login_problem);
    RelativeLayout rlCloseImage = rootView.findViewById(R.id.rl_close_image);

    tvLoginProblem.setText(PaywallManager.meterConfig.getLoginProblemText());

    setupContactLinks(tvContactUs);

    btnSubscriptionOption.setOnClickListener(v -> {
      subscriptionPopUpFirst.setVisibility(View.GONE);
      subscriptionOptionThird.setVisibility(View.VISIBLE);

      PreferenceStore.putBoolean(getActivity(), "cancel_piano", false);
      analytics.trackEvent(getContext().getString(R.string.paywall), getContext().getString(R.string.choose_subscription_analytic));
    });

    btnDigitalAccount.setOnClickListener(v -> {

      // The URL comes from meterConfig under the "myURLResult" extra. FLAG_ACTIVITY_NEW_TASK
      // starts the activity as a new task.
      Intent intent = new Intent(getContext(), DigitalAccountActivity.class);
      intent.putExtra("myURLResult", PaywallManager.meterConfig.getDigitalAccountUrl());
      startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      PreferenceStore.putBoolean(getActivity(), "cancel_piano", false);
      analytics.trackEvent(getContext().getString(R.string.paywall), getContext().getString(R.string.create_digital));
    });

    // Each branch sends its result under request code 42, which onActivityResult handles.
    btnLoginNow.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSafeClick(View v) {
        try {

          analytics.trackEvent(getContext().getString(R.string.paywall), getContext().getString(R.string.login_now));
          CookieManager.getInstance().removeAllCookie();

          if (MainActivity.session.getPianoConfig().isEnabled()) {

            if (MainActivity.session.getMg2Config().isEnabled()) {
              MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(), "", rootView, MainActivity.session.getMg2Config());
              launcher.setRequestCode(42);
              launcher.setLogin(true);
              launcher.start();
            } else {
              OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), contentItem.getThumbnail(), rootView, MainActivity.session.getPianoConfig().isEnabled());
              builder.setRequestCode(42);
              builder.setDisableSignUp(false);
              builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
              builder.setAction("login");
              builder.setDebug(getResources().getBoolean(R.bool.isDebug));
              builder.start();
            }

          } else {
            if (PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
              startLogin();
            } else {
              if (!PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                new LogoutHelper(PaywallFragment2.this, fontHelper).logout(PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, ""), contentItem.getThumbnail());
              } else {
                startLogin();
              }
            }
          }
        } catch (Exception e) {
          e.getMessage();
        }

        PreferenceStore.putBoolean(getActivity(), "cancel_piano", false);
      }
    });

    // Same exit path as the other close buttons.
    rlCloseImage.setOnClickListener(v -> {
      fragmentManager.popBackStack();
      fragmentManager.addOnBackStackChangedListener(() -> {
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof FeedFragment) {
          if (MainActivity.webViews != null) {
            for (int i = 0; i < MainActivity.webViews.size(); i++) {
              // Accessing each WebView by its index and calling destroy()
              MainActivity.webViews.get(i).stopLoading();
              MainActivity.webViews.get(i).destroy();
            }

            // Clear the list
            MainActivity.webViews.clear();
          }
        }
      });
      if (getActivity() != null) {
        ((MainActivity) getActivity()).showChrome();
      }
    });

  }

  public void scrollToTop() {
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  /**
   * Values go straight into fields, and the arguments Bundle stays empty. If the system recreates
   * the fragment from its Bundle, these fields start as null or 0.
   */
  public static PaywallFragment2 newInstance(ArrayList<Object> items, FragmentManager fragmentManager, Gallery contentItem, GalleryItem2 photoItem, TextView titleText, int pageMode, String date) {
    PaywallFragment2 fragment = new PaywallFragment2();
    fragment.setArguments(new Bundle());
    fragment.items = items;
    fragment.titleText = titleText;
    fragment.fragmentManager = fragmentManager;
    fragment.contentItem = contentItem;
    fragment.photoItem = photoItem;
    fragment.pageMode = pageMode;
    fragment.publishDate = date;
    return fragment;
  }

  /**
   * Needs initViews to have run first, for fontHelper and pianoSettingsHelper. The adapter gets
   * titleText's text before it is changed to photoItem's title, while checkPaywall gets the new
   * text. With a non-zero pageMode, checkPaywall runs only while paywallParent is not shown; with
   * pageMode 0, it runs whenever the helper and parent exist.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      progressDialog = fontHelper.showProgressDialog();
      updateTitle();
      setupRecyclerView();
      if ((titleText != null) && (photoItem != null)) {
        titleText.setText(photoItem.getTitle());
      }
      if ((pageMode != 0) && (contentItem != null)) {
        if ((paywallParent != null) && !paywallParent.isShown()) {
          pianoSettingsHelper.checkPaywall(contentItem.getThumbnail(), fragmentManager, paywallParent, paywallLayout, true, titleText.getText().toString() + " - " + contentItem.getTitle());
        }
      }
      if (pageMode == 0) {
        if ((pianoSettingsHelper != null) && (paywallParent != null)) {
          pianoSettingsHelper.checkPaywall(contentItem.getThumbnail(), fragmentManager, paywallParent, paywallLayout, true, titleText.getText().toString() + " - " + contentItem.getTitle());
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Picks a panel from preference flags, checked in this order: session_expired; isAuthorized
   * without skip_piano, giving the digital-account panel; cancel_piano, giving the cancelled
   * panel; isAuthorized with skip_piano, which leaves everything as it is. Otherwise it sets up
   * the login options. It returns at once when meterConfig is null.
   */
  @SuppressLint("SetTextI18n")
  private void updateLayout(boolean dimiss) {

    if (PaywallManager.meterConfig == null) {
      return;
    }
    if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "session_expired", false)) {
      subscriptionPopUpFirst.setVisibility(View.GONE);
      subscriptionPopUpSecond.setVisibility(View.GONE);
      subscriptionOptionThird.setVisibility(View.GONE);
      subscriptionOptionFourth.setVisibility(View.GONE);
      sessionExpiredLayout.setVisibility(View.VISIBLE);
      showSessionExpired();
    } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "isAuthorized", false)
        && !PreferenceStore.getBoolean2(getActivity(), "skip_piano", false)) {
      subscriptionOptionFourth.setVisibility(View.VISIBLE);
      subscriptionPopUpFirst.setVisibility(View.GONE);
      subscriptionPopUpSecond.setVisibility(View.GONE);
      subscriptionOptionThird.setVisibility(View.GONE);
      sessionExpiredLayout.setVisibility(View.GONE);
      setupDigitalAccountOption();
    } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "cancel_piano", false)) {
      subscriptionOptionFourth.setVisibility(View.GONE);
      subscriptionOptionThird.setVisibility(View.GONE);
      subscriptionPopUpFirst.setVisibility(View.GONE);
      subscriptionPopUpSecond.setVisibility(View.VISIBLE);
      sessionExpiredLayout.setVisibility(View.GONE);
      showCancelledSubscriptions();
    } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "isAuthorized", false)) {
      //NOOP
    } else {

      // isShown is false until the view is attached to a window. During the first initViews call
      // this branch therefore always shows the login options; later it keeps an open subscription
      // panel in place.
      if (!subscriptionOptionThird.isShown()) {
        showLoginOptions();
      }

      setupSubscriptionOptions();
      setupDigitalAccountOption();
    }
  }

  /**
   * Passes the billing result and purchases to the current purchaseHandler.
   */
  @Subscribe
  public void onEvent(PurchaseEvent purchaseEvent) {
    try {
      // Only an instance that has been shown through setUserVisibleHint(true), with onDestroyView() not run since, forwards the
      // billing result. This keeps off-screen pages from handling the same purchase.
      if ((purchaseHandler != null) && (shownToUser)) {

        purchaseHandler.onPurchasesUpdated(purchaseEvent.getBillingResult(), purchaseEvent.getPurchases());
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Only an enabled toggle that arrives while both paywall layouts are visible has an effect. It
   * hides them, sets skip_piano and runs updateLayout again. If isAuthorized is set, updateLayout
   * then leaves the panels as they are.
   */
  @Subscribe
  public void onEvent(ToggleState toggle) {

    try {
      if (toggle.getEnabled()) {
        if ((paywallLayout != null) && (paywallParent != null) && paywallLayout.isShown() && paywallParent.isShown()) {
          paywallLayout.setVisibility(View.GONE);
          paywallParent.setVisibility(View.GONE);
          PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);
          updateLayout(true);
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }


  /**
   * Locks the activity to portrait, then reuses rootView if it exists. It is removed from its old
   * parent first, because a view with a parent cannot be added to another. initViews runs only on
   * the first inflate.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (getActivity() != null) ((MainActivity) getActivity()).lockPortrait();

    if (rootView != null) {
      if (rootView.getParent() != null) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
      return rootView;
    }

    rootView = inflater.inflate(R.layout.gallery_sub_fragment, container, false);
    initViews(rootView);

    return rootView;
  }

  /**
   * Lets the host pass a result into this fragment's onActivityResult by hand.
   */
  public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
    onActivityResult(requestCode, resultCode, data);
  }

  /**
   * A phone value is copied to the clipboard with a toast when the device has no telephony
   * feature. Otherwise it opens the dialer, which needs no call permission. An email value opens a
   * chooser of email apps with the configured subject and an empty body.
   */
  public void handleContact(ContactType type, String value) {
    try {
      switch (type) {
        case PHONE:

          boolean hasTelephony = com.urbanairship.UAirship.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
          if (!hasTelephony) {
            fontHelper.copyToClipboard(getContext(), value);
            Toast.makeText(getContext(), "Phone number has been copied.", Toast.LENGTH_SHORT).show();
          } else {
            Uri number;
            // Matches "tel:" anywhere in the value: "5550100" becomes "tel:5550100", and a value
            // that already has the prefix is parsed as it is.
            if (!value.contains("tel:")) {
              number = Uri.parse("tel:" + value);
            } else {
              number = Uri.parse(value);
            }
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            Objects.requireNonNull(getContext()).startActivity(callIntent);
          }
          break;

        case EMAIL_ADDRESS:
          try {
            Intent email = new Intent(Intent.ACTION_SEND);
            String value_string = value;
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{value_string});
            email.putExtra(Intent.EXTRA_SUBJECT, PaywallManager.meterConfig.getEmailSubject());
            email.putExtra(Intent.EXTRA_TEXT, "");

            //need this to prompts email client only
            email.setType("message/rfc822");

            Objects.requireNonNull(getContext()).startActivity(Intent.createChooser(email, "Choose an Email client :"));

          } catch (Exception e) {
            e.getMessage();
          }
          break;
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Builds "Tap to Email <email> or Call <phone>" and makes each value a link. Each span starts at
   * the current length minus the part just added. A 10-character email after the 13-character
   * lead-in covers 13 to 23; a 12-character phone after " or Call " covers 32 to 44.
   */
  private void setupContactLinks(TextView tvEmailAddress) {

    SpannableStringBuilder spanTxt = new SpannableStringBuilder(
        "Tap to Email ");
    spanTxt.append(PaywallManager.meterConfig.getContactEmail());
    spanTxt.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        handleContact(ContactType.EMAIL_ADDRESS, PaywallManager.meterConfig.getContactEmail());
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Draws the link in the theme's link color without an underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    }, spanTxt.length() - PaywallManager.meterConfig.getContactEmail().length(), spanTxt.length(), 0);

    spanTxt.append(" or Call ");
    spanTxt.append(PaywallManager.meterConfig.getContactPhone());
    spanTxt.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        handleContact(ContactType.PHONE, PaywallManager.meterConfig.getContactPhone());
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    }, spanTxt.length() - PaywallManager.meterConfig.getContactPhone().length(), spanTxt.length(), 0);

    // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
    tvEmailAddress.setMovementMethod(LinkMovementMethod.getInstance());
    tvEmailAddress.setText(spanTxt, TextView.BufferType.SPANNABLE);

  }

  /**
   * Acts only on request code 42 with RESULT_OK. A true "TAG" extra hides the paywall and sets
   * isAuthorized and skip_piano. A "SIGNUP" TYPE builds a new PurchaseManager and restores
   * purchases. Any other result reruns updateLayout.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if ((requestCode == 42) && (resultCode == Activity.RESULT_OK)) {
      try {
        // Missing data or extras count as false, so such a result goes on to the TYPE check.
        if (data != null && data.getExtras() != null ? data.getExtras().getBoolean("TAG") : false) {
          paywallLayout.setVisibility(View.GONE);
          paywallParent.setVisibility(View.GONE);

          PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", true);
          PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);
          // skip_piano is now true, so updateLayout goes past the digital-account branch unless
          // session_expired or cancel_piano is set.
          updateLayout(true);
        } else if (Objects.requireNonNull(Objects.requireNonNull(data.getExtras()).getString("TYPE")).equals("SIGNUP")) {
          try {

            if (PaywallManager.meterConfig.isPaywallEnabled()) {
              if (MainActivity.session.getPianoConfig().isEnabled() || MainActivity.session.getMg2Config().isEnabled()) {
                // This shorter constructor gets no price views or progress bars, only the paywall
                // layouts and plan ids.
                purchaseHandler = new PurchaseManager(getContext(), paywallLayout, paywallParent, monthlyPlanId, yearlyPlanId, fontHelper, null);
              }
            }
            purchaseHandler.restorePurchases(getContext(), analytics);
          } catch (Exception e) {
            e.getMessage();
          }
        } else {
          updateLayout(true);
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
  }

  /**
   * Any text callback starts a login; the value is ignored.
   */
  @Override
  public void onText(String value) {
    startLogin();
  }
}
