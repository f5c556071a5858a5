/*
 * Holds the views of the subscribe-offer layout as typed final fields, including the monthly and
 * annual subscribe containers, each with its own progress bar and text. The protected constructor
 * assigns them once from the views the subclass passes. ArticleDetailsBinding includes this layout
 * as renewLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularTexView;
import com.ap.sjr.utility.AveniarMediumTextView;

public abstract class SubscribeBinding extends ViewDataBinding {
  /**
   * Assigned from the rlCloseImageSecand parameter; the close image inside it is passed as
   * closeButton.
   */
  public final RelativeLayout closeImageLayout;

  public final ArialRegularTexView contactSecond;

  /**
   * Assigned from the tvBottomAmntText parameter.
   */
  public final AveniarMediumTextView bottomAmountText;

  public final ArialRegularTexView loginProblemSecond;

  public final ArialBoldTexView limitDescriptionSecond;

  /**
   * The root view of this layout, which is not the same view as the one passed as parentContainer.
   */
  public final RelativeLayout parentLayout;

  public final Button restoreButton;

  /**
   * Container paired with progressBarAnnual and textAnnual.
   */
  public final RelativeLayout subscribeAnnualLayout;

  /**
   * Container paired with progressBarMonthly and text.
   */
  public final RelativeLayout subscribeLayout;

  public final ProgressBar progressBarAnnual;

  public final ArialRegularTexView subscriptionTitle;

  public final ArialRegularTexView text;

  public final ArialBoldTexView limitTitleSecond;

  public final ProgressBar progressBarMonthly;

  public final ArialRegularTexView textAnnual;

  /**
   * The subclass must pass the views in this exact order, because the assignments pair them by
   * position: subscribeLayout comes before subscribeAnnualLayout, and tvBottomAmntText comes last.
   */
  protected SubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, ArialRegularTexView contactSecond,
      ArialBoldTexView limitDescriptionSecond, RelativeLayout limitRl, ArialBoldTexView limitTitleSecond,
      RelativeLayout loginProblemLayout, ArialRegularTexView loginProblemSecond, RelativeLayout parentLayout,
      RelativeLayout parentContainer, ProgressBar progressBarAnnual,
      ProgressBar progressBarMonthly, Button restoreButton, RelativeLayout rlCloseImageSecand,
      RelativeLayout subscribeLayout, RelativeLayout subscribeAnnualLayout,
      ArialRegularTexView subscriptionTitle, ArialRegularTexView text,
      ArialRegularTexView textAnnual, AveniarMediumTextView tvBottomAmntText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeImageLayout = rlCloseImageSecand;
    this.contactSecond = contactSecond;
    this.bottomAmountText = tvBottomAmntText;
    this.loginProblemSecond = loginProblemSecond;
    this.limitDescriptionSecond = limitDescriptionSecond;
    this.parentLayout = parentLayout;
    this.restoreButton = restoreButton;
    this.subscribeAnnualLayout=subscribeAnnualLayout;
    this.subscribeLayout = subscribeLayout;
    this.progressBarAnnual = progressBarAnnual;
    this.subscriptionTitle = subscriptionTitle;
    this.text = text;
    this.limitTitleSecond = limitTitleSecond;
    this.progressBarMonthly = progressBarMonthly;
    this.textAnnual = textAnnual;
  }
}
