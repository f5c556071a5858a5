/*
 * Text view that loads a light font from the app's assets and applies it in each of its three
 * constructors, so it behaves the same from XML or code.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SFULightTexView extends androidx.appcompat.widget.AppCompatTextView {


    public SFULightTexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public void applyFont() {
        // A new Typeface is created from the asset on each call, and style 0 is the normal style.
        Typeface myfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/sfuitextlight.otf");
        setTypeface(myfont, 0);
    }

    public SFULightTexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SFULightTexView(Context context) {
        super(context);
        applyFont();
    }
}
