/*
 * Shows one article as a full-size hero image with the article's description added as a text view
 * below it. onCreateView inflates the layout once, then calls bindViews, which computes the
 * content width and height that resizeImageLayout, updateContentMargins and addSpacer all read.
 * Those calls must run in that order. Scroll callbacks show or hide a sticky bar by comparing the
 * on-screen positions of two header views. Back and share taps route through onClick, with a short
 * lock against repeated share taps.
 */
package app.paywall.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.gallery.GalleryItem;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.ArticleDetailsScrollView;
import com.ap.sjr.utility.ScrollChangeListener;
import com.ap.sjr.views.activities.MainActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ArticleDetailsFragment extends Fragment implements ScrollChangeListener, View.OnClickListener {

    /**
     * Top margin is set to contentHeight so the scrolling text begins below the hero image area.
     */
    private RelativeLayout scrollContent;
    private FragmentManager navigator ;
    private LinearLayout contentContainer;
    private ImageView heroImage;
    private RelativeLayout imageLayout;
    private RelativeLayout headerTop, stickyBar;
    /**
     * Reused on each scroll callback to receive screen x and y; index 1 is y.
     */
    private int[] headerLocation = new int[2];
    private int[] stickyLocation = new int[2];
    /**
     * Extra size in sp from the "seekRatio" preference, added to the 15sp base text size.
     */
    private float textSize;
    /**
     * Set while a share dialog was opened less than 500 ms ago, so a second tap in that window is
     * ignored.
     */
    private boolean shareInProgress=false;
    private GalleryItem article;
    private DialogHelper screenSizer;
    /**
     * Pixel size of the hero image area; on phones it is the full screen size, on tablets the
     * space beside the item list.
     */
    private int contentWidth,contentHeight;
    private AnalyticsTracker analytics;
    private String shareUrl,shareText;

    /**
     * Kept across view re-creation so the inflated layout and added text view are reused rather
     * than rebuilt.
     */
    View rootView;

    /**
     * Instantiates a new article details fragment.
     */
    public ArticleDetailsFragment(){

    }

    private void addTitle(){
        try {
            // Each call appends another text view to contentContainer; addTitle runs only when the
            // layout is first inflated.
            TextView tv = new TextView(getActivity());
            tv.setPadding(0,15,0,0);
            tv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), com.dispatch.coldispatch.R.color.artical_text_font));
            // e.g. a saved ratio of 3 gives 15 + 3 = 18sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f+textSize);
            tv.setTypeface(screenSizer.italicTypeface);
            tv.setText(article.getDescription());
            contentContainer.addView(tv);
            addSpacer();
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view may have only one parent, so a cached rootView is removed from its old container
        // before being returned again.
        if (rootView != null) {

            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        else {
            rootView = inflater.inflate(com.dispatch.coldispatch.R.layout.article_details_fragment, container, false);
            try {
                // Phones hide the ad chrome; tablets hide the top view, which onClick shows again
                // when the back button is used.
                if(getActivity()!=null && !AppController.isTablet(getActivity()))
                    ((MainActivity) getActivity()).hideAdsChrome();
                else
                    ((com.ap.sjr.views.tabactivity.MainActivity) getActivity()).hideTopView();
                // bindViews must run first: it finds the views and sets contentWidth,
                // contentHeight, textSize and screenSizer, all of which the next calls use.
                bindViews(rootView);
                resizeImageLayout();
                updateContentMargins();
                loadImage();
                addTitle();
                // Starts hidden; onScrollChange makes it visible once the header has scrolled up
                // to it.
                stickyBar.setVisibility(View.GONE);
            }
            catch( Exception e){
                e.getMessage();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity()==null){

        }
        else {
            // Created here rather than in onCreateView, so onClick must not run before this point.
            analytics = new AnalyticsTracker(getActivity());
        }

    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void onClick(View v) {
        try{
            int id = v.getId();
        // Two back buttons and two share buttons exist, one pair in the header and one in the
        // sticky bar; both members of each pair behave the same.
        if(id==com.dispatch.coldispatch.R.id.rl_back_button || id==com.dispatch.coldispatch.R.id.rl_back_button_top_){
            analytics.trackEventWithLabel(getString(com.dispatch.coldispatch.R.string.navigation),getString(com.dispatch.coldispatch.R.string.analyticsActionIconClick),getString(com.dispatch.coldispatch.R.string.analyticsActionBack));
            // Popping the back stack returns to the previous fragment.
            navigator = getFragmentManager();
            navigator.popBackStack();
            if(getActivity()==null){

            }
            else if (AppController.isTablet(getActivity()))
                ((com.ap.sjr.views.tabactivity.MainActivity) getActivity()).showTopView();
        }
         else if(id==com.dispatch.coldispatch.R.id.rl_share_button || id==com.dispatch.coldispatch.R.id.rl_share_button_top){
            // Lock against repeated taps: the first tap sets the flag, and the posted task clears
            // it 500 ms later. Both run on the main thread, so the reset cannot run before the
            // flag is set.
            if(shareInProgress)return;
            new Handler().postDelayed(() -> shareInProgress = false, 500);
            shareInProgress=true;
            ShareDialogFragment mDialog = ShareDialogFragment.newInstance(shareUrl,shareText);
            mDialog.show(getFragmentManager(), "");
            analytics.trackEventWithLabel(getString(com.dispatch.coldispatch.R.string.application), "Share", shareUrl);
        }
         }catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Only tablets recompute the size, because their width depends on the item list beside it;
     * phones keep the size from bindViews.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getActivity()==null){

        }
        else if(AppController.isTablet(getActivity()) && null!=screenSizer){
            contentWidth = screenSizer.getScreenWidth(getActivity()) - screenSizer.getItemWidth(getActivity());
            contentHeight = screenSizer.get16by9Height(getActivity(),contentWidth );
        }
        // Reapplies the current size to the image area after any rotation.
        resizeImageLayout();
    }

    /**
     * Add spacer.
     */
    public void addSpacer() {
        // Adds a transparent block contentHeight pixels tall after the title, e.g. 1200 px of
        // empty space when contentHeight is 1200.
        try {
            TextView spacer = new TextView(getActivity());
            spacer.setHeight(contentHeight);
            spacer.setBackgroundResource(com.dispatch.coldispatch.R.color.transparent);
            contentContainer.addView(spacer);
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Load image.
     */
    public void loadImage() {
        try {
            // The same drawable serves as placeholder and error image; DiskCacheStrategy.ALL keeps
            // both the downloaded and the resized images on disk.
            RequestOptions requestOptions = new RequestOptions().placeholder(com.dispatch.coldispatch.R.drawable.box).error(com.dispatch.coldispatch.R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(Objects.requireNonNull(getActivity()))
                    .load(article.getImageUrl())
                    .apply(requestOptions);
            // Cross-fades from the placeholder to the loaded image.
            requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(heroImage);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resize image layout.
     */
    public void resizeImageLayout() {
        try {
            // The MATCH_PARENT values are replaced at once by the computed pixel size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width=contentWidth;
            params.height=contentHeight;
            imageLayout.setLayoutParams(params);
        }
        catch (Exception e){
                e.getMessage();
        }
}

    /**
     * Update content margins.
     */
    public void updateContentMargins() {
        try{
            // The cast requires scrollContent's parent to be a FrameLayout; otherwise
            // ClassCastException is thrown and caught below.
            FrameLayout.LayoutParams scrollArticleParams = (FrameLayout.LayoutParams)scrollContent.getLayoutParams();
            scrollArticleParams.setMargins(0, contentHeight, 0, 0);
            scrollContent.setLayoutParams(scrollArticleParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Initialize variables and references
     */
    private void bindViews(View rootView){
        if(getActivity()==null){

        }
        else {
            SharedPreferences sharedPref = getActivity().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
            // Defaults to 0 when the preference was never saved, giving the plain 15sp size.
            textSize = sharedPref.getFloat("seekRatio", 0f);
            screenSizer = new DialogHelper(getActivity());
            if(!AppController.isTablet(getActivity())) {
                contentHeight = screenSizer.getScreenHeight(getActivity());
                contentWidth = screenSizer.getScreenWidth(getActivity());
            }
            else {
                // e.g. a 1600 px screen with a 400 px item column leaves 1200 px of width; the
                // height is the 16:9 value DialogHelper returns for that width.
                contentWidth = screenSizer.getScreenWidth(getActivity()) - screenSizer.getItemWidth(getActivity());
                contentHeight = screenSizer.get16by9Height(getActivity(),contentWidth );
            }
        }
        ArticleDetailsFragment.this.heroImage = rootView.findViewById(com.dispatch.coldispatch.R.id.image_pic);
        ArticleDetailsFragment.this.scrollContent =rootView.findViewById(com.dispatch.coldispatch.R.id.rl_scrollview);
        ArticleDetailsFragment.this.imageLayout= rootView.findViewById(com.dispatch.coldispatch.R.id.image_layout);
        ArticleDetailsScrollView scrollView = rootView.findViewById(com.dispatch.coldispatch.R.id.OLF_ScrollView);
        // This fragment receives the scroll callbacks through onScrollChange.
        scrollView.setScrollViewListener(ArticleDetailsFragment.this);
        scrollView.setVerticalScrollBarEnabled(false);
        ArticleDetailsFragment.this.headerTop = rootView.findViewById(com.dispatch.coldispatch.R.id.header_top);
        ArticleDetailsFragment.this.stickyBar = rootView.findViewById(com.dispatch.coldispatch.R.id.uper_side_sticky);
        contentContainer =  rootView.findViewById(com.dispatch.coldispatch.R.id.lnContainer);
        RelativeLayout backButton = rootView.findViewById(com.dispatch.coldispatch.R.id.rl_back_button);
        RelativeLayout backButtonTop = rootView.findViewById(com.dispatch.coldispatch.R.id.rl_back_button_top_);
        RelativeLayout shareButtonTop =  rootView.findViewById(com.dispatch.coldispatch.R.id.rl_share_button_top);
        RelativeLayout shareButton =  rootView.findViewById(com.dispatch.coldispatch.R.id.rl_share_button);
        // All four buttons share this fragment as listener; onClick tells them apart by view id.
        backButton.setOnClickListener(this);
        backButtonTop.setOnClickListener(this);
        shareButtonTop.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        try {
            // Both views are measured in screen coordinates so that their y values can be compared
            // directly.
            headerTop.getLocationOnScreen(headerLocation);
            stickyBar.getLocationOnScreen(stickyLocation);
            Log.e("float", headerLocation[1] + "play" + stickyLocation[1]);
            // Once the header top reaches or passes above the sticky bar's y, the bar is shown; if
            // the header moves back below it, the bar is hidden again.
            if (headerLocation[1] <= stickyLocation[1])
                stickyBar.setVisibility(View.VISIBLE);
            else
                stickyBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
