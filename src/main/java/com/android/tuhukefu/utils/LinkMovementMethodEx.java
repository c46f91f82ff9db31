package com.android.tuhukefu.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.tuhukefu.listener.KeFuMessageItemClickListener;

/**
 * Link taps in a message: a web link goes to the message list's listener (the host app opens it); other spans
 * handle their own taps. A touch that is not on a link is not consumed, so the bubble still gets its clicks.
 */
public class LinkMovementMethodEx extends LinkMovementMethod {
    private final KeFuMessageItemClickListener listener;

    public LinkMovementMethodEx(KeFuMessageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableSpan link = links[0];
            if (link instanceof URLSpan && !(link instanceof URLSpanNoUnderline) && listener != null) {
                listener.onUrlClick(((URLSpan) link).getURL());
            } else {
                link.onClick(widget);
            }
        }
        return true;
    }
}
