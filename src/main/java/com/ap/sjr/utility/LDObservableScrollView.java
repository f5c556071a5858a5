package com.ap.sjr.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LDObservableScrollView extends NestedScrollView {

    private ScrollChangeListener scrollViewListener = null;
    private boolean pastThreshold = false;


    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public LDObservableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public LDObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LDObservableScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChange(this, l, t, oldl, oldt);
        }

        // Recomputed on every scroll change: true once the vertical offset t reaches 300 px, false
        // again below it.
        pastThreshold = t >= 300;

    }
    /**
     * Never intercepts, so children receive touches first. This view scrolls only from touches
     * they leave unhandled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Touches are handled only below y = 456 or once scrolled past the threshold
        boolean enableScroll = ev.getY() > 456 || pastThreshold;

        // A down event at y 456 or less before the threshold returns false, and the rest of that
        // gesture is not delivered. For example, y = 200 with t = 100 is dropped, while the same
        // touch with t = 350 scrolls.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (enableScroll) {
                    // if we can scroll pass the event to the superclass
                    return super.onTouchEvent(ev);
                }

                // only continue to handle the touch event if scrolling enabled
                return enableScroll; // enableScroll is always false at this point
            default:
                return super.onTouchEvent(ev);
        }
    }

}
