/*
 * Draws 1 px lines along chosen edges on top of the image. init() chooses the edges and repaints.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An image view the home page fills from its resource data.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Paint linePaint = new Paint();
    /**
     * Edge flags: only the value 1 draws a line. All are 0 until init() runs, so no lines are
     * drawn before then.
     */
    private int left, top, right, bottom;

    /** Which edges get a 1px grey line: left, top, right, bottom (1 = drawn). */
    public void init(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        linePaint.setColor(Color.parseColor("#FFEEEEEE"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the lines appear over it.
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (left == 1) canvas.drawRect(0, 0, 1, h, linePaint);
        if (top == 1) canvas.drawRect(0, 0, w, 1, linePaint);
        // The range w - 1 to w keeps the right line inside the view's last pixel column.
        if (right == 1) canvas.drawRect(w - 1, 0, w, h, linePaint);
        if (bottom == 1) canvas.drawRect(0, h - 1, w, h, linePaint);
    }
}
