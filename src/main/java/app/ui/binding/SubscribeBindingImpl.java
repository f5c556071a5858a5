/*
 * Connects the subscribe-offer layout to SubscribeBinding. mapBindings fills a 19-slot array from
 * the id table, and the private constructor casts the slots into the parent fields. A single dirty
 * flag records whether the first bind has run. As a child of the article detail binding, it is
 * executed, checked and invalidated from that parent.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularTexView;
import com.ap.sjr.utility.AveniarMediumTextView;
import com.dispatch.coldispatch.R;

public class SubscribeBindingImpl extends SubscribeBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The root takes slot 0, so the eighteen ids use slots 1 to 18; together they give the 19
    // passed to mapBindings.
    sViewsWithIds.put(R.id.parent, 1);
    sViewsWithIds.put(R.id.limit_rl, 2);
    sViewsWithIds.put(R.id.limit_title_second, 3);
    sViewsWithIds.put(R.id.limit_description_second, 4);
    sViewsWithIds.put(R.id.subscription_title, 5);
    sViewsWithIds.put(R.id.rl_close_image_secand, 6);
    sViewsWithIds.put(R.id.close_btn, 7);
    sViewsWithIds.put(R.id.restore, 8);
    // The annual container (slot 9), its progress bar (10) and its text (11) are listed before the
    // monthly set: subscribe (12), progressBarMonthly (13) and text (14).
    sViewsWithIds.put(R.id.subscribe_annual, 9);
    sViewsWithIds.put(R.id.progressBarAnnual, 10);
    sViewsWithIds.put(R.id.text_annual, 11);
    sViewsWithIds.put(R.id.subscribe, 12);
    sViewsWithIds.put(R.id.progressBarMonthly, 13);
    sViewsWithIds.put(R.id.text, 14);
    sViewsWithIds.put(R.id.login_problem_layout, 15);
    sViewsWithIds.put(R.id.contactSecond, 16);
    sViewsWithIds.put(R.id.login_problem_second, 17);
    sViewsWithIds.put(R.id.tv_bottom_amnt_text, 18);
  }

  /**
   * Every bit set, so the binding is pending until its first pass.
   */
  private long mDirtyFlags = -1L;

  public SubscribeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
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
      // A single bit is used because no variables are tracked; the rebind request goes to the
      // containing binding when there is one.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private SubscribeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parameter order, not slot order. Slot 7 (close_btn) is first, slot 0
    // becomes parentLayout, and slot 12 (subscribe) and slot 9 (subscribe_annual) fill
    // subscribeLayout and subscribeAnnualLayout in that order. Swapping either pair would bind the
    // monthly views to the annual fields.
    super(bindingComponent, root, 0
        , (ImageView) bindings[7]
        , (ArialRegularTexView) bindings[16]
        , (ArialBoldTexView) bindings[4]
        , (RelativeLayout) bindings[2]
        , (ArialBoldTexView) bindings[3]
        , (RelativeLayout) bindings[15]
        , (ArialRegularTexView) bindings[17]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        , (ProgressBar) bindings[10]
        , (ProgressBar) bindings[13]
        , (Button) bindings[8]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[12]
        , (RelativeLayout) bindings[9]
        , (ArialRegularTexView) bindings[5]
        , (ArialRegularTexView) bindings[14]
        , (ArialRegularTexView) bindings[11]
        , (AveniarMediumTextView) bindings[18]
        );
    // The root was found by tag, so its tag is cleared before setRootTag attaches this binding to
    // it.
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
    // No field change ever marks this binding dirty.
    return false;
  }
}
