/*
 * Tells data binding which binding class to build for a given layout. A static table gives each of
 * ten layouts an index from 1 to 10. getDataBinder looks up the index and checks that the root
 * view's tag names the expected layout file. It then builds the matching class, or throws when the
 * tag differs. tab_article has two screen-width variants, and the tag decides between them.
 * Multi-view roots and lookup by tag are not supported, and the base adapters mapper is listed as
 * a dependency.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ArticleBindingImpl;
import app.ui.binding.ArticleDetailsBindingImpl;
import app.ui.binding.ArticleTopBarBindingImpl;
import app.ui.binding.BreakingNewsAltBindingImpl;
import app.ui.binding.BreakingNewsBindingImpl;
import app.ui.binding.LoginPromptBindingImpl;
import app.ui.binding.LoginProblemBindingImpl;
import app.ui.binding.PaywallFourthBindingImpl;
import app.ui.binding.SessionExpiredBindingImpl;
import app.ui.binding.SubscribeBindingImpl;
import app.ui.binding.SubscriptionLayoutBindingImpl;

import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
    /**
     * Layout resource id to index; an id that is not in the table reads as 0.
     */
    private static final SparseIntArray layoutIds;

    // Maps each bound layout resource to its binding index
    static {
        // A capacity of 10 fits the ten entries below.
        SparseIntArray sparseIntArray = new SparseIntArray(10);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.article_details_fragmenttest, 1);
        layoutIds.put(R.layout.article_fragment, 2);
        layoutIds.put(R.layout.create_account_layout, 3);
        layoutIds.put(R.layout.header_back_top, 4);
        layoutIds.put(R.layout.need_to_help, 5);
        layoutIds.put(R.layout.session_expired_layout, 6);
        layoutIds.put(R.layout.subscribe_offer_layout, 7);
        layoutIds.put(R.layout.subscribe_option_layout, 8);
        layoutIds.put(R.layout.suscribe_layout, 9);
        layoutIds.put(R.layout.tab_article, 10);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key. A layout not in the table therefore
        // returns null here and never reaches the tag check.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        // Data binding tags the root view of a bound layout as "layout/<name>_0"; the tag shows
        // which resource variant was inflated.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (localizedLayoutId == 1) {
            if ("layout/article_details_fragmenttest_0".equals(tag)) {
                return new ArticleDetailsBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for article_details_fragmenttest is invalid. Received: " + tag);
        } else if (localizedLayoutId == 2) {
            if ("layout/article_fragment_0".equals(tag)) {
                return new ArticleBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for article_fragment is invalid. Received: " + tag);
        } else if (localizedLayoutId == 3) {
            if ("layout/create_account_layout_0".equals(tag)) {
                return new PaywallFourthBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for create_account_layout is invalid. Received: " + tag);
        } else if (localizedLayoutId == 4) {
            if ("layout/header_back_top_0".equals(tag)) {
                return new ArticleTopBarBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for header_back_top is invalid. Received: " + tag);
        } else if (localizedLayoutId == 5) {
            if ("layout/need_to_help_0".equals(tag)) {
                return new LoginProblemBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for need_to_help is invalid. Received: " + tag);
        } else if (localizedLayoutId == 6) {
            if ("layout/session_expired_layout_0".equals(tag)) {
                return new SessionExpiredBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for session_expired_layout is invalid. Received: " + tag);
        } else if (localizedLayoutId == 7) {
            if ("layout/subscribe_offer_layout_0".equals(tag)) {
                return new SubscribeBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for subscribe_offer_layout is invalid. Received: " + tag);
        } else if (localizedLayoutId == 8) {
            if ("layout/subscribe_option_layout_0".equals(tag)) {
                return new SubscriptionLayoutBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for subscribe_option_layout is invalid. Received: " + tag);
        } else if (localizedLayoutId == 9) {
            if ("layout/suscribe_layout_0".equals(tag)) {
                return new LoginPromptBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for suscribe_layout is invalid. Received: " + tag);
        } else if (localizedLayoutId != 10) {
            return null;
        } else {
            // tab_article exists in two tablet-width variants
            if ("layout-sw600dp/tab_article_0".equals(tag)) {
                return new BreakingNewsBindingImpl(bindingComponent, view);
            }
            if ("layout-sw700dp/tab_article_0".equals(tag)) {
                return new BreakingNewsAltBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for tab_article is invalid. Received: " + tag);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Roots made of several views are not bound here. The result is null for no views, an
        // unknown layout, or a tagged first view, and an untagged first view throws.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Lookup by root tag is not supported: every binding here is made by inflating a layout id.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * No layout declares variables, so the only BR id is 0, "_all".
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Bindings from the androidx base adapters library are looked up through their own mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
