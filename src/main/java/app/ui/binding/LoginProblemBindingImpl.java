/*
 * Connects the login-problem layout to LoginProblemBinding through a 3-slot array that mapBindings
 * fills from the id table. The private constructor casts the slots into the parent fields. A
 * single dirty flag records whether the first bind has run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialRegularTexView;
import com.dispatch.coldispatch.R;

public class LoginProblemBindingImpl extends LoginProblemBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The root takes slot 0, so login_problem and contact_us take slots 1 and 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.login_problem, 1);
    sViewsWithIds.put(R.id.contact_us, 2);
  }

  /**
   * Every bit set, so the binding is pending from construction.
   */
  private long mDirtyFlags = -1L;

  public LoginProblemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to evaluate, so the pass only clears the flag.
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
      // One bit is enough because this binding tracks no variables.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private LoginProblemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slot order differs from the parameter order: slot 2 (contact_us) is passed first as
    // contactUs, and slot 1 is passed second as loginProblem.
    super(bindingComponent, root, 0
        , (ArialRegularTexView) bindings[2]
        , (ArialRegularTexView) bindings[1]
        , (RelativeLayout) bindings[0]
        );
    // The root was found by tag, so its tag is cleared before setRootTag stores this binding on
    // it.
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
