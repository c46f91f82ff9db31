/*
 * Draws a selectable chip in one of two looks, chosen by IsDrawBitmap. Unselected, it shows
 * centered text over the invoice_onselect background. Selected, it shows the sift_select bitmap
 * followed by red text over invoice_select. onMeasure sizes the chip from the text and bitmap
 * alone. setText and setIsDrawBitmap only store values, so callers must trigger layout or a redraw
 * for changes to show.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class SelectFPView extends View {
    /**
     * Starts empty so onMeasure can measure before setText is ever called.
     */
    private String text = "";

    private Resources mResources;
    private int fontHeight;
    private int fontWidth;

    private Paint mBitPaint;
    private Paint mTextPaint;
    private Bitmap mBitmap;
    private GradientDrawable mDrawable;

    public SelectFPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mResources = this.getResources();
        initBitmap();// 初始化图片
        initPaint();// 初始化画笔
    }

    public SelectFPView(Context context) {
        super(context);
        // 得到资源
        mResources = this.getResources();
        initBitmap();// 初始化图片
        initPaint();// 初始化画笔
    }

    private void initPaint() {
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);// 可以过滤位图，当图片放大时可抗锯齿
        mBitPaint.setDither(true);
        //设置字号
        mBitPaint.setTextSize(MassageUtils.dip2px(14.0F));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setFilterBitmap(true);// 可以过滤位图，当图片放大时可抗锯齿
        mTextPaint.setDither(true);
        //设置字号
        mTextPaint.setTextSize(MassageUtils.dip2px(14.0F));
    }

    /**
     * The cast requires sift_select to resolve to a BitmapDrawable.
     */
    private void initBitmap() {
        //加载图片
        mBitmap = ((BitmapDrawable) (mResources
                .getDrawable(R.drawable.sift_select))).getBitmap();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置背景
        if(!IsDrawBitmap){
            setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_onselect));
            //设置文字居中显示
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            //绘制文字至画布，getWidth()为画布的宽度，参数三和参数四为文字画在画布上的位置
            Paint.FontMetrics fontMetrics = mBitPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // Centers the text's top-to-bottom box on the view's midline. With height 100, top -30
            // and bottom 8, the baseline is 50 + 15 - 4 = 61. The metrics come from mBitPaint,
            // which has the same 14 dp size as mTextPaint.
            int baseLineY = (int) (getHeight()/2 - top/2 - bottom/2);//基线中间点的y轴计算公式
            canvas.drawText(text, getWidth()/2, baseLineY, mTextPaint);
        }
        else{
            setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_select));
            //绘制位图到画布，参数二和参数三为图片画在画布上的位置
            mBitPaint.setTextAlign(Paint.Align.LEFT);
            // The bitmap sits 10 dp from the left and is vertically centered. The text starts at
            // the bitmap width plus 15 dp, which is 5 dp past the bitmap's right edge.
            canvas.drawBitmap(mBitmap, MassageUtils.dip2px(10.0F), getHeight()/2 - mBitmap.getHeight()/2, mBitPaint);
            //设置文字颜色
            mBitPaint.setColor(Color.RED);
            //文字可见的中间高度
            int baseLineY = ( getHeight() - mBitPaint.getFontMetricsInt().bottom - mBitPaint.getFontMetricsInt().top) / 2;
            //绘制文字到画布
            canvas.drawText(text, mBitmap.getWidth() + MassageUtils.dip2px(15.0F), baseLineY, mBitPaint);
        }
    }

    private boolean IsDrawBitmap;

    public boolean isIsDrawBitmap() {
        return IsDrawBitmap;
    }

    public void setIsDrawBitmap(boolean isDrawBitmap) {
        IsDrawBitmap = isDrawBitmap;
    }

    /**
     * Ignores both measure specs. Width is the text width under mBitPaint plus the bitmap width
     * plus 25 dp. Height is the bitmap height plus 20 dp, so the text height never affects the
     * result.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取图和文字的尺寸
        Rect targetRect = new Rect();
        mBitPaint.getTextBounds(text, 0, text.length(), targetRect);//计算文字长度
        fontWidth = targetRect.width()+mBitmap.getWidth();
        fontHeight = targetRect.height();

        //将宽和高设置给View的实际尺寸
        setMeasuredDimension(fontWidth + MassageUtils.dip2px(25.0F), mBitmap.getHeight() + MassageUtils.dip2px(20.0F));
    }

    public void setText(String txt){
        text = txt;
    }
}
