/*
 * A button that draws its label in the regular Arial font loaded from the app's assets.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ArialRegularButton extends AppCompatButton {

	public ArialRegularButton(Context context) {
		super(context);
		applyFont();

	}

	public ArialRegularButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public ArialRegularButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont();

	}

	/**
	 * Every constructor runs this, so buttons built in code and from XML both get the font; each
	 * call loads the asset file again.
	 */
	public void applyFont() {
		Typeface myTypeface = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/Arial_Regular.otf");
		setTypeface(myTypeface, 0);
	}

}
