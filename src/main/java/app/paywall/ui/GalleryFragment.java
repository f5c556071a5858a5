/*
 * Shows one section's feed as a scrolling list loaded through PageLoader, with an optional
 * highlighted first entry shown in a banner above the list. newInstance injects the item, fragment
 * manager, container id, title view, guid and settings. onCreateView binds the views and
 * listeners, and onActivityCreated shows the loading dialog, starts the first load and configures
 * the RecyclerView. PageLoader answers through onResult, which parses the JSON with AssetSection,
 * hands the objects to showItems for the banner and adapter, then to openGalleryPage to open the
 * entry matching guid. The scroll position is saved on pause and before a pull-to-refresh, and
 * restored whenever a new adapter is installed.
 */
package app.paywall.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.article.pager.ArticlePagerFragment;
import app.callback.ArticleLoadListener;
import app.feed.adapter.ArticleListAdapter;
import app.feed.parser.AssetSection;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.gallery.GalleryItem2;
import app.news.base.model.settings.ThemeConfig;
import app.model.feed.Gallery;
import app.network.loaders.PageLoader;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.DisableRecyclerView;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements ArticleLoadListener so PageLoader can deliver responses to onResult. Of the injected
 * fields, only item is written to the saved-instance bundle and read back; the others are set only
 * by newInstance.
 */
public class GalleryFragment extends Fragment implements ArticleLoadListener {


    /**
     * Title view owned by the host. It is reset to the item's title after loads and errors, and
     * passed on to the adapter and the pager fragments.
     */
    public TextView titleView;
    private ArticleListAdapter adapter;
    private GalleryItem2 item;
    private DisableRecyclerView recyclerView;
    private Dialog loadingDialog;
    private FragmentManager fragmentManager;

    /**
     * Banner entry chosen by showItems and read by the banner click listener.
     */
    private ArticleDetail selectedItem;
    private AnalyticsTracker analytics;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout breakingNewsLayout;
    private TextView breakingNewsText, singleLineText;
    /**
     * Id of the container view that pager fragments are added into.
     */
    private int containerId;
    View rootView;
    private DialogHelper dialogHelper;
    private RelativeLayout errorLayout;
    private TextView errorMessage;
    /**
     * Last scroll direction set in onScrolled. It is read when scrolling stops to pick the
     * analytics event.
     */
    private boolean scrollingDown;
    /**
     * First visible adapter position and its top pixel offset, kept as floats and cast back to int
     * on restore. For example, position 4 with offset -120 restores row 4 with 120 px hidden above
     * the top of the list.
     */
    private float savedPosition = 0, savedOffset = 0;
    private String guid;
    /**
     * Passed to AssetSection together with the JSON. It stays empty unless newInstance sets it.
     */
    private String sourceType = "";
    protected ThemeConfig settings;
    /**
     * Debounce flag for banner taps, cleared by a delayed Handler post.
     */
    private boolean clickLocked = false;
    /**
     * The caller only passes a non-empty list. A leading ArticleDetail counts as the banner entry:
     * it is shown only when its share URL or article id is non-empty, and it is removed in either
     * case so the adapter never receives it. When both are empty, the banner keeps whatever
     * visibility it had before. When the first object is of another type, the banner and the
     * single-line text are hidden.
     */
    private void showItems(ArrayList<Object> allFeedItems) {
        if (allFeedItems.get(0) instanceof ArticleDetail) {
            if (((ArticleDetail) allFeedItems.get(0)).getShareUrl().length() > 0 || ((ArticleDetail) allFeedItems.get(0)).getArticleId().length() > 0) {
                selectedItem = (ArticleDetail) allFeedItems.get(0);

                // Passes two typefaces, size 15 for both parts, the share URL and the article id,
                // plus the label and text colours from settings.
                breakingNewsText.setText(dialogHelper.buildLabeledText(dialogHelper.lightTypeface, dialogHelper.italicTypeface, 15, 15, ((ArticleDetail) allFeedItems.get(0)).getShareUrl(), settings.getLabelColor(), settings.getTextColor(), ((ArticleDetail) allFeedItems.get(0)).getArticleId()));
                breakingNewsLayout.setVisibility(View.VISIBLE);

                try {
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string. The catch leaves the banner with its previous background.
                    breakingNewsLayout.setBackgroundColor(Color.parseColor(settings.getBackgroundColor()));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Removing the entry before the adapter and openGalleryPage see the list means their
            // indexes start at the first ordinary feed object.
            allFeedItems.remove(0);
        } else {
            breakingNewsLayout.setVisibility(View.GONE);
            singleLineText.setVisibility(View.GONE);
        }
        try {
            // Each successful load builds a new adapter over the whole list, replacing the
            // previous one.
            adapter = new ArticleListAdapter(allFeedItems, getActivity(), fragmentManager, containerId, item.getTitle(), item, titleView);
            // Sets the cache to the row count so every row stays cached. This overrides the 15 set
            // in onActivityCreated.
            recyclerView.setItemViewCacheSize(allFeedItems.size());
            recyclerView.setAdapter(adapter);
            // Restoring runs after setAdapter, using the position saved in onPause or before a
            // refresh. On a first load both values are 0, so the list starts at the top.
            restoreScrollPosition(recyclerView);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The prefix tags the request, and onResult branches on method_name against these same keys. A
     * gallery-type item whose URL ends in "gz" gets a compressed load, and a "json_gallery" item
     * whose URL contains "json" gets a load that follows redirects. Any other item makes no
     * request and shows the error state at once.
     */
    private void loadData(String prefix) {
        //Call api to get the current json data from server
        if (item == null) {
            return;
        }
        try {
            PageLoader pageLoader = new PageLoader(this, item.getUrl(), prefix);
            // The type comparison ignores case, but the URL checks for "gz" and "json" are
            // case-sensitive.
            if (item.getType().equalsIgnoreCase(AppConstants.GALLERY_KEY) && item.getUrl().endsWith("gz")) {
                pageLoader.loadCompressed(getActivity());
            } else if (item.getType().equalsIgnoreCase("json_gallery") && item.getUrl().contains("json")) {
                pageLoader.loadWithRedirects(getActivity());
            } else {
                try {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    // No load method is called on this path, so the dialog and the refresh spinner
                    // are stopped here.
                    errorLayout.setVisibility(View.VISIBLE);
                    androidx.fragment.app.FragmentActivity activity = getActivity();
                    if (isAdded() && activity != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                        // Without a session, the error layout appears with whatever message it
                        // already held.
                        if (MainActivity.session != null) {
                            showError(MainActivity.session.getMessages().getErrorMessage());
                        }
                    }
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clears views held in the recycled pool when the fragment is destroyed.
            if (recyclerView != null)
                recyclerView.getRecycledViewPool().clear();
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // Detaching the adapter lets the list release its rows. rootView itself is kept and
            // reused by onCreateView.
            if (recyclerView != null)
                recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so the next adapter install in showItems can return to the same row.
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only item is saved. The other injected fields are not part of the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save our own state now
        outState.putParcelable("save", item);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces item with the saved copy whenever a bundle exists.
            item = savedInstanceState.getParcelable("save");

        }
    }

    /**
     * Reads the first visible row from the LinearLayoutManager. With no visible rows the position
     * is -1 and findViewByPosition returns null, so getTop throws. The catch then leaves
     * savedOffset at its old value.
     */
    public void saveScrollPosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Get the first visible item and store its offset
            savedPosition = layoutManager.findFirstVisibleItemPosition();
            // getTop is negative when the first row is partly scrolled off the top.
            savedOffset = layoutManager.findViewByPosition((int) savedPosition).getTop();
            Log.e("update", "position " + savedPosition + "offset " + savedOffset);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    public void loadNewest() {
        // loadingDialog exists only after onActivityCreated has created it; before that these loads show no
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Tagged as a reload. In onResult an empty result shows the error as on a first load, but
        // an error response while offline shows the popup only when the list is visible.
        loadData(AppConstants.RELOAD_KEY);
    }

    /**
     * Same key as the first load in onActivityCreated, so an empty or failed result shows the
     * error message.
     */
    public void loadFirstPage() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        loadData(AppConstants.SECTION_DATA_KEY);
    }

    /**
     * The null check allows calls before onCreateView has bound the list.
     */
    public void disableScroll() {
        if (recyclerView != null) {
            recyclerView.setEnableScroll(false);
        }
    }

    public void enableScroll() {
        if (recyclerView != null)
            recyclerView.setEnableScroll(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores item before the title and the first load use it.
        if (savedInstanceState != null) {
            item = savedInstanceState.getParcelable("save");

        }
        if (item != null && item.getTitle() != null && titleView != null) {
            titleView.setText(item.getTitle());
        }
        try {
            // If getActivity() is null, the exception is caught and dialogHelper and loadingDialog stay
            // unset; loadData still runs.
            dialogHelper = new DialogHelper(Objects.requireNonNull(getActivity()));
            loadingDialog = dialogHelper.showProgressDialog();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Every pass through here starts a first-page load, including when onCreateView returned
        // the retained rootView.
        loadData(AppConstants.SECTION_DATA_KEY);
        recyclerView.addOnScrollListener(scrollListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Initial cache of 15 rows, replaced by the full row count once showItems installs an
        // adapter.
        recyclerView.setItemViewCacheSize(15);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * Injects state straight into the fields and leaves the arguments bundle empty. guid names an
     * entry to open after the first successful load, and SectionTYpe is stored as sourceType for
     * parsing.
     */
    public static GalleryFragment newInstance(GalleryItem2 item, FragmentManager fragmentManager, int container, TextView titleView, String guid, String SectionTYpe, ThemeConfig settings) {
        GalleryFragment galeryFragment = new GalleryFragment();
        galeryFragment.setArguments(new Bundle());
        galeryFragment.item = item;
        galeryFragment.containerId = container;
        galeryFragment.fragmentManager = fragmentManager;
        galeryFragment.titleView = titleView;
        galeryFragment.guid = guid;
        galeryFragment.sourceType = SectionTYpe;
        galeryFragment.settings = settings;
        return galeryFragment;
    }


    /**
     * Calls notifyDataSetChanged, rebinding every row, only when the list is non-empty and
     * AppController reports both a playing video and an active player.
     */
    public void pauseVideos(int playItem) {
        if (adapter != null && adapter.getItemCount() > 0) {
            if (AppController.getInstance().isVideoPlaying()) {
                if (AppController.getInstance().hasActivePlayer()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.gallery_fragment, container, false);

        breakingNewsLayout = (RelativeLayout) rootView.findViewById(R.id.rlBreakingNewsParent);
        // The banner and the single-line text stay hidden until showItems decides to show them.
        breakingNewsLayout.setVisibility(View.GONE);
        breakingNewsText = (TextView) rootView.findViewById(R.id.text_);
        singleLineText = (TextView) rootView.findViewById(R.id.single_line);
        singleLineText.setVisibility(View.GONE);
        if (savedInstanceState != null) {
            // The "save" key must match the one written in onSaveInstanceState(). item is also read back in onViewStateRestored and onActivityCreated.
            item = savedInstanceState.getParcelable("save");

        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showChrome();

        }
        // requireNonNull makes a missing activity fail here with a NullPointerException.
        analytics = new AnalyticsTracker(Objects.requireNonNull(getActivity()));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        recyclerView = (DisableRecyclerView) rootView.findViewById(R.id.recyclerView);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error);
        errorMessage = (TextView) rootView.findViewById(R.id.error_message);

        ((MainActivity) getActivity()).lockPortrait();
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Saves the scroll position first so the adapter rebuilt from the refresh restores the
        // same row.
        swipeRefresh.setOnRefreshListener(() -> {
            saveScrollPosition();
            loadData(AppConstants.REFRESH_KEY);
        });
        breakingNewsLayout.setOnClickListener(view1 -> {
            try {
                // Ignore repeated taps for half a second
                if (clickLocked) return;
                new Handler().postDelayed(() -> clickLocked = false, 500L);
                clickLocked = true;

                // A banner entry with an empty author is not opened. The click lock is still set
                // in that case.
                if (selectedItem.getAuthor().isEmpty()) {
                    return;
                }

                // Adds the pager over this fragment rather than replacing it, with a back-stack
                // entry so Back returns to this list.
                ArticlePagerFragment afragment = ArticlePagerFragment.newInstanceForItem(selectedItem, item.getTitle(), fragmentManager, containerId, null, selectedItem.getAuthor(), "YOUTUBE_ITEM", item, titleView);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                transaction.add(containerId, afragment, "articleSubPage");
                transaction.addToBackStack(null);
                transaction.commit();
                // The screen name is the section title and the article id joined by " - ", for
                // example "Sports - 123".
                analytics.trackScreen(item.getTitle() + " - " + selectedItem.getArticleId());
            } catch (Exception e) {
                e.getMessage();
            }
        });

        return rootView;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Sends one navigation event each time scrolling comes to rest, choosing up or down
            // from scrollingDown.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    if (scrollingDown) {
                        analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionDown));
                    } else {
                        analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionUp));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // A positive dy sets scrollingDown and a negative dy clears it; zero keeps the
                // last value.
                if (dy > 0) {
                    scrollingDown = true;
                } else if (dy < 0) {
                    scrollingDown = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Hides the list and shows the error layout. The list becomes visible again only after a later
     * non-empty successful result in onResult.
     */
    public void showError(String message) {
        errorMessage.setText(message);
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        if (titleView != null && item != null) {
            titleView.setText(item.getTitle());
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Counts only Gallery objects. For example, [NewsItem, Gallery, Gallery] gives 2, and an empty
     * list gives 0.
     */
    public int countFeedItems(ArrayList<Object> feedObjects) {
        int count = 0;
        for (int i = 0; i < feedObjects.size(); i++) {
            if (feedObjects.get(i) instanceof Gallery) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs once per guid. It finds the first NewsItem whose author matches guid, or the first
     * Gallery whose thumbnail matches it, ignoring case, then opens a pager at that entry. A null
     * or empty guid returns at once.
     */
    public void openGalleryPage(ArrayList<Object> feedObjects) {
        try {
            String Fname = "";
            String pageID = "";
            Log.e("GUID", "Secand " + guid);
            if (guid == null || guid.equalsIgnoreCase("")) {
                return;
            }
            int locate = -1;
            try {
                for (int i = 0; feedObjects.size() > i; i++) {
                    // A NewsItem is skipped when guid is the literal "null"; the Gallery check has
                    // no such exclusion.
                    if (guid != null && !guid.equalsIgnoreCase("") && !guid.equalsIgnoreCase("null")) {
                        if (feedObjects.get(i) instanceof NewsItem) {
                            if (((NewsItem) feedObjects.get(i)).getAuthor().equalsIgnoreCase(guid)) {
                                locate = i;
                                break;
                            }
                        }
                    }
                    if (feedObjects.get(i) instanceof Gallery) {
                        if (((Gallery) feedObjects.get(i)).getThumbnail().equalsIgnoreCase(guid)) {
                            locate = i;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            // guid is cleared even when nothing matched, so later refreshes never reopen it.
            guid = "";
            if (locate != -1) {
                if (feedObjects.get(locate) instanceof NewsItem) {
                    Fname = ((NewsItem) feedObjects.get(locate)).getTitle();
                    pageID = ((NewsItem) feedObjects.get(locate)).getAuthor();

                } else if (feedObjects.get(locate) instanceof Gallery) {
                    Fname = ((Gallery) feedObjects.get(locate)).getTitle();
                    pageID = ((Gallery) feedObjects.get(locate)).getThumbnail();
                }
            } else {
                return;
            }
            if (item != null) {
                // The label is the section title and the entry title joined by "-".
                analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionPush), item.getTitle() + "-" + Fname);
            }
            // Passes the whole list and the matched id so the pager can start at that entry.
            ArticlePagerFragment afragment = ArticlePagerFragment.newInstance(item.getTitle(), fragmentManager, containerId, feedObjects, pageID, "YOUTUBE_ITEM", item, titleView);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
            transaction.add(containerId, afragment, "gallerySubPage");
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Handles every PageLoader response, including the offline, parsed, empty and failed cases.
     */
    @Override
    public void onResult(String results, boolean error, String method_name) {
        // When isAdded() is false the result is dropped and only the loading dialog is closed.
        if (!isAdded()) {
            try {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        }
        // Stops the pull-to-refresh spinner before any branching.
        swipeRefresh.setRefreshing(false);
        // Offline handling comes before parsing. The loading dialog is dismissed before this
        // return.
        if (!dialogHelper.isNetworkAvailable() && (method_name.equalsIgnoreCase(AppConstants.REFRESH_KEY) || recyclerView.isShown())) {
            errorLayout.setVisibility(View.VISIBLE);
            dialogHelper.showInternetPopup(getActivity(), MainActivity.session.getMessages().getNoInternetMessage(), getString(R.string.retry), getString(R.string.cancel), this.fragmentManager, true, false);
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            return;
        }
        // Only successful responses tagged with the first-load, refresh or reload key are parsed.
        // Anything else falls through to the error branches.
        if (!error && (method_name.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || method_name.equalsIgnoreCase(AppConstants.REFRESH_KEY) || method_name.equalsIgnoreCase(AppConstants.RELOAD_KEY))) {
            try {
                // A malformed response makes the JSONObject constructor throw JSONException, which
                // the catch below handles.
                ArrayList<Object> allFeedItems = new AssetSection(new JSONObject(results), sourceType).getItems();

                if (item != null && item.getTitle() != null) {
                    titleView.setText(item.getTitle());
                }

                // showItems runs first, so the banner entry is already removed when
                // openGalleryPage searches the list.
                if (allFeedItems.size() > 0) {
                    showItems(allFeedItems);
                    openGalleryPage(allFeedItems);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // Sends the Gallery count as the event value, converted to text.
                    analytics.trackEvent("Content count", countFeedItems(allFeedItems) + "");

                } else if (method_name.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || method_name.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                    errorLayout.setVisibility(View.VISIBLE);
                    if (MainActivity.session != null) {
                        showError(MainActivity.session.getMessages().getErrorMessage());

                    }
                }


            } catch (Exception e) {
                // A parse failure on a first page load shows the no-content error; on other loads
                // it leaves the list, error layout and title as they were. The dialog is still
                // closed below.
                e.getStackTrace();
                if (method_name.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) && MainActivity.session != null) {
                    showError(MainActivity.session.getMessages().getErrorMessage());
                }
            }
        } else if (dialogHelper != null && !dialogHelper.isNetworkAvailable()) {
            if (method_name.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                errorLayout.setVisibility(View.VISIBLE);
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (isAdded() && activity != null) {
                    dialogHelper.showInternetPopup(getActivity(), MainActivity.session.getMessages().getNoInternetMessage(), getString(R.string.retry), getString(R.string.cancel), this.fragmentManager, true, false);
                }
            }
        } else {
            // Any other failure shows the error message only for the first page load.
            if (method_name.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                errorLayout.setVisibility(View.VISIBLE);
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (isAdded() && activity != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    if (MainActivity.session != null)
                        showError(MainActivity.session.getMessages().getErrorMessage());
                }
            }
        }
        // Closes the dialog after the parse and error branches alike.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Applies the saved position and offset to the given list. A missing layout manager throws
     * inside the try and is ignored.
     */
    public void restoreScrollPosition(RecyclerView recyclerView) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset((int) savedPosition, (int) savedOffset);
            Log.e("update", "verticalposition" + savedPosition + "offset" + savedOffset);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Animates the list back to row 0. It does nothing before the view exists.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
