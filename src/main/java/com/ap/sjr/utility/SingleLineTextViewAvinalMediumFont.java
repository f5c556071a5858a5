/*
 * Single-line text view that ends overflowing text with an ellipsis and shrinks its text size
 * while measuring until the text fits.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

public class SingleLineTextViewAvinalMediumFont extends androidx.appcompat.widget.AppCompatTextView {

    public SingleLineTextViewAvinalMediumFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

    }

    // Shrinks the text by one pixel whenever the last line gets ellipsized
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        // There is no layout before the first layout pass, so nothing is checked then.
        if (layout == null) {
            return;
        }

        int lines = layout.getLineCount();
        if (lines > 0) {
            int ellipsisCount = layout.getEllipsisCount(lines - 1);
            // With a single line, the last line is the only line. For example, ellipsized 40px
            // text is set to 39px and measured again so the measured size matches the new text
            // size. setTextSize also requests another layout, so shrinking repeats on later passes
            // until nothing is cut off. The size never goes below 1px.
            if (ellipsisCount > 0 && getTextSize() > 1) {
                float textSize = getTextSize();
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }


    public SingleLineTextViewAvinalMediumFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public SingleLineTextViewAvinalMediumFont(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
