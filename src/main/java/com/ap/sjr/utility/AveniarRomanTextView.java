/*
 * A text view that draws its text in the Avenir roman font loaded from the app's assets.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AveniarRomanTextView extends AppCompatTextView {

	public AveniarRomanTextView(Context context) {
		super(context);
		applyFont();

	}

	public AveniarRomanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public AveniarRomanTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont();

	}

	/**
	 * Every constructor runs this, so views built in code and from XML both get the font; each
	 * call loads the asset file again.
	 */
	public void applyFont() {
		Typeface myTypeface = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/Avenir-Roman.otf");
		setTypeface(myTypeface, 0);
	}

}
