/*
 * Callback that receives a NestedScrollView's new and previous scroll offsets.
 */
package com.ap.sjr.utility;

import androidx.core.widget.NestedScrollView;

public interface ScrollChangeListener {
    void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy);
}
