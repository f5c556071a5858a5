/*
 * Declares the typed view references for the login prompt layout, plus the binding of an included
 * layout. Subclasses resolve the views and pass them in. The constructor assigns public final
 * fields from its arguments, several under names that differ from the parameters: btnLoginNow
 * becomes loginNowButton and mainLayout becomes rootLayout. It also links the included
 * LoginProblemBinding to this binding as its container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularButton;
import com.ap.sjr.utility.ArialRegularTexView;

public abstract class LoginPromptBinding extends ViewDataBinding {
    protected LoginPromptBinding(Object bindingComponent, View root, int localFieldCount
            , final ArialRegularButton btnDigitalAccount
            , final ArialRegularButton btnLoginNow
            , final ArialRegularButton btnSubscriptionOption
            , final ArialBoldTexView chooseOption
            , final ImageView closeBtn
            , final ArialRegularTexView digitalSignupLabelText
            , final ArialBoldTexView limitDescription
            , final ArialBoldTexView limitTitle
            , final RelativeLayout limitTitleRl
            , final ArialRegularTexView loginLabelText
            , final RelativeLayout mainLayout
            , final LoginProblemBinding needToHelp
            , final RelativeLayout rlParent
            , final RelativeLayout rlCloseImage
            , final ArialRegularTexView subscriptionOptionLabelText
            , final View view0
    ) {
        // localFieldCount sizes the base class's table of observed fields; LoginPromptBindingImpl
        // passes 1.
        super(bindingComponent, root, localFieldCount);
        this.digitalAccountButton = btnDigitalAccount;
        this.loginNowButton = btnLoginNow;
        this.subscriptionOptionButton = btnSubscriptionOption;
        this.chooseOptionText = chooseOption;
        this.digitalSignupLabel = digitalSignupLabelText;
        this.limitDescription = limitDescription;
        this.limitTitle = limitTitle;
        this.loginLabel = loginLabelText;
        this.rootLayout = mainLayout;
        this.needToHelp = needToHelp;
        // setContainedBinding makes this binding the container of needToHelp, so a rebind that the
        // included binding requests is routed through this one. It must follow the assignment
        // above, since it reads the field.
        this.setContainedBinding(this.needToHelp);
        // limitTitleLayout takes the rlParent argument, which the subclass fills from slot 1, the
        // view that holds the included layout, and not limitTitleRl.
        this.limitTitleLayout = rlParent;
        this.closeImageLayout = rlCloseImage;
        this.subscriptionOptionLabel = subscriptionOptionLabelText;
    }

    public final ArialRegularButton digitalAccountButton;
    public final ArialRegularButton loginNowButton;
    public final ArialRegularButton subscriptionOptionButton;
    public final ArialBoldTexView chooseOptionText;
    public final ArialRegularTexView digitalSignupLabel;
    public final ArialBoldTexView limitDescription;
    public final ArialBoldTexView limitTitle;
    public final ArialRegularTexView loginLabel;
    public final RelativeLayout rootLayout;
    /**
     * LoginPromptBindingImpl calls hasPendingBindings() and invalidateAll() on this field without a null check, so the
     * constructor expects a non-null binding here.
     */
    public final LoginProblemBinding needToHelp;
    public final RelativeLayout limitTitleLayout;
    public final RelativeLayout closeImageLayout;
    public final ArialRegularTexView subscriptionOptionLabel;

}
