package com.ap.sjr.utility;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for article text: a tap on a link is not opened by the framework but handed to
 * the listener with the kind of link, and a tap on plain text hands the listener the word tapped.
 */
public class LinkHandler extends LinkMovementMethod {

    /**
     * The kinds of link a TextView can hold. NONE is a link that is none of the others.
     */
    public enum LinkType {
        WEB_URL, PHONE, EMAIL_ADDRESS, NONE
    }

    /**
     * Receives the taps on the text.
     */
    public interface LinkClickListener {

        /**
         * A link was tapped.
         *
         * @param url  the link: the web address, the phone number or the email address (without
         *             its "tel:" or "mailto:" scheme), or the raw link for NONE
         * @param type the kind of link
         */
        void onLinkClicked(String url, LinkType type);

        /**
         * Plain text, outside any link, was tapped.
         *
         * @param word the word under the finger
         */
        void onLinkTapped(String word);
    }

    private final LinkClickListener listener;

    public LinkHandler(LinkClickListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int offset = offsetAt(widget, event);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            if (action == MotionEvent.ACTION_UP && listener != null) {
                listener.onLinkTapped(wordAt(buffer, offset));
            }
            return super.onTouchEvent(widget, buffer, event);
        }
        URLSpan link = links[0];
        if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
        } else {
            Selection.removeSelection(buffer);
            if (listener != null) {
                dispatch(link.getURL());
            }
        }
        return true;
    }

    private void dispatch(String url) {
        String lower = url.toLowerCase();
        if (lower.startsWith("tel:")) {
            listener.onLinkClicked(url.substring(4), LinkType.PHONE);
        } else if (lower.startsWith("mailto:")) {
            listener.onLinkClicked(url.substring(7), LinkType.EMAIL_ADDRESS);
        } else if (lower.startsWith("http://") || lower.startsWith("https://") || Patterns.WEB_URL.matcher(url).matches()) {
            listener.onLinkClicked(url, LinkType.WEB_URL);
        } else {
            listener.onLinkClicked(url, LinkType.NONE);
        }
    }

    private static int offsetAt(TextView widget, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return 0;
        }
        int line = layout.getLineForVertical(y);
        return layout.getOffsetForHorizontal(line, x);
    }

    private static String wordAt(CharSequence text, int offset) {
        int start = Math.min(offset, text.length());
        int end = start;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return text.subSequence(start, end).toString();
    }
}
