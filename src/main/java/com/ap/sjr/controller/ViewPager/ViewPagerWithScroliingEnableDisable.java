/*
 * Wraps a ViewPager whose swiping can be switched off at run time. While pagingEnabled is false,
 * touches are neither intercepted nor handled and scrollTo calls are ignored, so the page stays
 * put until setPagingEnabled(true).
 */
package com.ap.sjr.controller.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerWithScroliingEnableDisable extends ViewPager {

    private boolean pagingEnabled = true;

    public ViewPagerWithScroliingEnableDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits before calling super, so with paging off the pager never takes touches
        // away from its children.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (pagingEnabled)
            super.scrollTo(x, y);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
