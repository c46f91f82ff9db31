/*
 * Draws a capture-frame overlay over the whole screen: a rectangle sized from the screen width,
 * centred horizontally and lifted above vertical centre. The rectangle has a thin white border
 * with thick red corner brackets, a translucent grey shade covers everything outside it, and a
 * prompt line is centred under it. init computes all geometry and paints once from the screen
 * size, and onDraw replays them. The four getters report the frame shrunk by 5 px on each side, so
 * callers can work with the area inside the border.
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

public class ClipView extends View {
    Paint mPaint;
    Paint xPaint;
    Path mPath;
    Path xPath;
    Paint shadePaint;
    Paint xShadePaint;
    int screenWidth;
    int screenHeight;
    int pathWidth;
    int pathHeight;
    int startX;
    int startY;
    /**
     * Length in pixels of each arm of the red corner brackets; it is a raw pixel count, not scaled
     * by density.
     */
    int arcLength;
    Paint textPaint;
    Paint pathPaint;
    String drawText = "请将行驶证贴边置于方框中";
    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        pathWidth = screenWidth - MassageUtils.dip2px(40);
        // Height is half the width plus the same 40 dp margin; e.g. if dip2px(40) gives 120 on a
        // 1080 px wide screen, pathWidth is 960, pathHeight is 600 and startX is 60.
        pathHeight = pathWidth / 2 + MassageUtils.dip2px(40);
        startX = (screenWidth - pathWidth) / 2;
        // Centres the frame vertically, then moves it up by the y40 dimension, which leaves room
        // for the prompt text drawn below the frame.
        startY = (int) ((screenHeight - pathHeight) / 2 - getResources().getDimension(R.dimen.y40));
        arcLength = 40;
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        xPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FFF03744"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5f);

        xPaint.setColor(Color.WHITE);
        xPaint.setStyle(Paint.Style.STROKE);
        xPaint.setStrokeWidth(1f);
        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both gradient stops use the same colour, so the shader gives a flat translucent grey
        // over any area it fills.
        LinearGradient shadeGradient = new LinearGradient(0, 0, screenWidth, screenHeight, Color.parseColor("#8d727272"), Color.parseColor("#8d727272"), Shader.TileMode.CLAMP);
        shadePaint.setShader(shadeGradient);

        xShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        LinearGradient xShadeGradient = new LinearGradient(startX, startY, startX + pathWidth, startY + pathHeight,
                Color.parseColor("#00000000"), Color.parseColor("#00000000"), Shader.TileMode.CLAMP);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        xShadePaint.setXfermode(xfermode);
        xShadePaint.setShader(xShadeGradient);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(MassageUtils.dip2px(14));
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Drawing goes into an offscreen layer; restoreToCount at the end pops this layer, and the
        // final restore pops the earlier save.
        int save = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(new Rect(startX, startY, startX + pathWidth, startY + pathHeight), xShadePaint);
        // Each bracket is two arms of arcLength meeting at a corner; this first one runs up the
        // left edge to the top-left corner, then along the top edge.
        mPath.moveTo(startX, startY + arcLength);
        mPath.lineTo(startX, startY);
        mPath.lineTo(startX + arcLength, startY);

        xPath.moveTo(startX, startY);
        xPath.lineTo(startX + pathWidth, startY);

        mPath.moveTo(startX + pathWidth - arcLength, startY);
        mPath.rLineTo(arcLength, 0);
        mPath.rLineTo(0, arcLength);
        xPath.rLineTo(0, pathHeight);

        // Relative moves chain from the last point: dropping pathHeight minus two arms lands
        // arcLength above the bottom-right corner. Meanwhile xPath walks the full border clockwise
        // with relative lines.
        mPath.rMoveTo(0, pathHeight - arcLength * 2);
        mPath.rLineTo(0, arcLength);
        mPath.rLineTo(-arcLength, 0);
        xPath.rLineTo(-pathWidth, 0);

        // Moving left by pathWidth minus two arms reaches the start of the bottom-left bracket,
        // which then runs left to the corner and up.
        mPath.rMoveTo(-(pathWidth - arcLength * 2), 0);
        mPath.rLineTo(-arcLength, 0);
        mPath.rLineTo(0, -arcLength);
        xPath.rLineTo(0, -pathHeight);

        canvas.drawPath(xPath, xPaint);
        canvas.drawPath(mPath, mPaint);


        shadePaint.setXfermode(null);
        xShadePaint.setXfermode(null);
        // The four strips tile the screen outside the frame without overlapping. The left strip is
        // full height, the top and right strips start at startX and startY, and the bottom strip
        // spans only between the frame's sides, so the grey is never layered twice.
        canvas.drawRect(new Rect(0, 0, startX, screenHeight), shadePaint);//画左侧矩形
        canvas.drawRect(new Rect(startX, 0, screenWidth, startY), shadePaint);//画顶部矩形
        canvas.drawRect(new Rect(startX + pathWidth, startY, screenWidth, screenHeight), shadePaint);//画右侧矩形
        canvas.drawRect(new Rect(startX, startY + pathHeight, startX + pathWidth, screenHeight), shadePaint);//画底部矩形
        // x subtracts half the measured text width to centre the text on screen; y is the
        // baseline, placed the y15 dimension below the frame's bottom edge.
        canvas.drawText(drawText, screenWidth / 2 - textPaint.measureText(drawText) / 2f, startY + pathHeight + getResources().getDimension(R.dimen.y15), textPaint);

        canvas.restoreToCount(save);
        canvas.restore();
    }

    //内框矩形左上角
    public int getStartX() {
        // Shifts the corner inward by 5 px, matching the red stroke width; the size getters
        // subtract 10 to remove 5 px from each side, e.g. a 960 by 600 frame reports 950 by 590.
        return startX + 5;
    }

    public int getStartY() {
        return startY + 5;
    }

    //内框矩形宽高
    public int getPathWidth() {
        return pathWidth - 10;
    }

    public int getPathHeight() {
        return pathHeight - 10;
    }
}
