/*
 * Builds one pager page per list entry. News items, and an article detail that is the sole entry,
 * become ArticleDetailsFragment pages; every other entry is cast to Gallery and becomes a
 * PaywallFragment. instantiateItem and destroyItem keep fragmentCache, a position-keyed map of
 * weak references, in step with the pages that exist. getItemPosition reports every page as
 * changed, so the pager rebuilds them when notified of a data change.
 */
package app.article.adapter;

import android.app.Dialog;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.gallery.ui.ArticleDetailsFragment;
import app.gallery.ui.PaywallFragment;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Object> items;
    private String title;
    private FragmentManager fragmentManager;
    private int tabIndex;
    /**
     * Dismissed when a paywall page is built. It is also handed to each details page.
     */
    private Dialog progressDialog;
    /**
     * The first constructor argument. It is passed to every page as its host, while the second
     * manager drives the pager itself.
     */
    private FragmentManager host;
    private boolean showAds;
    private GalleryItem2 settings;
    /**
     * Weak references let collected fragments vanish from the map. A lookup can then return null
     * even though the key is present.
     */
    private SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<>();


    public MediaPagerAdapter(FragmentManager fragmentActivity,
                             FragmentManager manager,
                             ArrayList<Object> items,
                             int tabIndex,
                             String title,
                             Dialog progressDialog,
                             boolean showAds,
                             GalleryItem2 tabEntry,
                             TextView textSize) {
        super(manager);

        this.items = items;
        this.title = title;
        this.fragmentManager = manager;
        this.tabIndex = tabIndex;
        this.host = fragmentActivity;
        this.progressDialog = progressDialog;
        this.showAds = showAds;
        this.settings = tabEntry;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // An ArticleDetail gets a details page only when it is the sole entry. In a longer list,
        // it falls through to the Gallery cast below.
        if (items.size() == 1 && items.get(position) instanceof ArticleDetail)
            fragment = ArticleDetailsFragment.newInstance((ArticleDetail) items.get(position), title, fragmentManager, tabIndex, showAds, host, progressDialog, settings);
        else if (items.get(position) instanceof NewsItem)
            fragment = ArticleDetailsFragment.newInstance((NewsItem) items.get(position), title, fragmentManager, tabIndex, showAds, host, progressDialog, settings);
        else {
            // Any showing progress dialog is closed before a paywall page is created.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Any entry reaching here must be a Gallery, or the cast throws. The page receives the
            // whole list plus this entry and its caption.
            fragment = PaywallFragment.newInstance(items, host, (Gallery) items.get(position), settings, showAds, ((Gallery) items.get(position)).getCaption());
        }
        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        // Returns null both when no fragment was recorded at this position and when the recorded
        // one has been collected.
        WeakReference<Fragment> weakReference = fragmentCache.get(position);
        return weakReference != null ? weakReference.get() : null;
    }

    public SparseArray<WeakReference<Fragment>> getFragmentCache() {
        return fragmentCache;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of calling
        // getItem. Either way, it is recorded here.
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

    @Override
    public int getItemPosition(Object object) {
        return -2; // POSITION_NONE: forces re-creation of fragments on data change
    }


}
