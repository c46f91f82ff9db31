/*
 * Draws one row of 17 outlined boxes, each holding one VIN character. A shared cursor, mNextIndex,
 * marks the box that the next input fills, and that box is outlined in a highlight colour. setVin,
 * remove, clearAll and a tap on a box each move or use the cursor, then call invalidate so onDraw
 * repaints. getValue and IsCompleted read the boxes. dispatchTouchEvent watches every gesture to
 * fire a delayed long-press callback, while onTouchEvent moves the cursor to a tapped box.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

/**
 * VIN框框视图
 */

public class VinView extends View {

    /**
     * Pixel distance a finger may drift from the down point before the gesture counts as a move
     * and the pending long press is dropped.
     */
    private static final int TOUCH_SLOP = 20;

    /**
     * One slot per character, where null means an empty box; the length 17 sets the box count, the
     * box width and every loop.
     */
    private String[] vin = new String[17];
    private int mItemWidth;
    private int mItemHeight;

    private int mGapWidth = MassageUtils.dip2px(5);
    private int mGapHeight = mGapWidth;
    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * Cursor that setVin writes at and onDraw highlights: 0 to 16 while typing, 17 once the row is
     * full, -1 after setFocusBorderHide.
     */
    private int mNextIndex = 0;

    public VinView(Context context) {
        this(context, null);
    }

    public VinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        //设置画笔颜色
        mPaint.setColor(getResources().getColor(R.color.coup_3));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.text_normal_color));
        mTextPaint.setTextSize(MassageUtils.dip2px(12));

        //计算每个框框宽度
        if (ScreenUtil.getScreenHeight(getContext()) > ScreenUtil.getScreenWidth(getContext())) {
            mItemWidth = ((ScreenUtil.getScreenWidth(getContext()) - mGapWidth * (vin.length + 1)) / vin.length);
        } else {
            mItemWidth = ((ScreenUtil.getScreenHeight(getContext()) - mGapWidth * (vin.length + 1)) / vin.length);
        }
        mItemHeight = mItemWidth + 10;

        // Runs after the long-press timeout and reports the point stored on ACTION_DOWN, but only
        // while the finger is still down and has not passed the slop.
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRelease && !isMoved) {//长按开始
                    longPressListener.onLongPress((int) popWindowX, (int) popWindowY);
                }
            }
        };
    }

    private int mLastMotionX;
    private int mLastMotionY;
    /**
     * Per-gesture flags, reset on ACTION_DOWN and read by the long-press runnable.
     */
    private boolean isMoved, isRelease;


    private Runnable mLongPressRunnable;
    private onLongPressListener longPressListener;
    /**
     * View-local centre x of the pressed box, and the screen y of its bottom edge.
     */
    private float popWindowX;
    private float popWindowY;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                isRelease = false;
                // Uses the same box geometry as onDraw, so only a press inside a box schedules the
                // long press.
                for (int i = 0; i < vin.length; i++) { //长按坐标判断
                    final float childLeft = mGapWidth + (mItemWidth + mGapWidth) * i;
                    final float childRight = childLeft + mItemWidth;
                    final float childTop = mGapHeight;
                    final float childBottom = childTop + mItemHeight;
                    if (x >= childLeft && x <= childRight && y >= childTop && y <= childBottom) {
                        popWindowX = childLeft + childRight;
                        popWindowX /= 2;
                        // Adding the distance from the touch point down to the box bottom turns
                        // raw y into the box bottom's screen y: touching 10 px above the bottom at
                        // raw y 500 gives 510.
                        popWindowY = rawY + (childBottom - y);
                        postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved) {
                    if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                        isMoved = true;//移动动作开始
                        removeCallbacks(mLongPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isRelease = true;
                // Lifting before the timeout cancels the long press, so a short tap never triggers
                // it.
                removeCallbacks(mLongPressRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Width always takes the offered size; height is a fixed 40 dp under AT_MOST and the offered
     * size otherwise.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heghtSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int measuredHeight;
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                measuredHeight = MassageUtils.dip2px(40);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
            default:
                measuredHeight = heghtSize;
                break;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Returning true claims the whole gesture so later events keep arriving; only ACTION_DOWN
     * acts, and only a hit on a box causes a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (clickItem(event.getX(), event.getY())) {
                    invalidate();
                }
                break;
        }
        return true;
    }


    RectF mRectF;
    int left, top, right, bottom;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < vin.length; i++) {
            left = mGapWidth + (mItemWidth + mGapWidth) * i;
            top = mGapHeight;
            right = left + mItemWidth;
            bottom = top + mItemHeight;
            mRectF = new RectF(left, top, right, bottom);
            // Once the last box is filled the cursor is 17, so box 16 stays highlighted rather
            // than none.
            if (i == mNextIndex || (mNextIndex > 16 && i == 16)) { //改变当前选中item的边框颜色
                mPaint.setColor(getResources().getColor(R.color.txt_red));
            } else {
                mPaint.setColor(getResources().getColor(R.color.coup_3));
            }
            drawChar(vin[i], canvas, mRectF);
        }
    }

    private void drawChar(String value, Canvas canvas, RectF rect) {
        canvas.drawRect(rect, mPaint);
        if (!TextUtils.isEmpty(value)) {
            int baseline;
            Rect r = new Rect();
            mTextPaint.getTextBounds(value, 0, value.length(), r);
            Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
            // Centres text vertically: top is negative and bottom is positive, so subtracting half
            // of each puts the middle of the glyphs on the middle of the box.
            baseline = (int) (rect.centerY() - fontMetrics.bottom / 2 - fontMetrics.top / 2);
            canvas.drawText(value, rect.centerX(), baseline, mTextPaint);
        }
    }

    //设置VIN码
    public void setVin(String value) {
        // Does nothing when the row is full; otherwise it writes characters from the cursor onward
        // and drops any past the 17th. Cursor 15 with "ABC" fills boxes 15 and 16, leaves the
        // cursor at 17 and discards C.
        if (mNextIndex < vin.length) {
            for (int i = 0; i < value.toCharArray().length; i++) {
                if (mNextIndex >= 17)//防止输入17位之后，继续点击键盘 导致数组越界
                    break;
                vin[mNextIndex++] = String.valueOf(value.charAt(i));
            }
            invalidate();
        }
    }


    /**
     * 删除
     */

    public void remove() {
        // A no-op when the cursor is -1, or when it is 0 and box 0 is empty.
        if (mNextIndex > 0 || (mNextIndex == 0 && vin[0] != null)) {
            // If the cursor is past the end or on an empty box, this clears the box before it and
            // steps back; a full row at 17 clears box 16 and leaves the cursor at 16. A filled box
            // under the cursor, as after a tap, is cleared in place and the cursor stays.
            if (mNextIndex >= vin.length || vin[mNextIndex] == null) {
                //正常删除
                vin[--mNextIndex] = null;
            } else {
                //当前框框仍有数值时，直接将其置空
                vin[mNextIndex] = null;
            }
            invalidate();
        }
    }

    private onClickListener clickListener;

    //根据坐标点击某个item
    private boolean clickItem(float x, float y) {
        for (int i = 0; i < vin.length; i++) {
            final float childLeft = mGapWidth + (mItemWidth + mGapWidth) * i;
            final float childRight = childLeft + mItemWidth;
            final float childTop = mGapHeight;
            final float childBottom = childTop + mItemHeight;
            if (x >= childLeft && x <= childRight && y >= childTop && y <= childBottom) {
                mNextIndex = i;
                clickListener.onClick();
                return true;
            }
        }
        return false;
    }

    //VIN码验证
    public boolean IsCompleted() {
        for (int i = 0; i < vin.length; i++) {
            if (vin[i] == null) {
                return false;
            }
        }

        return true;
    }

    public String getValue() {
        StringBuilder sb = new StringBuilder();
        // Skips empty boxes, so gaps close up: A, B, empty, C gives "ABC".
        for (int i = 0; i < vin.length; i++) {

            if (vin[i] != null) {
                sb.append(vin[i]);
            }

        }
        return sb.toString();
    }

    public void clearAll() {
        for (int i = 0; i < vin.length; i++) {
            vin[i] = null;
        }
        mNextIndex = 0;
        invalidate();

    }

    public void setFocusBorderHide() {
        // -1 matches no index in onDraw, so no box is highlighted until a tap or clearAll resets
        // the cursor.
        mNextIndex = -1;
        invalidate();
    }

    public void setOnLongPressListener(onLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface onLongPressListener {
        void onLongPress(int x, int y);
    }

    public interface onClickListener {
        void onClick();
    }
}
