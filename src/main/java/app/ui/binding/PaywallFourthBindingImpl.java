/*
 * Connects the included create-account layout to PaywallFourthBinding. mapBindings fills a 7-slot
 * array from the id table, and the private constructor casts the slots into the parent fields. One
 * dirty flag records whether the first bind has run; the containing article detail binding drives
 * it through executeBindingsOn and invalidateAll.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularButton;
import com.ap.sjr.utility.ArialRegularTexView;
import com.dispatch.coldispatch.R;

public class PaywallFourthBindingImpl extends PaywallFourthBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The root is slot 0, and the view with id parent is a separate child in slot 1; the six ids
    // give the 7 slots passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.parent, 1);
    sViewsWithIds.put(R.id.line_horizantal, 2);
    sViewsWithIds.put(R.id.limit_title_fourth, 3);
    sViewsWithIds.put(R.id.btn_login_fourth, 4);
    sViewsWithIds.put(R.id.createLater, 5);
    sViewsWithIds.put(R.id.skipText, 6);
  }

  /**
   * Every bit set, so the binding is pending until first executed.
   */
  private long mDirtyFlags = -1L;

  public PaywallFourthBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is evaluated; clearing the flag lets hasPendingBindings return false.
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
      // Inside the article detail binding, this requestRebind is forwarded to the containing
      // binding.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private PaywallFourthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parameter order: slot 4 (btn_login_fourth) becomes loginButton, slot 0
    // (the root) becomes parentLayout, and slot 6 (skipText) comes last.
    super(bindingComponent, root, 0
        , (ArialRegularButton) bindings[4]
        , (ArialRegularTexView) bindings[5]
        , (ArialBoldTexView) bindings[3]
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        , (ArialRegularTexView) bindings[6]
        );
    // Clears the root's tag, which was how mapBindings found it, then attaches this binding to
    // root.
    this.parentLayout.setTag(null);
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
