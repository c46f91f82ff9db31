/*
 * Replacement span that draws its text with a linear gradient, either left to right across the
 * measured text width or top to bottom across the line. getSize stores the measured width, and
 * draw uses it as the gradient's end, so getSize must run before draw for horizontal gradients.
 * Font metrics are copied from the paint, so the span reports the same line metrics as plain text
 * in that paint.
 */
package com.dortemex.android.lib.util.jk.splice;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * 文字线性渐变色：水平（isLeftToRight）或竖直方向
 */
public class JKLinearGradientFontSpan extends ReplacementSpan {

    private final int[] colors;
    private final boolean isLeftToRight;
    private int textWidth;

    public JKLinearGradientFontSpan(int startColor, int endColor, boolean isLeftToRight) {
        this(isLeftToRight, new int[]{startColor, endColor});
    }

    public JKLinearGradientFontSpan(boolean isLeftToRight, int[] colors) {
        this.isLeftToRight = isLeftToRight;
        this.colors = colors;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) paint.measureText(text, start, end);
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.top = metrics.top;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Shader old = paint.getShader();
        // With null colors or fewer than two colors no gradient is set, and the text draws with
        // the paint as given.
        if (colors != null && colors.length >= 2) {
            LinearGradient gradient = isLeftToRight
                    ? new LinearGradient(x, 0, x + textWidth, 0, colors, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(0, top, 0, bottom, colors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        canvas.drawText(text, start, end, x, y, paint);
        // The paint is shared with the rest of the line, so its previous shader is restored after
        // drawing.
        paint.setShader(old);
    }
}
