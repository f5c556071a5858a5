/*
 * Builds the article detail binding, whose layout contains six included layouts. sIncludes tells
 * mapBindings which include sits under which view and which slot receives the child binding.
 * sViewsWithIds gives the plain views the remaining slots, and the private constructor casts all
 * 18 slots into the parent fields. executeBindings, hasPendingBindings and invalidateAll each also
 * act on the six child bindings, so the whole tree is bound, checked and invalidated together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ap.sjr.utility.YourRecyclerView;
import com.dispatch.coldispatch.R;

public class ArticleDetailsBindingImpl extends ArticleDetailsBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Every bit set, so the binding counts as pending from the start.
   */
  private long mDirtyFlags = -1L;

  static {
    // The table is sized to the 18 slots. The entry at index 1 puts header_back_top in slot 3
    // under the view in slot 1 (parentLayout). The entry at index 2 puts five includes in slots 4
    // to 8 under the view in slot 2 (contentLayout): suscribe_layout goes to 4 and
    // session_expired_layout to 8.
    sIncludes = new IncludedLayouts(18);
    sIncludes.setIncludes(1, new String[] {"header_back_top"}, new int[] {3}, new int[] {R.layout.header_back_top});
    sIncludes.setIncludes(2, new String[] {"suscribe_layout", "subscribe_offer_layout", "subscribe_option_layout", "create_account_layout", "session_expired_layout"}, new int[] {4, 5, 6, 7, 8}, new int[] {R.layout.suscribe_layout, R.layout.subscribe_offer_layout, R.layout.subscribe_option_layout, R.layout.create_account_layout, R.layout.session_expired_layout});
    sViewsWithIds = new SparseIntArray();
    // The plain ids take slots 9 to 17, after the root (0), the two include parents (1 and 2) and
    // the six include slots (3 to 8).
    sViewsWithIds.put(R.id.progressBar, 9);
    sViewsWithIds.put(R.id.image_layout_thumbnel, 10);
    sViewsWithIds.put(R.id.image_thumbnail, 11);
    sViewsWithIds.put(R.id.image_layout, 12);
    sViewsWithIds.put(R.id.imageYTPlayer, 13);
    sViewsWithIds.put(R.id.playIcon, 14);
    sViewsWithIds.put(R.id.recycler_view, 15);
    sViewsWithIds.put(R.id.paywall_layout_parent, 16);
    sViewsWithIds.put(R.id.bottom_text_limit, 17);
  }

  public ArticleDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 18 slots: 1 root plus 2 include parents plus 6 includes plus 9 plain views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flag is cleared before the children run; the children are driven from here because,
      // once contained, their rebind requests go to this parent.
      mDirtyFlags = 0;
    }
    
    ViewDataBinding.executeBindingsOn(headerBackTopLayout);
    ViewDataBinding.executeBindingsOn(loginLayout);
    ViewDataBinding.executeBindingsOn(renewLayout);
    ViewDataBinding.executeBindingsOn(subscriptionLayout);
    ViewDataBinding.executeBindingsOn(accountLayout);
    ViewDataBinding.executeBindingsOn(sessionExpiredLayout);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if(mDirtyFlags != 0) {
        return true;
      }
    }
    // After the parent's own flag, each child is asked in turn and the first one with pending work
    // ends the check; the result is false only when all seven are clear.
    if(headerBackTopLayout.hasPendingBindings()) {
      return true;
    }
    if(loginLayout.hasPendingBindings()) {
      return true;
    }
    if(renewLayout.hasPendingBindings()) {
      return true;
    }
    if(subscriptionLayout.hasPendingBindings()) {
      return true;
    }
    if(accountLayout.hasPendingBindings()) {
      return true;
    }
    if(sessionExpiredLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 64 is 1 << 6, one bit above the six local field slots declared in the constructor.
      mDirtyFlags = 64;
    }
    // Children are invalidated before requestRebind, so when the scheduled pass reaches
    // executeBindings every child is already dirty and rebinds.
    headerBackTopLayout.invalidateAll();
    loginLayout.invalidateAll();
    renewLayout.invalidateAll();
    subscriptionLayout.invalidateAll();
    accountLayout.invalidateAll();
    sessionExpiredLayout.invalidateAll();
    requestRebind();
  }

  private ArticleDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 6, one per child binding. The casts follow the parent constructor
    // order, for example slot 1 becomes parentLayout and slot 4 (suscribe_layout) becomes
    // loginLayout.
    super(bindingComponent, root, 6
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[17]
        , (RelativeLayout) bindings[12]
        , (RelativeLayout) bindings[10]
        , (ImageView) bindings[11]
        , (ImageView) bindings[13]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[16]
        , (ImageView) bindings[14]
        , (ProgressBar) bindings[9]
        , (YourRecyclerView) bindings[15]
        , (SessionExpiredBinding) bindings[8]
        , (PaywallFourthBinding) bindings[7]
        , (SubscriptionLayoutBinding) bindings[6]
        , (LoginPromptBinding) bindings[4]
        , (SubscribeBinding) bindings[5]
        , (ArticleTopBarBinding) bindings[3]
        );
    // The views in slots 0 to 2 were found through tags rather than ids, so each tag is cleared
    // before setRootTag attaches this binding to root.
    this.parentLayout.setTag(null);
    this.rootLayout.setTag(null);
    this.contentLayout.setTag(null);
    setRootTag(root);
    // Because invalidateAll also marks every child, the first pass binds the whole tree.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed field can ever mark this binding dirty.
    return false;
  }
}
