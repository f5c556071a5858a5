/*
 * Connects the article list layout to ArticleBinding by slot. sViewsWithIds maps each view id to
 * an index in the array that mapBindings fills in one pass over the root view. The private
 * constructor casts those indexes into the parent fields. The layout has no variables or observed
 * fields, so mDirtyFlags only records whether the first bind has run: construction sets it through
 * invalidateAll, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ap.sjr.utility.AveniarMediumTextView;
import com.ap.sjr.utility.DisableRecyclerView;
import com.dispatch.coldispatch.R;

public class ArticleBindingImpl extends ArticleBinding {
  /**
   * Null because this layout contains no included binding layouts.
   */
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Index 0 is kept for the root view, so the ids take 1 to 8; that is why mapBindings is asked
    // for 9 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rlBreakingNewsParent, 1);
    sViewsWithIds.put(R.id.back_button, 2);
    sViewsWithIds.put(R.id.text_, 3);
    sViewsWithIds.put(R.id.single_line, 4);
    sViewsWithIds.put(R.id.swipe_refresh, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
    sViewsWithIds.put(R.id.rl_error, 7);
    sViewsWithIds.put(R.id.error_message, 8);
  }

  /**
   * Starts with every bit set so hasPendingBindings reports true before the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  /**
   * Root RelativeLayout from slot 0; ArticleBinding has no field for it, so this class keeps it.
   */
  private final RelativeLayout rootLayout;

  public ArticleBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings returns a 9-slot array laid out as sViewsWithIds describes, and the private
    // constructor below reads that array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to evaluate, so the only work is clearing the flag under the lock
      // that hasPendingBindings also takes.
      mDirtyFlags = 0;
    }
    
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if(mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A single bit is enough because nothing else is tracked; requestRebind then schedules the
      // pass that calls executeBindings.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private ArticleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0 because nothing observable is bound. The casts follow the
    // ArticleBinding parameter order, for example slot 2 (back_button) becomes backButton and slot
    // 8 (error_message) becomes errorMessage.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (AveniarMediumTextView) bindings[8]
        , (DisableRecyclerView) bindings[6]
        , (RelativeLayout) bindings[1]
        , (RelativeLayout) bindings[7]
        , (TextView) bindings[4]
        , (SwipeRefreshLayout) bindings[5]
        , (TextView) bindings[3]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root layout, then setRootTag stores this
    // binding on root so DataBindingUtil.getBinding can return it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means no field change ever marks this binding dirty.
    return false;
  }
}
