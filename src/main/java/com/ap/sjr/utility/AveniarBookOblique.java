/*
 * A text view that draws its text in the Avenir book oblique font loaded from the app's assets.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AveniarBookOblique extends AppCompatTextView {

	public AveniarBookOblique(Context context) {
		super(context);
		applyFont();
	}

	public AveniarBookOblique(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public AveniarBookOblique(Context context, AttributeSet attrs,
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
				.getAssets(), "fonts/Avenir-Bookoblique.otf");
		setTypeface(myTypeface, 0);
	}

}
