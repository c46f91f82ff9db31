/*
 * Draws a run of text on top of a filled rounded rectangle, with an optional rounded outline, in
 * place of the run's normal rendering. getSize reserves the measured text width plus a px2dp(16)
 * padding, and draw places the text px2dp(8) in from the left of that box. Paddings and the corner
 * radius all pass through px2dp, so the geometry follows display density.
 */
package com.dortemex.android.lib.util.jk.splice;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * <dl>
 * <dt>JkRoundBackgroundColorSpan</dt>
 * <dd>Description:给一段文字添加圆角背景和描边</dd>
 * </dl>
 *
 */
public class JkRoundBackgroundColorSpan extends ReplacementSpan {
    //圆角半径

    private int radius;
    //背景色

    private int bgColor;
    //文字颜色

    private int textColor;
    //描边宽度

    private int strokeWidth;
    //描边颜色

    private int strokeColor;

    public JkRoundBackgroundColorSpan(int bgColor, int textColor, int radius, int strokeWidth, int strokeColor) {
        super();
        this.radius = radius;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {

        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // at the end; otherwise later text would take this run's text or stroke colour.
        int paintColor = paint.getColor();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        //绘制背景颜色
        paint.setColor(bgColor);
        //填充整个背景
        canvas.drawRoundRect(new RectF(x, top + px2dp(3), (int) paint.measureText(text, start, end) + px2dp(16) + x,
                bottom - px2dp(1)), px2dp(radius), px2dp(radius), paint);
        //绘制文字颜色
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + px2dp(8), y, paint);
        // The outline is drawn only when both stroke colour and stroke width are non-zero, so a
        // colour value of 0 also turns it off.
        if (strokeColor != 0 && strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            //绘制描边
            canvas.drawRoundRect(new RectF(x, top + px2dp(3), (int) paint.measureText(text, start, end) + px2dp(16) + x,
                    bottom - px2dp(1)), px2dp(radius), px2dp(radius), paint);
        }
        paint.setColor(paintColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Must equal the rectangle width in draw. fm is left unchanged, so the line height stays
        // that of plain text.
        return (int) (paint.measureText(text, start, end)) + px2dp(16);
    }

    /**
     * Divides by the system display density and truncates: at density 3, px2dp(16) is 5 and
     * px2dp(8) is 2.
     */
    private int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }
}
