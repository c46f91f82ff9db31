/*
 * Text view that paints its text with a horizontal three-color gradient, rebuilt whenever the
 * view's size changes.
 */
package com.dortemex.android.lib.widget.jk.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * 渐变色文本
 *
 */
public class JKGradientTextView extends JKRoundTextView {

    private int[] colors = new int[]{android.graphics.Color.parseColor("#EED0BD"),
            android.graphics.Color.parseColor("#ECB487"), android.graphics.Color.parseColor("#B67946")};

    public JKGradientTextView(Context context) {
        super(context);
    }

    public JKGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JKGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * New colors take effect only when onSizeChanged next builds the shader, and the array must
     * hold exactly three colors to match the three positions there.
     */
    public void setGradientColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from x 0 to the view width: first color at the left edge, second at
        // 70%, third at the right edge; CLAMP extends the edge colors beyond that range.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, colors,
                new float[]{0.0F, 0.7F, 1F}, Shader.TileMode.CLAMP));
    }
}
