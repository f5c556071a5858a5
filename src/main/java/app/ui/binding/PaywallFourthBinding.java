/*
 * Holds the views of the layout that ArticleDetailsBinding includes as accountLayout. The
 * protected constructor assigns them once from the views the subclass passes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularButton;
import com.ap.sjr.utility.ArialRegularTexView;

public abstract class PaywallFourthBinding extends ViewDataBinding {
  public final ArialRegularTexView skipButton;

  public final ArialRegularTexView createLaterText;

  public final ArialBoldTexView limitTitle;

  public final ArialRegularButton loginButton;

  public final RelativeLayout parentLayout;

  /**
   * The last parameter, skipText, is stored as skipButton; parentLayout receives the root view of
   * this layout.
   */
  protected PaywallFourthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ArialRegularButton loginButton, ArialRegularTexView createLaterText, ArialBoldTexView limitTitle,
      TextView lineHorizontal, RelativeLayout parentLayout, RelativeLayout parent,
      ArialRegularTexView skipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipButton = skipText;
    this.createLaterText = createLaterText;
    this.limitTitle = limitTitle;
    this.loginButton = loginButton;
    this.parentLayout = parentLayout;
  }
}
