/*
 * Builds one pager page per list entry for a tab. News items and article details become
 * ArticleDetailsFragment pages, titled with settings.getTitle() and targeting R.id.container_tab
 * with no progress dialog. Any other entry becomes a PaywallFragment. A position-keyed map of weak
 * references, filled in instantiateItem and emptied in destroyItem, lets callers reach the live
 * page at a position.
 */
package app.article.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.gallery.ui.ArticleDetailsFragment;
import app.gallery.ui.PaywallFragment;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem2;

import com.ap.sjr.utility.DialogHelper;
import com.dispatch.coldispatch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {


    private ArrayList<Object> items;
    /**
     * The same manager the pager is built on. It is also passed to details pages as their host.
     */
    private FragmentManager host;
    private FragmentManager fragmentManager;
    private boolean showAds;
    private GalleryItem2 settings;

    /**
     * Weak references let collected fragments vanish from the map, so a present key can still
     * yield null.
     */
    private SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<>();

    /**
     * settings must be non-null, because getItem calls settings.getTitle() for every details page.
     */
    public TabPagerAdapter(
            FragmentManager activity,
            ArrayList<Object> items,
            FragmentManager fm,
            boolean isShowAd,
            GalleryItem2 it,
            DialogHelper logHelper

    ) {
        // The first manager drives the pager. The separate fm is handed to the pages.
        super(activity);
        this.items = items;
        this.host = activity;
        this.fragmentManager = fm;
        this.showAds = isShowAd;
        this.settings = it;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // NewsItem is checked before ArticleDetail, and unlike in MediaPagerAdapter, an
        // ArticleDetail gets a details page whatever the list size.
        if (items.get(position) instanceof NewsItem)
            fragment = ArticleDetailsFragment.newInstance((NewsItem) items.get(position), settings.getTitle(), host, R.id.container_tab, showAds, fragmentManager, null, settings);
        else if (items.get(position) instanceof ArticleDetail)
            fragment = ArticleDetailsFragment.newInstance((ArticleDetail) items.get(position), settings.getTitle(), host, R.id.container_tab, showAds, fragmentManager, null, settings);
        else {
            // Any entry that is neither type must be a Gallery, or the cast throws. The page
            // receives the whole list, the fragment manager, this entry and its caption.
            fragment = PaywallFragment.newInstance(items, fragmentManager, (Gallery) items.get(position), settings, showAds, ((Gallery) items.get(position)).getCaption());
        }
        return
                fragment;
    }

    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> weakReference = fragmentCache.get(position);
        // Returns null when nothing was recorded at this position or when the fragment was
        // collected.
        return weakReference != null ? weakReference.get() : null;
    }

    public SparseArray<WeakReference<Fragment>> getFragmentCache() {
        return fragmentCache;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of calling
        // getItem. Either way, it is recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Cache the new fragment
        fragmentCache.put(position, new WeakReference<>(fragment));
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass removes the fragment first, and only then is the cache entry dropped.
        super.destroyItem(container, position, object);
        // Remove the fragment from the cache when it's destroyed
        fragmentCache.remove(position);
    }
}
