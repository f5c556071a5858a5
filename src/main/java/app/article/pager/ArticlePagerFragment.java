/*
 * Hosts a horizontal pager of article and gallery pages opened from a feed. newInstanceForItem
 * with an item whose author is non-empty builds a one-page adapter at once. Otherwise
 * PagerLoadTask filters the caller's list in the background and picks the starting page by
 * matching targetId. Either path builds an ArticlePagerAdapter and, 500 ms later, attaches it at
 * the static currentPage and dismisses the progress dialog. After that, page changes log the swipe
 * direction, reload the activity's shared web views and refresh paywall pages, while
 * onActivityResult forwards results to those pages. Paging can be switched off in landscape,
 * depending on a stored preference.
 */
package app.article.pager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.feed.adapter.ArticlePagerAdapter;
import app.model.gallery.GalleryItem2;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.PaywallFragment2;

import com.ap.sjr.controller.ViewPager.ViewPagerWithScroliingEnableDisable;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class ArticlePagerFragment extends Fragment {

    /**
     * Pager whose swiping can be switched off; onConfigurationChanged toggles it.
     */
    private ViewPagerWithScroliingEnableDisable viewPager;
    private String sourceTitle;
    private FragmentManager fragmentManager;
    private int startIndex;
    /**
     * Caller's candidate list. The single-item path replaces it with a one-element list.
     */
    private ArrayList<Object> items;
    private GalleryItem2 feedSource;
    /**
     * Static, so shared by every instance. onCreateView resets it to 0, PagerLoadTask sets it to
     * the matched page, and it is read when the adapter is attached and on each page selection.
     */
    public static int currentPage;
    private DialogHelper fontHelper;
    private ArticlePagerAdapter pagerAdapter;
    private AnalyticsTracker analytics;
    private String targetId;
    private ArticleDetail pageItem;
    private Dialog progressDialog;
    private TextView titleView;
    private String sourceTag;
    /**
     * Reassigned by both schedulePagerUpdate methods, so onDestroy clears messages only on the
     * latest handler.
     */
    private Handler handler;
    private PagerLoadTask loadTask = null;
    /**
     * Created on first use in onPageSelected for the delayed paywall refresh; onDestroy clears
     * everything queued on it.
     */
    private Handler pageHandler = null;
    /**
     * Returned by onCreateView even after a later step throws, since the outer catch falls through
     * to the return.
     */
    private View rootView;

    @Override
    public void onDestroy() {
        try {
            if (loadTask != null) loadTask.cancel(true);
            if(handler!=null) handler.removeCallbacks(pagerRunnable);
            // Clearing all messages also removes showPagerRunnable, which PagerLoadTask posts on
            // this same field.
            if(handler!=null) handler.removeCallbacksAndMessages(null);
            if (pageHandler != null) pageHandler.removeCallbacksAndMessages(null);
            if (viewPager != null) viewPager.setAdapter(null);
            try {
                ((MainActivity) Objects.requireNonNull(getActivity())).lockPortrait();
            } catch (Exception ex) {
                ex.getMessage();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY, false)) {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                new Handler().postDelayed(() -> {
                    if (viewPager.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        viewPager.setPagingEnabled(false);
                }, 600);
            } else {
                viewPager.setPagingEnabled(true);
            }
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Gives the pager 500 ms before pagerRunnable attaches the adapter.
     */
    public void schedulePagerUpdate() {
        handler = new Handler();
        handler.postDelayed(pagerRunnable, 500);
    }
    
    /**
     * Attaches the adapter and jumps to currentPage. ViewPager raises an offscreen limit below 1
     * to 1, so neighbouring pages are still kept.
     */
    private Runnable pagerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (viewPager != null && pagerAdapter != null) {
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(currentPage);
                    viewPager.setOffscreenPageLimit(0);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    /**
     * Single-item entry point; onCreateView uses this item only when its author is non-empty.
     */
    public static ArticlePagerFragment newInstanceForItem(ArticleDetail item, String sourceTitle, FragmentManager childFragmentManager,
                                                          int selectedIndex, ArrayList<Object> pagerItems,
                                                          String targetId, String sourceTag,
                                                          GalleryItem2 feedSource, TextView titleView) {
        ArticlePagerFragment pager = new ArticlePagerFragment();
        Bundle b = new Bundle();
        pager.setArguments(b);
        pager.pageItem = item;
        pager.sourceTitle = sourceTitle;
        pager.startIndex = selectedIndex;
        pager.fragmentManager = childFragmentManager;
        pager.items = pagerItems;
        pager.targetId = targetId;
        pager.sourceTag = sourceTag;
        pager.feedSource = feedSource;
        pager.titleView = titleView;
        return pager;
    }

    /**
     * List entry point; with no item set, onCreateView always takes the PagerLoadTask path.
     */
    public static ArticlePagerFragment newInstance(String sourceTitle, FragmentManager childFragmentManager,
                                                   int selectedIndex, ArrayList<Object> pagerItems,
                                                   String targetId, String sourceTag,
                                                   GalleryItem2 feedSource, TextView titleView) {
        ArticlePagerFragment pager = new ArticlePagerFragment();
        Bundle b = new Bundle();
        pager.setArguments(b);
        pager.sourceTitle = sourceTitle;
        pager.startIndex = selectedIndex;
        pager.fragmentManager = childFragmentManager;
        pager.items = pagerItems;
        pager.targetId = targetId;
        pager.sourceTag = sourceTag;
        pager.feedSource = feedSource;
        pager.titleView = titleView;
        return pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            if (getActivity()!=null) {
                ((MainActivity) getActivity()).hideAdsChrome();
                ((MainActivity) getActivity()).lockPortrait();
            }
            rootView = inflater.inflate(
                    R.layout.article_pager, container, false);
            // Reset before either path. The single-item path leaves it at 0, which selects its
            // only page.
            currentPage = 0;
            analytics = new AnalyticsTracker(getActivity());
            viewPager = rootView.findViewById(R.id.vpPager);
            fontHelper = new DialogHelper(getActivity());


            try {
                // A null author throws here, and the outer catch then skips both paths, so no
                // dialog or adapter is created.
                if (pageItem != null && !pageItem.getAuthor().equalsIgnoreCase("")) {
                    try {
                        progressDialog = fontHelper.showProgressDialog();
                        progressDialog.show();
                        // The caller's list is dropped in favour of a list holding only this item.
                        items = new ArrayList<>();
                        items.add(pageItem);
                        pagerAdapter = new ArticlePagerAdapter(
                                fragmentManager,
                                getChildFragmentManager(), items, startIndex, sourceTitle,
                                progressDialog, fontHelper, sourceTag,
                                titleView,
                                feedSource);
                        schedulePagerUpdate();

                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                } else {
                    try {
                        // The task receives the same list object that the fragment's items field
                        // holds.
                        loadTask = new PagerLoadTask(items);
                        loadTask.execute();
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }

            // lastPosition starts at 0, so the first selection of any later page is logged as a
            // left swipe.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastPosition;

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Compares against the previous selection: moving from page 2 to page 1
                        // logs a right swipe, moving from 1 to 2 logs a left swipe, and the same
                        // index logs nothing.
                        if (lastPosition > position) {
                            analytics.trackEvent(getString(R.string.navigation),
                                    getString(R.string.analyticsActionSwipeRight));
                            Log.e("OFFSET", "RIGHT");
                        } else if (lastPosition < position) {
                            Log.e("OFFSET", "LEFT");
                            analytics.trackEvent(getString(R.string.navigation),
                                    getString(R.string.analyticsActionSwipeLeft));
                        }
                        // Every shared web view is stopped and reloaded on each page change. The
                        // list is emptied afterwards once it holds 16 or more.
                        if (MainActivity.webViews != null) {
                            for (int index = 0; index < MainActivity.webViews.size(); index++) {
                                MainActivity.webViews.get(index).stopLoading();
                                MainActivity.webViews.get(index).reload();

                            }
                            if (MainActivity.webViews.size() > 15) {
                                MainActivity.webViews.clear();
                            }
                        }
                        try {

                            int newPosition = viewPager.getCurrentItem();
                            // Landing on the page equal to currentPage refreshes its paywall after
                            // 2 s on pageHandler; any other page is refreshed at once. In both
                            // cases only PaywallFragment and PaywallFragment2 pages are acted on.
                            if (currentPage == newPosition) {


                                try {
                                    if (pageHandler == null)
                                        pageHandler = new Handler();
                                    pageHandler.postDelayed(() -> {
                                        try {
                                            if (pagerAdapter != null && viewPager != null) {
                                                Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
                                                if (fragment instanceof PaywallFragment) {
                                                    ((PaywallFragment) fragment).updateMiniPlayer();

                                                } else if (fragment instanceof PaywallFragment2) {
                                                    ((PaywallFragment2) fragment).refreshPaywall();

                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.getMessage();
                                        }
                                    }, 2000);
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }

                            } else {
                                if (pagerAdapter != null && viewPager != null) {
                                    Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
                                    if (fragment instanceof PaywallFragment) {
                                        ((PaywallFragment) fragment).updateMiniPlayer();

                                    } else if (fragment instanceof PaywallFragment2) {
                                        ((PaywallFragment2) fragment).refreshPaywall();

                                    }
                                }
                            }


                        } catch (Exception ex) {
                            ex.getMessage();
                        }

                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                    // Outside the try, so the last position is recorded even when a step above
                    // throws.
                    lastPosition = position;
                }

            });
        } catch (Exception e) {
            e.getMessage();
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (pagerAdapter != null && viewPager != null) {
                for (int ind = 0; ind < pagerAdapter.getFragmentRefs().size(); ind++) {
                    Fragment fragment = (Fragment) ((WeakReference) pagerAdapter.getFragmentRefs().valueAt(ind)).get();
                    if (fragment instanceof PaywallFragment) {
                        ((PaywallFragment) fragment).handleAuthResult(requestCode, resultCode, data);
                        fragment.onActivityResult(requestCode, resultCode, data);
                    } else if (fragment instanceof PaywallFragment2) {
                        ((PaywallFragment2) fragment).forwardActivityResult(requestCode, resultCode, data);
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("StaticFieldLeak")
    private class PagerLoadTask extends AsyncTask<Object, Object, ArrayList<Object>> {
        private ArrayList<Object> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If fontHelper is null, the exception is caught and no dialog is created;
                // onPostExecute then skips building the adapter.
                progressDialog = fontHelper.showProgressDialog();
                progressDialog.show();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

        private PagerLoadTask(ArrayList<Object> pagerItems) {
            items = pagerItems;
        }

        @Override
        protected ArrayList<Object> doInBackground(Object... arg0) {
            ArrayList<Object> articles = new ArrayList<>();

            try {
                if (items != null && targetId != null) {
                    for (int ind = 0; ind < items.size(); ind++) {
                        if (ArticlePagerFragment.this.items.get(ind) instanceof NewsItem ||
                                ArticlePagerFragment.this.items.get(ind) instanceof Gallery) {
                            articles.add(items.get(ind));
                            if ((ArticlePagerFragment.this.items.get(ind) instanceof NewsItem &&
                                    targetId.equalsIgnoreCase(((NewsItem) items.get(ind)).getAuthor()) ||
                                    (ArticlePagerFragment.this.items.get(ind) instanceof Gallery &&
                                            targetId.equalsIgnoreCase(((Gallery) items.get(ind)).getThumbnail())))) {
                                currentPage = articles.size() - 1;
                            }
                        }

                        // Cancellation is checked after each element and returns null, which
                        // onPostExecute treats as having no items.
                        if (isCancelled()) {
                            return null;
                        }
                    }
                } else {
                    // A null list or null targetId yields null, so the dialog is just dismissed.
                    return null;
                }
            } catch (Exception ex) {
                ex.getMessage();
                return null;
            }
            return articles;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> items) {
            super.onPostExecute(items);
            try {
                // The adapter is built only when isAdded() is true, the list is non-empty, and the
                // dialog, title and fontHelper exist. Otherwise only the dialog is closed.
                if (ArticlePagerFragment.this.isAdded() && items != null && items.size() > 0 &&
                        progressDialog != null && sourceTitle != null && fontHelper != null) {
                    pagerAdapter = new ArticlePagerAdapter(
                            fragmentManager,
                            getChildFragmentManager(), items, startIndex, sourceTitle,
                            progressDialog, fontHelper, sourceTag,
                            titleView,
                            feedSource);
                    // Resolves to the task's own schedulePagerUpdate, which shadows the
                    // fragment's. It posts showPagerRunnable 500 ms later on a handler stored in
                    // the fragment's field, which onDestroy clears.
                    schedulePagerUpdate();

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }



        /**
         * Performs the same steps as the fragment's pagerRunnable: attach the adapter, select
         * currentPage, then dismiss the dialog.
         */
        private Runnable showPagerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (viewPager != null && pagerAdapter != null) {
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentPage);
                        viewPager.setOffscreenPageLimit(0);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        };

        private void schedulePagerUpdate() {
            handler = new Handler();
            handler.postDelayed(showPagerRunnable, 500);
        }
    }
}
