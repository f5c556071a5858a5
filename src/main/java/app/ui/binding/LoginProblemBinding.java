/*
 * Holds the login-problem layout's two text views and its root layout as typed final fields,
 * assigned once by the protected constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.ArialRegularTexView;

public abstract class LoginProblemBinding extends ViewDataBinding {
  public final ArialRegularTexView contactUs;

  public final ArialRegularTexView loginProblem;

  public final RelativeLayout rootLayout;

  /**
   * The subclass must pass contactUs before loginProblem, because the assignments pair them by
   * position.
   */
  protected LoginProblemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ArialRegularTexView contactUs, ArialRegularTexView loginProblem, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactUs = contactUs;
    this.loginProblem = loginProblem;
    this.rootLayout = rootLayout;
  }
}
