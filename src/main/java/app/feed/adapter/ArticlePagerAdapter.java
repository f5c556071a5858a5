/*
 * Supplies pager pages from a mixed list. Items that are article details or news items become
 * PaywallFragment pages, and gallery items become PaywallFragment2 pages. The constructor's
 * managers, dialog, helper, source name, title view and source item are passed to each page it
 * builds. instantiateItem and destroyItem keep a position-keyed map of weak references to the
 * pages currently attached. getCachedFragment lets callers reach the page at a position without
 * keeping it alive.
 */
package app.feed.adapter;

import android.app.Dialog;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem2;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.PaywallFragment2;
import com.ap.sjr.utility.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
 * pages are rebuilt through getItem.
 */
public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each element must be an ArticleDetail, a NewsItem or a Gallery for getItem to build a page.
     */
    private ArrayList<Object> items;
    private String tag;
    private FragmentManager fragmentManager;
    private int containerId;
    private FragmentManager parentFragmentManager;
    private Dialog dialog;
    private DialogHelper dialogHelper;
    private String sourceName;
    private TextView titleView;
    private GalleryItem2 articleSource;

    public ArticlePagerAdapter(FragmentManager parentFragmentManager, FragmentManager fragmentManager,
                               ArrayList<Object> items, int containerId,
                               String tag, Dialog dialog, DialogHelper dialogHelper,
                               String sourceName, TextView title, GalleryItem2 item) {
        super(fragmentManager);
        this.items = items;
        this.tag = tag;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.parentFragmentManager = parentFragmentManager;
        this.dialog = dialog;
        this.dialogHelper = dialogHelper;
        this.sourceName = sourceName;
        this.titleView = title;
        this.articleSource = item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {

        // An ArticleDetail is taken only when it is the only item. In a longer list it falls
        // through to the Gallery cast below.
        if (items.size() == 1 && items.get(position) instanceof ArticleDetail) {
            return PaywallFragment
                    .newInstance(
                            (ArticleDetail) items.get(position), tag, fragmentManager,
                            containerId, parentFragmentManager, dialog, dialogHelper,
                            position, sourceName, articleSource);
        }
        if (items.get(position) instanceof NewsItem) {
            return PaywallFragment
                    .newInstance(
                            (NewsItem) items.get(position), tag, fragmentManager,
                            containerId, parentFragmentManager, dialog, dialogHelper,
                            position, sourceName, articleSource);
        }
        // Any item that is not handled above is cast to Gallery; anything else throws
        // ClassCastException.
        return PaywallFragment2.newInstance(((Gallery) items.get(position)).getPhotos(),
                parentFragmentManager, (Gallery) items.get(position), articleSource,
                titleView, position, ((Gallery) items.get(position)).getCaption());

    }

    // Weak references to the fragments currently attached, keyed by position
    private SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    /**
     * Returns null when no page was instantiated at this position or it has been collected.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> weakReference = fragmentRefs.get(position);

        return weakReference != null ? weakReference.get() : null;

    }

    /**
     * Returns the live map, so changes made by callers affect this adapter.
     */
    public SparseArray<WeakReference<Fragment>> getFragmentRefs() {
        return fragmentRefs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either the restored fragment or a new one from getItem; whichever
        // it is, it is recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removed after the superclass detaches the fragment, so the cache holds only attached
        // pages.
        fragmentRefs.remove(position);
    }
}
