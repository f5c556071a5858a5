/*
 * Connects the session-expired layout to SessionExpiredBinding. mapBindings fills a 9-slot array
 * from the id table, and the private constructor casts the slots into the parent fields. A single
 * dirty flag records whether the first bind has run. As a child of the article detail binding, it
 * is executed, checked and invalidated from that parent.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularButton;
import com.ap.sjr.utility.AveniarMediumTextView;
import com.dispatch.coldispatch.R;

public class SessionExpiredBindingImpl extends SessionExpiredBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The root sits at slot 0, so the eight ids use slots 1 to 8, which is why mapBindings is
    // given 9.
    sViewsWithIds.put(R.id.session_parent_layout, 1);
    sViewsWithIds.put(R.id.session_title_rl, 2);
    sViewsWithIds.put(R.id.sessionTitle, 3);
    sViewsWithIds.put(R.id.sessionBtnLoginNow, 4);
    sViewsWithIds.put(R.id.session_login_again, 5);
    sViewsWithIds.put(R.id.sessionTimeoutMessage, 6);
    sViewsWithIds.put(R.id.sessionCloseLayout, 7);
    sViewsWithIds.put(R.id.close_btn, 8);
  }

  /**
   * All bits set, so the binding reports pending work until its first pass.
   */
  private long mDirtyFlags = -1L;

  public SessionExpiredBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is evaluated; the pass only clears the flag under the same lock that
      // hasPendingBindings uses.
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
      // One bit is enough because this binding tracks no variables; the rebind request is
      // forwarded to the containing binding when there is one.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private SessionExpiredBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must follow the parameter order rather than slot order: slot 8 (close_btn) is
    // first, slot 0 (the root) is second as rootLayout, and slot 4 (sessionBtnLoginNow) becomes
    // loginNowButton.
    super(bindingComponent, root, 0
        , (ImageView) bindings[8]
        , (RelativeLayout) bindings[0]
        , (ArialRegularButton) bindings[4]
        , (RelativeLayout) bindings[7]
        , (AveniarMediumTextView) bindings[5]
        , (RelativeLayout) bindings[1]
        , (AveniarMediumTextView) bindings[6]
        , (ArialBoldTexView) bindings[3]
        , (RelativeLayout) bindings[2]
        );
    // The root was located by its tag, so that tag is cleared before setRootTag stores this
    // binding on the root.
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
    // No field change ever marks this binding dirty.
    return false;
  }
}
