/*
 * Text view that keeps one GradientDrawable and installs it as a transparent background when the
 * layout or style supplied none. Each setter changes that drawable and sets it as the background
 * again. As a result, calling any setter also replaces a background supplied from XML.
 */
package com.dortemex.android.lib.widget.jk.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角文本：圆角背景，可设置背景色、描边与圆角
 */
public class JKRoundTextView extends AppCompatTextView {

    private final GradientDrawable roundDrawable = new GradientDrawable();

    public JKRoundTextView(Context context) {
        this(context, null);
    }

    public JKRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public JKRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = getBackground();
        if (background == null) {
            // Color 0 is fully transparent, so the view looks unchanged until a setter runs.
            roundDrawable.setColor(0);
            setBackground(roundDrawable);
        }
    }

    public void setRoundColor(int color) {
        roundDrawable.setColor(color);
        setBackground(roundDrawable);
    }

    public void setRoundRadius(float radius) {
        roundDrawable.setCornerRadius(radius);
        setBackground(roundDrawable);
    }

    public void setRoundStroke(int width, int color) {
        roundDrawable.setStroke(width, color);
        setBackground(roundDrawable);
    }
}
