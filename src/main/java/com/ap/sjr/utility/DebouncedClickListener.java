/*
 * Drops any click that arrives within 600 ms of the previous one. The timestamp updates even on
 * dropped clicks, so steady rapid tapping stays suppressed.
 */
package com.ap.sjr.utility;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (elapsedTime <= 600)
            return;

        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
