/*
 * When the screen turns on, asks the activity to deal with its ads. The first MainActivity type
 * gets showInterstitialIfDue. Any other context is cast to the tab MainActivity and gets
 * checkAdRefresh; a failed cast is caught and ignored.
 */
package com.ap.sjr.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ap.sjr.views.activities.MainActivity;

public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    try {
                        if (context instanceof MainActivity)
                            ((MainActivity) context).showInterstitialIfDue();
                        else
                            ((com.ap.sjr.views.tabactivity.MainActivity) context).checkAdRefresh();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
