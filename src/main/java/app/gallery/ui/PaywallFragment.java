/*
 * Shows one photo gallery article as a scrolling list and lays metered subscription popups over
 * it, choosing which popup to show from stored preference flags and the static
 * PaywallManager.meterConfig. newInstance() fills the fields directly, onCreateView() inflates the
 * layout, and initViews() finds the views and calls refreshSubscriptionView(). After that,
 * onActivityCreated() fills the title and the list and may ask PaywallManager to check the
 * paywall. Login and registration screens are started with request code 42, and onActivityResult()
 * turns their result into updated flags and a refreshed popup. Purchase, toggle and option events
 * arrive over the default EventBus between onStart() and onStop(), and purchase events reach
 * PurchaseManager only after the page has been shown to the user.
 */
package app.gallery.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.adapter.GalleryAdapter;
import app.billing.PurchaseEvent;
import app.billing.ToggleState;
import app.billing.options.BooleanOptions;
import app.billing2.PurchaseManager;
import app.callback.TextCallback;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem;
import app.model.gallery.GalleryItem2;
import app.paywall.ui.FeedFragment;
import app.paywall.ui.ShareDialogFragment;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.ContactType;
import com.ap.sjr.utility.DebouncedClickListener;
import com.ap.sjr.utility.DisableRecyclerView;
import com.ap.sjr.utility.LogoutHelper;
import com.ap.sjr.utility.MG2OAuthActivity;
import com.ap.sjr.utility.OAuthActivity;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.DigitalAccountActivity;
import com.ap.sjr.views.tabactivity.MainActivity;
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

import org.greenrobot.eventbus.Subscribe;

/**
 * onClick() acts only on the back_button and share_icon ids; main_layout is also given this
 * listener, but its clicks match neither case and do nothing. onText() from TextCallback starts
 * the login screen.
 */
public class PaywallFragment extends Fragment implements View.OnClickListener, TextCallback {
    private DisableRecyclerView recyclerView;
    private TextView titleText;
    private View rootView;
    /**
     * Supplies the section title used in the analytics screen name and in the label passed to
     * checkPaywall().
     */
    private GalleryItem2 section;
    /**
     * The gallery being shown: its photos list feeds the adapter, and its thumbnail string
     * identifies the gallery for scroll restore and for the login builders.
     */
    private Gallery article;
    /**
     * Only tested for null: updateTitle() and bindRecyclerView() return early when it is null, and
     * the photos themselves are read from article.
     */
    private ArrayList<Object> items;
    /**
     * FragmentManager from newInstance(), used to pop this page, to show the share dialog and to
     * pass to checkPaywall().
     */
    private FragmentManager navigator;
    /**
     * Built by bindLimitPopUpSecond(), bindSubscriptionOption() or the signup branch of
     * onActivityResult(), and only when the meter paywall and one login config are enabled. The
     * most recent of these builds replaces the earlier one. While it is null,
     * onEvent(PurchaseEvent) forwards nothing.
     */
    private PurchaseManager paywallController;
    /**
     * Supplies the italic typeface, two-part title text, HTML cleaning, date formatting, the
     * progress dialog and clipboard copying.
     */
    private DialogHelper formatter;
    private AnalyticsTracker analytics;
    /**
     * paywallLayoutParent wraps the paywall overlay paywallLayout; errorLayout shows the no-image
     * message when the gallery holds no GalleryItem.
     */
    private RelativeLayout paywallLayoutParent, paywallLayout, errorLayout;
    /**
     * Set by newInstance(). onActivityCreated() runs the paywall check only when this is already
     * true and then sets it to true, so a page created with false skips its first check.
     */
    private boolean hasShownPaywall = false;
    private Dialog loadingDialog;
    /**
     * Text size offset in sp, read from the sharedPref file under seekRatio with default 0. Titles
     * use it plus 20 and the date plus 17, so 2.5 gives 22.5 sp and 19.5 sp.
     */
    private float seekRatio;
    private String publishDate;
    /**
     * Progress dialog created in onActivityCreated(), shown while logout() waits for the server
     * and dismissed by the request callbacks or onDestroyView().
     */
    private Dialog logoutDialog;
    /**
     * refreshSubscriptionView() and the event handlers switch these containers on and off to pick
     * the popup on screen.
     */
    private RelativeLayout subscriptionPopUpSecond, subscriptionOptionFourth;
    private RelativeLayout sessionExpiredLayout, subscriptionPopUpFirst, subscriptionOptionThird;
    /**
     * Field initialisers read the static MainActivity.appConfig when the fragment is constructed,
     * so that config has to be loaded before newInstance() is called.
     */
    private String monthlyProductId = MainActivity.appConfig.getPianoConfig().getMonthlyProductId();
    private String yearlyProductId = MainActivity.appConfig.getPianoConfig().getYearlyProductId();
    /**
     * Number of GalleryItem entries among the article's photos, computed by updateTitle() and read
     * by bindRecyclerView().
     */
    private int photoCount = 0;
    private PaywallManager paywallHelper;
    /**
     * Main-thread handler that runs hidePaywallRunnable after its delay; onDestroyView() removes
     * the pending runs from it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Hides the overlay and its parent, then asks PaywallManager to recheck the paywall for this
     * gallery. It passes true as the fifth argument, where onActivityCreated() passes false.
     */
    private Runnable hidePaywallRunnable = new Runnable(){
        @Override
        public void run()
        {
            try {
                if(paywallLayout != null)
                    paywallLayout.setVisibility(View.GONE);

                // Unlike paywallLayout, the parent is not null-checked; a null parent throws into
                // the catch below, and checkPaywall() is then skipped for this run.
                paywallLayoutParent.setVisibility(View.GONE);
                if(paywallHelper != null) {
                    // The label has the form "section - title", for example "Sports - Final
                    // Score". This is the same string used as the screen name in setUserVisibleHint().
                    paywallHelper.checkPaywall(article.getThumbnail(),  navigator, paywallLayoutParent, paywallLayout,true,section.getTitle()+" - "+ article.getTitle());
                }

            }catch (Exception e){
                e.getMessage();
            }
        }
    };
    /**
     * Set to true only when setUserVisibleHint() is called with true, and back to false only in onDestroyView(). It gates
     * forwarding in onEvent(PurchaseEvent).
     */
    private boolean paywallVisible = false;

    /**
     * This static handler is separate from handler, so removing hidePaywallRunnable in onDestroyView() does
     * not affect anything posted here.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Back pops the back stack, restores MainActivity's top view and records a navigation event.
     * Share opens ShareDialogFragment with the article title and credit and records a Share event
     * labelled with the title.
     */
    @Override
    public void onClick(View v) {
        try {
            int resID = v.getId();

            if (resID == R.id.back_button) {
                navigator.popBackStack();
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showTopView();
                }
                // After the pop, getActivity() may already be null; requireNonNull then throws
                // into the catch, and the event is not recorded.
                analytics.trackEventWithLabel(Objects.requireNonNull(getActivity()).getString(R.string.navigation),
                        getActivity().getString(R.string.analyticsActionIconClick),
                        getActivity().getString(R.string.analyticsActionBack));
            }
            else if (resID == R.id.share_icon) {
                // The dialog is shown on the same FragmentManager with an empty tag.
                ShareDialogFragment.newInstance(article.getTitle(),article.getCredit()).show(navigator, "");

                analytics.trackEventWithLabel(getString(R.string.application),"Share",
                        article.getTitle());
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Holds one OkHttpClient for the whole process. The JVM creates it lazily on the first use of
     * ClientHolder.client, and its read and write timeouts are 10 seconds each.
     */
    private static class ClientHolder {
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Counts the GalleryItem entries in the article's photos, skipping any other object type, and
     * sets the title with the count appended. For example, 3 items give the title, then "(3 ",
     * then the txt_photos string and ")". With no items, the cleaned title is shown at plain size.
     */
    private void updateTitle() {
        try {
            // Returns with titleText left as initViews() set it when the fragment was not made
            // through newInstance() with a list.
            if (items == null) {
                return;
            }
            // Reset before counting so that a second call does not add to the previous total.
            photoCount = 0;
            for (int k = 0; k < article.getPhotos().size(); k++) {
                Object object = (Object) article.getPhotos().get(k);
                if (object instanceof GalleryItem) {
                    photoCount++;
                }
            }

            // photoCount is also read by bindRecyclerView for the adapter and the error layout.
            // updateTitle therefore has to run first, as it does in onActivityCreated().
            if (photoCount != 0) {
                // buildTwoPartText gets two sizes. With seekRatio 1.6 they become 21 and 18,
                // because the cast truncates to 1 before 20 and 17 are added.
                CharSequence MyString = formatter.buildTwoPartText(formatter.italicTypeface,
                        formatter.italicTypeface, (int) seekRatio + 20,
                        (int) seekRatio + 17,
                        article.getTitle() + "(" + photoCount + " " + getString(R.string.txt_photos) + ")");

                titleText.setText(MyString);
            }
            else {
                // Only this branch passes the title through cleanHtml(), and only this branch sets
                // the size directly, keeping the fractional seekRatio.
                titleText.setText(formatter.cleanHtml(article.getTitle()));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekRatio + 20.0F);
            }
            titleText.setTypeface(formatter.italicTypeface);
        }catch (Exception e){
            e.getMessage();
        }
    }
    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selection flag on each GalleryItem and builds a GalleryAdapter over the whole
     * photos list with photoCount. It shows the error layout when photoCount is zero, restores the
     * scroll state saved for the same thumbnail, and registers a listener that saves that state
     * again each time scrolling reports state 0.
     */
    private void bindRecyclerView() {
        if (items == null) {
            return;
        }
        try {
            // Each GalleryItem starts unselected whenever the list is bound, even if the same
            // article object was shown before.
            for(int i=0;i<article.getPhotos().size();i++){
                if(article.getPhotos().get(i) instanceof GalleryItem){
                    ((GalleryItem) article.getPhotos().get(i)).setSelected(false);
                }
            }
            GalleryAdapter galleryAdapter = new GalleryAdapter(article.getPhotos(),Objects.requireNonNull(getActivity()),photoCount);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The item view cache is sized to the full photo count, so up to that many off-screen
            // rows are kept bound instead of going back to the recycled view pool.
            recyclerView.setItemViewCacheSize(article.getPhotos().size());

            recyclerView.setAdapter(galleryAdapter);

            // photoCount is still 0 here if updateTitle() returned early or threw, and in that
            // case the error layout is shown.
            if( photoCount != 0)
                hideErrorLayout();
            else
                showErrorLayout();

            // Restore the saved scroll position when returning to the same gallery
            if(!MainActivity.currentTitle.equalsIgnoreCase("")
                    && MainActivity.currentTitle.equalsIgnoreCase(article.getThumbnail()))
                Objects.requireNonNull(recyclerView.getLayoutManager())
                        .onRestoreInstanceState(MainActivity.selectedIndex);

            // bindRecyclerView() is called once, from onActivityCreated(); every further call
            // would add another listener.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When the reported state is 0, the thumbnail and the index from onSaveInstanceState() are
                    // saved. They feed the restore step above the next time this gallery is bound.
                    if (newState == 0) {
                        MainActivity.currentTitle = article.getThumbnail();
                        // The state goes into static MainActivity fields, so it outlives this
                        // fragment and is shared by all gallery pages; only the most recent idle
                        // position is kept.
                        MainActivity.selectedIndex = Objects.requireNonNull(PaywallFragment.this.recyclerView.getLayoutManager())
                                .onSaveInstanceState();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        catch (Exception e) {
            e.getMessage();
        }
    }

    private void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Finds every view field in the inflated layout and creates the helpers. It has to run before
     * onActivityCreated(), which uses formatter, titleText, recyclerView and the paywall layouts
     * found here.
     */
    private void initViews(View mRootView) {
        try {
            // paywallHelper and formatter are created first because refreshSubscriptionView(),
            // called below, and the date formatting both need them.
            paywallHelper = new PaywallManager(getActivity());
            formatter = new DialogHelper(Objects.requireNonNull(getActivity()));
            // A nested try lets a failure while formatting the date leave the rest of the setup
            // running.
            try {
                TextView publish_date = mRootView.findViewById(R.id.publish_date);
                seekRatio = getActivity().getSharedPreferences("sharedPref", Context.MODE_PRIVATE)
                        .getFloat("seekRatio", 0f);
                publish_date.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        seekRatio + 17.0F);
                publish_date.setText(formatter.formatDateSafe(publishDate));
            } catch (Exception e) {
                e.getMessage();
            }
            subscriptionPopUpFirst = mRootView.findViewById(R.id.subscriptionPopUpFirst);
            subscriptionPopUpSecond = mRootView.findViewById(R.id.subscriptionPopUpSecand);
            subscriptionOptionThird = mRootView.findViewById(R.id.subscriptionOptionThird);
            subscriptionOptionFourth = mRootView.findViewById(R.id.subscriptionOptionFourth);
            sessionExpiredLayout = mRootView.findViewById(R.id.sessionExpiredLayout);

            // The bind methods look up views through rootView, which onCreateView() assigns before calling
            // initViews. The popup fields found just above must also be set before this call.
            refreshSubscriptionView();

            RelativeLayout shareIcon = mRootView.findViewById(R.id.share_icon);
            shareIcon.setOnClickListener(this);

            // The bind methods called by refreshSubscriptionView() register click handlers that
            // read analytics and the paywall layouts only when clicked, by which time the
            // assignments from here down have run.
            errorLayout = mRootView.findViewById(R.id.rl_error);
            TextView error_message = mRootView.findViewById(R.id.error_message);
            error_message.setText(R.string.no_image_available);

            paywallLayoutParent = mRootView.findViewById(R.id.paywall_layout_parent);
            paywallLayout = mRootView.findViewById(R.id.paywall_layout);
            analytics = new AnalyticsTracker(getActivity());

            recyclerView = (DisableRecyclerView) mRootView.findViewById(R.id.recyclerView);
            titleText = (TextView) mRootView.findViewById(R.id.text_);
            titleText.setTypeface(formatter.italicTypeface);

            RelativeLayout galleryLayout = mRootView.findViewById(R.id.main_layout);
            galleryLayout.setOnClickListener(this);

            // The breaking-news parent is made visible every time the view is created.
            RelativeLayout rl_breakingNews_parent = mRootView.findViewById(R.id.rlBreakingNewsParent);
            rl_breakingNews_parent.setVisibility(View.VISIBLE);

            SharedPreferences sharedPref = Objects.requireNonNull(getContext())
                    .getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
            // seekRatio is read again from the same preference and key as above, so both reads
            // give the same value.
            seekRatio = sharedPref.getFloat("seekRatio", 0f);
        }
        catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Picks the temporary token if one is stored, otherwise the regular one. When either is
     * non-empty, it sends a GET to the identity service's logout path with the stored app_id as
     * client_id and the token as a query parameter, and shows the progress dialog until the call
     * completes.
     */
    private void logout() {
        String token = "";
        // The values are compared with equalsIgnoreCase against an empty string, so any non-empty
        // stored value counts as a token, and the temporary key wins when both are set.
        if (!PreferenceStore.getString2(Objects.requireNonNull(getActivity()), AppConstants.TOKEN_STRING_TEMP_KEY, "").equalsIgnoreCase("")) {
            token = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_TEMP_KEY, "");
        }
        else if (!PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "").equalsIgnoreCase("")) {
            token = PreferenceStore.getString2(getActivity(), AppConstants.TOKEN_STRING_KEY, "");
        }

        // With no stored token there is no request and no dialog, and the method simply returns.
        if (!token.equalsIgnoreCase("")) {
            // encodedPath replaces the base path, and Uri.Builder percent-encodes the appended
            // query values.
            Uri.Builder builder = Uri.parse("https://id.tinypass.com/").buildUpon()
                    .encodedPath("id/api/v1/identity/logout")
                    .appendQueryParameter("client_id",
                            PreferenceStore.getString2(getActivity(),  "app_id", ""))
                    .appendQueryParameter("token", token);

            Request request = new Request.Builder()
                    .url(builder.build().toString())
                    .get().build();

            try {
                if (logoutDialog != null)
                    logoutDialog.show();
            } catch (Exception e) {
                e.getMessage();
            }
            // OkHttp runs the callbacks on one of its worker threads rather than the main thread.
            ClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(logoutDialog != null && logoutDialog.isShowing())
                        logoutDialog.dismiss();

                    mainHandler.post(() -> {
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response body is closed without being read; only the completion of the
                    // call is used here.
                    response.close();
                    if(logoutDialog != null && logoutDialog.isShowing())
                        logoutDialog.dismiss();
                }
            });
        }
    }

    /**
     * Empties the recycled view pool and stores false under the RP key before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if(recyclerView != null)
            recyclerView.getRecycledViewPool().clear();
        PreferenceStore.putBoolean(Objects.requireNonNull(getContext()),"RP",false);
        super.onDestroy();
    }

    /**
     * Dismisses both dialogs so that neither outlives the view, detaches the adapter, and cancels
     * every pending hidePaywallRunnable so that none of them touches the destroyed layouts.
     */
    @Override
    public void onDestroyView() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if(logoutDialog != null && logoutDialog.isShowing())
            logoutDialog.dismiss();

        if(recyclerView!=null)
            recyclerView.setAdapter(null);

        if(handler != null)
            handler.removeCallbacks(hidePaywallRunnable);

        // Purchase events are ignored from now on, until setUserVisibleHint(true) sets this again.
        paywallVisible = false;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(PaywallFragment.this);
    }

    @Override
    public void onStop() {
        // Unregistering comes before super.onStop(), so no event is delivered once stopping has
        // begun.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(PaywallFragment.this);
        super.onStop();
    }

    /**
     * Passes the billing result and purchase list to the current PurchaseManager. An event is
     * dropped if it arrives before setUserVisibleHint(true), after onDestroyView(), or while no
     * controller has been built.
     */
    @Subscribe
    public void onEvent(PurchaseEvent event) {
        try {
            if (paywallController != null && paywallVisible)
                paywallController.onPurchasesUpdated(event.getBillingResult(), event.getPurchases());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Every call queues another run after 310 ms. onDestroyView() removes all pending runs at once.
     */
    public void scheduleHidePaywall() {
        // The same Runnable instance is posted each time, which is what lets one removeCallbacks()
        // call cancel all pending runs.
        handler.postDelayed(hidePaywallRunnable,310);
    }

    /**
     * Runs after onCreateView(), so the views and formatter from initViews() are ready. It creates
     * the logout dialog, fills the title before binding the list because the list reads
     * photoCount, and then decides whether to run the paywall check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The returned dialog is kept for logout() and dismissed in onDestroyView().
            logoutDialog = formatter.showProgressDialog();

            updateTitle();
            bindRecyclerView();

            // The check runs only while the overlay is not on screen. A page made with
            // hasShownPaywall false skips checkPaywall() and sets the flag, so a later
            // onActivityCreated() on the same instance, for example after its view is recreated,
            // does run the check.
            if(article != null && paywallLayoutParent != null && !paywallLayoutParent.isShown()) {
                if(hasShownPaywall)
                    paywallHelper.checkPaywall(article.getThumbnail(),
                        navigator, paywallLayoutParent,paywallLayout,false,section.getTitle()+" - "+ article.getTitle());

                hasShownPaywall = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try{
                // The flag is set before the tracking call, so if analytics is still null because
                // the hint came before onCreateView(), purchase forwarding is enabled even though
                // the screen is not recorded.
                paywallVisible =true;
                analytics.trackScreen(section.getTitle()+" - "+ article.getTitle());
            }
            catch(Exception e){
                e.getMessage();
            }
        }
    }

    /**
     * All arguments are kept in fields only; the Bundle given to setArguments() is empty. A fragment created
     * any other way has null items and article.
     */
    public static PaywallFragment newInstance(ArrayList<Object> items,FragmentManager navigator,
                             Gallery article, GalleryItem2 section,
                             boolean hasShownPaywall,
                             String publishDate) {
        PaywallFragment f = new PaywallFragment();
        // An empty Bundle makes getArguments() non-null; none of the values below are stored in
        // it.
        f.setArguments(new Bundle());
        f.items = items;
        f.section = section;
        f.navigator = navigator;
        f.article = article;
        f.hasShownPaywall = hasShownPaywall;
        f.publishDate = publishDate;
        return f;
    }

    /**
     * Acts only on an enabled toggle while both paywall layouts are on screen. It hides them,
     * stores skip_piano true and re-runs refreshSubscriptionView(). The skip link in
     * bindSkipPopUp() posts such an event to the default bus, so every registered page receives
     * it.
     */
    @Subscribe
    public void onEvent(ToggleState event) {
        try {
            if (event.getEnabled() && paywallLayout != null &&
                    paywallLayoutParent != null &&
                    paywallLayout.isShown() &&
                    paywallLayoutParent.isShown()) {
                paywallLayout.setVisibility(View.GONE);
                paywallLayoutParent.setVisibility(View.GONE);
                PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                        "skip_piano", true);

                // With skip_piano now true, an authorized user no longer matches the second branch
                // of refreshSubscriptionView(); which branch is taken depends on the other stored
                // flags.
                refreshSubscriptionView();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Any BooleanOptions event, whatever it holds, shows the fourth container and hides the other
     * three popups; sessionExpiredLayout keeps its current visibility.
     */
    @Subscribe
    public void onEvent(BooleanOptions event) {
        try {
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionOptionFourth.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached, and the fragment manager attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.tab_sub_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Picks one popup from the stored flags, checked in this order: session_expired, then
     * isAuthorized with skip_piano false, then cancel_piano, then isAuthorized alone, which
     * changes nothing, and otherwise the guest case. For example, isAuthorized and skip_piano both
     * true with the other two false returns without touching any container.
     */
    @SuppressLint("SetTextI18n")
    private void refreshSubscriptionView() {

        // Nothing is bound until the meter configuration has been loaded, because every bind
        // method reads its texts from it.
        if (PaywallManager.meterConfig == null) {
            return;
        }

        if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "session_expired", false)) {
            sessionExpiredLayout.setVisibility(View.VISIBLE);
            subscriptionOptionFourth.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.GONE);
            showSessionExpired();
        }
        else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "isAuthorized", false) && !PreferenceStore.getBoolean2( getActivity(), "skip_piano", false)) {
            subscriptionOptionFourth.setVisibility(View.VISIBLE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.GONE);
            sessionExpiredLayout.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.GONE);
            bindSkipPopUp();
        } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "cancel_piano", false)) {
            subscriptionOptionFourth.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.GONE);
            sessionExpiredLayout.setVisibility(View.GONE);
            subscriptionPopUpSecond.setVisibility(View.VISIBLE);
            bindLimitPopUpSecond();
        } else if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), "isAuthorized", false)) {
            // The user is authorized and past the skip prompt, so the containers keep whatever
            // visibility they already had.
            return;
        } else {
            // The limit popup is rebound only while the subscription option screen is not shown.
            // The next two calls always run; they fill the third and fourth containers and wire
            // their handlers without changing their visibility.
            if (!subscriptionOptionThird.isShown()) {
                bindLimitPopUp();
            }
            bindSubscriptionOption();
            bindSkipPopUp();
        }
    }

    /**
     * Builds the text "Tap to Email " plus the email, then " or Call " plus the phone number, and
     * spans each value exactly. For a 9-character email the first span covers offsets 13 to 22,
     * because "Tap to Email " is 13 characters long.
     */
    private void setupContactLinks(TextView supportContactTextView) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("Tap to Email ");

            builder.append(PaywallManager.meterConfig.getContactEmail());

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    contactByType(ContactType.EMAIL_ADDRESS,  PaywallManager.meterConfig.getContactEmail());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Links are drawn in the TextView's link color and without an underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, builder.length() - PaywallManager.meterConfig.getContactEmail().length(), builder.length(), 0);

            builder.append(" or Call ");

            builder.append(PaywallManager.meterConfig.getContactPhone());

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    contactByType(ContactType.PHONE, PaywallManager.meterConfig.getContactPhone());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, builder.length() - PaywallManager.meterConfig.getContactPhone().length(), builder.length(), 0);

            // LinkMovementMethod is required for taps on the ClickableSpan ranges to be delivered
            // to their onClick().
            supportContactTextView.setMovementMethod(LinkMovementMethod.getInstance());
            supportContactTextView.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Copies the phone number or opens an e-mail chooser for the address.
     */
    private void contactByType(ContactType contactType, String contact) {
        try {
            if (contactType == ContactType.PHONE) {
                formatter.copyToClipboard(getContext(), contact);
                Toast.makeText(getContext(), "Phone number has been copied.", Toast.LENGTH_SHORT).show();
            }
            else if (contactType == ContactType.EMAIL_ADDRESS) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{contact});
                    i.putExtra(Intent.EXTRA_SUBJECT, PaywallManager.meterConfig.getEmailSubject());
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    // The message/rfc822 type limits the chooser to apps that handle e-mail, and
                    // createChooser shows the picker each time instead of using a default app.
                    i.setType("message/rfc822");
                    Objects.requireNonNull(getContext()).startActivity(Intent.createChooser(i, "Choose an Email client :"));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows the first popup with texts from meterConfig and wires its actions. Choose subscription
     * swaps to the option screen, create digital account opens DigitalAccountActivity with the
     * configured URL, and login starts the configured sign-in flow. Each of these sets
     * cancel_piano false, except the login paths that return early.
     */
    private void bindLimitPopUp() {
        subscriptionPopUpFirst.setVisibility(View.VISIBLE);
        subscriptionOptionThird.setVisibility(View.GONE);
        TextView limitTitle = rootView.findViewById(R.id.limit_title);
        TextView limitDescription = rootView.findViewById(R.id.limit_description);
        TextView chooseOption = rootView.findViewById(R.id.choose_option);
        TextView loginLabelText = rootView.findViewById(R.id.login_label_text);
        Button loginNow = rootView.findViewById(R.id.btn_login_now);
        TextView digitalSignUpLabelText = rootView.findViewById(R.id.digital_signup_label_text);
        Button acctDigSignup = rootView.findViewById(R.id.btn_digital_account);
        TextView subscriptionOptionLabelText = rootView.findViewById(R.id.subscription_option_label_text);
        Button subscriptionOption = rootView.findViewById(R.id.btn_subscription_option);

        limitTitle.setText(PaywallManager.meterConfig.getLimitTitle());
        limitDescription.setText(PaywallManager.meterConfig.getLimitDescription());
        chooseOption.setText(PaywallManager.meterConfig.getChooseOptionText());
        loginLabelText.setText(PaywallManager.meterConfig.getLoginLabel());
        loginNow.setText(PaywallManager.meterConfig.getLoginButtonText());
        digitalSignUpLabelText.setText(PaywallManager.meterConfig.getDigitalSignupLabel());
        acctDigSignup.setText(PaywallManager.meterConfig.getDigitalAccountButtonText());
        subscriptionOptionLabelText.setText(PaywallManager.meterConfig.getSubscriptionOptionLabel());
        subscriptionOption.setText(PaywallManager.meterConfig.getSubscriptionOptionButtonText());

        TextView contact_us = rootView.findViewById(R.id.contact_us);
        TextView login_problem = rootView.findViewById(R.id.login_problem);
        RelativeLayout rl_close_image = rootView.findViewById(R.id.rl_close_image);
        rl_close_image.setVisibility(View.GONE);

        login_problem.setText(PaywallManager.meterConfig.getLoginProblemText());
        setupContactLinks(contact_us);

        // Swapping the first popup for the third one is the only way to reach the plan chooser
        // from this popup; its close button in bindSubscriptionOption() swaps them back.
        subscriptionOption.setOnClickListener(view -> {
            subscriptionPopUpFirst.setVisibility(View.GONE);
            subscriptionOptionThird.setVisibility(View.VISIBLE);
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                    "cancel_piano", false);
            analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.choose_subscription_analytic));
        });

        acctDigSignup.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), DigitalAccountActivity.class);
            intent.putExtra("myURLResult",
                    PaywallManager.meterConfig.getDigitalAccountUrl());
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                    "cancel_piano", false);
            analytics.trackEvent(getContext().getString(R.string.paywall),getContext().getString(R.string.create_digital));
        });

        // With the Piano config enabled, the login goes to MG2Launcher when the MG2 config is
        // enabled and to OAuthActivity otherwise. With it disabled, login type O calls
        // startLogin(). Any other type first goes through LogoutHelper when a TOKEN_PREFIX token
        // is stored; LogoutHelper is given this fragment, a TextCallback whose onText() calls
        // startLogin().
        loginNow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                        getContext().getString(R.string.login_now));

                try {
                    // The WebView cookie store is cleared before any sign-in screen opens.
                    CookieManager.getInstance().removeAllCookie();
                    if (MainActivity.appConfig.getPianoConfig().isEnabled()) {
                        if(MainActivity.appConfig.getMg2Config().isEnabled()) {
                            MG2OAuthActivity.MG2Launcher mg2Launcher =
                                    new MG2OAuthActivity.MG2Launcher(getActivity(),
                                            "",
                                            rootView, MainActivity.appConfig.getMg2Config());

                            // Request code 42 is the one onActivityResult() matches for sign-in
                            // results.
                            mg2Launcher.setRequestCode(42);
                            mg2Launcher.setLogin(true);
                            mg2Launcher.start();
                            // Returning here skips the cancel_piano reset at the end of this
                            // handler, so only the paths with the Piano config disabled reach it.
                            return;
                        }
                        else {
                            OAuthActivity.AuthRequestBuilder oAuthLauncher =
                                    new OAuthActivity.AuthRequestBuilder(getActivity(),
                                            PreferenceStore.getString2(Objects.requireNonNull(getActivity()),
                                                    "app_id", ""),
                                            article.getThumbnail(),
                                            rootView,MainActivity.appConfig.getPianoConfig().isEnabled());

                            oAuthLauncher.setRequestCode(42);
                            oAuthLauncher.setDisableSignUp(false);
                            oAuthLauncher.setLoginMode(PaywallManager.meterConfig.getLoginType());
                            oAuthLauncher.setAction("login");
                            oAuthLauncher.setDebug(getResources().getBoolean(R.bool.isDebug));
                            oAuthLauncher.start();
                            return;
                        }
                    }
                    else if(PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
                        startLogin();
                    }
                    else{
                        if (!PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                            LogoutHelper logoutHelper = new LogoutHelper(PaywallFragment.this, formatter);

                            logoutHelper.logout(PreferenceStore.getString2(Objects.requireNonNull(getActivity()),
                                            "app_id", ""),
                                    PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, ""),
                                    article.getThumbnail());
                        } else {
                            startLogin();
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                }

                PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                        "cancel_piano", false);
            }
        });

        // Pops this page and registers a back stack listener. When the container then holds a
        // FeedFragment, the listener stops and destroys every static MainActivity web view and
        // clears the list before restoring the top view.
        rl_close_image.setOnClickListener(view -> {
            navigator.popBackStack();
            navigator.addOnBackStackChangedListener(() -> {
                if (navigator.findFragmentById(R.id.container) instanceof FeedFragment && MainActivity.webViews != null) {
                    for (int i = 0; i < MainActivity.webViews.size(); i++) {
                        MainActivity.webViews.get(i).stopLoading();
                        MainActivity.webViews.get(i).destroy();
                    }
                    MainActivity.webViews.clear();
                }
            });

            if (getActivity() != null) {
                ((MainActivity) getActivity()).showTopView();
            }
        });
    }

    /**
     * Fills the second popup, which is shown when cancel_piano is set, with meterConfig texts.
     * When purchases are enabled it builds a PurchaseManager that fills this popup's price views
     * and progress bars, and it wires the monthly, annual and restore buttons to that controller.
     */
    private void bindLimitPopUpSecond() {

        TextView limitTitleSecond = rootView.findViewById(R.id.limit_title_second);
        TextView limitDescriptionSecond = rootView.findViewById(R.id.limit_description_second);
        TextView subscriptionTitle = rootView.findViewById(R.id.subscription_title);
        Button restoreSubscription = rootView.findViewById(R.id.restore);
        limitTitleSecond.setText(PaywallManager.meterConfig.getLimitTitle());
        limitDescriptionSecond.setText(PaywallManager.meterConfig.getLimitDescription());
        subscriptionTitle.setText(PaywallManager.meterConfig.getSubscriptionTitle());
        restoreSubscription.setText(PaywallManager.meterConfig.getRestoreText());

        TextView contact_us_second = rootView.findViewById(R.id.login_problem_second);
        TextView contactSecond = rootView.findViewById(R.id.contactSecond);
        RelativeLayout rl_close_image_secand = rootView.findViewById(R.id.rl_close_image_secand);
        rl_close_image_secand.setVisibility(View.GONE);
        contact_us_second.setText(PaywallManager.meterConfig.getLoginProblemText());

        RelativeLayout subscribeMonthly = rootView.findViewById(R.id.subscribe);
        TextView txtMonthly = (TextView) rootView.findViewById(R.id.text);
        TextView txtTotal = (TextView) rootView.findViewById(R.id.text_annual);
        TextView txtBottomAmnt = (TextView) rootView.findViewById(R.id.tv_bottom_amnt_text);
        RelativeLayout subscribeAnnual = rootView.findViewById(R.id.subscribe_annual);
        ProgressBar pbMonthly = (ProgressBar) rootView.findViewById(R.id.progressBarMonthly);
        ProgressBar pbYearly = (ProgressBar) rootView.findViewById(R.id.progressBarAnnual);
        setupContactLinks(contactSecond);

        // Purchases need the meter's paywall flag and at least one of the two login configs;
        // otherwise paywallController keeps whatever value it had before.
        if (PaywallManager.meterConfig.isPaywallEnabled() &&
                (MainActivity.appConfig.getPianoConfig().isEnabled() || MainActivity.appConfig.getMg2Config().isEnabled())){

            paywallController =
                    new PurchaseManager(getContext(), txtMonthly,
                            txtTotal, txtBottomAmnt,
                            pbMonthly, paywallLayout,
                            paywallLayoutParent,
                            monthlyProductId, yearlyProductId,
                            formatter,null,
                            null, pbYearly,
                            PaywallManager.meterConfig.getMonthlyPlanText(),
                            PaywallManager.meterConfig.getYearlyPlanText());
        }

        rl_close_image_secand.setOnClickListener(view -> {
            navigator.popBackStack();
            navigator.addOnBackStackChangedListener(() -> {
                if (navigator.findFragmentById(R.id.container) instanceof FeedFragment && MainActivity.webViews != null) {
                    for (int i = 0; i < MainActivity.webViews.size(); i++) {
                        MainActivity.webViews.get(i).stopLoading();
                        MainActivity.webViews.get(i).destroy();
                    }
                    MainActivity.webViews.clear();
                }
            });
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showTopView();
            }
        });

        subscribeMonthly.setOnClickListener(view -> {
            try {
                // launchPurchase gets the view, the product id, the plan from the Piano config, a
                // monthly or yearly label and the tracker.
                paywallController.launchPurchase(view, monthlyProductId,
                        MainActivity.appConfig.getPianoConfig().getMonthlyPlan(),
                        "monthly", analytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        subscribeAnnual.setOnClickListener(view -> {
            try {
                paywallController.launchPurchase(view, yearlyProductId,
                        MainActivity.appConfig.getPianoConfig().getYearlyPlan(),
                        "yearly", analytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        restoreSubscription.setOnClickListener(view -> {
            // The restore uses the current controller, and the event is recorded once
            // restorePurchases returns.
            paywallController.restorePurchases(getContext(), analytics);
            analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.restore_subscription));
        });
    }

    /**
     * Fills the fourth popup. Skip posts ToggleState(true) so that onEvent(ToggleState) in
     * registered pages hides the overlay, then stores TOKEN_KEY false and GOOGLE_ON_OFF_KEY true.
     * The create-account button starts the MG2 or OAuth flow in its registration form with request
     * code 42.
     */
    private void bindSkipPopUp() {
        TextView limitFourTitle = rootView.findViewById(R.id.limit_title_fourth);
        TextView createLater = rootView.findViewById(R.id.createLater);
        TextView skipText = rootView.findViewById(R.id.skipText);
        Button loginBtnFourth = rootView.findViewById(R.id.btn_login_fourth);

        limitFourTitle.setText(PaywallManager.meterConfig.getCreateAccountTitle());
        createLater.setText(PaywallManager.meterConfig.getCreateLaterText());
        skipText.setPaintFlags(skipText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipText.setText(PaywallManager.meterConfig.getSkipText());
        loginBtnFourth.setText(PaywallManager.meterConfig.getCreateAccountText());

        skipText.setOnClickListener(view -> {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleState(true));
            PreferenceStore.putBoolean(Objects.requireNonNull(getContext()),
                    AppConstants.TOKEN_KEY, false);
            PreferenceStore.putBoolean(getContext(), AppConstants.GOOGLE_ON_OFF_KEY, true);
            analytics.trackEvent(getContext().getString(R.string.paywall),getContext().getString(R.string.skip_analytic));
        });

        loginBtnFourth.setOnClickListener(view -> {
            try{
                analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                        getContext().getString(R.string.create_digital_account));

                if (getActivity() == null) {
                    return;
                }
                CookieManager.getInstance().removeAllCookie();
                if(MainActivity.appConfig.getMg2Config().isEnabled()) {
                    MG2OAuthActivity.MG2Launcher mg2Launcher =
                            new MG2OAuthActivity.MG2Launcher(getActivity(),
                                    "",
                                    rootView, MainActivity.appConfig.getMg2Config());

                    mg2Launcher.setRequestCode(42);
                    // setLogin(false) here, like the register action below, marks this as the
                    // sign-up form of the flows that the login buttons start with login set.
                    mg2Launcher.setLogin(false);
                    mg2Launcher.start();
                }
                else{
                    OAuthActivity.AuthRequestBuilder oAuthLauncher =
                            new OAuthActivity.AuthRequestBuilder(getActivity(),
                                    PreferenceStore.getString2(getActivity(),
                                            "app_id", ""),
                                    null,
                                    rootView, MainActivity.appConfig.getPianoConfig().isEnabled());

                    oAuthLauncher.setRequestCode(42);
                    oAuthLauncher.setDisableSignUp(false);
                    oAuthLauncher.setLoginMode(PaywallManager.meterConfig.getLoginType());
                    oAuthLauncher.setAction("register");
                    oAuthLauncher.setDebug(getActivity().getResources().getBoolean(R.bool.isDebug));
                    oAuthLauncher.start();
                }
            }catch (Exception e){
                e.getMessage();
            }
        });
    }

    /**
     * Fills the third container, the plan chooser, with its own price views and progress bars, and
     * its close link returns to the first popup. Its PurchaseManager replaces any controller built
     * earlier for the second popup, since both assign paywallController.
     */
    private void bindSubscriptionOption() {

        TextView limitFourTitle = rootView.findViewById(R.id.limit_title_third);

        limitFourTitle.setText(PaywallManager.meterConfig.getLimitTitle());

        TextView txtMonthly = (TextView) rootView.findViewById(R.id.textOption);
        TextView txtTotal = (TextView) rootView.findViewById(R.id.text_annual_Option);

        RelativeLayout subscribeMonthlyOption = rootView.findViewById(R.id.subscribeOption);
        Button restore = rootView.findViewById(R.id.restoreSecond);

        restore.setText(PaywallManager.meterConfig.getRestoreText());
        TextView closedButton = rootView.findViewById(R.id.btn_closed);

        closedButton.setPaintFlags(closedButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        closedButton.setText(PaywallManager.meterConfig.getCloseText());

        TextView txtBottomAmnt = (TextView) rootView.findViewById(R.id.textBottomAmmount);
        RelativeLayout subscribeAnnualOption = rootView.findViewById(R.id.subscribe_annual_option);

        ProgressBar pbMonthly = (ProgressBar) rootView.findViewById(R.id.progressBarMonthlyOption);
        ProgressBar pbYearly = (ProgressBar) rootView.findViewById(R.id.progressBarAnnualOption);

        if (PaywallManager.meterConfig.isPaywallEnabled() &&
                (MainActivity.appConfig.getPianoConfig().isEnabled() || MainActivity.appConfig.getMg2Config().isEnabled())) {

            paywallController =
                    new PurchaseManager(getContext(), txtMonthly,
                            txtTotal, txtBottomAmnt,
                            pbMonthly, paywallLayout,
                            paywallLayoutParent, monthlyProductId, yearlyProductId,
                            formatter, null, null, pbYearly,
                            PaywallManager.meterConfig.getMonthlyPlanText(),
                            PaywallManager.meterConfig.getYearlyPlanText());
        }

        closedButton.setOnClickListener(view -> {
            subscriptionOptionThird.setVisibility(View.GONE);
            subscriptionPopUpFirst.setVisibility(View.VISIBLE);
        });

        subscribeMonthlyOption.setOnClickListener(view -> {
            try {
                paywallController.launchPurchase(view, monthlyProductId,
                        MainActivity.appConfig.getPianoConfig().getMonthlyPlan(),
                        "monthly", analytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        subscribeAnnualOption.setOnClickListener(view -> {
            try {
                paywallController.launchPurchase(view, yearlyProductId,
                        MainActivity.appConfig.getPianoConfig().getYearlyPlan(),
                        "yearly", analytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        restore.setOnClickListener(view -> {
            paywallController.restorePurchases(getContext(), analytics);
            analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                    getContext().getString(R.string.restore_subscription));
        });
    }

    /**
     * Fills the session-expired layout from meterConfig and falls back to string resources for any
     * empty value. It hides the close control and makes the login button call logout() before
     * starting the sign-in flow.
     */
    private void showSessionExpired() {
        TextView sessionTitle = rootView.findViewById(R.id.sessionTitle);
        TextView sessionTimeOutMsg = rootView.findViewById(R.id.sessionTimeoutMessage);
        RelativeLayout closeLayout = rootView.findViewById(R.id.sessionCloseLayout);
        Button btnLoginNow = rootView.findViewById(R.id.sessionBtnLoginNow);


        // Only an exactly empty value falls back to the resource; a string of spaces is shown as
        // it is.
        if(PaywallManager.meterConfig.getSessionExpiredTitle().equals(""))
            sessionTitle.setText(getResources().getString(R.string.session_expired));
        else
            sessionTitle.setText(PaywallManager.meterConfig.getSessionExpiredTitle());

        if(PaywallManager.meterConfig.getSessionExpiredMessage().equals(""))
            sessionTimeOutMsg.setText(getResources().getString(R.string.session_timed_out_message));
        else
            sessionTimeOutMsg.setText(PaywallManager.meterConfig.getSessionExpiredMessage());

        if(PaywallManager.meterConfig.getSessionLoginButtonText().equals(""))
            btnLoginNow.setText(getResources().getString(R.string.log_in_now));
        else
            btnLoginNow.setText(PaywallManager.meterConfig.getSessionLoginButtonText());

        closeLayout.setVisibility(View.GONE);

        btnLoginNow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // logout() only queues the request, so the sign-in screen below can open before
                // the server has answered.
                logout();
                analytics.trackEvent(Objects.requireNonNull(getContext()).getString(R.string.paywall),
                        getContext().getString(R.string.login_now));

                try {
                    CookieManager.getInstance().removeAllCookie();


                    if (MainActivity.appConfig.getPianoConfig().isEnabled()) {

                        if (MainActivity.appConfig.getMg2Config().isEnabled()) {
                            MG2OAuthActivity.MG2Launcher mg2Launcher =
                                    new MG2OAuthActivity.MG2Launcher(getActivity(),
                                            "", rootView, MainActivity.appConfig.getMg2Config());

                            mg2Launcher.setRequestCode(42);
                            mg2Launcher.setLogin(true);
                            mg2Launcher.start();
                            // As in bindLimitPopUp(), these returns skip the cancel_piano reset at
                            // the end of the handler.
                            return;
                        } else {
                            OAuthActivity.AuthRequestBuilder oAuthLauncher =
                                    new OAuthActivity.AuthRequestBuilder(getActivity(),
                                            PreferenceStore.getString2(Objects.requireNonNull(getActivity()), "app_id", ""),
                                            article.getThumbnail(), rootView,
                                            MainActivity.appConfig.getPianoConfig().isEnabled());

                            oAuthLauncher.setRequestCode(42);
                            oAuthLauncher.setDisableSignUp(false);
                            oAuthLauncher.setLoginMode(PaywallManager.meterConfig.getLoginType());
                            oAuthLauncher.setAction("login");
                            oAuthLauncher.setDebug(getResources().getBoolean(R.bool.isDebug));
                            oAuthLauncher.start();
                            return;
                        }
                    }
                    else if(PaywallManager.meterConfig.getLoginType().equalsIgnoreCase("O")) {
                        startLogin();
                    }
                    else{
                        if (!PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, "").isEmpty()) {
                            LogoutHelper logoutHelper = new LogoutHelper(PaywallFragment.this, formatter);

                            logoutHelper.logout(PreferenceStore.getString2(Objects.requireNonNull(getActivity()),
                                            "app_id", ""),
                                    PreferenceStore.getString2(Objects.requireNonNull(getContext()), AppConstants.TOKEN_PREFIX, ""),
                                    article.getThumbnail());
                        } else {
                            startLogin();
                        }
                    }

                } catch (Exception e) {
                    e.getMessage();
                }

                PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                        "cancel_piano", false);
            }
        });
    }


    /**
     * Routes a result from outside into the same request-code handling as onActivityResult(int, int, Intent)
     * below.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        this.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For request 42 with RESULT_OK: TAG true marks a completed login, which hides the overlay,
     * stores isAuthorized and skip_piano true and refreshes the popups. Otherwise TYPE SIGNUP
     * restores purchases, and any other result just refreshes. Request 10001 hands both paywall
     * layouts to the controller. Results other than RESULT_OK for request 42 change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 42: result of the login and registration screens started here
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isMatch = false;
                // TAG counts as false when the intent carries no extras.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    isMatch = extras.getBoolean("TAG");
                }
                if (isMatch) {
                    paywallLayout.setVisibility(View.GONE);
                    paywallLayoutParent.setVisibility(View.GONE);
                    PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                            "isAuthorized", true);
                    PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()),
                            "skip_piano", true);
                    // With these two flags set, refreshSubscriptionView() returns without changes
                    // unless session_expired or cancel_piano is also set.
                    refreshSubscriptionView();

                } else if(Objects.requireNonNull(Objects.requireNonNull(
                        data.getExtras()).getString("TYPE")).equals("SIGNUP")){
                    try {
                        // When the condition fails, the existing controller is used for the
                        // restore; if that is null, the call throws inside this try and the
                        // restore is skipped.
                        if(PaywallManager.meterConfig.isPaywallEnabled() &&
                                (MainActivity.appConfig.getPianoConfig().isEnabled() ||
                                        MainActivity.appConfig.getMg2Config().isEnabled()))
                            paywallController =
                                    new PurchaseManager(getContext(),
                                        paywallLayout, paywallLayoutParent, monthlyProductId,
                                        yearlyProductId, formatter, null);

                        paywallController.restorePurchases(getContext(), analytics);
                    }catch (Exception e){
                        e.getMessage();
                    }
                }
                else{
                    refreshSubscriptionView();
                }
            }
        } else if (requestCode == 10001){
            try {
                // With no controller built, the call throws inside the try and the layouts stay as
                // they are.
                paywallController.onLayoutUpdate(paywallLayout, paywallLayoutParent);
            }catch (Exception e){
                e.getMessage();
            }
        }

    }

    @Override
    public void onText(String result) {
        // The result string is not read; every callback starts the sign-in screen.
        startLogin();
    }

    /**
     * Starts the OAuth sign-in screen with request code 42, the stored app_id, this gallery's
     * thumbnail and the Piano enabled flag, matching the OAuth branch of the login buttons. Its
     * result returns through onActivityResult().
     */
    private void startLogin() {

        OAuthActivity.AuthRequestBuilder oAuthLauncher =
                new OAuthActivity.AuthRequestBuilder(getActivity(),
                        PreferenceStore.getString2(
                                Objects.requireNonNull(getActivity()), "app_id", ""),
                        article.getThumbnail(), rootView,
                        MainActivity.appConfig.getPianoConfig().isEnabled());

        oAuthLauncher.setRequestCode(42);
        oAuthLauncher.setDisableSignUp(false);
        oAuthLauncher.setLoginMode(PaywallManager.meterConfig.getLoginType());
        oAuthLauncher.setAction("login");
        oAuthLauncher.setDebug(getResources().getBoolean(R.bool.isDebug));
        oAuthLauncher.start();
    }
}
