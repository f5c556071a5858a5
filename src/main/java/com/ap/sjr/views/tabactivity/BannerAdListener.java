package com.ap.sjr.views.tabactivity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dispatch.coldispatch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Listener of the tablet banner. When the banner has loaded it is put into the banner container,
 * which is shown, and the content is lifted by the banner's height; when it fails the container is
 * hidden again.
 */
class BannerAdListener extends AdListener {

    private final MainActivity activity;
    private final LinearLayout container;
    private final int orientation;
    private final AdSize adSize;

    /**
     * @param activity    the activity that owns the banner view (its adView)
     * @param container   the layout the banner is shown in
     * @param orientation the orientation the banner was requested for: 0 portrait, 1 landscape
     * @param adSize      the size that was requested
     */
    BannerAdListener(MainActivity activity, LinearLayout container, int orientation, AdSize adSize) {
        this.activity = activity;
        this.container = container;
        this.orientation = orientation;
        this.adSize = adSize;
    }

    @Override
    public void onAdLoaded() {
        try {
            // A banner that arrives after the ads were removed, or after a rotation (which
            // requests a new banner for the new orientation), is not shown.
            int current = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
            if (activity.isFinishing() || activity.hasRemovedAds() || current != orientation || activity.adView == null) {
                return;
            }
            if (activity.adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) activity.adView.getParent()).removeView(activity.adView);
            }
            container.removeAllViews();
            container.addView(activity.adView);
            container.setVisibility(View.VISIBLE);
            activity.listParent.setBackgroundResource(R.drawable.menu_bar);
            int height = adSize.getHeightInPixels(activity);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.fragmentContainer.getLayoutParams();
            params.setMargins(0, 0, 0, height);
            activity.fragmentContainer.setLayoutParams(params);
            activity.listParent.setPadding(activity.uiHelper.dpToPx(15.0F), 0, activity.uiHelper.dpToPx(15.0F), height);
            if (activity.analyticsTracker != null) {
                activity.analyticsTracker.trackEventWithLabel(activity.getString(R.string.ad),
                        activity.getString(R.string.ad_loads), adSize.toString().split("_")[0]);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            activity.updateAdVisibility(false);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onAdOpened() {
        try {
            if (activity.analyticsTracker != null) {
                activity.analyticsTracker.trackEventWithLabel(activity.getString(R.string.ad),
                        activity.getString(R.string.ad_tapped), adSize.toString().split("_")[0]);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
