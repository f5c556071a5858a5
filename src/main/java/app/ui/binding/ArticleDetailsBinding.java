/*
 * Exposes the article detail layout's views, together with six bindings of included layouts, as
 * typed final fields. The protected constructor receives views and child bindings that the
 * subclass has already resolved. It stores them and registers each child with setContainedBinding,
 * so a rebind request from a child goes to this parent. The inflate methods build an instance from
 * R.layout.article_details_fragmenttest.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.YourRecyclerView;
import com.dispatch.coldispatch.R;

public abstract class ArticleDetailsBinding extends ViewDataBinding {
  public final RelativeLayout contentLayout;

  /**
   * Binding of the included create_account_layout.
   */
  public final PaywallFourthBinding accountLayout;

  /**
   * Binding of the included header_back_top layout.
   */
  public final ArticleTopBarBinding headerBackTopLayout;

  public final RelativeLayout imageLayout;

  public final RelativeLayout imageLayoutThumbnail;

  /**
   * Assigned from the imageThumbnail parameter; videoThumbnail below is assigned from
   * imageYoutubePlayer.
   */
  public final ImageView articleImage;

  public final ImageView videoThumbnail;

  public final RelativeLayout parentLayout;

  public final RelativeLayout paywallLayoutParent;

  public final ImageView playIcon;

  public final YourRecyclerView recyclerView;

  public final RelativeLayout rootLayout;

  /**
   * Binding of the included session_expired_layout.
   */
  public final SessionExpiredBinding sessionExpiredLayout;

  /**
   * Binding of the included subscribe_offer_layout.
   */
  public final SubscribeBinding renewLayout;

  /**
   * Binding of the included subscribe_option_layout.
   */
  public final SubscriptionLayoutBinding subscriptionLayout;

  /**
   * Binding of the included suscribe_layout.
   */
  public final LoginPromptBinding loginLayout;

  /**
   * Parameters are named after layout ids while fields use other names, so values are paired by
   * the assignments and not by name: suscribeLayout becomes loginLayout, and subscribeOfferLayout
   * becomes renewLayout.
   */
  protected ArticleDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout parentLayout, TextView bottomTextLimit,
      RelativeLayout imageLayout, RelativeLayout imageLayoutThumbnail,
      ImageView imageThumbnail, ImageView imageYoutubePlayer,
      RelativeLayout rootLayout, RelativeLayout contentLayout, RelativeLayout paywallLayoutParent,
      ImageView playIcon, ProgressBar progressBar, YourRecyclerView recyclerView,
      SessionExpiredBinding sessionExpiredLayout, PaywallFourthBinding createAccountLayout,
      SubscriptionLayoutBinding subscribeOptionLayout, LoginPromptBinding suscribeLayout,
      SubscribeBinding subscribeOfferLayout, ArticleTopBarBinding headerBackTopLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentLayout = parentLayout;
    this.imageLayout = imageLayout;
    this.imageLayoutThumbnail = imageLayoutThumbnail;
    this.articleImage = imageThumbnail;
    this.videoThumbnail = imageYoutubePlayer;
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.paywallLayoutParent = paywallLayoutParent;
    this.playIcon = playIcon;
    this.recyclerView = recyclerView;
    this.sessionExpiredLayout = sessionExpiredLayout;
    // setContainedBinding receives the field, so each field must be assigned before its call, as
    // done here for all six children.
    setContainedBinding(this.sessionExpiredLayout);
    this.accountLayout = createAccountLayout;
    setContainedBinding(this.accountLayout);
    this.subscriptionLayout = subscribeOptionLayout;
    setContainedBinding(this.subscriptionLayout);
    this.loginLayout = suscribeLayout;
    setContainedBinding(this.loginLayout);
    this.renewLayout = subscribeOfferLayout;
    setContainedBinding(this.renewLayout);
    this.headerBackTopLayout = headerBackTopLayout;
    setContainedBinding(this.headerBackTopLayout);
  }

  public static ArticleDetailsBinding inflate(LayoutInflater inflater) {
    // Uses the app-wide default component from DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ArticleDetailsBinding inflate(LayoutInflater inflater, Object component) {
    // No parent and no attach, so the caller adds getRoot() to a hierarchy.
    return (ArticleDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.article_details_fragmenttest, null, false, component);
  }
}
