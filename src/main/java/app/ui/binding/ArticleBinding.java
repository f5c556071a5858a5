/*
 * Exposes the views of the article list layout as typed final fields, so callers reach them
 * without looking views up by id. A subclass resolves the views and passes them to the protected
 * constructor, which stores each one once. The static inflate methods build an instance by
 * inflating R.layout.article_fragment through ViewDataBinding.inflateInternal and casting the
 * result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ap.sjr.utility.AveniarMediumTextView;
import com.ap.sjr.utility.DisableRecyclerView;
import com.dispatch.coldispatch.R;

public abstract class ArticleBinding extends ViewDataBinding {
  public final ImageView backButton;

  public final RelativeLayout breakingNewsParent;

  public final AveniarMediumTextView errorMessage;

  public final RelativeLayout errorLayout;

  public final DisableRecyclerView recyclerView;

  public final TextView singleLine;

  public final SwipeRefreshLayout swipeRefresh;

  public final TextView text;

  /**
   * The order of the view parameters is fixed and the subclass must pass its casts in exactly this
   * order, because the assignments pair them by position.
   */
  protected ArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, AveniarMediumTextView errorMessage, DisableRecyclerView recyclerView,
      RelativeLayout breakingNewsParent, RelativeLayout errorLayout, TextView singleLine,
      SwipeRefreshLayout swipeRefresh, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.errorMessage = errorMessage;
    this.recyclerView = recyclerView;
    this.breakingNewsParent = breakingNewsParent;
    this.errorLayout = errorLayout;
    this.singleLine = singleLine;
    this.swipeRefresh = swipeRefresh;
    this.text = text;
  }

  public static ArticleBinding inflate(LayoutInflater inflater) {
    // Passes whatever component DataBindingUtil holds as the default, which is null unless the app
    // has set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ArticleBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with a null parent and attachToParent false, so the caller must add getRoot() to a
    // view hierarchy itself.
    return (ArticleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.article_fragment, null, false, component);
  }
}
