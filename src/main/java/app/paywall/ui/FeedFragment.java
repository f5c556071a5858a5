/*
 * Shows one section's feed in a RecyclerView. loadFeed asks PageLoader to fetch the section URL,
 * onResult receives the JSON, AssetFeed parses it and setUpAdapter hands the items to a
 * FeedAdapter. The first load starts in onActivityCreated, after the view exists. Pull-to-refresh,
 * refreshFeed and loadNextPage use the same path with a different action key, and onResult uses
 * that key to decide how empty or failed loads are reported. A leading ArticleDetail becomes a
 * banner above the list, and a non-empty targetId opens its matching item once. The scroll
 * position is saved on pause and refresh, and reapplied whenever a new adapter is set.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.pager.ArticlePagerFragment;
import app.callback.ArticleLoadListener;
import app.feed.adapter.FeedAdapter;
import app.feed.parser.AssetFeed;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.gallery.GalleryItem2;
import app.news.base.model.settings.ThemeConfig;
import app.model.feed.Gallery;
import app.network.loaders.PageLoader;
import app.ui.binding.ArticleBinding;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.DisableRecyclerView;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedFragment extends Fragment implements ArticleLoadListener, View.OnClickListener {

    /**
     * Assigns every collaborator directly to fields of the new instance; the arguments Bundle
     * stays empty, so these values live only on this object. onCreateView, onActivityCreated and
     * onResult read these fields.
     */
    public static FeedFragment newInstance(GalleryItem2 section, FragmentManager fragmentManager,
                                           int containerId, TextView titleView, String targetId,
                                           ThemeConfig styleConfig, boolean isFromPush,
                                           DialogHelper dialogHelper, AnalyticsTracker analyticsTracker) {
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(new Bundle());
        fragment.section       = section;
        fragment.containerId   = containerId;
        fragment.fragmentManager = fragmentManager;
        fragment.titleView     = titleView;
        fragment.targetId      = targetId;
        fragment.styleConfig   = styleConfig;
        fragment.fromPush      = isFromPush;
        fragment.dialogHelper  = dialogHelper;
        fragment.analytics     = analyticsTracker;
        return fragment;
    }

    /**
     * onScrolled keeps the latest non-zero scroll direction in scrolledDown, and
     * onScrollStateChanged turns it into one navigation event when the list settles. A downward
     * fling that comes to rest sends one "down" event. An idle state before any scroll reports
     * "up", because scrolledDown starts false.
     */
    private RecyclerView.OnScrollListener scrollListener= new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state sends an event, so each gesture produces at most one event
            // instead of one per scrolled frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    if (scrolledDown) {
                        analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionDown));
                    } else {
                        analytics.trackEvent(getString(R.string.navigation),getString(R.string.analyticsActionUp));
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
                // A positive dy sets scrolledDown and a negative dy clears it. A dy of 0 keeps the
                // previous direction.
                if (dy > 0) {
                    scrolledDown = true;
                } else if (dy < 0) {
                    scrolledDown =false;
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Counts only NewsItem entries for the "Content count" analytics event. For example
     * [ArticleDetail, NewsItem, Gallery, NewsItem] gives 2. A null list ends in the catch and
     * returns 0.
     */
    private int countNewsItems(ArrayList<Object> items) {
        int newsItemsCount = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof NewsItem) {
                    newsItemsCount++;
                }
            }
        }catch(Exception e) {
            e.getMessage();
        }
        return newsItemsCount;
    }

    /**
     * Adapter position and pixel top of the first visible row, written by saveScrollPosition and
     * replayed by restoreScrollPosition. Both start at 0, so the first adapter opens at the top.
     * They are stored as floats and cast back to int when used.
     */
    private float savedFirstPosition =0;
    private float savedTopOffset =0;
    private boolean fromPush;
    private ArticleBinding binding;
    private DialogHelper dialogHelper;
    private Dialog loadingDialog;
    private FeedAdapter adapter;
    private GalleryItem2 section;
    private ThemeConfig styleConfig;
    private String targetId;
    private int containerId;
    /**
     * Set for 500 ms after a banner tap, so further taps in that window open nothing.
     */
    private boolean clickLocked = false;
    private String categoryName;
    private AnalyticsTracker analytics;
    /**
     * Leading ArticleDetail that setUpAdapter took out of the feed list; onClick opens it when the
     * banner is tapped.
     */
    private ArticleDetail breakingNews;
    private FragmentManager fragmentManager;
    private TextView titleView;
    /**
     * Direction of the most recent non-zero scroll, read when scrolling becomes idle.
     */
    private boolean scrolledDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ArticleBinding.inflate(getLayoutInflater());
        if(getActivity()!=null)
        {
            ((MainActivity)getActivity()).showChrome();
        }
        binding = ArticleBinding.inflate(getLayoutInflater());
        binding.backButton.setVisibility(View.GONE);
        // The banner and separator start hidden. setUpAdapter shows the banner only when the feed
        // begins with an ArticleDetail that has a share URL or an article ID.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.breakingNewsParent.setVisibility(View.GONE);
        binding.singleLine.setVisibility(View.GONE);
        ((MainActivity)getActivity()).lockPortrait();
        binding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The position is saved before the request, so the adapter built from the refreshed data
        // reopens at the same row. REFRESH_KEY also makes onResult leave the current list in place
        // when the refreshed feed is empty.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            saveScrollPosition();
                    loadFeed(AppConstants.REFRESH_KEY);
                }
        );
        return binding.getRoot();
    }

    /**
     * Reads the first visible position and then the top of that row's view. On an empty list the
     * position is -1 (NO_POSITION) and is stored before findViewByPosition returns null. The
     * exception then ends the method, so the offset keeps its previous value.
     */
    private void saveScrollPosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            savedFirstPosition = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition((int) savedFirstPosition);
            savedTopOffset = firstVisibleItem.getTop();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Empties the recycled view pool so row views held there are released with the view hierarchy.
     */
    @Override
    public void onDestroyView() {
        try {
            if (binding.recyclerView != null) {
                binding.recyclerView.getRecycledViewPool().clear();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroyView();
    }

    /**
     * Detaches the adapter from the RecyclerView before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            if (binding.recyclerView != null) {
                binding.recyclerView.setAdapter(null);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreateView, so binding is set. It shows the title and the progress dialog,
     * wires the banner tap, starts the first load with SECTION_DATA_KEY and then attaches the
     * scroll listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(section !=null && section.getTitle()!=null) {
            titleView.setText(section.getTitle());
        }
        // The dialog from showProgressDialog is shown only if it isn't already showing. onResult
        // or showMessage dismisses it later.
        loadingDialog = dialogHelper.showProgressDialog();
        binding.breakingNewsParent.setOnClickListener(this);
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
            }
        } catch (Exception e) {
           e.getMessage();
        }
        loadFeed(AppConstants.SECTION_DATA_KEY);
        binding.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Picks a loader from the section type and URL. ARTICLE_KEY with a URL ending in "gz" uses
     * loadCompressed, and "json_article" with a URL containing "json" uses loadWithRedirects. For
     * example, type "json_article" with a URL ending ".gz" matches neither, so no request is made
     * and the error layout is shown at once. PageLoader receives this fragment and the action,
     * which come back in onResult.
     */
    private void loadFeed(String action) {
        try {
            PageLoader pageLoader = new PageLoader(this, section.getUrl(), action);
            if (section.getType().equalsIgnoreCase(AppConstants.ARTICLE_KEY) && section.getUrl().endsWith("gz")) {
                pageLoader.loadCompressed(getActivity());
            } else if (section.getType().equalsIgnoreCase("json_article") && section.getUrl().contains("json")) {
                pageLoader.loadWithRedirects(getActivity());
            } else {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    binding.errorLayout.setVisibility(View.VISIBLE);

                    FragmentActivity activity = getActivity();
                    if (isAdded() && activity != null) {

                        binding.errorLayout.setVisibility(View.VISIBLE);
                        if (MainActivity.session != null) {
                            showMessage(MainActivity.session.getMessages().getErrorMessage());
                        }
                    }
                    // Stops the refresh spinner, because onResult will not be called on this
                    // branch.
                    binding.swipeRefresh.setRefreshing(false);

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs in a fixed order: detached check, spinner stop, offline check, then success or error
     * handling, and finally dismissal of the loading dialog.
     */
    @Override
    public void onResult(String result, boolean error, String action) {

        Log.e("EXCEPTION", "found2");

        // A detached fragment cannot use its views or getString, so only the dialog is dismissed
        // before returning.
        if (!isAdded()) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        }

        // Stops the pull-to-refresh spinner for every outcome handled below.
        binding.swipeRefresh.setRefreshing(false);

        // When offline, a pull refresh or a visible list gets the retry popup. The loading dialog
        // is dismissed before this return.
        if (dialogHelper != null && !dialogHelper.isNetworkAvailable()) {
            // When offline and the call was neither a refresh nor made while the list is shown,
            // this branch is skipped and the result is handled as usual below.
            if (action.equalsIgnoreCase(AppConstants.REFRESH_KEY) || binding.recyclerView.isShown()) {
                binding.errorLayout.setVisibility(View.VISIBLE);
                dialogHelper.showInternetPopup(getActivity(),
                        MainActivity.session.getMessages().getNoInternetMessage(),
                        getString(R.string.retry),
                        getString(R.string.cancel),
                        fragmentManager, true, false);
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
        }

        if (!error) { // ✅ Success
            try {
                // A parse failure here goes to the catch block, which shows an error only for the
                // first load and for reloads.
                AssetFeed feed = new AssetFeed(new JSONObject(result));
                final ArrayList<Object> dataItems = feed.getItems();

                if (section != null && section.getTitle() != null) {
                    titleView.setText(section.getTitle());
                }

                // dataItems is the list that setUpAdapter may shorten by removing its first item,
                // so openTargetItem and the count see the list without the banner item. For
                // example [ArticleDetail, NewsItem, NewsItem] gives a banner, two rows and a count
                // of 2. categoryName is set before openTargetItem, which uses it.
                if (dataItems.size() > 0) {
                    setUpAdapter(dataItems, section.getTitle());
                    categoryName = section.getTitle();
                    openTargetItem(dataItems);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.errorLayout.setVisibility(View.GONE);
                    analytics.trackEvent("Content count", countNewsItems(dataItems) + "");
                } else if (action.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || action.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    if (MainActivity.session != null) {
                        showMessage(MainActivity.session.getMessages().getErrorMessage());
                    }
                }

            } catch (Exception e) {
                e.getStackTrace();

                if (action.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || action.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    if (MainActivity.session != null) {
                        showMessage(MainActivity.session.getMessages().getErrorMessage());
                    }
                }
            }

        } else { // ❌ Error
            // When offline, only the first load (SECTION_DATA_KEY) gets the retry popup. A failed
            // refresh or reload just stops the spinner and dismisses the dialog.
            if (dialogHelper != null && !dialogHelper.isNetworkAvailable()) {
                try {
                    if (action.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                        binding.errorLayout.setVisibility(View.VISIBLE);
                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                            if (MainActivity.session != null) {
                                dialogHelper.showInternetPopup(getActivity(),
                                        MainActivity.session.getMessages().getNoInternetMessage(),
                                        getString(R.string.retry),
                                        getString(R.string.cancel),
                                        fragmentManager, true, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else { // other errors
                try {
                    // For other errors, only the first load shows the session error message;
                    // refresh and reload failures show nothing.
                    if (action.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                        binding.errorLayout.setVisibility(View.VISIBLE);

                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                            binding.errorLayout.setVisibility(View.VISIBLE);
                            if (MainActivity.session != null) {
                                showMessage(MainActivity.session.getMessages().getErrorMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        // Shared final step: the dialog is dismissed after both the success and the error
        // handling.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * A leading ArticleDetail is removed from the list whether or not the banner is shown. The
     * banner is filled only when its share URL or article ID is non-empty, using text built by
     * dialogHelper in the style colors. Without a leading ArticleDetail, the banner and separator
     * are hidden. A new adapter then replaces the old one, and the saved scroll position is
     * reapplied.
     */
    private void setUpAdapter(ArrayList<Object> dataItems, String title) {
        try {
            if (dataItems.get(0) instanceof ArticleDetail) {
                if (((ArticleDetail) dataItems.get(0)).getShareUrl().length() > 0 || ((ArticleDetail) dataItems.get(0)).getArticleId().length() > 0) {
                    breakingNews = (ArticleDetail) dataItems.get(0);
                    binding.text.setText(dialogHelper.buildLabeledText(dialogHelper.lightTypeface, dialogHelper.italicTypeface, 15, 15, ((ArticleDetail) dataItems.get(0)).getShareUrl(), styleConfig.getLabelColor(), styleConfig.getTextColor(), ((ArticleDetail) dataItems.get(0)).getArticleId()));
                    binding.breakingNewsParent.setVisibility(View.VISIBLE);
                    try {
                        // Color.parseColor throws on a malformed color string; the catch then
                        // keeps the banner's current background.
                        binding.breakingNewsParent.setBackgroundColor(Color.parseColor(styleConfig.getBackgroundColor()));
                    } catch (Exception exception) {
                        exception.getMessage();
                    }
                }
                dataItems.remove(0);
            } else {
                binding.breakingNewsParent.setVisibility(View.GONE);
                binding.singleLine.setVisibility(View.GONE);
            }
            adapter = new FeedAdapter(dataItems, getActivity(), title, fragmentManager, containerId, section.getTitle(), section, titleView, dialogHelper, analytics);
            // Sets the view cache to the item count, so row views can be kept while scrolling
            // instead of being rebound.
            binding.recyclerView.setItemViewCacheSize(dataItems.size());
            binding.recyclerView.setAdapter(adapter);
            restoreScrollPosition(binding.recyclerView);
            Log.e("EXCEPTION", "found4");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Replaces the list and the banner with the error layout showing this text, resets the title
     * and dismisses the loading dialog.
     */
    public void showMessage(String message) {
        binding.errorMessage.setText(message);
        binding.errorLayout.setVisibility(View.VISIBLE);
        binding.breakingNewsParent.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        titleView.setText(section.getTitle());
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Looks for the first NewsItem whose author, or Gallery whose thumbnail, equals targetId
     * ignoring case. An empty target returns at once, and the literal "null" never matches. A
     * match opens an ArticlePagerFragment over the whole list, starting from that item's author or
     * thumbnail.
     */
    private void openTargetItem(ArrayList<Object> dataItems) {
        if(targetId.equalsIgnoreCase("")) {
            return;
        }
        int targetPosition = -1;
        for (int i = 0; i < dataItems.size(); i++) {
            // the target-id checks guard both the news item match and the gallery match
            if (targetId != null && !targetId.equalsIgnoreCase("") && !targetId.equalsIgnoreCase("null")
                    && (dataItems.get(i) instanceof NewsItem && ((NewsItem) dataItems.get(i)).getAuthor().equalsIgnoreCase(targetId)
                    ||  (dataItems.get(i) instanceof Gallery  && ((Gallery) dataItems.get(i)).getThumbnail().equalsIgnoreCase(targetId)))) {
                targetPosition = i;
                break;
            }
        }

        // Cleared even when nothing matched, so later loads and refreshes do not open the target
        // again.
        targetId = "";
        if (targetPosition == -1) {
            return;
        }

        try {
            String url = "";
            String ID = "";
            if (dataItems.get(targetPosition) instanceof NewsItem) {
                url = ((NewsItem) dataItems.get(targetPosition)).getAuthor();
                ID = ((NewsItem) dataItems.get(targetPosition)).getArticleId();
            } else if (dataItems.get(targetPosition) instanceof Gallery) {
                url = ((Gallery) dataItems.get(targetPosition)).getThumbnail();
                ID =  ((Gallery) dataItems.get(targetPosition)).getTitle();
            } else {
                ID = "";
            }
            // The open event is sent only when fromPush is false. Its label joins the category and
            // the ID, for example "Sports-123".
            if (!fromPush) {
                analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionPush), categoryName + "-" + ID);
            }
            ArticlePagerFragment articlePagerFragment = ArticlePagerFragment.newInstance( categoryName, fragmentManager, containerId,dataItems, url,"YOUTUBE_ITEM", section,titleView);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
            // Replaces the feed in the shared container under the tag "articleSubPage".
            ft.replace(containerId, articlePagerFragment, "articleSubPage");
            // Adding to the back stack lets Back pop the pager and bring the feed back.
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
           e.getMessage();
        }
    }

    /**
     * Handles only the banner id. A tap sets the 500 ms lock before the author check, so a banner
     * with an empty author still blocks taps for that time. Otherwise it opens the stored
     * breakingNews item in a pager and records a screen view named from the category and article
     * ID.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.rlBreakingNewsParent:
                    if (clickLocked) {
                        return;
                    }

                    // The handler runs on the main thread's looper and releases the lock 500 ms
                    // after the tap.
                    new android.os.Handler().postDelayed(() -> clickLocked = false, 500);
                    clickLocked = true;

                    if (breakingNews.getAuthor().isEmpty()) {
                        return;
                    }
                    ArticlePagerFragment articlePagerFragment = ArticlePagerFragment.newInstanceForItem( breakingNews, categoryName,fragmentManager, containerId, null,breakingNews.getAuthor(), "YOUTUBE_ITEM",  section,titleView);

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                    ft.replace(containerId, articlePagerFragment, "articleSubPage");
                    ft.addToBackStack(null);
                    ft.commit();
                    analytics.trackScreen(categoryName + " - " + breakingNews.getArticleId());
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Reloads with RELOAD_KEY; unlike a pull refresh, an empty result shows the error message.
     */
    public void refreshFeed() {
        if(loadingDialog!=null) {
            loadingDialog.show();
        }
        loadFeed(AppConstants.RELOAD_KEY);
    }

    /**
     * Requests the same section URL with the first-load action key, so empty results and errors
     * are reported as they are for the first load.
     */
    public void loadNextPage() {
        if(loadingDialog!=null) {
            loadingDialog.show();
        }
        loadFeed(AppConstants.SECTION_DATA_KEY);
    }

    /**
     * Turns off scrolling on the DisableRecyclerView and makes the banner consume every touch, so
     * taps don't reach onClick. enableScrolling undoes both steps.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void disableScrolling() {
        DisableRecyclerView rv = binding.recyclerView;
        if (rv != null) {
            rv.setEnableScroll(false);
        }
        RelativeLayout r = binding.breakingNewsParent;
        if (r != null) {
            r.setOnTouchListener((v, event) -> true); // consume all
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void enableScrolling() {
        DisableRecyclerView rv = binding.recyclerView;
        if (rv != null) {
            rv.setEnableScroll(true);
        }
        RelativeLayout r = binding.breakingNewsParent;
        if (r != null) {
            r.setOnTouchListener(null);
        }
    }

    /**
     * Redraws the rows after the audio player was paused, so an audio row shows its paused state.
     */
    public void onPlaybackPaused() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a video only when the adapter reports at least one video and both autoplay settings
     * in AppController are true.
     */
    public void playPendingVideo(){
        if(adapter!=null&&adapter.getVideoCount()>0) {
            if(AppController.getInstance().isAutoPlayEnabled()&&AppController.getInstance().isAutoPlayAllowed()) {
                adapter.playVideo();
            }
        }
    }

    /**
     * Casts the saved floats to int before use. A saved position of 5 and offset of -120 puts row
     * 5 with its top 120 px above the list's top edge, while the initial 0 and 0 show the top of
     * the list.
     */
    private void restoreScrollPosition(RecyclerView recyclerView) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset((int) savedFirstPosition, (int) savedTopOffset);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Animates back to the first row; the banner sits outside the RecyclerView and is unaffected.
     */
    public void scrollToTop() {
        RecyclerView recyclerView = binding.recyclerView;
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Saves the scroll position for the next adapter. It then sends a JavaScript reload to each
     * web view in MainActivity.webViews, which reloads their pages.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveScrollPosition();
        try {
            if(MainActivity.webViews!=null) {
                for (int i = 0; i < MainActivity.webViews.size(); i++) {
                    MainActivity.webViews.get(i).loadUrl("javascript:window.location.reload( true )");
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
