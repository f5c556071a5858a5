/*
 * Holds the article top bar's views as typed final fields, assigned once by the protected
 * constructor from views the subclass resolves by slot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.AveniarMediumTextView;

public abstract class ArticleTopBarBinding extends ViewDataBinding {
  public final AveniarMediumTextView localNews;

  public final RelativeLayout galleryButton;

  public final RelativeLayout rlBackButtonTop;

  public final RelativeLayout rlShareButtonTop;

  public final RelativeLayout rootLayout;

  /**
   * The parameters follow the layout ids: photoGallery is stored as galleryButton, and rootLayout
   * is the root view of this layout.
   */
  protected ArticleTopBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView imageFavoriteIcon, AveniarMediumTextView localNews,
      RelativeLayout photoGallery, RelativeLayout rlBackButtonTop,
      RelativeLayout rlShareButtonTop, RelativeLayout topSticky, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.localNews = localNews;
    this.galleryButton = photoGallery;
    this.rlBackButtonTop = rlBackButtonTop;
    this.rlShareButtonTop = rlShareButtonTop;
    this.rootLayout = rootLayout;
  }
}
