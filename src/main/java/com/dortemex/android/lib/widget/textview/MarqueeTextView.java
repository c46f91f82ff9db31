/*
 * Turns TextView's marquee scrolling on and off on demand by making the view report focus only
 * while isMarqueeEnable is set, since TextView runs a marquee for a focused view. setMarqueeEnable
 * switches the ellipsize mode and then pushes the flag through onWindowFocusChanged. The focus
 * overrides hand the same flag to the superclass, so real focus changes do not start or stop the
 * scroll.
 */
package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    private boolean isMarqueeEnable = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarqueeEnable(boolean enable) {
        if (isMarqueeEnable == enable) {
            return;
        }
        isMarqueeEnable = enable;
        if(enable) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // Replays the window-focus callback so TextView rechecks its state with the new flag right
        // away.
        onWindowFocusChanged(enable);
    }

    @Override
    public boolean isFocused() {
        return isMarqueeEnable;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isMarqueeEnable, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(isMarqueeEnable);
    }

    public boolean isMarqueeEnable() {
        return isMarqueeEnable;
    }
}
