/*
 * Declares the typed view references for the breaking-news layout, shared by
 * BreakingNewsBindingImpl and BreakingNewsAltBindingImpl. Subclasses resolve the views and pass
 * them in. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and assigns public final fields from its arguments, so callers use the views
 * directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ap.sjr.utility.AveniarMediumTextView;
import com.ap.sjr.utility.DisableRecyclerView;

public abstract class BreakingNewsBinding extends ViewDataBinding {
    protected BreakingNewsBinding(Object bindingComponent, View root_, int localFieldCount
            , ImageView backButton
            , FrameLayout containerTab
            , View dividerView
            , ImageView dividerLine
            , AveniarMediumTextView errorMessage
            , DisableRecyclerView recyclerView
            , RelativeLayout rightLayout
            , RelativeLayout rightList
            , RelativeLayout breakingNewsParent
            , RelativeLayout errorLayout
            , View singleLine
            , SwipeRefreshLayout swipeRefresh
            , TextView titleText
            , RelativeLayout visibleLayout
    ) {
        // Each field is final, so it is set once here and the reference stays fixed for the life
        // of the binding; a null argument is stored as is.
        super(bindingComponent, root_, localFieldCount);
        this.backButton = backButton;
        this.dividerView = dividerView;
        this.dividerLine = dividerLine;
        this.errorMessage = errorMessage;
        this.recyclerView = recyclerView;
        this.rightLayout = rightLayout;
        this.rightList = rightList;
        this.breakingNewsParent = breakingNewsParent;
        this.errorLayout = errorLayout;
        this.singleLine = singleLine;
        this.swipeRefresh = swipeRefresh;
        // titleText holds the view that the subclasses map from R.id.text_ at slot 4.
        this.titleText = titleText;
        this.visibleLayout = visibleLayout;
    }

    public final ImageView backButton;
    public final View dividerView;
    public final ImageView dividerLine;
    public final AveniarMediumTextView errorMessage;
    public final DisableRecyclerView recyclerView;
    public final RelativeLayout rightLayout;
    public final RelativeLayout rightList;
    public final RelativeLayout breakingNewsParent;
    public final RelativeLayout errorLayout;
    public final View singleLine;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView titleText;
    public final RelativeLayout visibleLayout;

}
