/*
 * A drawable that fills its bounds with a rounded rectangle and centers text on it. builder()
 * returns a single Builder that serves as both IShapeBuilder and IConfigBuilder. The calls between
 * beginConfig() and endConfig() set size, text color and font size on that object, and
 * buildRoundRect copies them into a drawable whose fields cannot change. Defaults are width and
 * height -1 (no intrinsic size), white text, and a font size taken from the bounds.
 */
package com.lanrevik.renvara.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A label drawn as a drawable: text on a rounded rectangle, made through builder().
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final int color;
    private final float radius;
    /**
     * These values are copied from the builder at construction, so reusing the builder later does
     * not change this drawable.
     */
    private final int width, height, fontSize;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The int radius from buildRoundRect is widened to a float here.
     */
    private TextDrawable(Builder b, String text, int color, float radius) {
        this.text = text;
        this.color = color;
        this.radius = radius;
        this.width = b.width;
        this.height = b.height;
        this.fontSize = b.fontSize;
        bgPaint.setColor(color);
        textPaint.setColor(b.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect r = getBounds();
        canvas.drawRoundRect(new RectF(r), radius, radius, bgPaint);
        // A font size of 0 or less means half the smaller side: bounds of 120x40 give 20 px. The
        // size is set on every draw, so it follows changes to the bounds.
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(r.width(), r.height()) / 2f);
        // ascent is negative and descent positive, so subtracting their average centers the glyphs
        // vertically. With ascent -15 and descent 5, y = centerY + 5.
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The default -1 reports no intrinsic width, so the drawable takes whatever bounds it is
        // given. The same applies to height.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Alpha is applied to both the background and the text.
     */
    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the rounded corners leave pixels unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRoundRect(String text, int color, int radius);
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder textColor(int color);

        IConfigBuilder fontSize(int size);

        IShapeBuilder endConfig();
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder {
        /**
         * The defaults apply when beginConfig() is skipped.
         */
        int width = -1, height = -1, textColor = 0xFFFFFFFF, fontSize = -1;

        @Override
        public IConfigBuilder beginConfig() {
            // Both beginConfig() and endConfig() return this same object, so configuration and
            // building share one state.
            return this;
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            // Passes itself in, and the constructor reads the configured values from it.
            return new TextDrawable(this, text, color, radius);
        }
    }
}
