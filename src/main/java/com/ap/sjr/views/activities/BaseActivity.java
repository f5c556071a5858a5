/*
 * Shared base for activities that open the video player when a VideoIdEvent arrives, and that
 * report foreground entry and exit to comScore. onEvent reads helper for its network check, so
 * setErrorContext must run before the first event is delivered.
 */
package com.ap.sjr.views.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.DialogHelper;
import com.comscore.Analytics;
import com.dispatch.coldispatch.R;

import app.model.VideoIdEvent;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private DialogHelper helper;
    /**
     * Shown in the offline popup and passed to the player as its "ERROR" extra.
     */
    private String errorMessage = "";
    private boolean clickLocked=false;

    public void setErrorContext(DialogHelper prefs, String error) {
        helper = prefs;
        errorMessage = error;


    }

    @Subscribe
    public void onEvent(VideoIdEvent message) {
        // Debounce: the first event locks for 500 ms and any event inside that window is ignored.
        // For example, events at 0 ms and 300 ms open one player, and a third at 600 ms opens
        // another.
        if (clickLocked)
            return;
        new Handler().postDelayed(() -> clickLocked=false, 500);
        clickLocked=true;
        // When offline, a popup with errorMessage replaces the launch.
        if (!helper.isNetworkAvailable()) {
            helper.showInternetPopup(BaseActivity.this, errorMessage, "", getString(R.string.ok), null, false, false);
        }
        else {
            try {
                Intent ii = new Intent(this, QuickPlayActivity.class);
                ii.putExtra(AppConstants.VIDEOS_ID_KEY, message.getVideoId());
                ii.putExtra("ERROR", errorMessage);
                // The NEW_TASK flag is added to the same intent that is started.
                startActivity(ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume keep comScore's foreground state matched to this screen's
        // visibility.
        Analytics.notifyExitForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.notifyEnterForeground();

    }
}
