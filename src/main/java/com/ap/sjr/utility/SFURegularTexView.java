/*
 * Text view that applies the regular font from the app's assets in each of its three constructors,
 * so it behaves the same from XML or code.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SFURegularTexView extends androidx.appcompat.widget.AppCompatTextView {

    public SFURegularTexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public void applyFont() {
        // A new Typeface is created from the asset on each call, and style 0 is the normal style.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sfuitextregular.otf"), 0);
    }


    public SFURegularTexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SFURegularTexView(Context context) {
        super(context);
        applyFont();
    }
}
