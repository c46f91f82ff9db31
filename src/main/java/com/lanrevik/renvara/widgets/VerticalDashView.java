/*
 * Draws a light grey dashed vertical line down the horizontal centre of the view, over its full
 * height, with one paint set up per instance and reused by every draw.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * A vertical dashed line (the time line of delivery steps).
 */
public class VerticalDashView extends View {

    public VerticalDashView(Context context) {
        super(context);
    }

    public VerticalDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Anti-aliased stroke paint; the initializer block below configures it for whichever
     * constructor ran.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        paint.setColor(Color.parseColor("#FFCCCCCC"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // Dashes of 6 drawn, 6 skipped, in pixels like the stroke width of 2, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width, so a 10px-wide view draws its line at x = 5.
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), paint);
    }
}
