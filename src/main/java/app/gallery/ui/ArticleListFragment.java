/*
 * Shows one feed section as a scrolling list and opens an article pager from it. onCreateView
 * starts a PageLoader whose parsed JSON comes back through onResult. That result pulls an optional
 * header item into a tappable banner, builds a TabArticleAdapter and replaces the container with
 * an ArticlePagerFragment2, or an ArticleDetailsFragment, through the held FragmentManager.
 * newInstance must set the section, manager, target id and theme before the view is created,
 * because the first load starts in onCreateView. Selection lives in public static fields shared by
 * every instance. Scroll position is saved on pause and on pull-to-refresh, then restored whenever
 * a new adapter is set.
 */
package app.gallery.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.adapter.TabArticleAdapter;
import app.callback.ArticleLoadListener;
import app.network.loaders.PageLoader;
import app.feed.parser.AssetFeed;
import app.ui.binding.BreakingNewsBinding;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem2;
import app.news.base.model.settings.ThemeConfig;
import app.article.pager.ArticlePagerFragment2;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implementing ArticleLoadListener lets PageLoader deliver results to onResult. The click listener
 * side serves only the breaking-news banner.
 */
public class ArticleListFragment extends Fragment implements ArticleLoadListener, View.OnClickListener {
    /**
     * sUpdatesAllowed is cleared in onConfigurationChanged while every row rebinds, and a posted
     * Handler callback sets it back to true 600 ms later.
     */
    public static boolean sFromDetail, sUpdatesAllowed = true;
    /**
     * Set only by newInstance. loadContent picks a loader from its URL and type, and its title
     * feeds the menu title, the adapter and analytics.
     */
    private GalleryItem2 sSection;
    /**
     * Holds "0" after newInstance or a first section load, and "-1" after a banner tap, which
     * makes onClick return early. Otherwise it holds the status or footer of the item last opened.
     */
    public static String sSelectedId;
    /**
     * List index that openSelectedArticle reopens after a reload or refresh. A value of -1, set by
     * a banner tap, makes that method open the header's detail page instead.
     */
    public static int sSelectedPosition = 0;
    private Dialog progressDialog;
    private DialogHelper errorHelper;
    /**
     * Built in the constructor and attached in onActivityCreated; it turns scroll deltas into an
     * up or down navigation event.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * The value from newInstance is overwritten with R.id.container_tab in onCreateView, before
     * any fragment is placed.
     */
    private int containerId;
    private FragmentManager fragmentManager;
    private TextView titleView;
    private boolean scrollingDown;
    /**
     * First visible adapter position and that row's top in pixels. They are stored as floats and
     * cast back to int when restored.
     */
    private float savedPosition = 0.0f, savedOffset = 0.0f;
    /**
     * Set by showHeaderArticle when the first feed item is an ArticleDetail with a non-empty share
     * URL or id. It is the item opened by a banner tap.
     */
    private ArticleDetail headerArticle;
    /**
     * targetId names an item to open after the first load. It is also passed to each new adapter,
     * and openTargetArticle clears it to "" after use.
     */
    private String sectionTitle, targetId;
    private ThemeConfig styleConfig;
    private SeekBar audioSeekBar, volumeSeekBar;
    private TextView audioTotalDurationView, audioDurationView;
    private ImageView playPauseButton;
    private ProgressBar audioProgressBar;
    /**
     * Remembers whether the banner was visible before landscape hid it, so portrait can restore
     * it.
     */
    private boolean  breakingNewsShown = false;
    private AnalyticsTracker analytics;
    private BreakingNewsBinding binding;
    /**
     * When false and openTargetArticle matches the target, an app-open push event is tracked.
     */
    private boolean fromPush;
    LinearLayoutManager layoutManager;

    public ArticleListFragment() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, so one event is sent per scroll gesture,
                // using the direction of the last movement.
                if (newState == 0) {
                    try {
                        if (scrollingDown) {
                            // getString throws when the fragment is no longer attached; the
                            // surrounding catch covers that.
                            analytics.trackEvent(getString(R.string.navigation),
                                    getString(R.string.analyticsActionDown));
                        } else {
                            analytics.trackEvent(getString(R.string.navigation),
                                    getString(R.string.analyticsActionUp));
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
                    // A zero dy, such as a pure horizontal move, keeps the previously recorded
                    // direction.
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
    }

    @Override
    public void onDestroy() {
        try {
            // binding is only assigned in onCreateView. If no view was created, the null
            // dereference is caught and destruction continues.
            if (binding.recyclerView != null) {
                binding.recyclerView.getRecycledViewPool().clear();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Detaching the adapter before the view goes away lets the RecyclerView release its rows.
        // A fresh adapter is built on the next load anyway.
        if (binding.recyclerView != null) {
            binding.recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here lets the next setAdapterList call, for example after a reload, put the list
        // back where the user left it.
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so onEvent only receives while the fragment is
        // started. EventBus rejects a second register of the same object, which this pairing
        // avoids.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Swaps the list, banner and right-hand layout for the error layout showing errorMsg. The menu
     * title still shows the section title when both exist.
     */
    public void showMessage(String errorMsg) {
        binding.errorMessage.setText(errorMsg);
        binding.recyclerView.setVisibility(View.GONE);
        binding.errorLayout.setVisibility(View.VISIBLE);
        binding.breakingNewsParent.setVisibility(View.GONE);
        binding.rightLayout.setVisibility(View.GONE);
        if (MainActivity.menuTitleText != null && sSection != null) {
            MainActivity.menuTitleText.setText(sSection.getTitle());
        }
    }

    /**
     * For example, if row 7 is the first visible row and its top sits at -120 px, savedPosition
     * becomes 7 and savedOffset -120. On an empty list the position becomes -1, findViewByPosition
     * returns null and the throw is caught, so the offset keeps its old value.
     */
    private void saveScrollPosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            savedPosition = layoutManager.findFirstVisibleItemPosition();
            savedOffset = Objects.requireNonNull(layoutManager.findViewByPosition((int) savedPosition)).getTop();
            Log.e("update", "position " + savedPosition + "offset " + savedOffset);

        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void scrollToPosition(int position) {
        try {
            // Positions below zero, or not below the adapter's getItemCount() value, are ignored. A missing
            // adapter throws and is swallowed.
            if (position >= 0 && Objects.requireNonNull(binding.recyclerView.getAdapter()).getItemCount() > position) {
                binding.recyclerView.scrollToPosition(position);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setScrollEnabled(boolean enabled) {
        binding.recyclerView.setEnableScroll(enabled);
        if (binding.breakingNewsParent != null && !enabled) {
            // A touch listener that returns true consumes every touch, so banner clicks cannot
            // fire while scrolling is disabled. Passing null restores normal click handling.
            binding.breakingNewsParent.setOnTouchListener((view, event) -> true);
        } else if (binding.breakingNewsParent != null) {
            binding.breakingNewsParent.setOnTouchListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the banner registers this listener, in onCreateView.
        if (view.getId() == R.id.rlBreakingNewsParent) {
            try {
                // "-1" means the header was already opened and no load has reset the selection
                // since. A null sSelectedId throws here and the catch ends the click.
                if (sSelectedId.equalsIgnoreCase("-1")) {
                    return;
                }

                // The pager gets a one-item list holding only the header, plus the header's id and
                // true for the flag that openSelectedArticle fills from the ITEM_TAB_KEY
                // preference.
                ArrayList<Object> listRight = new ArrayList<>();
                listRight.add(headerArticle);
                ArticlePagerFragment2 listNextFragment = ArticlePagerFragment2.newInstance(headerArticle, sectionTitle, fragmentManager, containerId, listRight, headerArticle.getArticleId(), true, sSection, titleView);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(containerId, listNextFragment, "articleSubPage");
                fragmentTransaction.commit();
                // With both set to -1, a later reload or refresh goes to the header's detail page
                // in openSelectedArticle, and further banner taps are ignored until a section load
                // resets them.
                sSelectedId = "-1";
                sSelectedPosition = -1;
                // Rebinds every row after the selection change.
                Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyDataSetChanged();
                analytics.trackScreen(sectionTitle + " - " + headerArticle.getArticleId());
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the ARTICLE_KEY preference is true, the side list, banner and divider follow the
        // orientation. Otherwise only the width and the redraw are updated.
        if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY, false)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                binding.rightList.setVisibility(View.VISIBLE);
                if (breakingNewsShown) {
                    binding.breakingNewsParent.setVisibility(View.VISIBLE);
                } else {
                    binding.breakingNewsParent.setVisibility(View.GONE);
                }
                binding.dividerView.setVisibility(View.VISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.rightList.setVisibility(View.GONE);
                // Rotating to landscape records whether the banner was on screen before hiding it.
                // For example, banner visible in portrait → landscape sets breakingNewsShown true
                // and hides it → back to portrait makes it visible again.
                if (binding.breakingNewsParent != null && binding.breakingNewsParent.isShown()) {
                    breakingNewsShown = true;
                } else {
                    breakingNewsShown = false;
                }
                Objects.requireNonNull(binding.breakingNewsParent).setVisibility(View.GONE);
                binding.dividerView.setVisibility(View.GONE);
            }
            updateLayoutWidth();
            // Updates stay blocked for 600 ms while all rows rebind. The no-argument Handler posts
            // to the looper of the calling thread, which here is the main thread.
            sUpdatesAllowed = false;
            if (binding.recyclerView.getAdapter() != null) {
                binding.recyclerView.getAdapter().notifyDataSetChanged();
            }
            new Handler().postDelayed(() -> sUpdatesAllowed = true, 600);
        } else {

            try {
                updateLayoutWidth();
                sUpdatesAllowed = false;
                Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyDataSetChanged();
                new Handler().postDelayed(() -> sUpdatesAllowed = true, 600);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void updateLayoutWidth() {
        // The value from getItemWidth becomes the LayoutParams width directly, which
        // RelativeLayout reads in pixels. The height wraps its content.
        int paddingDp = errorHelper.getItemWidth(Objects.requireNonNull(getActivity()));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(paddingDp, RelativeLayout.LayoutParams.WRAP_CONTENT);
        binding.rightList.setLayoutParams(layoutParams);
        binding.rightList.requestLayout();
    }

    @Subscribe
    public void onEvent(String details) {
        try {
            if (details != null && details.contains("details")) {
                View view = Objects.requireNonNull(binding.recyclerView.getLayoutManager()).findViewByPosition(Integer.valueOf(details.replace("details", "").trim()));
                // findViewByPosition returns null for a row that is off screen. Only an on-screen
                // RelativeLayout row hands its controls to the media player manager; otherwise the
                // manager is bound with nulls.
                if (view instanceof RelativeLayout) {
                    ImageView backWordButtonView = view.findViewById(R.id.backWordButton);
                    ImageView forwordButtonView = view.findViewById(R.id.forwordButton);
                    audioSeekBar = view.findViewById(R.id.audioSeekBar);
                    audioDurationView = view.findViewById(R.id.assets_audio_duration);
                    audioTotalDurationView = view.findViewById(R.id.audioTotalDuration);
                    playPauseButton = view.findViewById(R.id.playPauseBtn);
                    TextView audioPublishDateView = view.findViewById(R.id.assetPubDate);
                    RelativeLayout audioDescView = view.findViewById(R.id.title);
                    volumeSeekBar = view.findViewById(R.id.valuemSeekBar);
                    // The volume bar runs from 0 to 100.
                    volumeSeekBar.setMax(100);
                    audioProgressBar = view.findViewById(R.id.audioProgressBar);
                    // The spinner's drawable is multiplied by white.
                    audioProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    AppController.getMediaPlayerManager().bindViewsWithTitle(audioSeekBar, audioDurationView, audioTotalDurationView, playPauseButton, audioProgressBar, AppController.getMediaPlayerManager().getPlaybackView(), volumeSeekBar, -1, AppController.getMediaPlayerManager().getPlaybackView().getMediaUrl());
                    // The icon reflects the player's state at bind time only.
                    if (AppController.getMediaPlayerManager().isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.pause_small);
                    } else {
                        playPauseButton.setImageResource(R.drawable.play_small);
                    }
                    // Rebinding the row lets the adapter redraw it with the player attached.
                    Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyItemChanged(Integer.valueOf(details.replace("details", "").trim()));
                } else {
                    try {
                        AppController.getMediaPlayerManager().bindViewsWithTitle(null, null, null, null, null, AppController.getMediaPlayerManager().getPlaybackView(), null, -1, AppController.getMediaPlayerManager().getPlaybackView().getMediaUrl());

                    } catch (Exception e) {
                        e.getMessage();
                    }
                    Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyItemChanged(Integer.valueOf(details.replace("details", "").trim()));
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void reloadIfNeeded() {
        // The flag skips exactly one reload: it is reset and nothing loads. newInstance also
        // clears it.
        if (MainActivity.skipNextReload) {
            MainActivity.skipNextReload = false;
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.show();
        }
        try {
            // RELOAD_KEY makes onResult reopen the remembered selection through
            // openSelectedArticle rather than the target.
            loadContent(AppConstants.RELOAD_KEY);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void loadInitialContent() {
        try {
            // SECTION_DATA_KEY shows the progress dialog, and after the result arrives it resets
            // the selection and opens the target article.
            loadContent(AppConstants.SECTION_DATA_KEY);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Picks a loader from the section: type ARTICLE_KEY with a URL ending in "gz" is loaded
     * compressed, and type "json_article" with a URL containing "json" follows redirects. Anything
     * else shows the configured error. The type test ignores case but the URL tests do not, so
     * ".../FEED.GZ" falls to the error branch.
     */
    private void loadContent(String updateType) {
        // Only the first section load shows the dialog; a pull-to-refresh relies on the swipe
        // indicator instead.
        if (updateType.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) && progressDialog != null) {
            progressDialog.show();
        }
        try {
            // This fragment is passed as the listener, with updateType, which returns in onResult.
            PageLoader pageLoader = new PageLoader(this, sSection.getUrl(), updateType);
            if (sSection.getType().equalsIgnoreCase(AppConstants.ARTICLE_KEY) && sSection.getUrl().endsWith("gz")) {
                pageLoader.loadCompressed(getActivity());
            } else if (sSection.getType().equalsIgnoreCase("json_article") && sSection.getUrl().contains("json")) {
                pageLoader.loadWithRedirects(getActivity());
            } else {
                // For an unsupported section both spinners stop before the error is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (binding.swipeRefresh != null) {
                    binding.swipeRefresh.setRefreshing(false);
                }
                binding.visibleLayout.setVisibility(View.INVISIBLE);
                binding.errorLayout.setVisibility(View.VISIBLE);
                FragmentActivity activity = getActivity();
                if (isAdded() && activity != null && MainActivity.appConfig != null) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    showMessage(MainActivity.appConfig.getMessages().getErrorMessage());

                }
            }
        } catch (Exception ex) {
            // A null sSection, for example, lands here; only the dialog is closed and no error
            // text is shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The argument is parsed as an adapter position, so "4" rebinds row 4. A non-numeric string or
     * a missing adapter throws and is swallowed.
     */
    public void updateItem(String languageCode) {
        try {
            if (binding.recyclerView != null) {
                Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyItemChanged(Integer.parseInt(languageCode));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void scrollToTop() {
        // Animates to the first row rather than jumping.
        binding.recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Gives only the first NewsItem the status "0". This matches the "0" that newInstance and a
     * section load put in sSelectedId. It runs after the header has been removed, so the header is
     * never the item marked.
     */
    private void initFirstItem(ArrayList<Object> items) {
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof NewsItem) {
                    ((NewsItem) items.get(i)).setStatus("0");
                    return;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Counts only NewsItem entries; galleries and other types are skipped. For example, [NewsItem,
     * Gallery, NewsItem] gives 2.
     */
    private int countArticles(ArrayList<Object> items) {
        int count = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof NewsItem) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return count;
    }

    private void openSelectedArticle(ArrayList<Object> items) {
        int position = -1;
        try {
            // When the selection is not an article, the search walks down from it, then forward
            // from index 0. For example, [Gallery, NewsItem, Gallery, Gallery] with selection 3
            // checks 3 and 2, then stops at 1. A selection of -1 makes items.get(-1) throw, so
            // position stays -1 via the catch.
            if (items.size() > sSelectedPosition) {
                position = sSelectedPosition;
                if (!(items.get(sSelectedPosition) instanceof NewsItem)) {
                    // look for the nearest article above the selected position
                    while (true) {
                        if (position > sSelectedPosition || position < 0) {
                            position = -1;
                            break;
                        }
                        if (items.get(position) instanceof NewsItem) {
                            sSelectedPosition = position;
                            break;
                        }
                        position--;
                    }
                    // otherwise fall back to the first article of the list
                    if (position == -1) {
                        for (int i = 0; items.size() > i; i++) {
                            if (items.get(i) instanceof NewsItem) {
                                sSelectedPosition = i;
                                position = i;
                                break;
                            }
                        }
                    }
                }
            } else {
                // selection is past the end of the list: take the last article
                for (int index = items.size() - 1; index >= 0; index--) {
                    if (items.get(index) instanceof NewsItem) {
                        sSelectedPosition = index;
                        position = index;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            position = -1;
            e.getMessage();
        }
        try {
            // ITEM_TAB_KEY defaults to false here but to true in openTargetArticle.
            boolean isAutoPlay = PreferenceStore.getBoolean2(AppController.getAppContext(), AppConstants.ITEM_TAB_KEY, false);
            // After the header was tapped, a reload opens its detail page in place of the current one.
            if (sSelectedPosition == -1 && headerArticle != null && headerArticle.getArticleId() != null) {
                ArticleDetailsFragment listNextFragment = ArticleDetailsFragment.newInstance(headerArticle, sectionTitle, fragmentManager, containerId, isAutoPlay, fragmentManager, progressDialog, sSection);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(containerId, listNextFragment, "articleSubPage");
                fragmentTransaction.commit();
                return;
            }
            // If the list held no NewsItem, position is still -1 here; get(-1) throws, the catch
            // ends the method and nothing opens.
            sSelectedId = ((NewsItem) items.get(position)).getStatus();
            Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyDataSetChanged();
            NewsItem article = (NewsItem) items.get(position);
            // The pager receives the whole list and the id of the chosen article, so it can page
            // through the list from that item.
            ArticlePagerFragment2 listNextFragment2 = ArticlePagerFragment2.newInstance(sectionTitle, fragmentManager, containerId, items, article.getArticleId(), isAutoPlay, sSection, titleView);
            FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
            fragmentTransaction2.replace(containerId, listNextFragment2, "articleSubPage");
            fragmentTransaction2.commit();
            analytics.trackEvent("Content count", "" + countArticles(items));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The static selection is replaced here, so creating a new instance resets the selection that
     * older instances see.
     */
    public static ArticleListFragment newInstance(GalleryItem2 section, FragmentManager fragmentManager, int containerId, String targetId, ThemeConfig styleConfig, boolean fromPush, TextView titleView) {
        ArticleListFragment f = new ArticleListFragment();
        // The values are kept in fields, not in the arguments Bundle. A fragment recreated by the
        // system from its arguments therefore starts without a section, manager or target.
        f.setArguments(new Bundle());

        f.sSection = section;
        f.containerId = containerId;
        f.fragmentManager = fragmentManager;
        f.targetId = targetId;
        sSelectedId = "0";
        sSelectedPosition = 0;
        f.fromPush = fromPush;
        // Clearing the flag makes the next reloadIfNeeded call actually load.
        MainActivity.skipNextReload = false;
        f.styleConfig = styleConfig;
        f.titleView = titleView;
        return f;
    }

    /**
     * Opens the pushed target after a first section load. It runs after showHeaderArticle, so
     * indexes exclude the header, and the adapter built there still received the target id before
     * it is cleared below.
     */
    private void openTargetArticle(ArrayList<Object> items) {
        int objectPosition = 0;
        try {
            for (int i = 0; items.size() > i; i++) {
                // the pushed target matches an article or a gallery by id
                if (targetId != null && !targetId.equalsIgnoreCase("") && !targetId.equalsIgnoreCase("null")
                        && (items.get(i) instanceof NewsItem
                        && ((NewsItem) items.get(i)).getAuthor().equalsIgnoreCase(targetId)
                        || items.get(i) instanceof Gallery
                        && ((Gallery) items.get(i)).getThumbnail().equalsIgnoreCase(targetId))) {
                    objectPosition = i;
                    try {
                        String title;
                        if (items.get(objectPosition) instanceof NewsItem) {
                            // A NewsItem supplies the selection from its status and a Gallery from
                            // its footer, with the matching title used for the push event.
                            sSelectedId = ((NewsItem) items.get(objectPosition)).getStatus();
                            title = ((NewsItem) items.get(objectPosition)).getTitle();
                        } else if (items.get(objectPosition) instanceof Gallery) {
                            sSelectedId = ((Gallery) items.get(objectPosition)).getFooter();
                            title = ((Gallery) items.get(objectPosition)).getTitle();
                        } else {
                            title = "";
                        }
                        Objects.requireNonNull(binding.recyclerView.getAdapter()).notifyDataSetChanged();
                        if (sSection != null && !fromPush) {
                            analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen),
                                    getString(R.string.analyticsActionPush), sSection.getTitle() + "-" + title);
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Cleared so later adapters get "" and no later pass reopens the same target.
        targetId = "";
        boolean isAutoPlay = PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ITEM_TAB_KEY, true);
        // A non-empty list is needed here. Nothing in this method catches an empty one; the
        // caller's catch in onResult does.
        String articleId = items.get(objectPosition) instanceof NewsItem ? ((NewsItem) items.get(objectPosition)).getAuthor()
                : items.get(objectPosition) instanceof Gallery ? ((Gallery) items.get(objectPosition)).getThumbnail() : "";
        ArticlePagerFragment2 listNextFragment2 = ArticlePagerFragment2.newInstance(sectionTitle, fragmentManager, containerId, items, articleId, isAutoPlay, sSection, titleView);
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.replace(containerId, listNextFragment2, "articleSubPage");
        fragmentTransaction2.commit();
        // The event label is the number of NewsItem entries in the list.
        analytics.trackEvent("Content count", "" + countArticles(items));


    }

    private void showHeaderArticle(ArrayList<Object> items, String title) {
        try {
            // When the first item is an ArticleDetail it is always removed from the list, but the
            // banner only appears if its share URL or id is non-empty. A null from either getter
            // throws, skipping removal and the adapter setup.
            if (items.get(0) != null && items.get(0) instanceof ArticleDetail) {
                if (((ArticleDetail) items.get(0)).getShareUrl().length() > 0 || ((ArticleDetail) items.get(0)).getArticleId().length() > 0) {
                    headerArticle = (ArticleDetail) items.get(0);
                    binding.titleText.setText(errorHelper.buildLabeledText(errorHelper.lightTypeface, errorHelper.italicTypeface, 19, 19, ((ArticleDetail) items.get(0)).getShareUrl(), styleConfig.getLabelColor(), styleConfig.getTextColor(), ((ArticleDetail) items.get(0)).getArticleId()));
                    binding.breakingNewsParent.setVisibility(View.VISIBLE);
                    try {
                        // parseColor throws on a malformed colour string; the inner catch keeps
                        // the banner visible with its default background.
                        binding.breakingNewsParent.setBackgroundColor(Color.parseColor(styleConfig.getBackgroundColor()));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // This changes the caller's list, so onResult's later calls to openTargetArticle,
                // openSelectedArticle and the screen tracking all index the list without the
                // header.
                items.remove(0);
                // Runs after removal so the first real article, not the header, gets status "0".
                initFirstItem(items);
                setAdapterList(items, title);
            } else {
                binding.singleLine.setVisibility(View.GONE);
                binding.breakingNewsParent.setVisibility(View.GONE);
                setAdapterList(items, title);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void setAdapterList(ArrayList<Object> items, String title) {
        try {
            // Each load builds a new adapter, which drops any old row state. It is passed the
            // current targetId.
            TabArticleAdapter adapter = new TabArticleAdapter(items, getActivity(), title, fragmentManager, containerId, targetId, sSection, titleView);
            binding.recyclerView.setAdapter(adapter);
            // The restore must come after setAdapter so the layout manager has items to position.
            restoreScrollPosition(binding.recyclerView);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void restoreScrollPosition(RecyclerView mRecyclerView) {
        try {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset((int) savedPosition, (int) savedOffset);
            Log.e("update", "verticalposition" + savedPosition + "offset" + savedOffset);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each ArticlePagerFragment2 among getFragmentManager().getFragments() gets the result before the base class does.
        if (getFragmentManager() != null) {
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof ArticlePagerFragment2) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the fragment's own inflater and no parent; the root is returned below.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.tab_article, null, false);
        analytics = new AnalyticsTracker(Objects.requireNonNull(getActivity()));
        binding.singleLine.setVisibility(View.GONE);
        // errorHelper must exist before updateLayoutWidth and the progress dialog, which both use
        // it, and both must exist before the first load below.
        errorHelper = new DialogHelper(getActivity());
        updateLayoutWidth();
        binding.backButton.setVisibility(View.GONE);
        binding.breakingNewsParent.setVisibility(View.GONE);
        binding.dividerLine.setVisibility(View.GONE);
        progressDialog = errorHelper.showProgressDialog();
        binding.breakingNewsParent.setOnClickListener(this);
        try {
            // Fragments opened from this list replace the view with id R.id.container_tab.
            containerId = R.id.container_tab;
            loadContent(AppConstants.SECTION_DATA_KEY);
        } catch (Exception e) {
            e.getMessage();
        }
        binding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The position is saved before refreshing so the adapter built from the new data restores
        // it.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            saveScrollPosition();
            loadContent(AppConstants.REFRESH_KEY);
        });

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is attached here, after onCreateView has already started the load.
        // saveScrollPosition and restoreScrollPosition rely on this LinearLayoutManager.
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);
        // Up to 15 off-screen rows are kept bound before being sent to the recycled pool.
        binding.recyclerView.setItemViewCacheSize(15);
        binding.recyclerView.setDrawingCacheEnabled(true);
        binding.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        binding.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onResult(String contentData, boolean isFromLocal, String updateType) {
        // When isAdded() is false, the payload is dropped and only the dialog is closed.
        if (!isAdded()) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        }
        binding.swipeRefresh.setRefreshing(false);
        // While offline, a refresh or a load over a visible list shows the retry popup and
        // returns, leaving the current rows untouched.
        if (errorHelper != null && !errorHelper.isNetworkAvailable() && (updateType.equalsIgnoreCase(AppConstants.REFRESH_KEY) || binding.recyclerView.isShown())) {
            binding.errorLayout.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
            if (MainActivity.appConfig != null) {
                errorHelper.showInternetPopup(getActivity(), MainActivity.appConfig.getMessages().getNoInternetMessage(), getString(R.string.retry), getString(R.string.cancel), fragmentManager, true, false);
            }
            return;
        }
        // A network payload (isFromLocal false) is parsed and shown. For a local result, only
        // messages follow: the no-internet popup when offline, otherwise the error text, and each
        // only for a first section load.
        if (!isFromLocal) {
            try {
                // A malformed payload throws JSONException here, which leads to the error message
                // in the catch below for section and reload loads.
                ArrayList<Object> items = new AssetFeed(new JSONObject(contentData)).getItems();
                if (sSection != null && MainActivity.menuTitleText != null) {
                    MainActivity.menuTitleText.setText(sSection.getTitle());
                }
                if (items.size() > 0) {
                    binding.dividerView.setVisibility(View.VISIBLE);
                    binding.visibleLayout.setVisibility(View.VISIBLE);
                    binding.errorLayout.setVisibility(View.GONE);
                    binding.rightLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.errorLayout.setVisibility(View.GONE);
                    if (sSection != null) {
                        // The header is split off and the adapter built before any article is
                        // opened, so later indexes skip the header.
                        showHeaderArticle(items, sSection.getTitle());
                        sectionTitle = sSection.getTitle();
                    }
                    // A first section load resets the selection to "0" and 0, then opens the
                    // target, or the first item if no target matches.
                    if (updateType.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                        sSelectedId = "0";
                        sSelectedPosition = 0;
                        openTargetArticle(items);
                        if (sSection != null) {
                            // items.get(0) reads the list after the header was removed. If only a
                            // header came back, openTargetArticle has already thrown and the outer
                            // catch shows the error.
                            analytics.trackScreen(sSection.getTitle() + " - " + (items.get(0) instanceof NewsItem ? ((NewsItem) items.get(0)).getTitle()
                                    : items.get(0) instanceof Gallery ? ((Gallery) items.get(0)).getTitle() : ""));
                        }
                    } else if (updateType.equalsIgnoreCase(AppConstants.RELOAD_KEY) || updateType.equalsIgnoreCase(AppConstants.REFRESH_KEY)) {
                        openSelectedArticle(items);
                    }
                } else if (updateType.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || updateType.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                    binding.visibleLayout.setVisibility(View.INVISIBLE);
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    if (MainActivity.appConfig != null) {
                        showMessage(MainActivity.appConfig.getMessages().getErrorMessage());
                    }
                }
            } catch (Exception ex) {
                ex.getStackTrace();
                if (updateType.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY) || updateType.equalsIgnoreCase(AppConstants.RELOAD_KEY)) {
                    binding.visibleLayout.setVisibility(View.INVISIBLE);
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    if (MainActivity.appConfig != null) {
                        showMessage(MainActivity.appConfig.getMessages().getErrorMessage());
                    }
                }
            }
        } else {
            if (errorHelper != null && !errorHelper.isNetworkAvailable()) {
                if (updateType.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                    try {
                        binding.visibleLayout.setVisibility(View.INVISIBLE);
                        binding.errorLayout.setVisibility(View.VISIBLE);
                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null && MainActivity.appConfig != null) {
                            errorHelper.showInternetPopup(getActivity(), MainActivity.appConfig.getMessages().getNoInternetMessage(), getString(R.string.retry), getString(R.string.cancel), fragmentManager, true, false);
                        }
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
            } else {
                try {
                    if (updateType.equalsIgnoreCase(AppConstants.SECTION_DATA_KEY)) {
                        binding.visibleLayout.setVisibility(View.INVISIBLE);
                        binding.errorLayout.setVisibility(View.VISIBLE);
                        FragmentActivity activity2 = getActivity();
                        if (isAdded() && activity2 != null && MainActivity.appConfig != null) {
                            binding.errorLayout.setVisibility(View.VISIBLE);
                            showMessage(MainActivity.appConfig.getMessages().getErrorMessage());
                        }
                    }
                } catch (Exception e4) {
                    e4.getMessage();
                }
            }
        }
        // Every path that reaches here closes the dialog; the two earlier returns close it
        // themselves.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e3) {
            e3.getMessage();
        }
    }
}
