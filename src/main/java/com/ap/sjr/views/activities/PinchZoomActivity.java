/*
 * Full-screen zoomable image viewer. onCreate loads the URL from the "url" extra through Volley's
 * ImageLoader into a TouchImageViewZoom capped at 4x zoom. A tap on the image or on the parent
 * layout closes the screen through onBackPressed, which returns RESULT_OK with "TAG" set to true.
 * Tablets and phones get different slide animations, and only phones change the requested
 * orientation on entry and exit. The static flag AppConstants.hasSeenIntro is set on create and
 * cleared on destroy, and tablet taps close the screen only while it is set.
 */
package com.ap.sjr.views.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.network.loaders.RequestManager;

import com.android.volley.toolbox.ImageLoader;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.TouchImageViewZoom;
import com.dispatch.coldispatch.R;

/**
 * An Activity for showing a pinch to zoom/pan image.
 */
public class PinchZoomActivity extends BaseActivity {
    private TouchImageViewZoom zoomImageView;
    /**
     * Shared by both tap listeners, so taps on the image and on the parent within 500 ms close the
     * screen only once.
     */
    private boolean clickLocked2 = false;

    @Override
    public void onBackPressed() {
        // The caller receives the extra "TAG" set to true.
        Intent i = new Intent();
        i.putExtra("TAG", true);
        setResult(RESULT_OK, i);
        super.onBackPressed();
        finish();
        // On phones the requested orientation is changed after finish; tablets never change it.
        if(!AppController.isTablet(this))
        {
            unlockOrientation();
        }
        if(AppController.isTablet(this))
        {
            overridePendingTransition(R.anim.slide_out_right_zoom, R.anim.slide_in_right_zoom);
        }else {
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears any zoom and pan so the image refits the new screen size.
        zoomImageView.resetZoom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppController.isTablet(this))
        {
            overridePendingTransition(R.anim.slide_in_left_zoom, R.anim.slide_out_left_zoom);
        }else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        setContentView(R.layout.pinchzoom);
        if(!AppController.isTablet(this))
        {
            lockLandscape();
        }
        // Stays true while this screen lives; the tablet tap handlers require it.
        AppConstants.hasSeenIntro = true;
        // Sets the static flag on the tablet MainActivity while this viewer is open.
        com.ap.sjr.views.tabactivity.MainActivity.skipNextReload = true;
        zoomImageView = findViewById(R.id.imageView);
        zoomImageView.setMaxZoom(4f); // Change this to your desire

        try {
            // With no extras nothing is loaded, and the view keeps its layout default.
            if(getIntent().getExtras()!=null)
            loadImage(getIntent().getExtras().getString("url"), zoomImageView);
        } catch (Exception e) {
            e.getMessage();
        }
        zoomImageView.setOnClickListener(v -> {
            // Phones close on tap behind a 500 ms debounce; tablets close only while hasSeenIntro
            // is true.
            if(!AppController.isTablet(getApplication())) {
                if (clickLocked2) return;

                new Handler().postDelayed(() -> clickLocked2 = false, 500);
                clickLocked2 = true;
                onBackPressed();
            }else {
                if (AppConstants.hasSeenIntro) {
                    onBackPressed();
                }
            }
        });

        final View noImageView = (RelativeLayout) findViewById(R.id.parent);
        noImageView.setOnClickListener(v -> {
            if(!AppController.isTablet(getApplication())) {
                if (clickLocked2) return;

                new Handler().postDelayed(() -> clickLocked2 = false, 500);
                clickLocked2 = true;
                onBackPressed();
            }else {
                if (AppConstants.hasSeenIntro) {
                    onBackPressed();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        AppConstants.hasSeenIntro = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    public void unlockOrientation() {
        // The second request replaces the first; SCREEN_ORIENTATION_LOCKED keeps whatever rotation
        // is current.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public void lockLandscape() {
        // Requests SCREEN_ORIENTATION_USER, so the user's rotation setting decides the
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }


    public void loadImage(String url, TouchImageViewZoom imageView) {
        ImageLoader imageLoader = RequestManager.getInstance(
                getApplicationContext()).getImageLoader();
        // The box drawable is used both as the placeholder while loading and as the error image.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                R.drawable.box, R.drawable.box);
        imageLoader.get(url, listener);
        // Binds the URL to the view through the same loader that the get call above fetches with.
        imageView.setImageUrl(url, imageLoader);
    }

}
