/*
 * Loads one feed section, shows its items in a list and opens the selected item in a detail pager
 * inside a child container. onCreateView starts a PageLoader with a request key, and the loader
 * reports back through onResult with that same key. onResult parses the response with AssetSection
 * and turns a leading ArticleDetail into a breaking-news banner, removing it from the list. It
 * then builds a FeedAdapter and picks an item to open: a first load uses index 0 or the targeted
 * content id, while a refresh or reload goes back to pendingIndex. Selection state lives in static
 * fields that every instance shares. The scroll position is saved on pause and before a swipe
 * refresh, then restored each time a new adapter is set.
 */
package app.gallery.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.article.adapter.FeedAdapter;
import app.ui.pager.GalleryPagerFragment;
import app.callback.ArticleLoadListener;
import app.feed.parser.AssetSection;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.gallery.GalleryItem2;
import app.news.base.model.settings.ThemeConfig;
import app.model.feed.Gallery;
import app.network.loaders.PageLoader;
import app.paywall.ui.BlankFragment;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.DisableRecyclerView;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class GalleryFragment extends Fragment implements ArticleLoadListener, View.OnClickListener
{
    /**
     * The section this instance shows: loading, titles and analytics read it.
     */
    private GalleryItem2 config;
    /**
     * The last list parsed in onResult. It is the same object that handleBreakingNews shortens, so
     * it never keeps the banner entry; onConfigurationChanged reopens an item from it.
     */
    private ArrayList<Object> currentList;
    /**
     * Created once in onCreateView. loadContent shows it only for SECTION_DATA_KEY and
     * reloadContent shows it itself; onResult closes it on every path.
     */
    private Dialog loadingDialog;
    /**
     * Passed to AssetSection with each response to be parsed.
     */
    private String category = "";
    private TextView errorMessage;
    private DialogHelper dialogHelper;
    private RelativeLayout errorLayout, rightLayout,breakingNewsLayout,visibleLayout;
    private TextView breakingNewsText;
    /**
     * Set by handleBreakingNews only when the leading ArticleDetail has text to show;
     * openBreakingNewsDetails reads it.
     */
    private ArticleDetail breakingNewsItem;
    private View divider;
    public static boolean detailsFlag = false;

    private View singleLineDivider;
    DisableRecyclerView recyclerView;
    private RelativeLayout rightListLayout;
    private SwipeRefreshLayout swipeRefresh;
    private SeekBar volumeSeekBar, audioSeekBar;
    private TextView audioDuration, audioTotalDuration;
    private ImageView playPauseButton;
    private ProgressBar audioProgressBar;
    /**
     * Host manager given to newInstance. It receives the no-internet popup and the BlankFragment
     * transaction, and is handed to the adapter and the pager.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;
    private AnalyticsTracker analytics;
    /**
     * Content id to jump to on the first selection. selectAndOpen compares it with a Gallery
     * thumbnail or a NewsItem author and then clears it, so any later selection ignores it.
     */
    private String targetContentId;
    /**
     * Static and shared. It is "0" after newInstance or a first load, "-1" while the breaking-news
     * detail is open, and otherwise the footer or status of the opened item; onClick and
     * onConfigurationChanged test it for "-1".
     */
    public static String currentContentId;
    protected ThemeConfig themeConfig;
    /**
     * Index passed to the last selectAndOpen; onConfigurationChanged reopens it.
     */
    public static int selectedIndex = 0, lastPosition;
    public static boolean pendingRefresh;
    /**
     * Index that restoreSelection tries to reopen after a refresh or reload. It is moved to the
     * nearest Gallery or NewsItem and set to -1 once the breaking-news detail opens.
     */
    public static int pendingIndex = 0;
    /**
     * Records whether the banner was shown before a landscape change hid it, so the next portrait
     * change can bring it back.
     */
    public boolean breakingNewsVisible=false;
    /**
     * Direction of the last nonzero vertical scroll, read when scrolling settles.
     */
    private boolean scrolledDown;
    /**
     * Adapter position and pixel top of the first visible row, written by saveScrollPosition and
     * read by restoreScrollPosition. Both start at 0, which means the top of the list.
     */
    private float savedPosition = 0;
    private float savedScrollTop = 0;

    /**
     * Clearing the recycled pool drops cached row views before the fragment goes away.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            if (recyclerView != null)
                recyclerView.getRecycledViewPool().clear();
        } catch (Exception e)
        {
            e.getMessage();
        }
        super.onDestroy();
    }

    /**
     * Detaching the adapter lets the adapter and the old view hierarchy be released separately.
     */
    @Override
    public void onDestroyView() {
        try
        {
            if (recyclerView != null)
                recyclerView.setAdapter(null);
        } catch (Exception e){
            e.getMessage();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saved here so the next adapter built by setListAdapter can return to the same row.
        this.saveScrollPosition();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onEvent receives posts only between this register and the unregister in onStop.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already set recyclerView by now. Until this layout manager is attached,
        // saveScrollPosition and onEvent throw, and their catch blocks absorb it.
        if (recyclerView != null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(scrollListener);
        }

    }

    /**
     * onScrolled only records the direction; one navigation event is logged each time scrolling
     * comes to rest, using the last direction seen.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState)
        {
            super.onScrollStateChanged(rv, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                try
                {
                    if(scrolledDown)
                        analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionDown));
                    else
                        analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionUp));

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy)
        {
            super.onScrolled(rv, dx, dy);
            try
            {
                // A dy of 0 keeps the previous direction; for example dy 12 marks down and a later
                // dy -5 marks up.
                if (dy > 0) { //check for scroll down
                    scrolledDown = true;
                } else if (dy < 0) {
                    scrolledDown = false;
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    public GalleryFragment() {

    }

    /**
     * Fills fields directly and leaves the argument Bundle empty. It also resets the shared
     * currentContentId to "0" and pendingIndex to 0, and clears MainActivity.skipNextReload so the
     * first restoreSelection is not skipped.
     */
    public static GalleryFragment newInstance(GalleryItem2 configItem,  androidx.fragment.app.FragmentManager fragmentManager,
                                              String contentId, String str, ThemeConfig themeConfig, int index, TextView title)
    {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(new Bundle());
        fragment.config = configItem;
        fragment.targetContentId = contentId;
        fragment.fragmentManager = fragmentManager;
        currentContentId = "0";
        pendingIndex = 0;
        fragment.category = str;
        fragment.themeConfig= themeConfig;
        MainActivity.skipNextReload=false;
        return fragment;
    }


    /**
     * The position comes as text. Text that is not a number, or a list with no adapter yet, throws
     * inside the try and nothing is refreshed.
     */
    public void refreshItem(String position) {
        try {
            if(recyclerView!=null) {
                recyclerView.getAdapter().notifyItemChanged(Integer.parseInt( position));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Binds the views, hides the banner and its separators until handleBreakingNews finds a
        // banner item, sizes the right pane and starts the first load.
        View myFragmentView = inflater.inflate(R.layout.tab_gallery_fragment, container, false);
        recyclerView = (DisableRecyclerView) myFragmentView.findViewById(R.id.recyclerView);
        rightListLayout = (RelativeLayout) myFragmentView.findViewById(R.id.right_list);
        analytics = new AnalyticsTracker(Objects.requireNonNull(this.getActivity()));
        divider = myFragmentView.findViewById(R.id.divider_);
        rightLayout = (RelativeLayout) myFragmentView.findViewById(R.id.right_layout);
        errorLayout = (RelativeLayout) myFragmentView.findViewById(R.id.rl_error);
        errorMessage = (TextView) myFragmentView.findViewById(R.id.error_message);
        visibleLayout = (RelativeLayout) myFragmentView.findViewById(R.id.visible_layout);
        swipeRefresh = (SwipeRefreshLayout) myFragmentView.findViewById(R.id.swipe_refresh);
        breakingNewsLayout = (RelativeLayout) myFragmentView.findViewById(R.id.rlBreakingNewsParent);
        breakingNewsLayout.setVisibility(View.GONE);
        breakingNewsText = (TextView) myFragmentView.findViewById(R.id.text_);
        ImageView breakingNewsLine = (ImageView) myFragmentView.findViewById(R.id.divider_line);
        divider = myFragmentView.findViewById(R.id.divider_);
        // hide layout
        breakingNewsLine.setVisibility(View.GONE);
        breakingNewsLayout.setOnClickListener(this);

        singleLineDivider = myFragmentView.findViewById(R.id.single_line);
        singleLineDivider.setVisibility(View.GONE);

        dialogHelper = new DialogHelper(this.getActivity());
        updateLayoutWidth();
        // The dialog must exist before loadContent, which shows it for SECTION_DATA_KEY.
        loadingDialog = dialogHelper.showProgressDialog();
        loadContent(AppConstants.SECTION_DATA_KEY);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // A swipe saves the scroll position first, so the adapter rebuilt for REFRESH_KEY can
        // scroll back; onResult then reopens pendingIndex.
        swipeRefresh.setOnRefreshListener(() ->
        {
            saveScrollPosition();
            loadContent(AppConstants.REFRESH_KEY);
        });

        return myFragmentView;
    }

    public void scrollToPosition(int index)
    {
        if(recyclerView!=null)
            recyclerView.scrollToPosition(index);
    }

    /**
     * Has no null check, so it must run after onCreateView has set recyclerView.
     */
    public void setScrollEnabled(boolean scrollEnabled){
        recyclerView.setEnableScroll(scrollEnabled);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // A banner tap is ignored while the breaking-news detail is already open, which is
            // marked by "-1".
            case R.id.rlBreakingNewsParent:
                try
                {
                    if(currentContentId.equalsIgnoreCase("-1"))
                        return;
                    openBreakingNewsDetails();
                } catch (Exception e)
                {
                    e.getMessage();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Counts only Gallery entries; for example [Gallery, NewsItem, Gallery] gives 2.
     */
    public int countArticles(ArrayList<Object> items){
        int count=0;
        for (int i = 0; i < items.size(); i++)
        {
            if(items.get(i) instanceof Gallery) count=count+1;
        }
        return count;
    }

    /**
     * Hides the list, banner and right pane and shows the message in the error layout. The menu
     * title is still set to the section title.
     */
    public void showError(String message)
    {
        this.visibleLayout.setVisibility(View.GONE);
        this.errorMessage.setText(message);
        this.recyclerView.setVisibility(View.GONE);
        this.breakingNewsLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.rightLayout.setVisibility(View.GONE);
        if (MainActivity.menuTitleText != null && config != null)
            MainActivity.menuTitleText.setText(config.getTitle());
    }

    /**
     * Two paths depend on the ARTICLE_KEY preference. When it is set, orientation decides whether
     * the right list, banner and divider show. When it is not set, the layout is resized and the
     * open detail is rebuilt. Any failure is caught and leaves the current views as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            if(PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY, false))
            {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                {

                    rightListLayout.setVisibility(View.VISIBLE);
                    if(breakingNewsVisible==true)
                        breakingNewsLayout.setVisibility(View.VISIBLE);
                    else breakingNewsLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);

                }
                else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    rightListLayout.setVisibility(View.GONE);
                    // Visibility is read before the banner is hidden, so the portrait branch can
                    // restore it.
                    if(breakingNewsLayout!=null&&breakingNewsLayout.isShown())
                        breakingNewsVisible=true;
                    else breakingNewsVisible=false;

                    breakingNewsLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);

                }

                updateLayoutWidth();

                // Rebinding every row lets the rows pick up the new width.
                if(recyclerView!=null)
                Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
            }
            else
                {
                updateLayoutWidth();
                if(recyclerView!=null)
                Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                // A null id or "-1" reopens the breaking-news detail; otherwise selectedIndex is
                // reopened, because the earlier selectAndOpen already cleared targetContentId.
                if(currentContentId==null||currentContentId.equalsIgnoreCase("-1"))
                {
                    openBreakingNewsDetails();
                }else
                    selectAndOpen(currentList, selectedIndex, false);
            }

        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Gives the right list a fixed width from getItemWidth and a wrap-content height. A failure,
     * for example when dialogHelper is not set yet, leaves the old size.
     */
    private void updateLayoutWidth()
    {
        try
        {
            int width = dialogHelper.getItemWidth(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightListLayout.setLayoutParams(params);
            rightListLayout.requestLayout();
        } catch (Exception exp)
        {
            exp.getMessage();
        }
    }

    /**
     * Handles EventBus strings that contain "details". The rest of the string, once trimmed, must
     * be an adapter position; for example "details 3" targets row 3. If that row is laid out as a
     * RelativeLayout, its audio controls are bound to the media player manager; otherwise the
     * controls are unbound with nulls. The row is rebound in both cases.
     */
    @Subscribe
    public void onEvent(String str) {
        try {
            if (str != null && str.contains("details")) {
                View view = recyclerView.getLayoutManager().findViewByPosition(Integer.valueOf(str.replace("details", "").trim()));
                if (view != null && view instanceof RelativeLayout) {
                    ImageView backwordImage = (ImageView) view.findViewById(R.id.backWordButton);
                    ImageView forwardImage = (ImageView) view.findViewById(R.id.forwordButton);
                    audioSeekBar = (SeekBar) view.findViewById(R.id.audioSeekBar);
                    audioDuration = (TextView) view.findViewById(R.id.assets_audio_duration);
                    audioTotalDuration = (TextView) view.findViewById(R.id.audioTotalDuration);
                    playPauseButton = (ImageView) view.findViewById(R.id.playPauseBtn);
                    TextView dateTime = (TextView) view.findViewById(R.id.assetPubDate);
                    RelativeLayout textHeader = (RelativeLayout) view.findViewById(R.id.title);

                    volumeSeekBar=(SeekBar)view.findViewById(R.id.valuemSeekBar);
                    // The volume bar runs from 0 to 100.
                    volumeSeekBar.setMax(100);

                    audioProgressBar = (ProgressBar) view.findViewById(R.id.audioProgressBar);
                    // A MULTIPLY filter with white tints the loading spinner.
                    audioProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    AppController.getMediaPlayerManager().bindViewsWithTitle(audioSeekBar, audioDuration, audioTotalDuration, playPauseButton,
                            audioProgressBar, AppController.getMediaPlayerManager().getPlaybackView(),volumeSeekBar,-1,
                            AppController.getMediaPlayerManager().getPlaybackView().getMediaUrl());
                    // The icon follows the current player state, since binding alone does not set
                    // it.
                    if (AppController.getMediaPlayerManager().isPlaying())
                        playPauseButton.setImageResource(R.drawable.pause_small);
                    else playPauseButton.setImageResource(R.drawable.play_small);

                    recyclerView.getAdapter().notifyItemChanged(Integer.valueOf(str.replace("details", "").trim()));
                } else {
                    try{
                        // Has its own try so that a failed unbind still lets the row refresh
                        // below.
                        AppController.getMediaPlayerManager().bindViewsWithTitle(null,null,null,null,null,AppController.getMediaPlayerManager().getPlaybackView(), null,-1,
                                AppController.getMediaPlayerManager().getPlaybackView().getMediaUrl());
                    }catch (Exception e){
                        e.getMessage();
                    }
                    recyclerView.getAdapter().notifyItemChanged(Integer.valueOf(str.replace("details", "").trim()));
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Load Response
     */

    public void loadInitialContent() {

        // Uses the first-load key, so the dialog shows and onResult selects index 0 again and logs
        // the screen.
        loadContent(AppConstants.SECTION_DATA_KEY);
    }


    /**
     * Example: if row 5 is first visible with its top at -40 px, the restore scrolls to row 5 with
     * offset -40. When nothing is visible, getTop throws and is caught, so any value already
     * assigned stays.
     */
    public void saveScrollPosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            savedPosition = layoutManager.findFirstVisibleItemPosition();
            View startView = layoutManager.findViewByPosition((int) savedPosition);
            savedScrollTop = startView.getTop();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The key str is handed to PageLoader and returns as requestKey in onResult, where it decides
     * how the result is applied. str must be non-null.
     */
    private void  loadContent(String str)
    {
        if (str.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
            if (loadingDialog != null)
                loadingDialog.show();

        }
        try {

            PageLoader pageLoader =
                    new PageLoader(this, config.getUrl(), str);

            // The loader is chosen by type and URL. A GALLERY_KEY type with a URL ending in "gz"
            // is loaded compressed, and a "json_gallery" type with "json" in its URL follows
            // redirects. Any other combination never makes a request.
            if (config.getType().equalsIgnoreCase(AppConstants.GALLERY_KEY) && config.getUrl().endsWith("gz"))
                pageLoader.loadCompressed(getActivity());
            else if (config.getType().equalsIgnoreCase("json_gallery") && config.getUrl().contains("json"))
                pageLoader.loadWithRedirects(getActivity());
            else
            {
                // With no request there is no callback, so the dialog and swipe spinner are closed
                // here and the error is shown at once.
                if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(false);

                visibleLayout.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (isAdded() && activity != null && MainActivity.appConfig != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    showError(MainActivity.appConfig.getMessages().getErrorMessage());
                }
            }
        }catch (Exception ex){
            // A failure while starting the load, such as a null config, only closes the dialog.
            if(loadingDialog!=null&&loadingDialog.isShowing())
              loadingDialog.dismiss();
        }
    }

    /**
     * Shows the dialog itself because loadContent shows it only for SECTION_DATA_KEY. RELOAD_KEY
     * makes onResult reopen pendingIndex.
     */
    public void reloadContent() {
        if (loadingDialog != null)
            loadingDialog.show();
        try {
            loadContent(AppConstants.RELOAD_KEY);
        }catch (Exception e){
            e.getMessage();
        }

    }

    public void scrollToTop() {
        if(recyclerView!=null)
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Parsing Response
     */

    @Override
    public void onResult(String resp, boolean error, String requestKey)
    {
        // When isAdded() is false the result is dropped and only the loading dialog is closed.
        if (!isAdded()) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        } else {
            // The refresh spinner stops for every result that reaches an attached fragment.
            swipeRefresh.setRefreshing(false);
            // The network check runs even when the response succeeded. With no network, a refresh
            // or an already visible list gets the retry popup and parsing is skipped.
            // loadingDialog is dismissed without a null check here.
            if (dialogHelper != null && !dialogHelper.isNetworkAvailable() && (requestKey.equalsIgnoreCase(AppConstants.REFRESH_KEY) || recyclerView.isShown())) {
                errorLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                if (MainActivity.appConfig != null) {
                    dialogHelper.showInternetPopup(getActivity(), MainActivity.appConfig.getMessages().getNoInternetMessage(),
                            getString(R.string.retry),
                            getString(R.string.cancel), this.fragmentManager, true,  false);
                }
                return;

            } else {
                if (!error) {
                    try {
                        // A parse failure on a refresh leaves the previous list and state in
                        // place; a first load or reload shows the error message. The dialog is
                        // still closed at the end.
                        AssetSection assetSection = new AssetSection(new JSONObject(resp), this.category);
                        ArrayList<Object> items = assetSection.getItems();
                        if (config != null && MainActivity.menuTitleText != null)
                            MainActivity.menuTitleText.setText(config.getTitle());

                        // This is the same list object that handleBreakingNews shortens below.
                        currentList = items;
                        if (items.size() > 0) {
                            divider.setVisibility(View.VISIBLE);
                            visibleLayout.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            rightLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // A refresh rebuilds the list and then reopens the item at
                            // pendingIndex.
                            if (requestKey.equalsIgnoreCase(AppConstants.REFRESH_KEY)) {
                                handleBreakingNews(items);
                                restoreSelection(items);

                            } else if (requestKey.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                                // A first load resets the shared selection. selectAndOpen opens
                                // index 0 unless targetContentId matches another item.
                                currentContentId = "0";
                                pendingIndex = 0;
                                handleBreakingNews(items);
                                selectAndOpen(items, 0,false);

                                if (config != null) {
                                    // items has already lost any banner entry, so it can be empty
                                    // here. Example: section "Photos" with a first Gallery titled
                                    // "Parade" logs "Photos - Parade"; an item that is neither
                                    // type logs "Photos - ".
                                    Object first = items.isEmpty() ? null : items.get(0);
                                    String name = first instanceof Gallery ? ((Gallery) first).getTitle()
                                            : first instanceof NewsItem ? ((NewsItem) first).getArticleId() : "";
                                    analytics.trackScreen(config.getTitle() + " - " + name);
                                }

                            } else if (requestKey.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                                handleBreakingNews(items);
                                restoreSelection(items);
                            } else
                                handleBreakingNews(items);

                        } else if (requestKey.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || requestKey.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                            visibleLayout.setVisibility(View.INVISIBLE);
                            errorLayout.setVisibility(View.VISIBLE);
                            if (MainActivity.appConfig != null) {
                                showError(MainActivity.appConfig.getMessages().getErrorMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        if ((requestKey.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || requestKey.equalsIgnoreCase(AppConstants.RELOAD_KEY)) && MainActivity.appConfig != null) {
                            showError(MainActivity.appConfig.getMessages().getErrorMessage());
                        }
                    }
                } else {
                    // When the loader reports an error, only a first load changes the screen: the
                    // retry popup if offline, the error message otherwise. A failed refresh or
                    // reload keeps the current list.
                    if (dialogHelper != null && !dialogHelper.isNetworkAvailable()) {
                        if (requestKey.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                            visibleLayout.setVisibility(View.INVISIBLE);
                            errorLayout.setVisibility(View.VISIBLE);
                            androidx.fragment.app.FragmentActivity activity = getActivity();
                            if (isAdded() && activity != null && MainActivity.appConfig != null)
                            {
                                dialogHelper.showInternetPopup(getActivity(), MainActivity.appConfig.getMessages().getNoInternetMessage(),
                                        getString(R.string.retry),
                                        getString(R.string.cancel), this.fragmentManager, true,  false);

                            }
                        }
                    } else {
                        if (requestKey.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                            visibleLayout.setVisibility(View.INVISIBLE);
                            errorLayout.setVisibility(View.VISIBLE);
                            androidx.fragment.app.FragmentActivity activity = getActivity();

                            if (isAdded() && activity != null && MainActivity.appConfig != null) {
                                errorLayout.setVisibility(View.VISIBLE);
                                showError(MainActivity.appConfig.getMessages().getErrorMessage());
                            }
                        }
                    }
                }
            }
        }
        // Reached by every path except the two early returns, and each of those closes the dialog
        // itself.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sets status "0" on the first NewsItem only. selectAndOpen and restoreSelection copy that
     * same field into currentContentId for a NewsItem.
     */
    public void notifyFirstItem(ArrayList<Object> linkedCount) {
        try {
            for (int k = 0; k < linkedCount.size(); k++) {
                if (linkedCount.get(k) instanceof NewsItem) {
                    ((NewsItem) linkedCount.get(k)).setStatus("0");
                    break;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Opens the banner article as a one-item pager in the child container, with a back-stack
     * entry. Setting pendingIndex to -1 sends the next restoreSelection straight to its forward
     * scan from 0: its backward loop cannot run because z starts at -1. breakingNewsItem must be
     * set before this is called.
     */
    public void openBreakingNewsDetails()
    {
        ArrayList<Object> brkngNews = new ArrayList<>();
        brkngNews.add(breakingNewsItem);
        GalleryPagerFragment fragment = GalleryPagerFragment.newInstance(breakingNewsItem,
                fragmentManager, getChildFragmentManager(), this.getActivity(), brkngNews,
                (breakingNewsItem).getSection(), 0, true, config);

        androidx.fragment.app.FragmentTransaction translation = getChildFragmentManager().beginTransaction();
        translation.replace(R.id.container_tab, fragment, "gelleryDetailsPage");
        translation.addToBackStack(null);
        translation.commit();
        currentContentId = "-1";
        pendingIndex = -1;
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

        analytics.trackScreen(config.getTitle()+ " - "+ breakingNewsItem.getArticleId());
    }



    /**
     * headLine is the Gallery thumbnail or NewsItem author, the same fields selectAndOpen matches
     * targetContentId against. An index out of range is caught and no pager opens.
     */
    public void openArticleDetails(ArrayList<Object> items,int position,boolean issOpenInNewLineHeading)
    {
        try
        {
            String headLine="";
            if(items.get(position) instanceof Gallery)
                headLine = ((Gallery)items.get(position)).getThumbnail();
            else if (items.get(position) instanceof NewsItem)
                headLine = ((NewsItem)items.get(position)).getAuthor();
            GalleryPagerFragment gfragment = GalleryPagerFragment.newInstance(fragmentManager, getChildFragmentManager(), this.getActivity(), items,headLine, position,issOpenInNewLineHeading, config);
            androidx.fragment.app.FragmentTransaction translation = getChildFragmentManager().beginTransaction();
            translation.replace(R.id.container_tab, gfragment, "gelleryDetailsPage");
            translation.addToBackStack(null);
            translation.commit();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * A non-empty targetContentId other than "null" moves index to the first item whose thumbnail
     * or author matches it, ignoring case. For example, target "abc" matches a NewsItem with
     * author "ABC" at position 1, so position 1 opens. Without a match, the given index opens and
     * currentContentId is left unchanged.
     */
    public void selectAndOpen(ArrayList<Object> feeds, int index, boolean shouldOpenPager)
    {
        try
        {
            for (int i = 0; feeds.size() > i; i++) {
                if ((targetContentId != null && !targetContentId.equalsIgnoreCase("") && !targetContentId.equalsIgnoreCase("null")) && ((feeds.get(i) instanceof Gallery && ((Gallery) feeds.get(i)).getThumbnail().equalsIgnoreCase(targetContentId)) || (feeds.get(i) instanceof NewsItem && ((NewsItem) feeds.get(i)).getAuthor().equalsIgnoreCase(targetContentId)))) {
                    index = i;
                    String title;
                    if(feeds.get(i) instanceof Gallery) {
                        currentContentId = ((Gallery) feeds.get(i)).getFooter();
                        title = ((Gallery) feeds.get(i)).getTitle();
                    } else {
                        currentContentId = ((NewsItem) feeds.get(i)).getStatus();
                        title = ((NewsItem) feeds.get(i)).getArticleId();
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (config != null)
                        analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen),
                                getString(R.string.analyticsActionPush),config.getTitle() + "-" + title);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
        // Runs whether or not a match was found, so the target is used only once.
        selectedIndex = index;
        targetContentId = "";
        // When the preference is unset it defaults to true.
        boolean _iisOpenInnewLineHeading=PreferenceStore.getBoolean2(getActivity(), AppConstants.ITEM_TAB_KEY, true);
        openArticleDetails(feeds,index,_iisOpenInnewLineHeading);
        analytics.trackEvent("Content count", "" + countArticles(feeds));
    }

    /**
     * A set skipNextReload is consumed: it is cleared and this restore is skipped. Otherwise the
     * position is found in this order: pendingIndex if it holds a Gallery or NewsItem; else a
     * backward search from pendingIndex; else a forward search from 0. When pendingIndex is past
     * the end, the search runs backward from the last item. Example: a list of Gallery then two
     * other objects with pendingIndex 2 checks 2 and 1, then picks 0.
     */
    public void restoreSelection(ArrayList<Object> currentList)
    {
        if(MainActivity.skipNextReload)
        {
            MainActivity.skipNextReload=false;
            return;
        }
        int position =-1;
        try
        {
            if(currentList.size()>pendingIndex)
            {
                if(pendingIndex>=0&&(currentList.get(pendingIndex) instanceof  Gallery||currentList.get(pendingIndex) instanceof  NewsItem ))
                    position=pendingIndex;
                else
                {
                    boolean done=false;
                    for (int z=pendingIndex;pendingIndex>=z&&z>=0;z--)
                    {
                        if(currentList.get(z)instanceof  Gallery||currentList.get(z) instanceof  NewsItem)
                        {
                            pendingIndex=z;
                            position=z;
                            done=true;
                            break;
                        }
                    }
                    if(done==false)
                    {
                        for(int s=0;currentList.size()>s;s++)
                        {
                            if(currentList.get(s) instanceof  Gallery||currentList.get(s) instanceof  NewsItem)
                            {
                                pendingIndex=s;
                                position=s;
                                break;
                            }
                        }
                    }
                }

            }
            else if (currentList.size()<=pendingIndex)
            {
                for (int z=currentList.size()-1;z>=0;z--)
                {
                    if(currentList.get(z) instanceof  Gallery||currentList.get(z) instanceof  NewsItem)
                    {
                        pendingIndex=z;
                        position=z;
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            position=-1;
            ex.getMessage();
        }
        try
        {
            // No Gallery or NewsItem was found. A BlankFragment replaces the container through the
            // host manager, not the child manager, and gets no back-stack entry.
            if(position==-1)
            {
                BlankFragment secondFragment = BlankFragment.newInstance();
                androidx.fragment.app.FragmentTransaction translation = fragmentManager.beginTransaction();
                translation.replace(R.id.container_tab, secondFragment, "articleSubPage");
                translation.commit();
                return;
            }
            boolean isOpenInNewLineHeading = PreferenceStore.getBoolean2(Objects.requireNonNull(this.getActivity()), AppConstants.ITEM_TAB_KEY, true);
            // position only ever points to a Gallery or a NewsItem, so the NewsItem cast in the
            // else branch holds.
            if(currentList.get(position)instanceof  Gallery)
                currentContentId=((Gallery)currentList.get(position)).getFooter();
            else currentContentId=((NewsItem)currentList.get(position)).getStatus();
              recyclerView.getAdapter().notifyDataSetChanged();
            openArticleDetails(currentList, position, isOpenInNewLineHeading);
            analytics.trackEvent("Content count", "" + countArticles(currentList));
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }

    /**
     * Applies the saved row and offset. Before any save, both are 0, so the list starts at the
     * top.
     */
    public void restoreScrollPosition(RecyclerView recyclerView) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset((int) savedPosition, (int) savedScrollTop);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * A leading ArticleDetail is always removed from the list. It becomes the banner only when its
     * share URL or article id is non-empty; otherwise breakingNewsItem and the banner visibility
     * stay as they were. Callers pass only non-empty lists, since get(0) on an empty list would
     * throw and no adapter would be set.
     */
    private void handleBreakingNews(ArrayList<Object> items)
    {
        try
        {

            if (items.get(0) != null && items.get(0) instanceof ArticleDetail) {
                if (((ArticleDetail) items.get(0)).getShareUrl().length() > 0 || ((ArticleDetail) items.get(0)).getArticleId().length() > 0) {
                    breakingNewsItem = (ArticleDetail) items.get(0);
                    breakingNewsText.setText(dialogHelper.buildLabeledText(dialogHelper.lightTypeface,dialogHelper.italicTypeface,19,19, ((ArticleDetail) items.get(0)).getShareUrl(),themeConfig.getLabelColor(),themeConfig.getTextColor(),
                            ((ArticleDetail) items.get(0)).getArticleId()) );
                    breakingNewsLayout.setVisibility(View.VISIBLE);
                    try {
                        // A theme color that does not parse is caught and leaves the default
                        // background.
                        breakingNewsLayout.setBackgroundColor(Color.parseColor(themeConfig.getBackgroundColor()));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                items.remove(0);
                notifyFirstItem(items);
                setListAdapter(items);

            } else  {

                singleLineDivider.setVisibility(View.GONE);
                breakingNewsLayout.setVisibility(View.GONE);
                setListAdapter(items);

            }
        }catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * A new FeedAdapter is built on every call, then the saved scroll is applied. A null config
     * throws inside the try and leaves the old adapter in place.
     */
    private void setListAdapter(ArrayList<Object> items) {
        try {
            FeedAdapter adapter = new FeedAdapter(items, this.getActivity(), fragmentManager,config.getTitle(), config);
            recyclerView.setAdapter(adapter);
            restoreScrollPosition(recyclerView);

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Results go to the pager currently in the child container before the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.container_tab);
        if (fragment instanceof GalleryPagerFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
