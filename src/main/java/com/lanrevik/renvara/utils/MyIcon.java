/*
 * Draws a location bitmap centered in a plain View and publishes the resulting top-left offsets
 * through static fields. The bitmap is static too, so each new instance re-decodes it, and every
 * instance and MyIcon2 read the same one.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.lanrevik.renvara.R;

public class MyIcon  extends View {
    public static  int w;
    public static int h;
    public static Bitmap mBitmap;
    public MyIcon(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the bitmap centered in the view.
        w = getWidth() / 2 - mBitmap.getWidth() / 2;
        h = getHeight() / 2 - mBitmap.getHeight() / 2;
        canvas.drawBitmap(mBitmap, w, h, null);
    }

    public static  int getW(){
        return w;
    }

    public static void setW(int a){
        w=a;
    }

    public static int getH(){
        return h;
    }

    public static void setH(int a){
        h=a;
    }
}
