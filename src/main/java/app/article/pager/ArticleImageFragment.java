/*
 * Shows an article's gallery images as a vertical list under a header with the article title, a
 * back button and a share icon. onCreateView inflates the layout and starts ImageLoadTask. That
 * task shows a progress dialog, does no background work, and then calls scheduleUpdate.
 * scheduleUpdate posts updateRunnable 500 ms later, which dismisses the dialog, styles the title
 * and has populateList build a GalleryAdapter over the images. The caller's data is set straight
 * into fields by newInstance rather than into the arguments Bundle, so an instance recreated by
 * the system has those fields null. onConfigurationChanged saves the scroll position, rebuilds the
 * list and then restores the position.
 */
package app.article.pager;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.GalleryAdapter;
import app.model.gallery.GalleryItem;
import app.paywall.ui.ShareDialogFragment;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.DisableRecyclerView;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.Objects;

public class ArticleImageFragment extends Fragment implements View.OnClickListener {
    /**
     * Manager supplied by newInstance; onClick pops its back stack to leave this screen, whereas
     * the share dialog is shown through getFragmentManager().
     */
    private FragmentManager fragmentManager;
    private DisableRecyclerView recyclerView;
    /**
     * Caller's gallery items; populateList returns without building anything while this is null.
     */
    private ArrayList<GalleryItem> images;
    private TextView titleView;
    private String articleTitle;
    private String link;
    private DialogHelper fontHelper;
    /**
     * Replaced by each scheduleUpdate call; onDestroy uses it to drop an updateRunnable that has
     * not run yet.
     */
    private Handler handler;
    /**
     * First visible row index and that row's top in pixels, written by saveScrollPosition and read
     * by restoreScrollPosition; both are cast to int before use.
     */
    private float pos = 0, off = 0;
    private Dialog progressDialog;
    private ImageView backButton;
    private AnalyticsTracker analytics;
    private String sourceAction;
    private String sourceCategory;
    /**
     * Share debounce flag: a tap sets it and a callback clears it 500 ms later, so a second tap
     * inside that window returns early.
     */
    private boolean shareClicked = false;
    /**
     * Kept so onDestroy can cancel it.
     */
    private ImageLoadTask loadTask;
    
    /**
     * Runs on the main thread 500 ms after the load task finishes. Any exception, such as
     * requireNonNull on a detached fragment, ends the run at that step, so the later steps,
     * including building the list, are skipped.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Dismiss progress dialog if it's showing
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                // The back button is made visible on phones only.
                if (!AppController.isTablet(Objects.requireNonNull(getActivity()))) {
                    backButton.setVisibility(View.VISIBLE);
                }
                
                if (fontHelper != null) {
                    titleView.setText(fontHelper.cleanHtml(articleTitle));
                    titleView.setTypeface(fontHelper.italicTypeface);
                }
                
                // The title uses 20sp on tablets and 16sp on phones.
                if (AppController.isTablet(getActivity())) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                // The list is built last, after the header has been set up.
                populateList();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending run stops updateRunnable from touching the views of a destroyed
        // fragment.
        if (handler != null) handler.removeCallbacks(updateRunnable);
        
        // Cancel any in-progress async operations
        if (loadTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so scheduleUpdate
            // is not reached.
            loadTask.cancel(true);
        }
        
        // sourceAction is null when the system recreates the fragment, so it is compared from the
        // constant side.
        if ("PHOTO_ITEM_CLICK".equalsIgnoreCase(sourceAction)) {
            // For example, category "Photos" and title "Flood" send the screen name "Photos -
            // Flood".
            analytics.trackScreen(sourceCategory + " - " + articleTitle);
        }
    }

    /**
     * Each call creates a new adapter and a new LinearLayoutManager, so the list starts back at
     * the top. This is why onConfigurationChanged saves the position before calling this and
     * restores it afterwards.
     */
    private void populateList() {
        if (images == null) {
            return;
        }
        try {
            GalleryAdapter adapter = new GalleryAdapter(images, getActivity(), images.size());
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setHasFixedSize(true);
            // Keeps up to 10 off-screen rows bound, so scrolling back does not rebind them.
            recyclerView.setItemViewCacheSize(10);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ImageLoadTask extends AsyncTask<Object, Object, ArrayList<Object>> {
        @Override
        protected void onPostExecute(ArrayList<Object> s) {
            super.onPostExecute(s);
            scheduleUpdate();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs synchronously inside execute(), so a null getActivity() throws from onCreateView
            // itself.
            DialogHelper utils = new DialogHelper(Objects.requireNonNull(getActivity()));
            // showProgressDialog may return null; the dialog is shown only when one was created.
            progressDialog = utils.showProgressDialog();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected ArrayList<Object> doInBackground(Object... arg0) {
            ArrayList<Object> items = new ArrayList<>();


            return items;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        try {
            // The back button and the title both leave the screen. main_layout is also registered
            // in onCreateView but has no case here, so taps on it do nothing.
            switch (v.getId()) {
                case R.id.back_button:
                case R.id.text_:
                    // If fragmentManager is null, as on a recreated instance, the
                    // NullPointerException goes to the outer catch and none of the later steps
                    // run.
                    fragmentManager.popBackStack();
                    // Phones only: puts back the status bar colour, clears full screen, then calls
                    // getFragmentManager().findFragmentByTag() with a fixed tag.
                    if (!AppController.isTablet(Objects.requireNonNull(getActivity()))) {
                        try {
                            if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = getActivity().getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        ((MainActivity) getActivity()).clearFullscreenFlag();
                        getFragmentManager().findFragmentByTag("articleDetailsPage_");
                    }
                    
                    analytics.trackEventWithLabel(getString(R.string.navigation), 
                        getString(R.string.analyticsActionIconClick),
                        getString(R.string.analyticsActionBack));
                    break;
                case R.id.share_icon:
                    if (shareClicked) return;
                    // The reset is posted before the flag is set. Both run on the main thread, so
                    // the reset cannot run before the assignment.
                    new Handler().postDelayed(() -> shareClicked = false, 500);
                    shareClicked = true;
                    
                    DialogFragment shareDialog = ShareDialogFragment.newInstance(articleTitle, link);
                    if(getFragmentManager()!=null) {
                        // The dialog is shown only when getFragmentManager() is non-null, and with an empty tag.
                        shareDialog.show(getFragmentManager(), "");

                    }
                    // The share event is logged only when there is a title to use as its label.
                    if (articleTitle != null) {
                        analytics.trackEventWithLabel(getString(R.string.application),
                                "Share",
                                articleTitle);
                    }
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        saveScrollPosition();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    populateList();
                    if (recyclerView != null) {
                        forceOrientationRefresh();
                    }
                    // Restoring must follow populateList, because that call installs a fresh
                    // layout manager that starts at row 0.
                    restoreScrollPosition(recyclerView);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }, 500);


    }

    /**
     * pos is assigned before off. On an empty list pos becomes -1, findViewByPosition returns
     * null, and the caught exception leaves off at its earlier value.
     */
    public void saveScrollPosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            pos = layoutManager.findFirstVisibleItemPosition();
            off = layoutManager.findViewByPosition((int) pos).getTop();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
     * setStatusBarColor to take effect; the calls run only on API 21 and above.
     */
    void applyStatusBarColor() {
        try {
            if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    // Briefly forces portrait, then locks the resulting orientation
    public void forceOrientationRefresh() {
        // getActivity() is not null-checked here; the configuration-change runnable calls this
        // inside its try.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Removes any update that has not run yet before posting a new one, so repeated calls leave
     * one pending run on the current handler.
     */
    public void scheduleUpdate() {
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        handler = new Handler();
        handler.postDelayed(updateRunnable, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!AppController.isTablet(Objects.requireNonNull(getActivity()))) {
            ((MainActivity) Objects.requireNonNull(getActivity())).lockPortrait();
        }
    }

    /**
     * Only an empty arguments Bundle is attached; every value goes into plain fields.
     */
    public static ArticleImageFragment newInstance(ArrayList<GalleryItem> images, FragmentManager fragmentManager, String title,
                                                   String link, Fragment f, String sourceAction,String sourceCategory) {
        ArticleImageFragment fragment = new ArticleImageFragment();
        Bundle args = new Bundle();
        fragment.fragmentManager = fragmentManager;
        fragment.images = images;
        fragment.link = link;
        fragment.articleTitle = title;
        fragment.setArguments(args);
        fragment.sourceAction = sourceAction;
        fragment.sourceCategory = sourceCategory;
        return fragment;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        if (c != null) {
            try {
                if (!AppController.isTablet(Objects.requireNonNull(getActivity()))) {
                    ((MainActivity) c).hideAdsChrome();
                    ((MainActivity) c).lockPortrait();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }

        }
    }

    /**
     * A null recycler or layout manager throws inside the try, and the position is left unapplied.
     */
    public void restoreScrollPosition(RecyclerView mRecyclerView) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset((int) pos, (int) off);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The load task starts before any views are looked up. This works because onPreExecute only
     * shows a dialog, and the views are next touched by updateRunnable at least 500 ms later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.article_image_sub_fragment, container, false);
        analytics = new AnalyticsTracker(Objects.requireNonNull(getActivity()));
        applyStatusBarColor();
        fontHelper = new DialogHelper(getActivity());
        loadTask = new ImageLoadTask();
        loadTask.execute();

        RelativeLayout share = (RelativeLayout) rootView.findViewById(R.id.share_icon);
        // The share icon starts hidden but is still wired to onClick.
        share.setVisibility(View.GONE);
        share.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView = rootView.findViewById(R.id.text_);
        titleView.setOnClickListener(this);
        if (fontHelper != null) {
            titleView.setTypeface(fontHelper.italicTypeface);
        }
        RelativeLayout mainLayout = rootView.findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        RelativeLayout header = rootView.findViewById(R.id.rlBreakingNewsParent);
        header.setVisibility(View.VISIBLE);
        return rootView;
    }

}
