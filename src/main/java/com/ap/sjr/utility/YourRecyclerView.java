/*
 * RecyclerView whose touch handling can be switched off, and which takes over touches that land on
 * a LinearLayout child tagged "image". setEnableScroll sets a flag that dispatchTouchEvent reads
 * on every event. Interception and onTouchEvent both still pass the event to RecyclerView's own
 * scrolling.
 */
package com.ap.sjr.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class YourRecyclerView extends RecyclerView {
    private boolean scrollEnabled = true;

    public YourRecyclerView(Context context) {
        super(context);
    }

    public YourRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public YourRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    // While scrolling is disabled, touches are consumed without being dispatched.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return !this.scrollEnabled || super.dispatchTouchEvent(motionEvent);
    }

    // Touches over a LinearLayout tagged "image" are intercepted.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // findChildViewUnder returns null when no child is under the point; the instanceof test
        // then fails, which covers that case.
        View findChildViewUnder = findChildViewUnder(motionEvent.getX(),
                motionEvent.getY());
        if ((findChildViewUnder instanceof LinearLayout)
                && findChildViewUnder.getTag() != null && findChildViewUnder
                .getTag().toString().equalsIgnoreCase("image")) {
            // The list still scrolls on this event, and returning true takes the rest of the
            // gesture away from the child.
            super.onTouchEvent(motionEvent);
            return true;
        }
        super.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Runs RecyclerView's own handling but always reports the event as not consumed.
        super.onTouchEvent(motionEvent);
        return false;
    }

    public void setEnableScroll(boolean enabled) {
        // Takes effect from the next touch event, since dispatchTouchEvent reads the flag each
        // time.
        this.scrollEnabled = enabled;
    }
}
