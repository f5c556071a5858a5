/*
 * Shows one content item, either a NewsItem or an ArticleDetail, as a header thumbnail or video
 * preview above a RecyclerView of its tags, and lays a metered paywall of several alternative
 * panels over it. A newInstance overload stores the item and the host FragmentManagers on fields.
 * onCreateView then finds the views, picks a paywall panel through updatePaywallState, binds the
 * header and builds the ArticleAdapter, and onActivityCreated runs the first
 * PaywallManager.checkPaywall. Login and sign-up flows start with request code 42 and come back
 * through onActivityResult, while EventBus events received between onStart and onStop hide or
 * switch panels and pass purchase results to PurchaseManager. Panel choice depends on shared
 * preference flags written here and elsewhere, and scroll position, the current title and a
 * WebView list live in static fields of MainActivity.
 */
package app.gallery.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.adapter.ArticleAdapter;
import app.article.pager.ArticleImageFragment;
import app.billing.PurchaseEvent;
import app.billing.ToggleState;
import app.billing.events.RegisterOptionEvent;
import app.callback.DismissCallback;
import app.callback.RefreshCallback;
import app.callback.TextCallback;
import app.model.VideoIdEvent;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.article.Subtitle;
import app.model.gallery.GalleryItem2;
import app.paywall.ui.FeedFragment;
import app.paywall.ui.ShareDialogFragment;
import app.billing2.PurchaseManager;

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
import com.ap.sjr.utility.YourRecyclerView;
import com.ap.sjr.views.activities.DigitalAccountActivity;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dispatch.coldispatch.R;

import org.greenrobot.eventbus.EventBus;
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
 * The fragment is the click listener for the header and share controls. As TextCallback it opens
 * login with a given title, as DismissCallback it posts the item's VideoIdEvent, and as
 * RefreshCallback it reopens the image pager. newInstance assigns its state straight onto fields
 * and leaves the argument Bundle empty, so every other method assumes one of article or video was
 * set that way.
 */
public class ArticleDetailsFragment extends Fragment implements View.OnClickListener, TextCallback, DismissCallback, RefreshCallback {
    /**
     * Set only by the NewsItem overload of newInstance and null otherwise. Many branches test
     * article first and fall back to video with no null check, so at least one of the two must be
     * non-null.
     */
    private NewsItem article;
    /**
     * Set only by the ArticleDetail overload of newInstance. Each factory sets exactly one of
     * article and video, and the rest of the class branches on which one is non-null.
     */
    private ArticleDetail video;
    /**
     * Created in initViews. It supplies the screen width, item width and 16:9 heights for the
     * header, copies phone contacts to the clipboard, and is handed to LogoutHelper and
     * PurchaseManager.
     */
    private DialogHelper displayHelper;
    public RelativeLayout imageLayout;
    public RelativeLayout imageLayoutThumbnail;
    /**
     * Header width in pixels: the screen width minus getItemWidth(). It is recomputed in initViews
     * and on portrait or video configuration changes; e.g. a 1080 px screen with a 40 px item
     * width gives 1040.
     */
    private int imageWidth;
    /**
     * Header height from get16by9Height for imageWidth. updateLayoutSize forces it to 0 when the
     * item has no compact code, no compact ref and no related images, which collapses both header
     * layouts.
     */
    private int imageHeight;
    /**
     * Built in initRecyclerView and set on recyclerView. refreshAdapterHighlight calls
     * notifyItemChanged on it, and onDestroyView and onDestroy drop the reference.
     */
    private ArticleAdapter adapter = null;
    private YourRecyclerView recyclerView;
    /**
     * Paywall panels inside paywallLayout: subscriptionPopUpFirst holds the login, digital account
     * and subscription choices, subscriptionPopUpSecond the restore view, subscriptionOptionThird
     * the monthly and annual plans, subscriptionOptionFourth the register prompt, and
     * sessionExpiredLayout the re-login view. updatePaywallState, the click handlers and
     * RegisterOptionEvent switch between them by changing visibility only.
     */
    private RelativeLayout photoGallery, youtubeGallery, photoPodcast, sessionExpiredLayout, paywallLayoutParent, subscriptionPopUpFirst, subscriptionPopUpSecond, subscriptionOptionThird, subscriptionOptionFourth, paywallLayout;
    /**
     * Passed through to ArticleAdapter only; this class never starts a transaction on it.
     */
    private FragmentManager containerFragment;
    private ImageView thumbnailView, youtubeThumbnailView, playIcon;
    private AnalyticsTracker analyticsHelper;
    private RelativeLayout upperSideStickyLayout;
    /**
     * Container id that openArticleDetails adds the image pager into; it is also handed to
     * ArticleAdapter.
     */
    private int containerId;
    /**
     * Prefix of the analytics screen labels and the paywall check labels, joined with " - " and
     * the item id.
     */
    private String screenTitle;
    /**
     * Set when a share tap is handled and cleared by a delayed runnable, so further share taps are
     * ignored for 500 ms.
     */
    private boolean shareClickPending = false;
    private GalleryItem2 articleListener;
    /**
     * Created in initViews each time the view is built. Its checkPaywall call decides whether the
     * paywall layers appear for the item's author and label.
     */
    private PaywallManager paywallView;
    /**
     * Gates only the first paywall check in onActivityCreated(). After that check runs or is skipped, onActivityCreated() sets
     * this true.
     */
    private boolean shouldShowPaywall = false;
    /**
     * Dialog supplied by the caller of newInstance, not created here. It is dismissed one second
     * after onActivityCreated, and shown and dismissed around the logout request.
     */
    private Dialog progressDialog;
    /**
     * FragmentManager passed as the activity argument of newInstance. It hosts the pager
     * transaction, the no-thanks back-stack pop and the checkPaywall calls, and is nulled in
     * onDestroyView and onDestroy.
     */
    private FragmentManager hostFragment;

    /**
     * Static main-looper handler shared by every instance; only the logout failure callback posts
     * to it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onActivityCreated to run the delayed dialog dismissal; onDestroy clears every
     * callback and message on it.
     */
    private Handler handler;
    /**
     * Runs showPaywallRunnable; onDestroyView() removes that runnable so a pending check does not fire after
     * teardown.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Hides both paywall layers first so checkPaywall starts from a hidden state, then re-runs it
     * with true where onActivityCreated() passes false. Audio items are never checked. The label has the form
     * screenTitle + " - " + id, e.g. "News - 123". Any exception, such as from a null content
     * type, is dropped.
     */
    private Runnable showPaywallRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (paywallLayout != null) {
                    paywallLayout.setVisibility(View.GONE);
                    paywallLayoutParent.setVisibility(View.GONE);
                }

                if (paywallView != null) {
                    // For a NewsItem the audio test reads getShareUrl(), while the video branch
                    // reads getContentType(). A null from either getter throws into the catch
                    // below, and no check runs.
                    if (article != null && !article.getShareUrl().equalsIgnoreCase("audio")) {
                        paywallView.checkPaywall(article.getAuthor(), hostFragment, paywallLayoutParent, paywallLayout, true, screenTitle + " - " + article.getArticleId());

                    } else if (video != null && !video.getContentType().equalsIgnoreCase("audio")) {
                        paywallView.checkPaywall(video.getAuthor(), hostFragment, paywallLayoutParent, paywallLayout, true, screenTitle + " - " + video.getArticleId());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };
    /**
     * Inflated in onCreateView. The panel setup methods look up their views from it, so they need
     * onCreateView to have run; it is also handed to the auth launchers.
     */
    private View rootView;
    /**
     * Read from the app config in onCreateView and passed to each PurchaseManager and
     * launchPurchase call; it stays null if that read throws.
     */
    private String monthlyProductId;
    private String yearlyProductId;
    /**
     * Replaced whenever setupPurchaseOptions, setupRestoreOptions or the SIGNUP result path builds
     * a new PurchaseManager, so the panel set up last owns the purchase callbacks. It is null
     * until one is built, and while null PurchaseEvent is not forwarded.
     */
    private PurchaseManager purchaseHelper;


    /*
     * Override methods of fragment lifecycle
     * */

    @Override
    public void onDestroy() {
        // Every step is guarded and sits inside one try, so a failure here still reaches super.onDestroy()
        // below.
        try {
            if (recyclerView != null) {
                // Clears the holders cached in the recycled view pool so they are not kept beyond
                // the fragment.
                recyclerView.getRecycledViewPool().clear();
            }
            if (handler != null) {
                // Passing null removes every pending callback and message, including the
                // one-second dialog dismissal posted in onActivityCreated if it has not run yet.
                handler.removeCallbacksAndMessages(null);
            }
            if (adapter != null) {
                adapter = null;
            }
            if (containerFragment != null) {
                containerFragment = null;
            }
            if (hostFragment != null) {
                hostFragment = null;
            }

            // Resets the "RP" preference flag to false each time the fragment is destroyed.
            PreferenceStore.putBoolean(getContext(), "RP", false);
        } catch (Exception e) {
            e.getMessage();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacks(null);
        }
        if (adapter != null) {
            adapter = null;
        }
        if (containerFragment != null) {
            containerFragment = null;
        }
        if (hostFragment != null) {
            hostFragment = null;
        }

        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView unbind its rows before the view
            // hierarchy is released.
            recyclerView.setAdapter(null);
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacks(showPaywallRunnable);
        }

        // From here on PurchaseEvent is ignored until setUserVisibleHint(true) sets this again.
        isUserVisible = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the three @Subscribe handlers receive
        // events only while the fragment is started; events posted outside that window are not
        // delivered to this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop(), so no event handler runs on a stopping fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        try {
            // Thumbnail and photo gallery taps both open the image pager, the youtube_gallery
            // button and the play icon both post a VideoIdEvent, and the two share buttons share
            // one debounced path. Any exception, for example when both article and video are null,
            // ends the click silently.
            switch (v.getId()) {
                case R.id.image_thumbnail:
                case R.id.photo_gallery:
                    // Only the photo gallery tap is tracked; a thumbnail tap falls through to
                    // openArticleDetails without an analytics event.
                    if (v.getId() == R.id.photo_gallery) {
                        try {
                            analyticsHelper.trackEventWithLabel(
                                    getString(R.string.navigation),
                                    getString(R.string.analyticsActionIconClick),
                                    getString(R.string.analyticsActionphoto));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    openArticleDetails();

                    break;

                case R.id.youtube_gallery:
                    try {
                        analyticsHelper.trackEventWithLabel(
                                getString(R.string.navigation),
                                getString(R.string.analyticsActionIconClick),
                                getString(R.string.analyticsActionYoutube));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Posts the item's compact code to whichever EventBus subscriber handles
                    // VideoIdEvent. article wins when set; otherwise video must be non-null.
                    if (article != null) {
                        EventBus.getDefault().post(new VideoIdEvent(article.getCompactCode()));
                    } else {
                        EventBus.getDefault().post(new VideoIdEvent(video.getCompactCode()));
                    }

                    break;

                case R.id.rl_share_button:
                case R.id.rl_share_button_top:
                    // A tap while the flag is set returns at once; e.g. taps at 0 ms and 300 ms
                    // open one dialog, and a further tap at 600 ms opens another.
                    if (shareClickPending) {
                        return;
                    }

                    // The reset is posted before the flag is set, but both happen on this thread,
                    // so the delayed runnable cannot run in between.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> shareClickPending = false, 500);
                    shareClickPending = true;

                    String shareUrl = "";
                    String shareArticleId = "";
                    if (article != null) {
                        shareArticleId = article.getArticleId();
                        // ShareDialogFragment.newInstance receives the section as its second
                        // argument, not the share URL, together with the item id.
                        shareUrl = article.getSection();
                    } else {
                        shareArticleId = video.getArticleId();
                        shareUrl = video.getSection();
                    }
                    DialogFragment shareDispatch = ShareDialogFragment.newInstance(shareArticleId, shareUrl);
                    // With no getFragmentManager() the dialog is not shown, but the share is still tracked below.
                    if (getFragmentManager() != null) {
                        shareDispatch.show(getFragmentManager(), "");
                    }
                    // The share is tracked under the application category with action "Share" and
                    // the item id as label, whether or not the dialog was shown.
                    analyticsHelper.trackEventWithLabel(
                            getString(R.string.application),
                            "Share",
                            shareArticleId);
                    break;

                // Posts the same event as the youtube_gallery case but without the analytics call.
                case R.id.playIcon:
                    if (article != null) {
                        EventBus.getDefault().post(new VideoIdEvent(article.getCompactCode()));
                    } else {
                        EventBus.getDefault().post(new VideoIdEvent(video.getCompactCode()));
                    }
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Layout changes run only while the ARTICLE_KEY preference is true, and onActivityCreated() and
        // openArticleDetails write it false. Otherwise only video instances get their header
        // resized, with no fullscreen handling.
        if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY, false)) {
            // Scrolling is disabled first; the portrait branch turns it back on from posted
            // runnables, and the landscape branch leaves it off.
            recyclerView.setEnableScroll(false);

            switch (newConfig.orientation) {
                // Portrait restores a stable, non-fullscreen layout and calls
                // setTopViewVisible(false) on the host; the cast assumes the host is MainActivity.
                case Configuration.ORIENTATION_PORTRAIT:
                    Objects.requireNonNull(getActivity()).getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    ((MainActivity) getActivity()).setTopViewVisible(false);
                    Handler scrollHandler = new Handler();
                    // A zero delay still moves the work to a later loop pass, after the
                    // configuration change has been handled. The first row is then rebound, the
                    // list scrolls to the top and scrolling is re-enabled.
                    scrollHandler.postDelayed(() -> {
                        if (recyclerView != null) {
                            recyclerView.getAdapter().notifyItemRangeChanged(0, 1);
                        }
                        recyclerView.smoothScrollToPosition(0);
                        recyclerView.setEnableScroll(true);
                    }, 0);
                    Handler adapterHandler = new Handler();
                    // 200 ms later the list is made visible again, undoing the GONE set by the
                    // landscape branch.
                    adapterHandler.postDelayed(() -> {
                        if (recyclerView != null) {
                            recyclerView.setEnableScroll(true);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                    // The header is resized for the new screen width before the layout params
                    // below are applied.
                    imageWidth = displayHelper.getScreenWidth(getActivity()) - displayHelper.getItemWidth(getActivity());
                    imageHeight = displayHelper.get16by9Height(getActivity(), imageWidth);
                    try {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;
                        imageLayout.setLayoutParams(layoutParams);
                        imageLayoutThumbnail.setLayoutParams(layoutParams);
                        // The sticky bar is shown at the bottom of the header only for items with
                        // a compact code; e.g. an imageHeight of 585 places it at y = 585.
                        if ((article != null && !article.getCompactCode().isEmpty()) || (video != null && !video.getCompactCode().isEmpty())) {
                            upperSideStickyLayout.setVisibility(View.VISIBLE);
                            upperSideStickyLayout.setY(Math.max(0, imageHeight));
                            imageLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;
                // Landscape hides the sticky bar, switches the window to immersive fullscreen,
                // lets both header layouts fill their parent and hides the list, so only the
                // header stays on screen.
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (upperSideStickyLayout.isShown()) {
                        upperSideStickyLayout.setVisibility(View.GONE);
                    }
                    try {
                        Objects.requireNonNull(getActivity()).getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        ((MainActivity) getActivity()).setTopViewVisible(true);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageLayout.setLayoutParams(layoutParams);
                        imageLayoutThumbnail.setLayoutParams(layoutParams);

                    } catch (Exception e) {
                        e.getMessage();
                    }

                    // The list is hidden outside the try, so it disappears even if the window
                    // calls above throw.
                    recyclerView.setVisibility(View.GONE);

                    recyclerView.setEnableScroll(false);
                    Log.e("CALL", "CAS");
                    break;
            }

        } else if (video != null) {
            // Video items outside ARTICLE_KEY mode rebind their first row, resize the header with
            // the portrait formula and scroll to the top; NewsItem instances get no handling in
            // this case.
            Objects.requireNonNull(recyclerView.getAdapter()).notifyItemRangeChanged(0, 1);
            imageWidth = displayHelper.getScreenWidth(getActivity()) - displayHelper.getItemWidth(getActivity());
            imageHeight = displayHelper.get16by9Height(getActivity(), imageWidth);
            try {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                imageLayout.setLayoutParams(layoutParams);
                imageLayoutThumbnail.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.getMessage();
            }

            recyclerView.smoothScrollToPosition(0);
        }

    }


    /*
     * Private methods
     * */

    private void logoutUser() {
        // The temporary token key takes precedence over the regular token key. When both are
        // empty, no request is sent and nothing else happens.
        String token = "";
        if (!PreferenceStore.getString2(Objects.requireNonNull(getActivity()), AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase("")) {
            token = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
        } else if (!PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase("")) {
            token = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
        }

        if (!token.equalsIgnoreCase("")) {
            // The logout endpoint gets two query parameters, client_id from the "app_id"
            // preference and the chosen token, and is sent as a plain GET.
            Uri.Builder targetUrl = Uri.parse("https://id.tinypass.com/")
                    .buildUpon()
                    .encodedPath("id/api/v1/identity/logout")
                    .appendQueryParameter("client_id", PreferenceStore.getString2(getActivity(), "app_id", ""))
                    .appendQueryParameter("token", token);

            Request request = new Request.Builder()
                    .url(targetUrl.build().toString())
                    .get()
                    .build();


            // The caller-supplied dialog is shown before the request is queued; both callbacks
            // dismiss it if it is still showing.
            try {
                if (progressDialog != null) {
                    progressDialog.show();
                }

            } catch (Exception e) {
                e.getMessage();
            }

            // enqueue returns at once and the callbacks run on an OkHttp worker thread. The
            // response status is never inspected.
            HttpClientHolder.client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            mainHandler.post(() -> {

                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // Closing the response releases its connection; nothing is read from
                            // the body.
                            response.close();
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
        }


    }

    private void openArticleDetails() {
        try {
            // ARTICLE_KEY is written false before the pager opens, so onConfigurationChanged in
            // this fragment takes its non-ARTICLE_KEY branch afterwards.
            PreferenceStore.putBoolean(
                    Objects.requireNonNull(getActivity()),
                    AppConstants.ARTICLE_KEY,
                    false);
            try {
                ArticleImageFragment articleDetailsFragment;
                if (video != null) {
                    // The pager receives the related image list, hostFragment, the item id and
                    // share URL, null, the fixed "YOUTUBE_ITEM" label and an empty string. video
                    // is preferred when set.
                    articleDetailsFragment = ArticleImageFragment.newInstance(
                            video.getRelated(),
                            hostFragment,
                            video.getArticleId(),
                            video.getShareUrl(),
                            null,
                            "YOUTUBE_ITEM",
                            ""
                    );
                } else {
                    articleDetailsFragment = ArticleImageFragment.newInstance(
                            article.getRelated(),
                            hostFragment,
                            article.getArticleId(),
                            article.getShareUrl(),
                            null,
                            "YOUTUBE_ITEM",
                            ""
                    );
                }

                // The pager is added on top of this fragment instead of replacing it, with slide
                // animations, and is pushed on the back stack, so Back removes it and returns
                // here.
                FragmentTransaction hostFragmentManager = hostFragment.beginTransaction();
                hostFragmentManager.setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_out_right,
                        R.anim.slide_in_right);
                hostFragmentManager.add(containerId, articleDetailsFragment, "articleDetailsPage");
                hostFragmentManager.addToBackStack(null);
                hostFragmentManager.commit();


                // Screen tracking needs a non-empty title and id; e.g. screenTitle "Sports" and id
                // "42" log "Sports - 42". If hostFragment is null or the fragment is detached, an
                // exception is thrown before this point and the pager is not opened.
                if (screenTitle != null && article != null) {
                    if (!screenTitle.isEmpty() && !article.getArticleId().isEmpty()) {
                        analyticsHelper.trackScreen(screenTitle + " - " + article.getArticleId());
                    }
                }

                if (screenTitle != null && video != null) {
                    if (!screenTitle.isEmpty() && !video.getArticleId().isEmpty()) {
                        analyticsHelper.trackScreen(screenTitle + " - " + video.getArticleId());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void showSessionExpiredView() {
        final TextView sessionTitle = rootView.findViewById(R.id.sessionTitle);
        TextView sessionMessage = rootView.findViewById(R.id.sessionTimeoutMessage);
        RelativeLayout sessionClosedBtn = rootView.findViewById(R.id.sessionCloseLayout);
        Button sessionLoginBtn = rootView.findViewById(R.id.sessionBtnLoginNow);

        // Each text falls back to a string resource when the configured value is an empty string.
        if (PaywallManager.meterConfig.getSessionExpiredTitle().equals("")) {
            sessionTitle.setText(getResources().getString(R.string.session_expired));
        } else {
            sessionTitle.setText(PaywallManager.meterConfig.getSessionExpiredTitle());
        }

        if (PaywallManager.meterConfig.getSessionExpiredMessage().equals("")) {
            sessionMessage.setText(getResources().getString(R.string.session_timed_out_message));
        } else {
            sessionMessage.setText(PaywallManager.meterConfig.getSessionExpiredMessage());
        }

        if (PaywallManager.meterConfig.getSessionLoginButtonText().equals("")) {
            sessionLoginBtn.setText(getResources().getString(R.string.log_in_now));
        } else {
            sessionLoginBtn.setText(PaywallManager.meterConfig.getSessionLoginButtonText());
        }

        // Hide close button
        sessionClosedBtn.setVisibility(View.GONE);

        sessionLoginBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The logout request is only queued, so the login flow below starts without
                // waiting for it.
                logoutUser();
                try {
                    String title = "";
                    analyticsHelper.trackEvent(getContext().getString(R.string.paywall),
                            getContext().getString(R.string.login_now));

                    // The item's author is passed as the title to the auth screen; video is used
                    // when article is null.
                    if (article != null) {
                        title = article.getAuthor();
                    } else {
                        title = video.getAuthor();
                    }

                    // All WebView cookies are removed before any login screen opens.
                    CookieManager.getInstance().removeAllCookie();

                    // With the outer appConfig flag on, the MG2OAuthActivity launcher runs in
                    // login mode if getMg2Config() is enabled; otherwise OAuthActivity starts with
                    // action "login". With the outer flag off, login type "O" opens the login page
                    // directly. Any other login type logs out a stored TOKEN_PREFIX token through
                    // LogoutHelper, or opens the login page if none is stored.
                    if (MainActivity.appConfig.getPianoConfig().isEnabled()) {
                        if (MainActivity.appConfig.getMg2Config().isEnabled()) {
                            MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(), "", rootView, MainActivity.appConfig.getMg2Config());
                            launcher.setRequestCode(42);
                            launcher.setLogin(true);
                            launcher.start();
                            // Both returns in this branch skip the cancel-flag write after the
                            // try, so only the other paths, or a thrown exception, reset that
                            // flag.
                            return;
                        }
                        OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(getActivity(), "app_id", ""), title, rootView, MainActivity.appConfig.getPianoConfig().isEnabled());
                        builder.setRequestCode(42);
                        builder.setDisableSignUp(false);
                        builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
                        builder.setAction("login");
                        builder.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                        builder.start();
                        return;
                    } else {
                        if (PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
                            openLoginPage(title);
                        } else {
                            if (!PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                                new LogoutHelper(ArticleDetailsFragment.this, displayHelper).logout(PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, ""), title);
                            } else {
                                openLoginPage(title);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }

                // Clearing the cancel flag keeps the next updatePaywallState from choosing the
                // restore view.
                PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);

            }
        });
    }

    private void showRegisterOptions() {
        TextView limitTitleFourth = rootView.findViewById(R.id.limit_title_fourth);
        TextView btnCreateLater = rootView.findViewById(R.id.createLater);
        TextView btnSkipText = rootView.findViewById(R.id.skipText);
        Button btnLoginNow = rootView.findViewById(R.id.btn_login_fourth);

        // All texts come straight from meterConfig, with none of the resource fallbacks used by
        // the session-expired view.
        limitTitleFourth.setText(PaywallManager.meterConfig.getCreateAccountTitle());
        btnCreateLater.setText(PaywallManager.meterConfig.getCreateLaterText());

        // The underline is added to the existing paint flags rather than replacing them.
        btnSkipText.setPaintFlags(btnSkipText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnSkipText.setText(PaywallManager.meterConfig.getSkipText());
        btnLoginNow.setText(PaywallManager.meterConfig.getCreateAccountText());


        // Skip posts ToggleState(true), which onEvent(ToggleState) in this class handles while it
        // is subscribed. It also writes TOKEN_KEY false and GOOGLE_ON_OFF_KEY true.
        btnSkipText.setOnClickListener(v -> {
            EventBus.getDefault().post(
                    new ToggleState(true)
            );

            PreferenceStore.putBoolean(Objects.requireNonNull(getContext()), AppConstants.TOKEN_KEY, false);
            PreferenceStore.putBoolean(getContext(), AppConstants.GOOGLE_ON_OFF_KEY, true);

            analyticsHelper.trackEvent(getContext().getString(R.string.paywall),
                    getContext().getString(R.string.skip_analytic));
        });

        // Create account opens MG2 in non-login mode when it is enabled, else OAuthActivity with
        // action "register" and no title. Nothing launches once getActivity() is null.
        btnLoginNow.setOnClickListener(v -> {
            try {
                analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                        getContext().getString(R.string.create_digital_account));
                if (getActivity() != null) {
                    CookieManager.getInstance().removeAllCookie();

                    if (MainActivity.appConfig.getMg2Config().isEnabled()) {
                        MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(), "", rootView, MainActivity.appConfig.getMg2Config());
                        launcher.setRequestCode(42);
                        launcher.setLogin(false);
                        launcher.start();
                    } else {
                        OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(getActivity(), "app_id", ""), null, rootView, MainActivity.appConfig.getPianoConfig().isEnabled());
                        builder.setRequestCode(42);
                        builder.setDisableSignUp(false);
                        builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
                        builder.setAction("register");
                        builder.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                        builder.start();
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        });
    }

    private void showSubscriptionOptions() {
        // Shows the choices popup and hides the plan panel. Each call attaches new listeners, so
        // the buttons keep those set by the latest call.
        subscriptionPopUpFirst.setVisibility(View.VISIBLE);
        subscriptionOptionThird.setVisibility(View.GONE);

        TextView limitTitle = rootView.findViewById(R.id.limit_title);
        TextView limitDescription = rootView.findViewById(R.id.limit_description);
        TextView chooseOption = rootView.findViewById(R.id.choose_option);
        TextView loginText = rootView.findViewById(R.id.login_label_text);
        Button btnLoginNow = rootView.findViewById(R.id.btn_login_now);
        TextView digitalAccountText = rootView.findViewById(R.id.digital_signup_label_text);
        Button btnDigitalAccount = rootView.findViewById(R.id.btn_digital_account);
        TextView subscriptionOptionText = rootView.findViewById(R.id.subscription_option_label_text);
        Button btnSubscriptionOption = rootView.findViewById(R.id.btn_subscription_option);

        limitTitle.setText(PaywallManager.meterConfig.getLimitTitle());
        limitDescription.setText(PaywallManager.meterConfig.getLimitDescription());
        chooseOption.setText(PaywallManager.meterConfig.getChooseOptionText());
        loginText.setText(PaywallManager.meterConfig.getLoginLabel());
        btnLoginNow.setText(PaywallManager.meterConfig.getLoginButtonText());
        digitalAccountText.setText(PaywallManager.meterConfig.getDigitalSignupLabel());
        btnDigitalAccount.setText(PaywallManager.meterConfig.getDigitalAccountButtonText());
        subscriptionOptionText.setText(PaywallManager.meterConfig.getSubscriptionOptionLabel());
        btnSubscriptionOption.setText(PaywallManager.meterConfig.getSubscriptionOptionButtonText());

        TextView contact = rootView.findViewById(R.id.contact_us);
        TextView needHelp = rootView.findViewById(R.id.login_problem);
        RelativeLayout noThanksFirst = rootView.findViewById(R.id.rl_close_image);
        noThanksFirst.setVisibility(View.GONE);


        needHelp.setText(PaywallManager.meterConfig.getLoginProblemText());
        // Fills the contact line with tappable email and phone spans.
        setupContactLinks(contact);


        // Choosing a subscription swaps to the plan panel, whose listeners setupPurchaseOptions
        // attaches, and clears the cancel flag.
        btnSubscriptionOption.setOnClickListener(v -> {
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.VISIBLE);
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "cancel_piano", false);
            analyticsHelper.trackEvent(getContext().getString(R.string.paywall),
                    getContext().getString(R.string.choose_subscription_analytic));
        });

        // Opens DigitalAccountActivity in a new task with the configured digital account URL in
        // the "myURLResult" extra, then clears the cancel flag and tracks the tap.
        btnDigitalAccount.setOnClickListener(v -> {
            Intent intent = new Intent(
                    getContext(),
                    DigitalAccountActivity.class);
            intent.putExtra(
                    "myURLResult",
                    PaywallManager.meterConfig.getDigitalAccountUrl());
            startActivity(intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK));
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                    "cancel_piano",
                    false);
            analyticsHelper.trackEvent(getContext().getString(R.string.paywall),
                    getContext().getString(R.string.create_digital));
        });

        // Runs the same login chain as the session-expired button, except that no logout request
        // is sent first.
        btnLoginNow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    String title = "";
                    analyticsHelper.trackEvent(getContext().getString(R.string.paywall),
                            getContext().getString(R.string.login_now));

                    if (article != null) {
                        title = article.getAuthor();
                    } else {
                        title = video.getAuthor();
                    }

                    CookieManager.getInstance().removeAllCookie();

                    if (MainActivity.appConfig.getPianoConfig().isEnabled()) {
                        if (MainActivity.appConfig.getMg2Config().isEnabled()) {
                            MG2OAuthActivity.MG2Launcher launcher = new MG2OAuthActivity.MG2Launcher(getActivity(), "", rootView, MainActivity.appConfig.getMg2Config());
                            launcher.setRequestCode(42);
                            launcher.setLogin(true);
                            launcher.start();
                            return;
                        }
                        OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(getActivity(), "app_id", ""), title, rootView, MainActivity.appConfig.getPianoConfig().isEnabled());
                        builder.setRequestCode(42);
                        builder.setDisableSignUp(false);
                        builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
                        builder.setAction("login");
                        builder.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                        builder.start();
                        return;
                    } else {
                        if (PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
                            openLoginPage(title);
                        } else {
                            if (!PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                                new LogoutHelper(ArticleDetailsFragment.this, displayHelper).logout(PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, ""), title);
                            } else {
                                openLoginPage(title);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }

                // Reached only on the paths that do not return early, as in the session-expired
                // button.
                PreferenceStore.putBoolean(getActivity(), "cancel_piano", false);

            }
        });

        // The callback passed to hostFragment.addOnBackStackChangedListener destroys and empties MainActivity.webViews only
        // when the fragment at R.id.container is a FeedFragment. The top view is then shown
        // whenever getActivity() is present.
        noThanksFirst.setOnClickListener(v -> {
            // popBackStack is queued, so the listener added on the next line sees the pop when it
            // executes. The listener stays registered on hostFragment afterwards.
            hostFragment.popBackStack();
            hostFragment.addOnBackStackChangedListener(() -> {
                Fragment fragment = hostFragment
                        .findFragmentById(R.id.container);
                if (fragment instanceof FeedFragment) {
                    if (MainActivity.webViews != null) {
                        for (int i = 0; i < MainActivity.webViews.size(); i++) {
                            MainActivity.webViews.get(i).stopLoading();
                            MainActivity.webViews.get(i).destroy();
                        }
                        MainActivity.webViews.clear();
                    }
                }

            });
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showTopView();
            }
        });
    }

    private void bindArticleImage() {
        try {
            // The header image depends on the tags. When the only tag, or the third of more than
            // two, is a Subtitle whose text contains both "iframe" and the host marker, a fixed
            // URL is loaded; otherwise the first related image is loaded. Caching is off and the
            // box drawable serves as placeholder and error image. E.g. a single matching Subtitle
            // takes the first branch, while exactly two tags always take the last.
            if (article.getTags().size() == 1 && article.getTags().get(0) instanceof Subtitle && ((Subtitle) article.getTags().get(0)).getText().contains("iframe") && ((Subtitle) article.getTags().get(0)).getText().contains("omny.fm")) {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load("http://").apply(requestOptions);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(thumbnailView);
            } else if (article.getTags().size() > 2 && article.getTags().get(2) instanceof Subtitle && ((Subtitle) article.getTags().get(2)).getText().contains("iframe") && ((Subtitle) article.getTags().get(2)).getText().contains("omny.fm")) {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load("http://").apply(requestOptions);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(thumbnailView);
            } else {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                // An empty related list throws at get(0); the catch skips the load, and the
                // visibility pass below still runs.
                RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load(article.getRelated().get(0).getImageUrl()).apply(requestOptions);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(thumbnailView);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // Visibility by related image count and by whether a compact code or ref exists. With
            // 0 images, a code shows only the youtube controls and no code hides everything. With
            // 1 image, no code shows only the thumbnail, and a code hides the thumbnail and shows
            // the youtube and gallery controls. More than 1 image without a code shows the gallery
            // and the thumbnail; with a code it behaves as for 1.
            if (article != null) {
                if (article.getRelated().size() == 0) {
                    if (!article.getCompactCode().isEmpty() || !article.getCompactRef().isEmpty()) {
                        youtubeGallery.setVisibility(View.VISIBLE);
                        youtubeThumbnailView.setVisibility(View.VISIBLE);
                        loadYoutubeThumbnail(article.getCompactCode());
                        photoGallery.setVisibility(View.GONE);
                    } else {
                        youtubeGallery.setVisibility(View.GONE);
                        youtubeThumbnailView.setVisibility(View.GONE);
                        photoGallery.setVisibility(View.GONE);
                    }
                } else if (article.getRelated().size() == 1) {
                    if (article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                        youtubeGallery.setVisibility(View.GONE);
                        youtubeThumbnailView.setVisibility(View.GONE);
                        photoGallery.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                        youtubeGallery.setVisibility(View.VISIBLE);
                        youtubeThumbnailView.setVisibility(View.VISIBLE);
                        loadYoutubeThumbnail(article.getCompactCode());
                        photoGallery.setVisibility(View.VISIBLE);
                    }
                } else if (article.getRelated().size() > 1) {
                    if (article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                        youtubeGallery.setVisibility(View.GONE);
                        youtubeThumbnailView.setVisibility(View.GONE);
                        photoGallery.setVisibility(View.VISIBLE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                        youtubeGallery.setVisibility(View.VISIBLE);
                        youtubeThumbnailView.setVisibility(View.VISIBLE);
                        loadYoutubeThumbnail(article.getCompactCode());
                        photoGallery.setVisibility(View.VISIBLE);
                    }
                }
                // The podcast badge shows when the item is enabled, its section has no
                // "/playlists/" segment and its share URL is not "audio"; otherwise it is hidden.
                if (article != null && article.isEnabled() && !article.getSection().contains("/playlists/") && !article.getShareUrl().equalsIgnoreCase("audio")) {
                    photoPodcast.setVisibility(View.VISIBLE);
                } else if (article != null) {
                    photoPodcast.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void bindVideoImage() {
        try {
            // Mirrors bindArticleImage for an ArticleDetail, with the same tag test, fallback
            // image and visibility table.
            if (video.getTags().size() == 1 && video.getTags().get(0) instanceof Subtitle && ((Subtitle) video.getTags().get(0)).getText().contains("iframe") && ((Subtitle) video.getTags().get(0)).getText().contains("omny.fm")) {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load("http://").apply(requestOptions);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(thumbnailView);
            } else if (video.getTags().size() > 2 && video.getTags().get(2) instanceof Subtitle && ((Subtitle) video.getTags().get(2)).getText().contains("iframe") && ((Subtitle) video.getTags().get(2)).getText().contains("omny.fm")) {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load("http://").apply(requestOptions);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(thumbnailView);
            } else {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load(video.getRelated().get(0).getImageUrl()).apply(requestOptions);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(thumbnailView);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            if (video != null) {
                if (video.getRelated().size() == 0) {
                    if (!video.getCompactCode().isEmpty() || !video.getCompactRef().isEmpty()) {
                        youtubeGallery.setVisibility(View.VISIBLE);
                        youtubeThumbnailView.setVisibility(View.VISIBLE);
                        loadYoutubeThumbnail(video.getCompactCode());
                        photoGallery.setVisibility(View.GONE);
                    } else {
                        youtubeGallery.setVisibility(View.GONE);
                        youtubeThumbnailView.setVisibility(View.GONE);
                        photoGallery.setVisibility(View.GONE);
                    }
                } else if (video.getRelated().size() == 1) {
                    if (video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                        youtubeGallery.setVisibility(View.GONE);
                        youtubeThumbnailView.setVisibility(View.GONE);
                        photoGallery.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                        youtubeGallery.setVisibility(View.VISIBLE);
                        youtubeThumbnailView.setVisibility(View.VISIBLE);
                        loadYoutubeThumbnail(video.getCompactCode());
                        photoGallery.setVisibility(View.VISIBLE);
                    }
                } else if (video.getRelated().size() > 1) {
                    if (video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                        youtubeGallery.setVisibility(View.GONE);
                        youtubeThumbnailView.setVisibility(View.GONE);
                        photoGallery.setVisibility(View.VISIBLE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                        youtubeGallery.setVisibility(View.VISIBLE);
                        youtubeThumbnailView.setVisibility(View.VISIBLE);
                        loadYoutubeThumbnail(video.getCompactCode());
                        photoGallery.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Unlike the article version, the audio test here reads getContentType() and sits
            // outside the video block, repeating the null check itself.
            if (video != null && video.isEnabled() && !video.getSection().contains("/playlists/") && !video.getContentType().equalsIgnoreCase("audio")) {
                photoPodcast.setVisibility(View.VISIBLE);
            } else if (video != null) {
                photoPodcast.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initViews(View rootView) {
        try {
            youtubeThumbnailView = rootView.findViewById(R.id.imageYTPlayer);
            playIcon = rootView.findViewById(R.id.playIcon);
            playIcon.setOnClickListener(this);
            paywallLayoutParent = rootView.findViewById(R.id.paywall_layout_parent);
            paywallLayout = rootView.findViewById(R.id.paywall_layout);
            // A new PaywallManager bound to the current activity is made each time the view is
            // created.
            paywallView = new PaywallManager(getActivity());
            displayHelper = new DialogHelper(Objects.requireNonNull(getActivity()));

            thumbnailView = rootView.findViewById(R.id.image_thumbnail);
            RelativeLayout mainContent = rootView.findViewById(R.id.main_content);
            subscriptionPopUpFirst = rootView.findViewById(R.id.subscriptionPopUpFirst);
            subscriptionPopUpSecond = rootView.findViewById(R.id.subscriptionPopUpSecand);
            subscriptionOptionThird = rootView.findViewById(R.id.subscriptionOptionThird);
            subscriptionOptionFourth = rootView.findViewById(R.id.subscriptionOptionFourth);
            sessionExpiredLayout = rootView.findViewById(R.id.sessionExpiredLayout);

            // Runs as soon as the panel layouts are found, because updatePaywallState and the
            // setup methods it calls touch them directly. One try covers the whole method, so an
            // exception here also skips every step after it.
            updatePaywallState(false);
            // The header size is computed before updateLayoutSize, which may still set the height
            // to 0.
            imageWidth = displayHelper.getScreenWidth(getActivity()) - displayHelper.getItemWidth(getActivity());
            imageHeight = displayHelper.get16by9Height(getActivity(), imageWidth);

            photoGallery = rootView.findViewById(R.id.photo_gallery);
            youtubeGallery = rootView.findViewById(R.id.youtube_gallery);
            photoPodcast = rootView.findViewById(R.id.photo_podcast);
            imageLayoutThumbnail = rootView.findViewById(R.id.image_layout_thumbnel);
            imageLayout = rootView.findViewById(R.id.image_layout);
            upperSideStickyLayout = rootView.findViewById(R.id.uper_side_sticky_main);
            // INVISIBLE keeps the bar's space in the layout; updateLayoutSize below makes it
            // visible.
            upperSideStickyLayout.setVisibility(View.INVISIBLE);

            photoGallery.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            youtubeGallery.setOnClickListener(this);

            RelativeLayout shareButton = rootView.findViewById(R.id.rl_share_button_top);
            shareButton.setOnClickListener(this);


            // Needs the header layouts and sticky bar assigned above; a missing view earlier
            // throws into the catch and skips this call.
            updateLayoutSize();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initRecyclerView(View rootView) {
        try {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            // With no item animator, notifyItemChanged and notifyItemRangeChanged rebind rows
            // without change animations.
            recyclerView.setItemAnimator(null);

            // Stays null unless the item's tags pass the same embed test used in the bind methods;
            // in that case the adapter receives the header thumbnail view.
            ImageView currentImageView = null;

            try {
                if (article != null) {
                    if (article.getTags().size() == 1 && article.getTags().get(0) instanceof Subtitle && ((Subtitle) article.getTags().get(0)).getText().contains("iframe") && ((Subtitle) article.getTags().get(0)).getText().contains("omny.fm")) {
                        currentImageView = thumbnailView;
                    } else if (article.getTags().size() > 2 && article.getTags().get(2) instanceof Subtitle && ((Subtitle) article.getTags().get(2)).getText().contains("iframe") && ((Subtitle) article.getTags().get(2)).getText().contains("omny.fm")) {
                        currentImageView = thumbnailView;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                if (video != null) {
                    if (video.getTags().size() == 1 && video.getTags().get(0) instanceof Subtitle && ((Subtitle) video.getTags().get(0)).getText().contains("iframe") && ((Subtitle) video.getTags().get(0)).getText().contains("omny.fm")) {
                        currentImageView = thumbnailView;
                    } else if (video.getTags().size() > 2 && video.getTags().get(2) instanceof Subtitle && ((Subtitle) video.getTags().get(2)).getText().contains("iframe") && ((Subtitle) video.getTags().get(2)).getText().contains("omny.fm")) {
                        currentImageView = thumbnailView;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                // video wins when set, and article is used otherwise; each gets a vertical
                // LinearLayoutManager.
                if (video != null) {
                    adapter = new ArticleAdapter(video.getTags(), getActivity(), containerFragment, video, containerId, hostFragment, this, currentImageView, articleListener, analyticsHelper);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setHasFixedSize(true);
                    // The view cache holds as many rows as there are tags; e.g. 12 tags keep up to
                    // 12 off-screen rows bound instead of rebinding them on scroll.
                    recyclerView.setItemViewCacheSize(video.getTags().size());
                    recyclerView.setAdapter(adapter);
                } else if (article != null) {
                        adapter = new ArticleAdapter(
                                article.getTags(),
                                getActivity(),
                                containerFragment,
                                article,
                                containerId,
                                hostFragment,
                                this,
                                currentImageView,
                                articleListener,
                                analyticsHelper
                        );

                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(article.getTags().size());
                        recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                // Saved scroll state is restored only when MainActivity.currentTitle, which the
                // scroll listener below sets, matches this item's author ignoring case, so
                // returning to the same item resumes where it stopped.
                if (!(MainActivity.currentTitle.equalsIgnoreCase(""))) {
                    if(article!=null){
                        if (MainActivity.currentTitle.equalsIgnoreCase(article.getAuthor())) {
                            Objects.requireNonNull(recyclerView.getLayoutManager()).onRestoreInstanceState(MainActivity.selectedIndex);
                        }
                    } else if(video!=null){
                        if (MainActivity.currentTitle.equalsIgnoreCase(video.getAuthor())) {
                            Objects.requireNonNull(recyclerView.getLayoutManager()).onRestoreInstanceState(MainActivity.selectedIndex);
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    // Saves the author and the layout manager's onSaveInstanceState() value each time scrolling
                    // stops. Both are static on MainActivity, so the last item scrolled overwrites
                    // them.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            if(article!=null){
                                MainActivity.currentTitle = article.getAuthor();
                            } else if(video!=null){
                                MainActivity.currentTitle = video.getAuthor();
                            }
                            MainActivity.selectedIndex = recyclerView.getLayoutManager().onSaveInstanceState();
                        } catch (Exception e) {
                            try {
                                e.getMessage();
                            } catch (Exception ee) {
                                ee.getMessage();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    try {
                        // The sticky bar hides when findFirstVisibleItemPosition() reports 0 and is pinned at y = 0
                        // otherwise.
                        View mCurrentView = upperSideStickyLayout.findViewById(R.id.image_favorite_icon_top);

                        // The favorite icon inside the sticky bar is made visible on every scroll
                        // callback.
                        mCurrentView.setVisibility(View.VISIBLE);

                        // The cast relies on the LinearLayoutManager set above.
                        int firstVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstVisibleItem == 0) {
                            upperSideStickyLayout.setVisibility(View.GONE);
                        } else {
                            upperSideStickyLayout.setVisibility(View.VISIBLE);
                            int topHeight = 0;
                            upperSideStickyLayout.setY(Math.max(0, topHeight));

                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs the paywall check 310 ms later on the main thread. Each call posts another run, and onDestroyView()
     * removes every pending one.
     */
    public void scheduleShowPaywall() {
        uiHandler.postDelayed(showPaywallRunnable, 310);
    }

    /*
     * Public method of the fragment
     * */

    public void refreshAdapterHighlight() {
        if (recyclerView == null)
            return;

        // Walks every adapter position. For a row without a laid-out holder, requireNonNull throws
        // and the per-row catch absorbs it, so only bound rows are checked.
        for (int i = 0; i < Objects.requireNonNull(recyclerView.getAdapter()).getItemCount(); i++) {
            try {
                if (Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(i)).getItemViewType() != 0) {
                    // Only rows whose holder's getItemViewType() value equals AppConstants.VIEW_TYPE_AUDIO_PLAYER
                    // are highlighted.
                    if (Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(i)).getItemViewType() == AppConstants.VIEW_TYPE_AUDIO_PLAYER) {
                        adapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /*
     * Override method of Dismiss callback
     * */

    @Override
    public void dismiss() {
        // Posts the item's compact code as a VideoIdEvent when the dismiss callback fires. article
        // is preferred, and video must be set otherwise.
        if (article != null) {
            EventBus.getDefault().post(new VideoIdEvent(article.getCompactCode()));
        } else {
            EventBus.getDefault().post(new VideoIdEvent(video.getCompactCode()));
        }
    }

    /*
     * Override method of RefreshCallback
     * */

    @Override
    public void refresh() {
        // Opens another image pager on top of the current back stack.
        openArticleDetails();
    }

    /**
     * Holder class that keeps one OkHttpClient for all instances. It is built the first time
     * logoutUser uses it, with 10-second read and write timeouts and the library's default connect
     * timeout.
     */
    private static class HttpClientHolder {
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
    }

    /*
     * Static methods of fragment
     * */
    public static ArticleDetailsFragment newInstance(NewsItem article, String screenTitle, FragmentManager containerFragment,
                                                     int containerId, boolean showPaywall, FragmentManager activity, Dialog dialog, GalleryItem2 articleListener) {
        // The Bundle is left empty. article gets the NewsItem, video stays null, showPaywall
        // becomes shouldShowPaywall and activity becomes hostFragment.
        ArticleDetailsFragment fragment = new ArticleDetailsFragment();
        fragment.setArguments(new Bundle());
        fragment.video = null;
        fragment.article = null;
        fragment.article = article;
        fragment.screenTitle = screenTitle;
        fragment.containerId = containerId;
        fragment.containerFragment = containerFragment;
        fragment.hostFragment = activity;
        fragment.shouldShowPaywall = showPaywall;
        fragment.progressDialog = dialog;
        fragment.articleListener = articleListener;
        return fragment;
    }

    /**
     * ArticleDetail variant: video gets the item, section becomes screenTitle and fragmentListener
     * becomes shouldShowPaywall; the other fields mirror the NewsItem overload.
     */
    public static ArticleDetailsFragment newInstance(ArticleDetail article, String section, FragmentManager containerFragment, int containerId, boolean
            fragmentListener, FragmentManager activity, Dialog progIndicator, GalleryItem2 articleListener) {
        ArticleDetailsFragment fragment = new ArticleDetailsFragment();
        fragment.setArguments(new Bundle());
        fragment.video = null;
        fragment.article = null;
        fragment.video = article;
        fragment.screenTitle = section;
        fragment.containerFragment = containerFragment;
        fragment.containerId = containerId;
        fragment.shouldShowPaywall = fragmentListener;
        fragment.hostFragment = activity;
        fragment.progressDialog = progIndicator;
        fragment.articleListener = articleListener;
        return fragment;
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the host hand an auth result to this fragment so that the request-code-42 handling
        // in onActivityResult runs.
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True between setUserVisibleHint(true) and onDestroyView(); gates PurchaseEvent handling.
     */
    private boolean isUserVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Only the true case acts; a false hint leaves isUserVisible set until onDestroyView.
        if (isVisibleToUser) {

            isUserVisible = true;

            try {
                // Tracks the screen each time the fragment becomes visible, with the title, " - "
                // and the item id as label.
                if (screenTitle != null && article != null) {
                    analyticsHelper.trackScreen(screenTitle + " - " + article.getArticleId());
                } else if (screenTitle != null && video != null) {
                    analyticsHelper.trackScreen(screenTitle + " - " + video.getArticleId());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment system adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.article_details_fragmenttest, container, false);

        try {
            // Reloads every WebView listed in MainActivity.webViews whenever this view is created.
            if (MainActivity.webViews != null) {
                for (int i = 0; i < MainActivity.webViews.size(); i++) {
                    MainActivity.webViews.get(i).reload();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }


        // The tracker must exist before initViews, because panel listeners created there use it.
        analyticsHelper = new AnalyticsTracker(Objects.requireNonNull(getActivity()));

        initViews(rootView);
        try {
            monthlyProductId = MainActivity.appConfig.getPianoConfig().getMonthlyProductId();
            yearlyProductId = MainActivity.appConfig.getPianoConfig().getYearlyProductId();
        } catch (Exception e) {
            e.getMessage();
        }

        // Binding the header needs the views found in initViews, and initRecyclerView after it
        // reads thumbnailView for embed items.
        if (video != null) {
            bindVideoImage();
        } else {
            bindArticleImage();
        }

        initRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ARTICLE_KEY is cleared now and again one second later by the posted runnable, so
        // onConfigurationChanged stays in its non-ARTICLE_KEY branch unless something else sets
        // the key.
        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY, false);

        try {
            handler = new Handler();
            // After 1000 ms the caller's progress dialog is dismissed if it is still showing.
            handler.postDelayed(() -> {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    PreferenceStore.putBoolean(getActivity(), AppConstants.ARTICLE_KEY, false);
                } catch (Exception e) {
                    e.getMessage();
                }
            }, 1000);
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            // The first check runs only when the paywall parent is not already on screen and
            // shouldShowPaywall came in true. It passes false where the delayed runnable passes
            // true, and skips audio items as the runnable does.
            if (paywallLayoutParent != null && !paywallLayoutParent.isShown()) {
                if (shouldShowPaywall) {
                    if (article != null && !article.getShareUrl().equalsIgnoreCase("audio")) {
                        paywallView.checkPaywall(article.getAuthor(), hostFragment, paywallLayoutParent, paywallLayout, false, screenTitle + " - " + article.getArticleId());
                    } else if (video != null && !video.getContentType().equalsIgnoreCase("audio")) {
                        paywallView.checkPaywall(video.getAuthor(), hostFragment, paywallLayoutParent, paywallLayout, false, screenTitle + " - " + video.getArticleId());
                    }
                }
                shouldShowPaywall = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /*
     * Override method of fragment
     * */

    @Override
    public void onActivityResult(int requestCode, int responseCode, final Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Only request code 42 with RESULT_OK is handled; cancelled and other results leave the
        // panels unchanged.
        if (requestCode == 42) {
            if (responseCode == Activity.RESULT_OK) {
                try {
                    // Missing extras count as not authorized and fall to the TYPE branch, where
                    // requireNonNull throws and the catch ends the method.
                    boolean isAuthorized = intent.getExtras() != null ? intent.getExtras().getBoolean("TAG") : false;

                    // Authorization hides both paywall layers and sets isAuthorized and the skip
                    // flag. updatePaywallState then takes its authorized-and-skipped case and
                    // shows no panel, unless the session-expired flag is still set.
                    if (isAuthorized) {
                        paywallLayout.setVisibility(View.GONE);
                        paywallLayoutParent.setVisibility(View.GONE);

                        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "isAuthorized", true);
                        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);

                        updatePaywallState(true);

                    } else {
                        // A "SIGNUP" type restores purchases, first building a fresh
                        // PurchaseManager when the paywall and either auth config are enabled; any
                        // other type re-runs updatePaywallState. If no helper has ever been built,
                        // restorePurchases throws and the catch swallows it.
                        String selectedOption = Objects.requireNonNull(Objects.requireNonNull(intent.getExtras()).getString("TYPE"));
                        if (selectedOption.equals("SIGNUP")) {
                            try {
                                if (PaywallManager.meterConfig.isPaywallEnabled() && (MainActivity.appConfig.getPianoConfig().isEnabled() || MainActivity.appConfig.getMg2Config().isEnabled())) {
                                    purchaseHelper = new PurchaseManager(getContext(), paywallLayout, paywallLayoutParent, monthlyProductId, yearlyProductId, displayHelper, null);
                                }

                                purchaseHelper.restorePurchases(getContext(), analyticsHelper);
                            } catch (Exception e) {
                                e.getMessage();
                            }

                        } else {
                            updatePaywallState(true);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onText(String url) {
        // The received text is used as the title of the login screen.
        openLoginPage(url);
    }

    public void handleContactClick(ContactType contactType, String contactValue) {
        try {
            // Phone values are copied to the clipboard and a toast is shown. Email values open a
            // chooser for an ACTION_SEND message with the configured subject and an empty body.
            // Other contact types do nothing.
            if (contactType == ContactType.PHONE) {
                displayHelper.copyToClipboard(getContext(), contactValue);
                Toast.makeText(getContext(), "Phone number has been copied.", Toast.LENGTH_SHORT).show();
            } else if (contactType == ContactType.EMAIL_ADDRESS) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactValue});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, PaywallManager.meterConfig.getEmailSubject());
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setType("message/rfc822");
                    Objects.requireNonNull(getContext()).startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

                } catch (Exception e) {
                    e.getMessage();
                }

            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void setupContactLinks(TextView textView) {
        SpannableStringBuilder linkBuilder = new SpannableStringBuilder("Tap to Email ");
        linkBuilder.append(PaywallManager.meterConfig.getContactEmail());
        // set click listener and span only to the link
        linkBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                handleContactClick(ContactType.EMAIL_ADDRESS, PaywallManager.meterConfig.getContactEmail());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // remove underline
            }
        }, linkBuilder.length() - PaywallManager.meterConfig.getContactEmail().length(),
                linkBuilder.length(), 0);

        linkBuilder.append(" or Call ");
        linkBuilder.append(PaywallManager.meterConfig.getContactPhone());

        linkBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                handleContactClick(ContactType.PHONE, PaywallManager.meterConfig.getContactPhone());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // remove underline
            }
        }, linkBuilder.length() - PaywallManager.meterConfig.getContactPhone().length(),
                linkBuilder.length(), 0);

        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(linkBuilder, TextView.BufferType.SPANNABLE);
    }

    private void openLoginPage(String title) {
        // Starts OAuthActivity for login with request code 42, the given title, the configured
        // login mode and the debug flag from resources.
        OAuthActivity.AuthRequestBuilder builder = new OAuthActivity.AuthRequestBuilder(getActivity(), PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""), title, rootView, MainActivity.appConfig.getPianoConfig().isEnabled());
        builder.setRequestCode(42);
        builder.setDisableSignUp(false);
        builder.setLoginMode(PaywallManager.meterConfig.getLoginType());
        builder.setAction("login");
        builder.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
        builder.start();
    }

    private void loadYoutubeThumbnail(String videoId) {
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.blackbox).error(R.drawable.blackbox).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // The thumbnail URL is built by inserting videoId into a fixed path. The black box
        // drawable covers loading and errors, and caching is off.
        RequestBuilder<Drawable> requestBuilder = Glide.with(Objects.requireNonNull(getActivity())).load("https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg").apply(requestOptions);
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(youtubeThumbnailView);
        // The play icon is shown as soon as the load is requested, not when it finishes.
        playIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Updates the visibility and content states of the various paywall UI layers
     * based on session expiry, authentication status, and user preferences.
     *
     * This method manages which layout is shown:
     * - Session expired view
     * - Register prompt view
     * - Restore purchases view
     * - Subscription purchase view
     *
     * @param shouldShow not used
     */
    private void updatePaywallState(boolean shouldShow) {
        // Safety check: if no meter configuration is loaded, we cannot proceed
        if (PaywallManager.meterConfig == null) return;

        // Retrieve user authentication and session flags from shared preferences
        boolean sessionExpired = PreferenceStore.getBoolean2(
                Objects.requireNonNull(getActivity()), "session_expired", false);
        boolean isAuthorized = PreferenceStore.getBoolean2(
                Objects.requireNonNull(getActivity()), "isAuthorized", false);
        // The flags are tested in a fixed order. E.g. isAuthorized true, skip false and cancel
        // true picks the register view, while isAuthorized false with cancel true picks the
        // restore view; session_expired true outranks all of them.
        boolean skipPiano = PreferenceStore.getBoolean2(getActivity(), "skip_piano", false);
        boolean cancelPiano = PreferenceStore.getBoolean2(
                Objects.requireNonNull(getActivity()), "cancel_piano", false);

        // Case 1: Session has expired — show session expiration layout
        if (sessionExpired) {
            sessionExpiredLayout.setVisibility(View.VISIBLE);
            subscriptionOptionFourth.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.GONE);
            showSessionExpiredView();
        }
        // Case 2: User is authorized and the paywall has not been skipped — show register options
        else if (isAuthorized && !skipPiano) {
            subscriptionOptionFourth.setVisibility(View.VISIBLE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.GONE);
            sessionExpiredLayout.setVisibility(View.GONE);
            showRegisterOptions();
        }
        // Case 3: Paywall was canceled — show restore purchases view
        else if (cancelPiano) {
            subscriptionOptionFourth.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.GONE);
            sessionExpiredLayout.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.VISIBLE);
            setupRestoreOptions();
        }
        // Case 4: User is authorized and the paywall was skipped — nothing to show
        else if (isAuthorized) {
            // Already logged in, no further configuration
        }
        // Case 5: Default — user is unauthenticated and has not expired session
        else {
            // Show purchase options if not already visible
            if (!subscriptionOptionThird.isShown()) {
                // isShown() is false when the plan panel or any ancestor is hidden, so the choices
                // popup is reset only while the plans are not on screen.
                showSubscriptionOptions();
            }
            // Configure purchase-related views and interactions
            setupPurchaseOptions();
            // Configure the registration prompt
            showRegisterOptions();
        }
    }


    public void setupPurchaseOptions() {
        // Fills the plan panel from meterConfig and wires its controls; updatePaywallState calls
        // it from its default case.
        TextView promotionalLabel = rootView.findViewById(R.id.limit_title_third);
        promotionalLabel.setText(PaywallManager.meterConfig.getLimitTitle());

        TextView limitmonthText = rootView.findViewById(R.id.textOption);
        TextView limitAnnualText = rootView.findViewById(R.id.text_annual_Option);
        RelativeLayout background = rootView.findViewById(R.id.subscribeOption);

        Button btnRestore = rootView.findViewById(R.id.restoreSecond);
        btnRestore.setText(PaywallManager.meterConfig.getRestoreText());
        TextView btnClose = rootView.findViewById(R.id.btn_closed);
        btnClose.setPaintFlags(btnClose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnClose.setText(PaywallManager.meterConfig.getCloseText());

        TextView textBottomAmmount = rootView.findViewById(R.id.textBottomAmmount);
        RelativeLayout annualBackground = rootView.findViewById(R.id.subscribe_annual_option);

        ProgressBar monthlyProgressBar = rootView.findViewById(R.id.progressBarMonthlyOption);
        ProgressBar annualProgressBar = rootView.findViewById(R.id.progressBarAnnualOption);



        // A new PurchaseManager bound to the plan panel's price texts and progress bars is built
        // only when the paywall is enabled and either auth config is on. Otherwise the previous
        // helper, possibly null, stays in use.
        if (PaywallManager.meterConfig.isPaywallEnabled()) {
            if (MainActivity.appConfig.getPianoConfig().isEnabled() || MainActivity.appConfig.getMg2Config().isEnabled()) {
                purchaseHelper = new PurchaseManager(getContext(), limitmonthText, limitAnnualText, textBottomAmmount, monthlyProgressBar, paywallLayout, paywallLayoutParent, monthlyProductId, yearlyProductId, displayHelper, null, null, annualProgressBar, PaywallManager.meterConfig.getMonthlyPlanText(), PaywallManager.meterConfig.getYearlyPlanText());
            }
        }

        // Close returns from the plan panel to the choices popup.
        btnClose.setOnClickListener(v -> {
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.VISIBLE);
        });

        // The monthly and annual taps launch the purchase with the matching product id, plan and
        // period label. A null helper throws, and the catch prints the trace.
        background.setOnClickListener(v -> {
            try {
                purchaseHelper.launchPurchase(v, monthlyProductId, MainActivity.appConfig.getPianoConfig().getMonthlyPlan(), "monthly", analyticsHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        annualBackground.setOnClickListener(v -> {
            try {
                purchaseHelper.launchPurchase(v, yearlyProductId, MainActivity.appConfig.getPianoConfig().getYearlyPlan(), "yearly", analyticsHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Restore calls restorePurchases on the current helper and then tracks the tap.
        btnRestore.setOnClickListener(v -> {
            purchaseHelper.restorePurchases(
                    getContext(),
                    analyticsHelper);
            analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.restore_subscription));
        });
    }


    public void setupRestoreOptions() {
        // Fills the restore popup from meterConfig and wires the same purchase controls as
        // setupPurchaseOptions, against this popup's own views.
        TextView limitTitleSecond = rootView.findViewById(R.id.limit_title_second);
        TextView limitDescriptionSecond = rootView.findViewById(R.id.limit_description_second);
        TextView subscriptionTitle = rootView.findViewById(R.id.subscription_title);
        Button btnRestore = rootView.findViewById(R.id.restore);
        limitTitleSecond.setText(PaywallManager.meterConfig.getLimitTitle());
        limitDescriptionSecond.setText(PaywallManager.meterConfig.getLimitDescription());
        subscriptionTitle.setText(PaywallManager.meterConfig.getSubscriptionTitle());
        btnRestore.setText(PaywallManager.meterConfig.getRestoreText());
        TextView needHelp = rootView.findViewById(R.id.login_problem_second);
        TextView contact = rootView.findViewById(R.id.contactSecond);

        RelativeLayout noThanksSecond = rootView.findViewById(R.id.rl_close_image_secand);
        noThanksSecond.setVisibility(View.GONE);
        needHelp.setText(PaywallManager.meterConfig.getLoginProblemText());
        limitTitleSecond.setText(PaywallManager.meterConfig.getLimitTitle());
        limitDescriptionSecond.setText(PaywallManager.meterConfig.getLimitDescription());

        RelativeLayout background = rootView.findViewById(R.id.subscribe);
        TextView limitmonthText = rootView.findViewById(R.id.text);
        TextView limitAnnualText = rootView.findViewById(R.id.text_annual);
        TextView textBottomAmmount = rootView.findViewById(R.id.tv_bottom_amnt_text);
        RelativeLayout annualBackground = rootView.findViewById(R.id.subscribe_annual);

        ProgressBar monthlyProgressBar = rootView.findViewById(R.id.progressBarMonthly);
        ProgressBar annualProgressBar = rootView.findViewById(R.id.progressBarAnnual);
        setupContactLinks(contact);

        // Follows the same helper rule as setupPurchaseOptions; whichever of the two methods ran
        // last decides which price views the purchase callbacks update.
        if (PaywallManager.meterConfig.isPaywallEnabled()) {
            if (MainActivity.appConfig.getPianoConfig().isEnabled() || MainActivity.appConfig.getMg2Config().isEnabled()) {
                purchaseHelper = new PurchaseManager(getContext(), limitmonthText, limitAnnualText, textBottomAmmount, monthlyProgressBar, paywallLayout, paywallLayoutParent, monthlyProductId, yearlyProductId, displayHelper, null, null, annualProgressBar, PaywallManager.meterConfig.getMonthlyPlanText(), PaywallManager.meterConfig.getYearlyPlanText());
            }
        }

        // Same handler as the close control of the choices popup.
        noThanksSecond.setOnClickListener(v -> {
            hostFragment.popBackStack();
            hostFragment.addOnBackStackChangedListener(() -> {
                Fragment fragment = hostFragment
                        .findFragmentById(R.id.container);
                if (fragment instanceof FeedFragment) {
                    if (MainActivity.webViews != null) {
                        for (int i = 0; i < MainActivity.webViews.size(); i++) {
                            MainActivity.webViews.get(i).stopLoading();
                            MainActivity.webViews.get(i).destroy();
                        }
                        MainActivity.webViews.clear();
                    }

                }
            });

            if (getActivity() != null) {
                ((MainActivity) getActivity()).showTopView();
            }
        });

        background.setOnClickListener(v -> {
            try {
                purchaseHelper.launchPurchase(v, monthlyProductId, MainActivity.appConfig.getPianoConfig().getMonthlyPlan(), "monthly", analyticsHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        annualBackground.setOnClickListener(v -> {
            try {
                purchaseHelper.launchPurchase(v, yearlyProductId, MainActivity.appConfig.getPianoConfig().getYearlyPlan(), "yearly", analyticsHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnRestore.setOnClickListener(view -> {
            purchaseHelper.restorePurchases(
                    getContext(),
                    analyticsHelper);
            analyticsHelper.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.restore_subscription));
        });
    }

    public void updateLayoutSize() {
        try {
            // The height collapses to 0 only when there is no compact code, no compact ref and no
            // related image; e.g. an item with one related image keeps its 16:9 height.
            if (article != null && article.getCompactCode().isEmpty() && article.getCompactRef().isEmpty()) {
                if (article != null && article.getRelated().size() == 0) {
                    imageHeight = 0;
                }
            }
            if (video != null && video.getCompactCode().isEmpty() && video.getCompactRef().isEmpty()) {
                if (video != null && video.getRelated().size() == 0) {
                    imageHeight = 0;
                }
            }

            try {
                // Items with an empty tag list pin the sticky bar just below the header and show
                // its favorite icon; e.g. a height of 0 puts the bar at y = 0.
                if (article != null && article.getTags() != null) {
                    if (article.getTags().size() == 0) {
                        upperSideStickyLayout.setY(Math.max(0, imageHeight));
                        upperSideStickyLayout.findViewById(R.id.image_favorite_icon_top).setVisibility(View.VISIBLE);
                    }
                }

                if (video != null && video.getTags() != null) {
                    if (video.getTags().size() == 0) {
                        upperSideStickyLayout.setY(Math.max(0, imageHeight));
                        upperSideStickyLayout.findViewById(R.id.image_favorite_icon_top).setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }


            // Shown unconditionally here; onScrolled hides it again while findFirstVisibleItemPosition() reports 0.
            upperSideStickyLayout.setVisibility(View.VISIBLE);
            try {
                // Both header layouts get the same width and height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                imageLayout.setLayoutParams(layoutParams);
                imageLayoutThumbnail.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Subscribe
    public void onEvent(RegisterOptionEvent s) {
        try {
            // Switches to the register prompt by hiding the other three panels; the
            // session-expired view is left unchanged.
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionOptionFourth.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Subscribe
    public void onEvent(PurchaseEvent s) {
        try {
            // Purchase results reach the helper only while isUserVisible is true, so a fragment
            // whose view was destroyed ignores them.
            if (purchaseHelper != null && isUserVisible) {
                purchaseHelper.onPurchasesUpdated(s.getBillingResult(), s.getPurchases());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Subscribe
    public void onEvent(ToggleState event) {
        try {
            // Acts only on an enabled toggle while both paywall layers are on screen. E.g. for a
            // user who is not authorized and has no cancel flag, skipping hides the layers and
            // sets the skip flag. updatePaywallState then falls to its default case and refills
            // the hidden panels.
            if (event.getEnabled()) {
                if (paywallLayout != null && paywallLayoutParent != null) {
                    if (paywallLayout.isShown() && paywallLayoutParent.isShown()) {
                        paywallLayout.setVisibility(View.GONE);
                        paywallLayoutParent.setVisibility(View.GONE);
                        PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), "skip_piano", true);
                        updatePaywallState(true);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public int getArticleCount() {
        // Valid only for NewsItem instances; when article is null the call throws.
        return article.getCount();
    }
}
