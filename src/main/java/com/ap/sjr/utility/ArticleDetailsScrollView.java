/*
 * A nested scroll view that reports each scroll change to an optional listener and, through the
 * scrollEnabled flag, can decline to intercept or start touch gestures.
 */
package com.ap.sjr.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ArticleDetailsScrollView extends NestedScrollView {

	private ScrollChangeListener scrollViewListener = null;
	private boolean scrollEnabled = true;

	public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public ArticleDetailsScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArticleDetailsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleDetailsScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off this returns false, so child views keep the gesture instead of this
		// view taking it over.
		return scrollEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is optional; with none set, scrolling still happens and nothing is
		// reported.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChange(this, l, t, oldl, oldt);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN checks the flag; returning false there declines the gesture, so its
		// later events are not delivered to this view.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (scrollEnabled) {
				// if we can scroll pass the event to the superclass
				return super.onTouchEvent(ev);
			}

			// only continue to handle the touch event if scrolling enabled
			return scrollEnabled; // scrollEnabled is always false at this point
		default:
			return super.onTouchEvent(ev);
		}
	}

}
