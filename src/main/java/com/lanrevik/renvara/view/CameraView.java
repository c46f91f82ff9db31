/*
 * Draws a full-screen camera viewfinder overlay. The overlay has a rectangular frame that is
 * centered horizontally and raised above the vertical center. The frame has a thin white outline
 * and thick colored corner brackets, the area outside it is shaded, and a prompt line is centered
 * beneath it. The constructor computes all frame geometry and paints once from the screen size,
 * and onDraw only reads those fields, so the overlay lines up only when the view spans the whole
 * screen.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

public class CameraView extends View {

    int screenWidth;
    int screenHeight;

    int pathWidth;
    int pathHeight;
    int startX;
    int startY;
    /**
     * Length in pixels of each leg of the corner brackets; the relative moves in onDraw subtract
     * 2*arcLength, so the frame must be at least 80px wide and tall for the brackets to stay
     * apart.
     */
    int arcLength = 40;

    Paint textPaint, mPaint, xPaint, shadePaint, xShadePaint;
    Path mPath, xPath;


    String drawText = "对准行驶证主页进行拍摄";



    public CameraView(Context context) {
        this(context, null);
    }



    /**
     * Paints, paths and frame geometry are set up in this constructor; the single-argument
     * constructor delegates here.
     */
    public CameraView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

                // Frame is 40dp narrower than the screen, and its height is half its width plus
                // 40dp. For example, on a 1080px-wide screen where dip2px(40) returns 120,
                // pathWidth = 960, pathHeight = 120 + 480 = 600 and startX = 60.
                pathWidth = screenWidth - MassageUtils.dip2px(40);
                pathHeight = MassageUtils.dip2px(40) + pathWidth / 2;
                startX = (screenWidth - pathWidth) / 2;
                // Centered vertically, then moved up by the y40 dimension resource.
                startY = (int) ((screenHeight - pathHeight) / 2 - getResources().getDimension(R.dimen.y40));
        //文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(MassageUtils.dip2px(14));
        //文字颜色
        textPaint.setColor(Color.parseColor("#FFBBBBBB"));

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FFF03744"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        xPaint.setColor(Color.WHITE);
        xPaint.setStyle(Paint.Style.STROKE);
        xPaint.setStrokeWidth(1);
        mPath = new Path();
        xPath = new Path();

        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LinearGradient gradient_right = new LinearGradient(0, 0, screenWidth, screenHeight, Color.parseColor("#48000000"),
                Color.parseColor("#48000000"), Shader.TileMode.CLAMP);
        shadePaint.setShader(gradient_right);

        xShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        LinearGradient gradient = new LinearGradient(startX, startY, startX + pathWidth, startY + pathHeight, Color.parseColor("#00000000"),
                Color.parseColor("#00000000"), Shader.TileMode.CLAMP);
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        xShadePaint.setXfermode(mode);
        xShadePaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Every drawing below goes into this offscreen layer, which is composited onto the canvas
        // at restoreToCount(sc).
        int sc = canvas.saveLayer(null,null,Canvas.ALL_SAVE_FLAG);
        //--------------------------如果不处理,Xfermode绘制无效
        canvas.drawRect(new Rect(startX,startY,startX + pathWidth,startY + pathHeight),xShadePaint);

        // Top-left bracket: a polyline from arcLength below the corner, up to the corner, then
        // arcLength to the right.
        mPath.moveTo(startX,startY + arcLength);
        mPath.lineTo(startX ,startY);
        mPath.lineTo(startX + arcLength, startY);

        xPath.moveTo(startX,startY);
        xPath.lineTo(startX + pathWidth, startY);

        //右上角
        mPath.moveTo(startX + pathWidth - arcLength, startY);
        mPath.rLineTo(arcLength, 0);
        mPath.rLineTo(0, arcLength);

        xPath.rLineTo(0, pathHeight);
        //右下角
        mPath.rMoveTo(0, pathHeight - 2*arcLength);
        mPath.rLineTo(0, arcLength);
        mPath.rLineTo(-arcLength, 0);

        xPath.rLineTo(-pathWidth,0);

        //左下角
        mPath.rMoveTo(-(pathWidth - 2*arcLength), 0);
        mPath.rLineTo(-arcLength, 0);
        mPath.rLineTo(0, -arcLength);

        xPath.rLineTo(0, -pathHeight);

        //一定先画线，在画背景 不然背景颜色会把线的部分覆盖
        canvas.drawPath(xPath, xPaint);
        canvas.drawPath(mPath, mPaint);

        shadePaint.setXfermode(null);
        xShadePaint.setXfermode(null);
        //画四边
        canvas.drawRect(new Rect(0, 0, startX , screenHeight), shadePaint);
        canvas.drawRect(new Rect(startX, 0, screenWidth , startY), shadePaint);
        canvas.drawRect(new Rect(startX + pathWidth, startY, screenWidth , screenHeight), shadePaint);
        canvas.drawRect(new Rect(startX, startY + pathHeight, startX + pathWidth , screenHeight), shadePaint);

        //画图片文字
        canvas.drawText(drawText,
                screenWidth / 2 - textPaint.measureText(drawText) / 2
                , startY + pathHeight + getResources().getDimension(R.dimen.y15), textPaint);

        canvas.restoreToCount(sc);
        canvas.restore();
    }

}
