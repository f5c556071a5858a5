/*
 * Shows article and gallery pages in a swipeable pager, built either from one header item or from
 * a list filtered on a background task. onCreateView creates two progress dialogs and then either
 * builds the adapter directly or starts LoadPagesTask, whose onPostExecute builds the adapter and
 * jumps to the page matching selectedId. On each page change, onPageSelected stores the selection
 * in ArticleListFragment's static fields, passes it to the list fragment in the container, logs
 * the swipe direction, runs the paywall check, and asks the current cached page to show or hide
 * its paywall. String events containing "STREAM" refresh highlights in cached detail pages.
 * Configuration changes either refresh pages behind an overlay or toggle paging by orientation,
 * and the lifecycle callbacks release handlers, the task, child fragments and dialogs.
 */
package app.article.pager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.article.adapter.MediaPagerAdapter;
import app.gallery.ui.ArticleDetailsFragment;
import app.gallery.ui.ArticleListFragment;
import app.gallery.ui.PaywallFragment;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem2;
import app.paywall.ui.LicensesFragment;
import app.paywall.ui.SettingsFragment;
import app.paywall.ui.WebPageFragment;

import com.ap.sjr.controller.ViewPager.ViewPagerWithScroliingEnableDisable;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements ViewPager.OnPageChangeListener itself, but only onPageSelected has a body; the scroll
 * callbacks are empty. Instances should come from one of the newInstance factories, since only
 * they fill the fields that the views and the task read.
 */
public class ArticlePagerFragment2 extends Fragment implements ViewPager.OnPageChangeListener {


    /**
     * FragmentManager supplied by the caller, not this fragment's own. selectPage, forwardText and
     * onConfigurationChanged look up the fragment in R.id.container through it, and it is also
     * passed to the adapter and to the paywall check.
     */
    private FragmentManager fragmentManager;
    private String pageTitle;
    /**
     * Raw input list, which may hold objects of any type. LoadPagesTask filters it, and the header
     * path replaces it with a one-item list.
     */
    private ArrayList<Object> itemList;
    private ArticleDetail header;
    /**
     * Matched against NewsItem.getAuthor or Gallery.getThumbnail to find the page to open first.
     * It must be non-null for the filter loop to finish.
     */
    private String selectedId;
    private boolean enableFlag;
    /**
     * Each onCreateView replaces this dialog, and onDestroyView dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Second progress dialog, shown while the pager refreshes after a configuration change and
     * dismissed about 900 ms later.
     */
    private Dialog overlayDialog;
    /**
     * currentPosition holds the previously selected page so onPageSelected can tell the swipe
     * direction; tabIndex is only passed to the adapter.
     */
    private int tabIndex,currentPosition;
    private ViewPagerWithScroliingEnableDisable viewPager;
    private TextView titleView;
    /**
     * Index, within the filtered page list, of the item matching selectedId. LoadPagesTask writes
     * it on its background thread; it is read when restoring the pager and in onPageSelected, and
     * it stays 0 when nothing matches.
     */
    private int selectedPosition ;
    /**
     * Created on the first page selection that lands on selectedPosition. It is cleared in
     * onDestroy so its delayed paywall call cannot run afterwards.
     */
    private Handler pageHandler;
    private LoadPagesTask loadTask;
    private ArrayList<Object> loadedPages;
    /**
     * Holds the 900 ms overlay dismissal posted on a configuration change; it is replaced each
     * time, so only the newest dismissal stays pending.
     */
    private Handler delayHandler;
    private MediaPagerAdapter pagerAdapter;
    /**
     * Page id from the last selection, starting at "0", so the first selection forwards "0" to the
     * list fragment as the previous id.
     */
    private String lastPageId = "0";
    private GalleryItem2 galleryItem;
    private PaywallManager linkOpener;
    /**
     * Items backing the current adapter, indexed by pager position; onPageSelected reads it to
     * find the id and paywall id of the selected page.
     */
    private ArrayList<Object> loadedItems;
    private AnalyticsTracker analyticsTracker;

    public ArticlePagerFragment2() {
        // Left null until onPageSelected needs it, so the null checks in onDestroy must stay.
        pageHandler = null;
        loadedPages = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        try {
            // Removing all pending callbacks keeps the delayed lambdas from touching the pager or
            // adapter after destruction. cancel(true) stops the task at its next isCancelled
            // check, and a cancelled AsyncTask runs onCancelled rather than onPostExecute, so no
            // adapter is installed.
            if (pageHandler != null)
                pageHandler.removeCallbacksAndMessages(null);
            if (delayHandler!=null)
                delayHandler.removeCallbacksAndMessages(null);
            if(loadTask != null)
                loadTask.cancel(true);
            if(viewPager != null){
                viewPager.setAdapter(null);
            }
        }
        catch (Exception ex){
            ex.getMessage();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Each child fragment is removed in its own transaction. commitAllowingStateLoss lets the
        // removal go through even after state has been saved, where commit would throw.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for(Fragment f: fragmentList){

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(f);
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The overlay is dismissed, but the field keeps its reference until onCreateView assigns a
        // new one.
        if (overlayDialog != null)
            overlayDialog.dismiss();

        super.onDestroyView();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registering here and unregistering in onStop keep one EventBus subscription per started
        // period; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop(){

        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The ARTICLE_KEY preference chooses between two behaviours: false refreshes the pages
        // behind an overlay, while true only turns swiping off in landscape and back on otherwise.
        if(!PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY,false)) {

            try {
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);

                // When the container shows a licenses, web page or settings screen, the overlay is
                // not shown; the refresh and the delayed dismissal still run.
                if (currentFragment instanceof LicensesFragment || currentFragment instanceof WebPageFragment || currentFragment instanceof SettingsFragment)
                    System.out.print("");
                else
                if (overlayDialog != null)
                    overlayDialog.show();
                // After 100 ms the adapter is told its data changed so pages redraw for the new
                // configuration, well before the overlay comes down at 900 ms.
                new Handler().postDelayed(() -> {
                    try {
                        if(pagerAdapter != null)
                        pagerAdapter.notifyDataSetChanged();
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }, 100);
                // Pending dismissals from an earlier rotation are removed first, so rapid
                // rotations leave a single 900 ms dismissal timed from the last change.
                if(delayHandler!=null)
                    delayHandler.removeCallbacksAndMessages(null);
                delayHandler = new Handler();
                delayHandler.postDelayed(() -> {
                    try {
                        if (overlayDialog != null && overlayDialog.isShowing()) {
                            overlayDialog.dismiss();
                        }
                        if (viewPager != null)
                            viewPager.setVisibility((View.VISIBLE));
                    } catch (Exception e12) {
                        e12.getMessage();
                    }
                }, 900);
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Orientation is read again after 600 ms, so if the device turns back to portrait
            // within that time, paging stays enabled.
            new Handler().postDelayed(() -> {
                if (viewPager.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    viewPager.setPagingEnabled(false);
            }, 600);
        }
        else
            viewPager.setPagingEnabled(true);

    }

    @Subscribe
    public void onEvent(String event) {

        try {
            // The text left after removing "STREAM" is parsed as an article count; for example,
            // "STREAM 4" gives 4. A non-numeric remainder throws NumberFormatException, which the
            // outer catch absorbs, ending the loop early.
            if (event != null && event.contains("STREAM")) {

                // Update player instance
                AppController.getMediaPlayerManager().bindViews(null, null, null, null, null, AppController.getMediaPlayerManager().getPlaybackView()
                        , null, -1);

                boolean isPlaying = false;

                // Update article highlight
                for (int i = 0; i < 6; i++) {

                    // Cache positions 0 to 5 are checked. getCachedFragment may return null or
                    // another fragment type, which the instanceof test skips.
                    Fragment currentFragment = pagerAdapter.getCachedFragment(i);
                    if (currentFragment instanceof ArticleDetailsFragment) {

                        ((ArticleDetailsFragment) currentFragment).refreshAdapterHighlight();

                        // isPlaying becomes true when any cached detail page's article count
                        // equals the parsed number.
                        if (((ArticleDetailsFragment) currentFragment).getArticleCount() == Integer.valueOf(event.replace("STREAM", "").trim())) {

                            isPlaying = true;
                        }
                    }
                }

                // When no cached page matched, the player is bound again with the same arguments
                // used before the loop.
                if (!isPlaying) {

                    AppController.getMediaPlayerManager().bindViews(null, null, null, null, null, AppController.getMediaPlayerManager().getPlaybackView()
                            , null, -1);
                }
            }
        }
        catch (Exception ex){ex.getMessage();}
    }

    /**
     * Set up pager
     */
    public void setupPager(){
        // Does nothing until both the pager view and the adapter exist, so the header path must
        // create the adapter before calling it.
        if( viewPager != null && pagerAdapter!= null)
        {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
        }
    }

    /**
     * UI select page on swipe
     */
    private void selectPage(int position){
        try {

            // Acts only when the container holds an ArticleListFragment; otherwise nothing
            // happens, since any exception is swallowed.
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
            if (currentFragment instanceof ArticleListFragment)
                ((ArticleListFragment) currentFragment).scrollToPosition(position);
        }
        catch(Exception ex){ex.getMessage();}
    }

    /**
     * Forward text
     */
    public void forwardText(String text){
        try {

            // Same container lookup as selectPage, but passes the text to updateItem.
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
            if (currentFragment instanceof ArticleListFragment)
                ((ArticleListFragment) currentFragment).updateItem(text);
        }
        catch(Exception ex){ex.getMessage();}
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);
        // viewPager is set in onCreateView, which runs before this callback, so the listener is
        // attached whenever the layout inflated.
        if(viewPager!=null)
            viewPager.addOnPageChangeListener(this);
    }

    /**
     * Parameters go straight into fields, and the arguments Bundle stays empty, so these values
     * exist only on this instance.
     */
    public static ArticlePagerFragment2 newInstance(String pageTitle, FragmentManager fragmentManager, int tabIndex, ArrayList<Object> itemList, String selectedId, boolean enableFlag, GalleryItem2 galleryItem, TextView titleView) {

        ArticlePagerFragment2 fragment = new ArticlePagerFragment2();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        fragment.pageTitle = pageTitle;
        fragment.tabIndex = tabIndex;
        fragment.fragmentManager = fragmentManager;
        fragment.itemList = itemList;
        fragment.selectedId = selectedId;
        fragment.enableFlag = enableFlag;
        fragment.galleryItem = galleryItem;
        fragment.titleView = titleView;
        return fragment;

    }

    /**
     * Creates a pager showing only the given article header.
     */

    public static ArticlePagerFragment2 newInstance(ArticleDetail articleDetail,String pageTitle, FragmentManager fragmentManager,int tabIndex,
                                                    ArrayList<Object> itemList, String selectedId, boolean enableFlag, GalleryItem2 galleryItem, TextView titleView) {

        // Like the other factory, but also sets header, which onCreateView uses instead of the
        // background task when its author is non-empty.
        ArticlePagerFragment2 fragment = new ArticlePagerFragment2();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        fragment.header = articleDetail;
        fragment.pageTitle = pageTitle;
        fragment.tabIndex = tabIndex;
        fragment.fragmentManager = fragmentManager;
        fragment.itemList = itemList;
        fragment.selectedId = selectedId;
        fragment.enableFlag = enableFlag;
        fragment.galleryItem = galleryItem;
        fragment.titleView = titleView;
        return fragment;

    }

    /**
     * Initialize pager adapter
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.article_pager, container, false);
        try {




            viewPager = view.findViewById(R.id.vpPager);


            // loadingDialog is also handed to each adapter built later, so the pager and the
            // adapter share this one dialog.
            DialogHelper appUtils = new DialogHelper(Objects.requireNonNull(getActivity()));
            loadingDialog = appUtils.showProgressDialog();
            // Initialize analytics
            analyticsTracker = new AnalyticsTracker(getActivity());
            if(loadingDialog.getWindow()!=null) {
                WindowManager.LayoutParams WMLP = loadingDialog.getWindow().getAttributes();
                // Shifts the dialog window's x offset by 150 dp converted to pixels; the overlay
                // dialog gets the same shift.
                int val = appUtils.dpToPx(150);
                WMLP.x = val;
                loadingDialog.getWindow().setAttributes(WMLP);
            }
            // Initializing overlay dialog
            overlayDialog = appUtils.showProgressDialog();
            if(overlayDialog.getWindow()!=null) {
                WindowManager.LayoutParams WMLP = overlayDialog.getWindow().getAttributes();
                int val = appUtils.dpToPx(150);
                WMLP.x = val;
                overlayDialog.getWindow().setAttributes(WMLP);
            }

            linkOpener = new PaywallManager(getActivity());


            // A header with a non-empty author skips the background task: the pager gets exactly
            // one page, with no selection to restore.
            if (header != null && !header.getAuthor().equalsIgnoreCase("")) {

                // When MainActivity.slideUpPanel.isVisible() returns true, the dialog is dismissed instead
                // of shown. The same rule repeats at 365 and 576.
                if(MainActivity.slideUpPanel!=null && MainActivity.slideUpPanel.isVisible()){
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                else{
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
                itemList = new ArrayList<>();
                itemList.add(header);

                pagerAdapter = new MediaPagerAdapter(fragmentManager, getChildFragmentManager(), itemList, tabIndex, pageTitle, loadingDialog, enableFlag,galleryItem, titleView);
                // loadedItems must point at the adapter's list so onPageSelected indexes the same
                // items the pager shows.
                loadedItems = itemList;

                setupPager();
            }

            else{
                try {

                    // Any earlier task is cancelled before a new one starts, so only the latest
                    // run installs an adapter.
                    if (loadTask != null)
                        loadTask.cancel(true);

                    if(MainActivity.slideUpPanel!=null && MainActivity.slideUpPanel.isVisible()){
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    else{
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }

                    // The task receives the current itemList, and its onPreExecute makes the same
                    // dialog show-or-dismiss choice again.
                    loadTask = new LoadPagesTask(itemList);
                    loadTask.execute();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
        catch(Exception ex){
            ex.getMessage();
        }

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        if (pagerAdapter != null && viewPager != null) {


            // Forward the result to each cached page
            for (int i = 0; i < pagerAdapter.getFragmentCache().size(); i++) {


                Fragment currentFragment = pagerAdapter.getFragmentCache().valueAt(i).get();

                if (currentFragment instanceof ArticleDetailsFragment) {

                    ((ArticleDetailsFragment) currentFragment).forwardActivityResult(requestCode,resultCode,data);

                    currentFragment.onActivityResult(requestCode,resultCode,data);

                }

                else if (currentFragment instanceof PaywallFragment) {

                    ((PaywallFragment) currentFragment).forwardActivityResult(requestCode,resultCode,data);

                    currentFragment.onActivityResult(requestCode,resultCode,data);

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        try {

            // Every web view kept in MainActivity is stopped and reloaded on each page change.
            // Once the list holds more than five, for example six, it is emptied after the
            // reloads.
            if(MainActivity.webViews != null){

                for(int i= 0; i < MainActivity.webViews.size(); i++){

                    MainActivity.webViews.get(i).stopLoading();

                    MainActivity.webViews.get(i).reload();
                }

                if(MainActivity.webViews.size() > 5){

                    MainActivity.webViews.clear();
                }
            }
        }
        catch (Exception ex){
            ex.getMessage();
        }

        try {


            // Records in preferences that a page in the article pager has been selected.
            PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), AppConstants.ITEM_TAB_ARTICLE_KEY, true);



            // Moving to a lower index, for example from 3 to 2, is logged as a right swipe and a
            // higher index as a left swipe; reselecting the same index logs nothing.
            if (currentPosition > position) {

                analyticsTracker.trackEvent(getString(R.string.navigation),
                        getString(R.string.analyticsActionSwipeRight));

            } else if (currentPosition < position) {

                analyticsTracker.trackEvent(getString(R.string.navigation),
                        getString(R.string.analyticsActionSwipeLeft));

            }

            try {

                // The previous id is captured before lastPageId is overwritten, so the list
                // fragment first receives the old id and then the new position.
                String currentId = this.lastPageId;

                String  authorid;
                String paywallId;
                // A NewsItem supplies the selection id from getStatus and the paywall id from
                // getAuthor; anything else is cast to Gallery and uses getFooter and getThumbnail.
                // The paywall id comes from the same field that LoadPagesTask matched against
                // selectedId.
                if (loadedItems.get(position) instanceof NewsItem) {

                    NewsItem current = (NewsItem) loadedItems.get(position);
                    authorid = current.getStatus();
                    paywallId = current.getAuthor();
                } else {

                    Gallery current = (Gallery) loadedItems.get(position);
                    authorid = current.getFooter();
                    paywallId = current.getThumbnail();

                }

                //set selected id
                ArticleListFragment.sSelectedId =  authorid;
                this.lastPageId = ArticleListFragment.sSelectedId;
                // The id must parse as an integer. If it does not, NumberFormatException jumps to
                // the catch, and the scroll, forwarded texts and paywall check are all skipped for
                // this page.
                ArticleListFragment.sSelectedPosition = Integer.parseInt(this.lastPageId);
                selectPage(Integer.parseInt(ArticleListFragment.sSelectedId));
                forwardText("" + currentId);
                // Update selected tabbar
                forwardText(String.valueOf(ArticleListFragment.sSelectedPosition));
                linkOpener.checkPaywall(paywallId, fragmentManager, null, null, false, "");


            } catch (Exception e) {
                e.getMessage();
            }

            // When the selected page is the one opened from selectedId, the paywall call waits
            // 2000 ms; any other page gets it at once.
            int pos = viewPager.getCurrentItem();
            if (selectedPosition == pos) {
                try {
                    if (pageHandler == null)
                        pageHandler = new Handler();
                    pageHandler.postDelayed(() -> {

                        if (viewPager != null && pagerAdapter != null) {
                            // The current item is read when the runnable fires, so it acts on
                            // whatever page is current then. A cached detail page schedules its
                            // paywall, and any other non-null cached fragment is cast to
                            // PaywallFragment and told to hide it.
                            Fragment obj = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
                            if (obj instanceof ArticleDetailsFragment) {
                                ((ArticleDetailsFragment) obj).scheduleShowPaywall();
                            } else if (obj != null) {
                                ((PaywallFragment) obj).scheduleHidePaywall();
                            }
                        }

                    }, 2000);

                }
                catch (Exception e){
                    e.getMessage();
                }
            }
            else{
                try { 
                    // Returning here skips the currentPosition update below, so the next swipe
                    // direction is measured from the older position.
                    if (viewPager == null || pagerAdapter == null) {
                        return;
                    }

                    Fragment obj = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
                    if (obj instanceof ArticleDetailsFragment) {
                        ((ArticleDetailsFragment) obj).scheduleShowPaywall();
                    } else if (obj != null) {
                        ((PaywallFragment) obj).scheduleHidePaywall();
                    }
                }
                catch (Exception e){
                    e.getMessage();
                }
            }
        }
        catch(Exception ex){
            ex.getMessage();
        }

        // Stored last so the next call compares against this page.
        currentPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Inner, non-static class: its callbacks read and write the fragment's fields, including
     * loadedPages, selectedPosition, loadingDialog, loadedItems and pagerAdapter.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadPagesTask extends AsyncTask<Object, Object, ArrayList<Object>> {

        private ArrayList<Object> items;

        private LoadPagesTask(ArrayList<Object> items){
            this.items = items;
        }

        @Override
        protected void onPreExecute(){

            // onPreExecute runs on the main thread before doInBackground, which is why the dialog
            // can be shown or dismissed here.
            super.onPreExecute();
            try {
                if(MainActivity.slideUpPanel!=null && MainActivity.slideUpPanel.isVisible()){
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                else{
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }

            }
            catch (Exception e){
                e.getMessage();
            }
        }

        @Override
        protected ArrayList<Object> doInBackground(Object... params) {

            try {
                // loadedPages is created afresh on each run, so running this task again on the
                // same fragment does not append to the earlier run's pages.
                loadedPages = new ArrayList<>();

                // A null input returns null, which onPostExecute handles like an empty result by
                // closing the dialog.
                if (this.items == null)
                    return null;

                for (int i = 0; i < this.items.size(); i++) {

                    // Only NewsItem and Gallery entries become pages and other objects are
                    // dropped, so page indices can differ from itemList indices.
                    if (this.items.get(i) instanceof NewsItem || this.items.get(i) instanceof Gallery) {

                        loadedPages.add(this.items.get(i));
                        // selectedPosition indexes loadedPages, not itemList. For example,
                        // [NewsItem, other, Gallery with thumbnail "7"] with selectedId "7" gives
                        // two pages and selectedPosition 1. If several items match, the last wins;
                        // a null selectedId throws on the first kept item, and the catch then
                        // returns the pages gathered so far.
                        if ((this.items.get(i) instanceof NewsItem && selectedId.equalsIgnoreCase(((NewsItem) this.items.get(i)).getAuthor())) ||
                                (this.items.get(i) instanceof Gallery && selectedId.equalsIgnoreCase(((Gallery) this.items.get(i)).getThumbnail())))
                            selectedPosition = loadedPages.size() - 1;

                    }

                    // Checked after each item so cancel(true) ends the loop promptly with a null
                    // result.
                    if (isCancelled())
                        return null;
                }
            }
            catch (Exception ex){ex.getMessage();}

            return loadedPages;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> newPages) {

            super.onPostExecute(newPages);
            try {
                // The adapter is built only if the fragment is still attached and at least one
                // page was found; otherwise the loading dialog is closed here.
                if (ArticlePagerFragment2.this.isAdded() && newPages != null && newPages.size() > 0) {

                    // loadedItems switches to the new list before the adapter is built on it,
                    // which keeps onPageSelected's indices aligned with the pages.
                    loadedItems = newPages;
                    pagerAdapter = new MediaPagerAdapter(fragmentManager, getChildFragmentManager(), newPages, tabIndex, pageTitle, loadingDialog, enableFlag,galleryItem, titleView);
                    restorePager();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }
            catch (Exception ex){ ex.getMessage();}
        }

        private void restorePager() {

            try{

                if (viewPager != null) {
                    if (pagerAdapter != null) {
                        // The adapter is set before setCurrentItem so the pager has its pages when
                        // it jumps to selectedPosition.
                        viewPager.setAdapter(pagerAdapter);
                    }
                    viewPager.setCurrentItem(selectedPosition);
                    viewPager.setOffscreenPageLimit(0);
                }

            }
            catch (Exception ex){ex.getMessage();}
        }
    }
}
