/*
 * Draws the same location bitmap as MyIcon, shifted upward, and records its offsets in its own
 * static w and h.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.lanrevik.renvara.R;

public class MyIcon2  extends View {
    private Bitmap mBitmap;
    public static int w;
    public static int h;
    public MyIcon2(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the bitmap centered horizontally, raised by half of MyIcon's bitmap height.
        w = getWidth() / 2 - mBitmap.getWidth() / 2;
        // Reads MyIcon's static bitmap, so a MyIcon must have been constructed before this view
        // draws. For example, a 100px-high view with two 40px bitmaps gives 50 − 20 − 20 = 10,
        // which puts the bitmap's bottom edge at the view's center.
        h = getHeight() / 2 - mBitmap.getHeight() / 2 - MyIcon.mBitmap.getHeight() / 2;
        canvas.drawBitmap(mBitmap, w, h, null);
    }
}
