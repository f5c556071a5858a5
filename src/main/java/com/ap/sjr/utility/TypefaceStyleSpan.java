/*
 * Span that forces its Typeface onto the paint for both drawing and measuring. It fakes any bold
 * or italic the paint had that the new typeface lacks.
 */
package com.ap.sjr.utility;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class TypefaceStyleSpan extends TypefaceSpan {
	private final Typeface typeface;

	public TypefaceStyleSpan(String family, Typeface type) {
		super(family);
		typeface = type;
	}

	private static void applyTypeface(Paint p, Typeface tf) {

		Typeface old = p.getTypeface();

		int oldStyle = old == null ? 0 : old.getStyle();

		// Style bits the current typeface has and tf lacks; for example, old BOLD_ITALIC and tf
		// ITALIC leave BOLD, so fake bold is switched on.
		int fake = oldStyle & ~tf.getStyle();

		if ((fake & Typeface.BOLD) != 0)
			p.setFakeBoldText(true);

		if ((fake & Typeface.ITALIC) != 0)
			p.setTextSkewX(-0.25f);

		p.setTypeface(tf);
	}

	@Override
	public void updateDrawState(TextPaint textPaint) {
		applyTypeface(textPaint, typeface);

	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}
}
