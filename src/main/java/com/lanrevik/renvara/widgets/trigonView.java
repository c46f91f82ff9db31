/*
 * Draws a filled light-blue triangle pointing down, centred across the view's width. Its base is
 * 24dp wide along the top edge, and its tip sits 6√3 ≈ 10.4dp below.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevik.renvara.utils.MassageUtils;

public class trigonView extends View {
    Paint paint = new Paint();

    public trigonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.rgb(119, 167, 251));  //设置画笔的颜色
        Path path = new Path();
        // The corners are built from getWidth() on each draw, so the triangle follows size
        // changes. If 12dp converts to 36px, a 200px-wide view gets base corners at x=64 and x=136
        // and the tip at x=100.
        path.moveTo(getWidth() / 2.f - MassageUtils.dip2px(12), 0);  //两个点和高度
        path.lineTo(getWidth() / 2.f + MassageUtils.dip2px(12), 0);
        path.lineTo(getWidth() / 2.f, (float) (MassageUtils.dip2px(6) * Math.sqrt(3)));
        path.close(); //封闭
        canvas.drawPath(path, paint);//画三角形
    }
}
