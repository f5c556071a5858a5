/*
 * Binds the breaking-news layout to view references without any data variables. The public
 * constructor has mapBindings walk the inflated root and collect the root plus fourteen id-tagged
 * views into a 15-slot array. The private constructor casts each slot and hands it to
 * BreakingNewsBinding, keeps the root, tags the root with this binding and marks everything dirty.
 * After that, dirtyFlags is the only changing state and is guarded by this object's lock:
 * invalidateAll() sets it, executeBindings() clears it, and hasPendingBindings() reports whether
 * it is non-zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ap.sjr.utility.AveniarMediumTextView;
import com.ap.sjr.utility.DisableRecyclerView;
import com.dispatch.coldispatch.R;

public class BreakingNewsAltBindingImpl extends BreakingNewsBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    // maps view ids to their index in the bindings array
    static {
        viewIds = new SparseIntArray();
        // Index 0 is left out of this table because mapBindings places the root there, and the
        // constructor reads that slot as the root layout.
        viewIds.put(R.id.divider_line, 1);
        viewIds.put(R.id.rlBreakingNewsParent, 2);
        viewIds.put(R.id.back_button, 3);
        viewIds.put(R.id.text_, 4);
        viewIds.put(R.id.visible_layout, 5);
        viewIds.put(R.id.right_list, 6);
        viewIds.put(R.id.swipe_refresh, 7);
        viewIds.put(R.id.recyclerView, 8);
        viewIds.put(R.id.right_layout, 9);
        viewIds.put(R.id.container_tab, 10);
        viewIds.put(R.id.divider_, 11);
        viewIds.put(R.id.rl_error, 12);
        viewIds.put(R.id.error_message, 13);
        viewIds.put(R.id.single_line, 14);
    }

    // views
    private final RelativeLayout rootLayout;
    /**
     * starts at -1, all bits set, so hasPendingBindings() reports true until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    public BreakingNewsAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root_) {
        // The size 15 covers slot 0 for the root plus the indices 1 to 14 set in viewIds.
        this(bindingComponent, root_, ViewDataBinding.mapBindings(bindingComponent, root_, 15, includes, viewIds));
    }

    private BreakingNewsAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not index order: slot 3
        // (back_button) comes first and slot 1 (divider_line) fourth. A view whose type does not
        // match its cast fails here with ClassCastException.
        super(bindingComponent, root_, 0, (ImageView) bindings[3], (FrameLayout) bindings[10]
                , (View) bindings[11], (ImageView) bindings[1]
                , (AveniarMediumTextView) bindings[13], (DisableRecyclerView) bindings[8]
                , (RelativeLayout) bindings[9], (RelativeLayout) bindings[6]
                , (RelativeLayout) bindings[2], (RelativeLayout) bindings[12]
                , (View) bindings[14], (SwipeRefreshLayout) bindings[7]
                , (TextView) bindings[4], (RelativeLayout) bindings[5]);
        // the root is not passed to the base class, so it is kept here, and it must be assigned
        // before setTag below and before invalidateAll().
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flags are reset and no view is written here, so a rebind just clears the
            // pending state.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
