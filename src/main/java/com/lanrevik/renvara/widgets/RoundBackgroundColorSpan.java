/*
 * Replaces a text range with a pill: a filled rounded rectangle in bgColor, with the text drawn
 * over it in textColor at textSize sp. getSize measures the width and caches it in size. draw,
 * which runs after measuring, reuses that cached width for the rectangle's right edge.
 */
package com.lanrevik.renvara.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * @Description 圆角边框
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;
    private int textSize;
    private int radius;
    private int padding;

    private int size;
    private int viewWidth;

    public RoundBackgroundColorSpan(int radius, int bgColor, int textColor, int textSize,int padding) {
        super();
        // Only radius is converted from dp. padding stays in raw pixels, and textSize is converted
        // from sp each time the span measures or draws.
        this.radius = MassageUtils.dip2px(radius);
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        paint.setTextSize(MassageUtils.sp2px(textSize));
        // Radius is added on both sides because draw starts the text at x + radius. For example,
        // 40 px of text with a 6 px radius gives size 52, and padding 4 makes the method return
        // 56, leaving a 4 px gap after the background.
        size = (int) (paint.measureText(text, start, end) + radius * 2);
        return size+padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        int color = paint.getColor();
        float scale = paint.getStrokeWidth();

        paint.setColor(this.bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);// 消除锯齿
        RectF oval = new RectF(x+ 2.5f, y + paint.ascent() + 2.5f, x + size , y + paint.descent());
        canvas.drawRoundRect(oval, this.radius, this.radius, paint);

        paint.setColor(this.textColor);// 重设颜色
        paint.setTextSize(MassageUtils.sp2px(textSize));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(scale);
        canvas.drawText(text, start, end, x + radius, y, paint);
        paint.setColor(color);
    }
}
