/*
 * A RecyclerView whose touch input can be switched off with setEnableScroll.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class DisableRecyclerView extends RecyclerView {
    /**
     * Starts true, so the list behaves normally until setEnableScroll(false) is called.
     */
    private boolean enableScroll = true;
    public DisableRecyclerView(Context context) {
        super(context);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true without calling super consumes every event, so while disabled neither
     * scrolling nor the item views see any touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Consume touch events if scroll-enabled is false.
        if (!enableScroll) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setEnableScroll(boolean enable) {
        this.enableScroll = enable;
    }
}
