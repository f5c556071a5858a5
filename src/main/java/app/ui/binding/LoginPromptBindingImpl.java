/*
 * Binds the login prompt layout, which contains one included need_to_help layout, to view
 * references with no data variables. mapBindings uses includes and viewIds to fill 16 slots,
 * creating the included binding at slot 2. The private constructor casts the slots into
 * LoginPromptBinding, clears the tags of the root and the include's parent, tags the root and
 * invalidates. Pending state covers both this binding's dirtyFlags and the included binding's, so
 * invalidating, checking and executing each pass through to needToHelp.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularButton;
import com.ap.sjr.utility.ArialRegularTexView;
import com.dispatch.coldispatch.R;

public class LoginPromptBindingImpl extends LoginPromptBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    // the need_to_help layout is included under index 1 and bound at index 2
    static {
        // 16 is the total slot count and matches the size passed to mapBindings below.
        includes = new ViewDataBinding.IncludedLayouts(16);
        includes.setIncludes(1
                , new String[] {"need_to_help"}
                , new int[] {2}
                , new int[] {R.layout.need_to_help});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.limit_title_rl, 3);
        viewIds.put(R.id.limit_title, 4);
        viewIds.put(R.id.view0, 5);
        viewIds.put(R.id.limit_description, 6);
        viewIds.put(R.id.choose_option, 7);
        viewIds.put(R.id.btn_login_now, 8);
        viewIds.put(R.id.btn_digital_account, 9);
        viewIds.put(R.id.btn_subscription_option, 10);
        viewIds.put(R.id.login_label_text, 11);
        viewIds.put(R.id.digital_signup_label_text, 12);
        viewIds.put(R.id.subscription_option_label_text, 13);
        viewIds.put(R.id.rl_close_image, 14);
        viewIds.put(R.id.close_btn, 15);
    }
    private long dirtyFlags = -1L;

    public LoginPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewIds));
    }
    private LoginPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 holds the LoginProblemBinding that mapBindings created for the include, not a
        // view, and slot 1 is the layout that holds it.
        super(bindingComponent, root, 1
                , (ArialRegularButton) bindings[9]
                , (ArialRegularButton) bindings[8]
                , (ArialRegularButton) bindings[10]
                , (ArialBoldTexView) bindings[7]
                , (ImageView) bindings[15]
                , (ArialRegularTexView) bindings[12]
                , (ArialBoldTexView) bindings[6]
                , (ArialBoldTexView) bindings[4]
                , (RelativeLayout) bindings[3]
                , (ArialRegularTexView) bindings[11]
                , (RelativeLayout) bindings[0]
                , (LoginProblemBinding) bindings[2]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[14]
                , (ArialRegularTexView) bindings[13]
                , (View) bindings[5]);
        this.rootLayout.setTag(null);
        this.limitTitleLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // executeBindingsOn runs the included binding's own pending pass as part of this one,
        // after this binding's flags are cleared.
        ViewDataBinding.executeBindingsOn(this.needToHelp);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Even with this binding's flags clear, a pending change in the included layout makes the
        // whole binding report pending; needToHelp must be non-null here.
        if (needToHelp.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // any non-zero value makes hasPendingBindings() report true; this class uses 2 where the others use 1.
            this.dirtyFlags = 2;
        }
        // the included binding gets its own invalidateAll() before requestRebind() is called on this one.
        needToHelp.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for any field, so no observed-field change marks this binding or its
        // include dirty.
        return false;
    }
}
