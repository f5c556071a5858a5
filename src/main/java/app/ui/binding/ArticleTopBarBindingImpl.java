/*
 * Connects the top bar layout to ArticleTopBarBinding. mapBindings fills an 8-slot array from the
 * id table, and the private constructor casts those slots into the parent fields. One dirty flag
 * records whether the first bind has run. As the header include of ArticleDetailsBindingImpl, this
 * binding is run, checked and invalidated through that parent's lifecycle calls.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.AveniarMediumTextView;
import com.dispatch.coldispatch.R;

public class ArticleTopBarBindingImpl extends ArticleTopBarBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The root takes slot 0, so the seven ids use slots 1 to 7, giving the 8 slots passed to
    // mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_sticky, 1);
    sViewsWithIds.put(R.id.rl_back_button_top_, 2);
    sViewsWithIds.put(R.id.back_button, 3);
    sViewsWithIds.put(R.id.local_news, 4);
    sViewsWithIds.put(R.id.photo_gallery, 5);
    sViewsWithIds.put(R.id.rl_share_button_top, 6);
    sViewsWithIds.put(R.id.image_favorite_icon_top, 7);
  }

  /**
   * All bits set, so the binding is pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ArticleTopBarBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to evaluate; clearing the flag is what makes hasPendingBindings false
      // afterwards.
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
      // When this binding is contained in a parent, the requestRebind that follows is passed up to
      // that parent.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private ArticleTopBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must match the parameter order: slot 3 (back_button) goes first and slot 0, the
    // root, goes last as rootLayout.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[7]
        , (AveniarMediumTextView) bindings[4]
        , (RelativeLayout) bindings[5]
        , (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[1]
        , (RelativeLayout) bindings[0]
        );
    // Only the root was found by tag; the other views are matched by id, so only its tag is
    // cleared.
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
    // Field changes never mark this binding dirty.
    return false;
  }
}
