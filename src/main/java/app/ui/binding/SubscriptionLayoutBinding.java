/*
 * Declares the typed view references for the subscription layout and receives them from a subclass
 * that resolves them from the inflated root. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding and assigns public final fields from its arguments, so
 * callers use the progress bars, option layouts, texts and buttons directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularTexView;
import com.ap.sjr.utility.AveniarMediumTextView;

public abstract class SubscriptionLayoutBinding extends ViewDataBinding {
    protected SubscriptionLayoutBinding(Object bindingComponent, View root_, int localFieldCount
            , ArialRegularTexView closeButton
            , ArialBoldTexView limitTitleThird
            , RelativeLayout rootLayout
            , RelativeLayout parent
            , ProgressBar annualProgress
            , ProgressBar monthlyProgress
            , Button restoreButton
            , RelativeLayout subscribeAnnualOption
            , RelativeLayout subscribeOption
            , TextView annualOptionText
            , AveniarMediumTextView bottomAmountText
            , TextView monthlyOptionText) {
        // rootLayout receives the third view argument, which SubscriptionLayoutBindingImpl fills
        // from slot 0, the inflated root.
        super(bindingComponent, root_, localFieldCount);
        this.closeButton = closeButton;
        this.limitTitleThird = limitTitleThird;
        this.rootLayout = rootLayout;
        this.annualProgress = annualProgress;
        this.monthlyProgress = monthlyProgress;
        this.restoreButton = restoreButton;
        this.subscribeAnnualOption = subscribeAnnualOption;
        this.subscribeOption = subscribeOption;
        this.annualOptionText = annualOptionText;
        this.bottomAmountText = bottomAmountText;
        this.monthlyOptionText = monthlyOptionText;
    }
    public final ArialRegularTexView closeButton;
    public final ArialBoldTexView limitTitleThird;
    public final RelativeLayout rootLayout;
    /**
     * annualProgress and monthlyProgress are the two ProgressBar references, and the subclass
     * fills them from slots 4 and 7.
     */
    public final ProgressBar annualProgress;
    public final ProgressBar monthlyProgress;
    public final Button restoreButton;
    public final RelativeLayout subscribeAnnualOption;
    public final RelativeLayout subscribeOption;
    public final TextView annualOptionText;
    public final AveniarMediumTextView bottomAmountText;
    public final TextView monthlyOptionText;

}
