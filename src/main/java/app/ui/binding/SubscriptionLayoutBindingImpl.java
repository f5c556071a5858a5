package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularTexView;
import com.ap.sjr.utility.AveniarMediumTextView;
import com.dispatch.coldispatch.R;

public class SubscriptionLayoutBindingImpl extends SubscriptionLayoutBinding  {

    /**
     * there are no included layouts, so mapBindings gets null here and works from viewIds alone.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;
    // maps view ids to their index in the bindings array
    static {
        viewIds = new SparseIntArray();
        // index 0 is not listed here; the constructor reads bindings[0] as the root layout.
        viewIds.put(R.id.parent, 1);
        viewIds.put(R.id.restoreSecond, 2);
        viewIds.put(R.id.subscribe_annual_option, 3);
        viewIds.put(R.id.progressBarAnnualOption, 4);
        viewIds.put(R.id.text_annual_Option, 5);
        viewIds.put(R.id.subscribeOption, 6);
        viewIds.put(R.id.progressBarMonthlyOption, 7);
        viewIds.put(R.id.textOption, 8);
        viewIds.put(R.id.limit_title_third, 9);
        viewIds.put(R.id.btn_closed, 10);
        viewIds.put(R.id.textBottomAmmount, 11);
    }
    /**
     * starts at -1, all bits set, so hasPendingBindings() reports true until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    public SubscriptionLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root_) {
        // 12 is the size of the bindings array: the root at index 0 plus the eleven ids mapped to
        // 1 through 11; an id added to the table needs this count raised, or its index falls
        // outside the array.
        this(bindingComponent, root_, ViewDataBinding.mapBindings(bindingComponent, root_, 12, includes, viewIds));
    }
    private SubscriptionLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0
                , (ArialRegularTexView) bindings[10]
                , (ArialBoldTexView) bindings[9]
                , (RelativeLayout) bindings[0]
                , (RelativeLayout) bindings[1]
                , (ProgressBar) bindings[4]
                , (ProgressBar) bindings[7]
                , (Button) bindings[2]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[6]
                , (TextView) bindings[5]
                , (AveniarMediumTextView) bindings[11]
                , (TextView) bindings[8]);
        // clears the tag on the root view, which was found by tag, not by an id in the table
        // above.
        this.rootLayout.setTag(null);
        setRootTag(root_);
        // runs only after every field is assigned, so the flags are set and requestRebind() is called on a
        // fully built binding.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // the same lock guards dirtyFlags in executeBindings(), hasPendingBindings() and invalidateAll(), so a write from one thread is seen
        // by the others.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // true while any flag bit is set.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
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
