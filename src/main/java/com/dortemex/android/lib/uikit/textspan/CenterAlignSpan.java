/*
 * Replaces a text range with the same characters, drawn at an optional size converted by
 * THUiKitDensityUtil.dp2px and in an optional color, and centers them vertically between the
 * line's top and bottom. getSize measures with a copy of the paint at that size, so the width it
 * reserves matches what draw paints.
 */
package com.dortemex.android.lib.uikit.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.util.Log;

import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class CenterAlignSpan extends ReplacementSpan {
    /**
     * Left null by the one-argument constructor; draw recolors only when
     * THUiKitCheckUtil.checkNotNull accepts it.
     */
    private Integer mTextColor;

    private Integer mTextSize;


    public CenterAlignSpan(int textSize) {
        this.mTextSize = textSize;
    }

    public CenterAlignSpan(int textColor, int textSize) {
        this.mTextColor = textColor;
        this.mTextSize = textSize;
    }


    /**
     * Reserves the measured width of the replaced text at the size used by draw. fm is left
     * untouched, so the line height does not change.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint measurePaint = new Paint(paint);
        if (THUiKitCheckUtil.checkNotNull(mTextSize)) {
            measurePaint.setTextSize(THUiKitDensityUtil.dp2px(mTextSize));
        }
        return (int) measurePaint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Unlike getSize, draw changes the Paint it is handed.
        if (THUiKitCheckUtil.checkNotNull(mTextSize)) {
            paint.setTextSize(THUiKitDensityUtil.dp2px(mTextSize));
        }

        Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        // Centers the glyph box: top 0, bottom 40, ascent -28 and descent 8 give 20 - 18 + 28 =
        // 30, so the glyphs span 2 to 38.
        int baseline = (top + bottom) / 2 - (fmInt.descent - fmInt.ascent) / 2 - fmInt.ascent;
        if (THUiKitCheckUtil.checkNotNull(mTextColor)) {
            paint.setColor(mTextColor);
        }
        Log.d("TextAndTagActivity", "draw: paint.getColor() = " + paint.getColor());
        canvas.drawText(text, start, end, x, baseline, paint);

    }

}
