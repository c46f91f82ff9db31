/*
 * Draws the background outline of a key pop-up: a wide rounded head on top of a narrower stem,
 * with the stem at the left, the right or the centre under the head according to a
 * KeyboardPopDirection. changeView stores the key width and direction and asks for a new layout
 * and redraw. onMeasure derives the view size from those two values. onDraw then builds the
 * outline twice through changePath into the shared mPath, once for the white fill and once, inset
 * by the border width, for the gray outline. changePath reads the mWidth and mHeight that
 * onMeasure sets, so it must run after measuring.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THKeyBgView extends View {

    private String TAG = this.getClass().getName();

    /**
     * Extra width added to the key width in onMeasure: once for LEFT and RIGHT, and on both sides
     * for CENTER.
     */
    private final int MARGIN_DISTANCE = THUiKitDensityUtil.dp2px(13);

    /**
     * Whole view height; the head takes the top DEFAULT_TOP_HEIGHT of it and the stem takes the
     * remaining 44dp.
     */
    private final int DEFAULT_HEIGHT = THUiKitDensityUtil.dp2px(100f);
    private final int DEFAULT_TOP_HEIGHT = THUiKitDensityUtil.dp2px(56f);

    /**
     * Inset for the outline pass in changePath, so the stroke sits inside the white fill.
     */
    private final int DEFAULT_BORDER_WIDTH = THUiKitDensityUtil.dp2px(0.5f);
    private final int DEFAULT_CORNER_8 = THUiKitDensityUtil.dp2px(8f);
    private final int DEFAULT_CORNER_6 = THUiKitDensityUtil.dp2px(6f);
    private final int DEFAULT_CORNER_4 = THUiKitDensityUtil.dp2px(4f);
    private int mWidth;
    private int mHeight;
    private int mBottomWidth = THUiKitDensityUtil.dp2px(30f);

    private Paint mPaint;

    /**
     * Shared by both drawing passes; changePath resets and rebuilds it each time.
     */
    private Path mPath;

    private KeyboardPopDirection mKeyboardPopDirection;
    private TextPaint mTextPaint;

    public enum KeyboardPopDirection {
        /**
         * 中间
         */
        CENTER(0),
        /**
         * 左边
         */
        LEFT(1),
        /**
         * 右边
         */
        RIGHT(2);
        //值

        int value;

        KeyboardPopDirection(int value) {
            this.value = value;
        }

        //根据传进来的state值
        public static KeyboardPopDirection getType(int type) {

            // Maps 1 to LEFT and 2 to RIGHT; 0 and every other number give CENTER, so the method
            // never returns null.
            switch (type) {
                case 1:
                    return LEFT;
                case 2:
                    return RIGHT;
                case 0:
                default:
                    return CENTER;
            }
        }
    }

    public THKeyBgView(@NonNull Context context) {
        this(context, null);
    }

    public THKeyBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THKeyBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //创建画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //创建路径
        mPath = new Path();
        // 初始化默认值
        mKeyboardPopDirection = THUiKitCheckUtil.checkNull(mKeyboardPopDirection) ? KeyboardPopDirection.RIGHT : mKeyboardPopDirection;

        //创建TextPaint
        mTextPaint = new TextPaint();
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

    }

    /**
     * The parent's measure specs are overridden: the width is the key width plus one margin, or
     * two for CENTER, and the height is fixed. With the default 30dp key, CENTER gives 56dp by
     * 100dp, and LEFT or RIGHT give 43dp by 100dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //对宽和高进行默认测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽高设置宽高
        mWidth = mBottomWidth + MARGIN_DISTANCE * (mKeyboardPopDirection == KeyboardPopDirection.CENTER ? 2 : 1);
        mHeight = DEFAULT_HEIGHT;
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * The single mPaint is reused, so its style and color are set before each drawPath, and the
     * fill comes first so the gray stroke lands over its edge. The stroke width of 0.5 is in raw
     * pixels, unlike DEFAULT_BORDER_WIDTH, which is 0.5dp converted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景-白色
        changePath(false);
        // 画笔的样式，填充
        mPaint.setStyle(Paint.Style.FILL);
        // 画笔的颜色
        mPaint.setColor(THColor.getInstance().getWhite100());
        // 绘制背景图形
        canvas.drawPath(mPath, mPaint);

        //画边框-灰色
        changePath(true);

        // 画笔的粗细
        mPaint.setStrokeWidth(0.5f);
        //画笔的样式，描边
        mPaint.setStyle(Paint.Style.STROKE);
        // 画笔的颜色
        mPaint.setColor(THColor.getInstance().getGray400());
        // 绘制边框
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Traces the outline clockwise from just below the top-left corner. With flag false it spans
     * the full view; with flag true the box shrinks to start..width by start..height, where start
     * is DEFAULT_BORDER_WIDTH. Every arcTo passes forceMoveTo false, so each arc joins the
     * previous point with a straight line and the outline stays one contour that ends at its first
     * point.
     */
    private void changePath(boolean flag) {
        mPath.reset();
        int width = mWidth - (flag ? DEFAULT_BORDER_WIDTH : 0);
        int height = mHeight - (flag ? DEFAULT_BORDER_WIDTH : 0);
        int start = (flag ? DEFAULT_BORDER_WIDTH : 0);
        // The head always spans the full width and the top DEFAULT_TOP_HEIGHT; the cases differ
        // only in which side gets a 12dp shoulder, two DEFAULT_CORNER_6, where the outline steps
        // in to the stem.
        switch (mKeyboardPopDirection) {
            case LEFT:
                //边框白色-左
                //起点为左上角
                mPath.moveTo(start, start + DEFAULT_CORNER_8);
                //左上角弧
                //定义弧的扫描范围矩形
                RectF rectLAngle = new RectF(start, start, start + DEFAULT_CORNER_8 * 2, start + DEFAULT_CORNER_8 * 2);
                //添加左上角弧度
                mPath.arcTo(rectLAngle, 180f, 90f, false);

                //上边
                mPath.lineTo(width - DEFAULT_CORNER_8, start);
                //右上角弧
                RectF rectRAngle = new RectF(width - DEFAULT_CORNER_8 * 2, start, width, DEFAULT_CORNER_8 * 2);
                mPath.arcTo(rectRAngle, 270f, 90f, false);

                //右边-上
                mPath.lineTo(width, start + DEFAULT_TOP_HEIGHT - DEFAULT_CORNER_8);
                //圆角弧度-上
                RectF rightAngleCorner8 = new RectF(width - DEFAULT_CORNER_6 * 2
                        , start + DEFAULT_TOP_HEIGHT - DEFAULT_CORNER_8 * 2
                        , width, start + DEFAULT_TOP_HEIGHT);
                // Convex quarter of a 12 by 16dp oval, taking the right edge round to the
                // shoulder's midpoint at width minus 6dp, DEFAULT_TOP_HEIGHT down.
                mPath.arcTo(rightAngleCorner8, 0f, 90f, false);
                //真正弧度
                RectF rightAngle = new RectF(width - DEFAULT_CORNER_6 * 2
                        , start + DEFAULT_TOP_HEIGHT
                        , width, start + DEFAULT_TOP_HEIGHT + DEFAULT_CORNER_6 * 2);
                // The negative sweep turns counter-clockwise around a 12dp circle, so this corner
                // is concave and ends 12dp in from the right edge, where the stem's right side
                // begins.
                mPath.arcTo(rightAngle, 270f, -90f, false);

                //右边-下
                mPath.lineTo(width - DEFAULT_CORNER_6 * 2, height - DEFAULT_CORNER_4);
                RectF rightAngleCornerSecond4 = new RectF(width - DEFAULT_CORNER_6 * 2 - DEFAULT_CORNER_4 * 2
                        , height - DEFAULT_CORNER_4 * 2
                        , width - DEFAULT_CORNER_6 * 2, height);
                // Bottom-right corner of the stem, a 4dp radius set 12dp in from the right edge.
                mPath.arcTo(rightAngleCornerSecond4, 0f, 90f, false);


                //下边
                mPath.lineTo(start + DEFAULT_CORNER_4, height);
                //下边-左下角弧
                RectF rectLFAngle = new RectF(start, height - DEFAULT_CORNER_4 * 2, start + DEFAULT_CORNER_4 * 2, height);
                mPath.arcTo(rectLFAngle, 90f, 90f, false);

                //左边
                mPath.lineTo(start, start + DEFAULT_CORNER_8);

                // LEFT result: the stem runs from the left edge to 12dp short of the right edge;
                // with a 30dp key the view is 43dp wide and the stem is 31dp wide.
                break;
            case RIGHT:
                //边框白色-右
                //起点为左上角
                mPath.moveTo(start, start + DEFAULT_CORNER_8);
                //左上角弧
                //定义弧的扫描范围矩形
                rectLAngle = new RectF(start, start, start + DEFAULT_CORNER_8 * 2, start + DEFAULT_CORNER_8 * 2);
                //添加左上角弧度
                mPath.arcTo(rectLAngle, 180f, 90f, false);

                //上边
                mPath.lineTo(width - DEFAULT_CORNER_8, start);
                //右上角弧
                rectRAngle = new RectF(width - DEFAULT_CORNER_8 * 2, start, width, DEFAULT_CORNER_8 * 2);
                // RIGHT mirrors LEFT: the right side runs straight down to a 4dp corner, and the
                // shoulder is built on the left instead.
                mPath.arcTo(rectRAngle, 270f, 90f, false);

                //右边
                mPath.lineTo(width, height - DEFAULT_CORNER_4);
                //右边-右下角弧
                rectLFAngle = new RectF(width - DEFAULT_CORNER_4 * 2, height - DEFAULT_CORNER_4 * 2, width, height);
                mPath.arcTo(rectLFAngle, 0f, 90f, false);

                //下边
                mPath.lineTo(start + DEFAULT_CORNER_6 * 2 + DEFAULT_CORNER_4, height);
                //下边-左下角弧
                RectF rectLFSecondAngle = new RectF(start + DEFAULT_CORNER_6 * 2, height - DEFAULT_CORNER_4 * 2, start + DEFAULT_CORNER_6 * 2 + DEFAULT_CORNER_4 * 2, height);
                mPath.arcTo(rectLFSecondAngle, 90f, 90f, false);

                //左边-下
                mPath.lineTo(start + DEFAULT_CORNER_6 * 2, start + DEFAULT_TOP_HEIGHT + DEFAULT_CORNER_6);
                //圆角弧度-下
                RectF leftAngleCorner6 = new RectF(start, start + DEFAULT_TOP_HEIGHT
                        , start + DEFAULT_CORNER_6 * 2, start + DEFAULT_TOP_HEIGHT + DEFAULT_CORNER_6 * 2);
                // Starts at the stem's left side and sweeps counter-clockwise up to the shoulder
                // midpoint, which gives the concave corner; the next arc rounds the head's
                // lower-left edge back out to the left side.
                mPath.arcTo(leftAngleCorner6, 0f, -90f, false);
                //真正弧度
                rightAngle = new RectF(start, start + DEFAULT_TOP_HEIGHT - DEFAULT_CORNER_6 * 2
                        , start + DEFAULT_CORNER_6 * 2, start + DEFAULT_TOP_HEIGHT);
                mPath.arcTo(rightAngle, 90f, 90f, false);
                //左边-上

                mPath.lineTo(start, start + DEFAULT_CORNER_8);
                break;
            // CENTER and any other value use both shoulders, the right one as in LEFT and the left
            // one as in RIGHT; with a 30dp key the view is 56dp wide and the stem runs from 12dp
            // to 44dp.
            case CENTER:
            default:
                //边框白色-中间
                //起点为左上角
                mPath.moveTo(start, start + DEFAULT_CORNER_8);
                //左上角弧
                //定义弧的扫描范围矩形
                rectLAngle = new RectF(start, start, start + DEFAULT_CORNER_8 * 2, start + DEFAULT_CORNER_8 * 2);
                //添加左上角弧度
                mPath.arcTo(rectLAngle, 180f, 90f, false);

                //上边
                mPath.lineTo(width - DEFAULT_CORNER_8, start);
                //右上角弧
                rectRAngle = new RectF(width - DEFAULT_CORNER_8 * 2, start, width, DEFAULT_CORNER_8 * 2);
                mPath.arcTo(rectRAngle, 270f, 90f, false);

                //右边-上
                mPath.lineTo(width, start + DEFAULT_TOP_HEIGHT - DEFAULT_CORNER_8);
                //圆角弧度-上
                rightAngleCorner8 = new RectF(width - DEFAULT_CORNER_6 * 2
                        , start + DEFAULT_TOP_HEIGHT - DEFAULT_CORNER_8 * 2
                        , width, start + DEFAULT_TOP_HEIGHT);
                mPath.arcTo(rightAngleCorner8, 0f, 90f, false);
                //真正弧度
                rightAngle = new RectF(width - DEFAULT_CORNER_6 * 2
                        , start + DEFAULT_TOP_HEIGHT
                        , width, start + DEFAULT_TOP_HEIGHT + DEFAULT_CORNER_6 * 2);
                mPath.arcTo(rightAngle, 270f, -90f, false);

                //右边-下
                mPath.lineTo(width - DEFAULT_CORNER_6 * 2, height - DEFAULT_CORNER_4);
                RectF rightAngleSecondAngle = new RectF(width - DEFAULT_CORNER_6 * 2 - DEFAULT_CORNER_4 * 2
                        , height - DEFAULT_CORNER_4 * 2
                        , width - DEFAULT_CORNER_6 * 2, height);
                mPath.arcTo(rightAngleSecondAngle, 0f, 90f, false);

                //下边
                mPath.lineTo(start + DEFAULT_CORNER_6 * 2 + DEFAULT_CORNER_4, height);
                //下边-左下角弧
                rectLFSecondAngle = new RectF(start + DEFAULT_CORNER_6 * 2, height - DEFAULT_CORNER_4 * 2, start + DEFAULT_CORNER_6 * 2 + DEFAULT_CORNER_4 * 2, height);
                mPath.arcTo(rectLFSecondAngle, 90f, 90f, false);

                //左边-下
                mPath.lineTo(start + DEFAULT_CORNER_6 * 2, start + DEFAULT_TOP_HEIGHT + DEFAULT_CORNER_6);
                //圆角弧度-下
                leftAngleCorner6 = new RectF(start, start + DEFAULT_TOP_HEIGHT
                        , start + DEFAULT_CORNER_6 * 2, start + DEFAULT_TOP_HEIGHT + DEFAULT_CORNER_6 * 2);
                mPath.arcTo(leftAngleCorner6, 0f, -90f, false);
                //真正弧度
                rightAngle = new RectF(start, start + DEFAULT_TOP_HEIGHT - DEFAULT_CORNER_6 * 2
                        , start + DEFAULT_CORNER_6 * 2, start + DEFAULT_TOP_HEIGHT);
                mPath.arcTo(rightAngle, 90f, 90f, false);
                //左边-上
                mPath.lineTo(start, start + DEFAULT_CORNER_8);
                break;
        }
    }

    /**
     * 以按键宽度、弹出方向，动态更改按键弹框背景样式
     *
     * @param keyRectWidth      按键宽度
     * @param popDirection      弹出方向
     */
    public void changeView(int keyRectWidth, KeyboardPopDirection popDirection) {

        // 初始化默认值
        mBottomWidth = keyRectWidth;
        // When checkNull flags popDirection, the stem is centred here, unlike the RIGHT default
        // set at construction.
        mKeyboardPopDirection = THUiKitCheckUtil.checkNull(popDirection) ? KeyboardPopDirection.CENTER : popDirection;

        // A new layout is needed because both the key width and the direction feed the width in
        // onMeasure; invalidate then rebuilds the path in onDraw.
        requestLayout();
        invalidate();
    }
}
