/*
 * Holds the views of the session-expired layout as typed final fields. The protected constructor
 * assigns them once from views resolved by the subclass. ArticleDetailsBinding includes this
 * layout as sessionExpiredLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialBoldTexView;
import com.ap.sjr.utility.ArialRegularButton;
import com.ap.sjr.utility.AveniarMediumTextView;

public abstract class SessionExpiredBinding extends ViewDataBinding {
  public final RelativeLayout rootLayout;

  public final ArialRegularButton loginButton;

  public final RelativeLayout closeLayout;

  public final AveniarMediumTextView timeoutMessage;

  public final ArialBoldTexView sessionTitle;

  /**
   * The parameters are named after layout ids: loginNowButton is stored as loginButton, and
   * rootLayout receives the layout's root view.
   */
  protected SessionExpiredBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, RelativeLayout rootLayout, ArialRegularButton loginNowButton,
      RelativeLayout closeLayout, AveniarMediumTextView sessionLoginAgain,
      RelativeLayout sessionParentLayout, AveniarMediumTextView timeoutMessage,
      ArialBoldTexView sessionTitle, RelativeLayout sessionTitleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.loginButton = loginNowButton;
    this.closeLayout = closeLayout;
    this.timeoutMessage = timeoutMessage;
    this.sessionTitle = sessionTitle;
  }
}
