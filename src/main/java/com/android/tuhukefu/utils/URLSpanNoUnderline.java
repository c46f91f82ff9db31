package com.android.tuhukefu.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.android.tuhukefu.listener.KeFuMessageItemClickListener;

/**
 * A link of a message's rich text: drawn in its colour without underline; a tap goes to the message list's
 * listener (which opens the address) instead of the system browser.
 */
public class URLSpanNoUnderline extends URLSpan {
    private final String color;
    private final KeFuMessageItemClickListener listener;

    public URLSpanNoUnderline(String url, String color, KeFuMessageItemClickListener listener) {
        super(url);
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        try {
            ds.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onUrlClick(getURL());
        } else {
            super.onClick(widget);
        }
    }
}
