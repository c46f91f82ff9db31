/*
 * Draws a row of 17 equal boxes for entering a VIN and keeps one character per box in the vin
 * array. mNextIndex is the box that takes the next character, gets the highlighted border and
 * shows a blinking cursor. setVin and remove change the characters, and a tap moves mNextIndex.
 * dispatchTouchEvent sees every touch before onTouchEvent: it times a long press, while
 * onTouchEvent handles the tap on ACTION_DOWN. The box geometry is worked out again in onDraw,
 * drawCursor, clickItem and dispatchTouchEvent from the same formula, so those places must change
 * together.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

/**
 *------------自定义Vin码View-------------
 */

public class MVPVinView  extends View {


    /**
     * onDraw writes these for every box, so after a draw they hold the last box's bounds. Nothing
     * else in this class reads them.
     */
    int left;
    int right;
    int top;
    int bottom;
    RectF mRectF;

    private Paint mPaint;  // 边框画笔
    private Paint mPaintCursor;  // 光标
    private Paint mTextPaint;  // 文字画笔
    private Paint mPaitFill;  // 填充画笔

    // 17位VIN码
    private String[] vin = new String[17];

    /**
     * This is the cursor blink timer. drawCursor makes a new one on each draw, and it is cancelled
     * and cleared when onDraw draws no cursor.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    // 每一个框的宽度和高度,框和框之间的间隔
    private int mItemWidth;
    private int mItemHeight;
    private int mGapWidth = MassageUtils.dip2px(2);
    private int mGapHeight = MassageUtils.dip2px(5);

    /**
     * Ranges from 0 to 17. A value of 17 means every box has been passed, and -1 (set by
     * setFocusBorderHide) hides both the highlight and the cursor.
     */
    private int mNextIndex = 0;

    private int FILL_COLOR = getResources().getColor(R.color.searchsort_bac);

    private int CURSOR_COLOR = getResources().getColor(R.color.coupon_store);

    /**
     * Flipped by the blink runnable, so the cursor line is drawn on every other second.
     */
    private boolean isShowCursor = true;

    public MVPVinView(Context context) {
        this(context, null);
    }

    public MVPVinView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MVPVinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the paints, the box size and the long-press runnable
        // always exist before the first draw or touch.
        init();
    }



    private void init(){

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(FILL_COLOR);

        mPaitFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaitFill.setStyle(Paint.Style.FILL);
        mPaitFill.setColor(FILL_COLOR);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.text_normal_color));
        mTextPaint.setTextSize(MassageUtils.dip2px(12));
        mTextPaint.setFakeBoldText(true);

        mPaintCursor = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCursor.setColor(CURSOR_COLOR);

        // 按屏幕较短的一边平分17个框
        if(ScreenUtil.getScreenHeight(getContext())>ScreenUtil.getScreenWidth(getContext())){
            // The shorter screen side holds 17 boxes and 18 gaps. For example, 1080px with a 6px
            // gap gives (1080 - 108) / 17 = 57px, since integer division drops the rest.
            mItemWidth=(ScreenUtil.getScreenWidth(getContext())-mGapWidth*18)/17;
        }else{
            mItemWidth=(ScreenUtil.getScreenHeight(getContext())-mGapWidth*18)/17;
        }

        // The height is 30px more than the width, so a 57px box is 87px tall.
        mItemHeight = mItemWidth+30;

        // 长按回调Runnable
        mLongPressRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs after the long-press timeout. The callback fires only if no ACTION_UP and
                // no move past TOUCH_SLOP came in between. It gets the box centre x in view
                // coordinates and the box bottom y in screen coordinates.
                if (!isRelease && !isMoved) {
                    longPressListener.onLongPress((int) popWindowX, (int) popWindowY);
                }
            }
        };
    };



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // With wrap_content the height is fixed at 40dp. The width always takes the spec size.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = MassageUtils.dip2px(40);
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处理点击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickItem(event.getX(), event.getY())) {
                invalidate();//点中某个框框，则重绘
            }
        }
        // Returning true for every event keeps this view receiving the rest of the gesture, which
        // the long-press tracking needs.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制17个框框
        for (int i = 0; i < vin.length; i++) {
            // Box i starts after i + 1 gaps and i boxes. With a 57px width and a 6px gap, box 2
            // spans x 132 to 189.
            int left = this.left = i * (mItemWidth + mGapWidth) + mGapWidth;
            int top = this.top = mGapHeight;
            int right = this.right = left + mItemWidth;
            int bottom = this.bottom = top + mItemHeight;
            mRectF = new RectF(left, top, right, bottom);

            // At mNextIndex 17 the last box stays highlighted. At -1 no box is highlighted.
            if (i == mNextIndex || (mNextIndex > 16 && i == 16)) { // 如果是下一个要填充的边框
                mPaint.setColor(getResources().getColor(R.color.txt_red));
            } else { // 其他边框的颜色
                mPaint.setColor(FILL_COLOR);
            }

            // 绘制矩形边框
            drawChar(vin[i], canvas, mRectF);
        }

        // The cursor shows only in an empty box in range. A filled or hidden cursor box stops the
        // blink chain, so no toggle is left pending.
        if (mNextIndex > -1 && mNextIndex <17 && vin[mNextIndex] == null) { // 绘制光标
            drawCursor(canvas, mNextIndex);
        } else {
            if (mHandler != null && mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler = null;
            }
        }
    }

    private void drawCursor(Canvas canvas, int index) {
        if (isShowCursor) {
            int left = index * (mGapWidth + mItemWidth) + mGapWidth;
            int bottom = mGapHeight + mItemHeight;
            // 绘制光标线
            float x = (left + left + mItemWidth) / 2;
            float y = (mGapHeight + bottom) / 2;
            canvas.drawLine(x, y - 20, x, y + 20, mPaintCursor);
        }

        // Each draw cancels the pending toggle and posts a new one one second later. The chain of
        // toggle, invalidate, onDraw and drawCursor keeps the blink going until onDraw takes its
        // other branch.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        // 绘制光标闪烁
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                isShowCursor = !isShowCursor;
                invalidate();
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }
    private void drawChar(String content, Canvas canvas, RectF rectF) {
        // 绘制矩形边框
        canvas.drawRect(rectF, mPaint);
        // 填充矩形
        canvas.drawRect(rectF, mPaitFill);

        // An empty or null box is drawn with only its frame and fill.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        Rect rect = new Rect();
        mTextPaint.getTextBounds(content, 0, content.length(), rect);

        final Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // Centres the text vertically: centerY - bottom/2 - top/2, where top is negative. With
        // centerY 50, top -12 and bottom 3 this gives 50 - 1 + 6 = 55.
        int baseline = (int) (rectF.centerY() - fontMetricsInt.bottom / 2 - fontMetricsInt.top / 2);

        canvas.drawText(content, rectF.centerX(), baseline, mTextPaint);
    }

    // 存放vin码位置
    public void setVin(String character) {
        // Characters fill boxes from mNextIndex on and overwrite any that are already filled. From
        // index 15, "ABC" puts A and B in boxes 15 and 16, drops C and leaves mNextIndex at 17.
        if (mNextIndex < vin.length) {
            for (int i = 0;i<character.toCharArray().length;i++){
                if (mNextIndex < 17) {
                    vin[mNextIndex++] = String.valueOf(character.charAt(i));// 把新的字符放在一个空矩形内，注意放完后索引加一
                } else {
                    break;
                }
            }

            invalidate();
        }
    }

    // 删除vin码
    public void remove() {
        // At index 0 only a filled box 0 is cleared. If the cursor box is filled, it is cleared
        // and the cursor stays. Otherwise the previous box is cleared and the cursor moves back to
        // it.
        if(mNextIndex>0 || (mNextIndex==0 && vin[0]!=null)){
            // The length check keeps vin[17] from being read when every box has been passed. From
            // 17, box 16 is cleared and the index becomes 16.
            if(mNextIndex < vin.length && vin[mNextIndex]!=null){
                vin[mNextIndex] = null;
            }else {
                vin[mNextIndex-1] = null;
                mNextIndex--;
            }
            invalidate();
        }
    }

    /**
     * 处理点击事件，记录光标位置
     *
     * @param x
     * @param y
     */
    private boolean clickItem(float x, float y) {
        // Edges are inclusive, and the gaps keep the boxes apart, so at most one box matches. A
        // tap in a gap or below the boxes changes nothing and calls no listener.
        for (int i = 0; i < vin.length; i++) {
            int left = i * (mGapWidth + mItemWidth) + mGapWidth;
            int top = mGapHeight;
            int right = left + mItemWidth;
            int bottom = top + mItemHeight;
            if ((x >= left && x <= right) && y >= top && y <= bottom) {
                mNextIndex = i;// 记录光标位置
                clickListener.onClick();
                return true;
            }
        }
        return false;
    }

    /**
     * 是否填充完毕
     *
     * @return
     */
    public boolean IsCompleted() {
        // True only when all 17 boxes hold a character.
        for (int i = 0; i < vin.length; i++) {
            if (vin[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取内容
     *
     * @return
     */
    public String getValue() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < vin.length; i++) {
            // StringBuilder appends an empty box as the text "null", so a partly filled VIN comes
            // back with those words in it.
            str.append(vin[i]);
        }
        return str.toString();
    }

    /**
     * 获取内容
     *
     * @return
     */
    public String getRealValue() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < vin.length; i++) {
            // Empty boxes are skipped, so filled boxes 0, 1 and 3 join into a three-character
            // string with no marker for the gap.
            if(vin[i]!=null){
                str.append(vin[i]);
            }

        }
        return str.toString();
    }

    /**
     * 回退至初始态,清空
     */
    public void clearAll() {
        for (int i = 0; i < vin.length; i++) {
            vin[i] = null;
        }
        // This also moves the highlight and cursor back to box 0 and restarts the blink on the
        // next draw.
        mNextIndex = 0;
        invalidate();
    }

    /**
     * 隐藏焦点边框
     */
    public void setFocusBorderHide() {

        // Leaves the characters as they are. setVin does nothing after this call until a tap or
        // clearAll sets the index back in range.
        mNextIndex = -1;
        invalidate();
    }
    private VinView.onLongPressListener longPressListener;

    public void setOnLongPressListener(VinView.onLongPressListener listener) {
        this.longPressListener = listener;
    }

    private VinView.onClickListener clickListener;

    public void setClickListener(VinView.onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 用于记录按下位置，以判断手指是否移动
    private int mLastMotionX, mLastMotionY;
    /**
     * Measured in pixels on each axis from the ACTION_DOWN point.
     */
    private static final int TOUCH_SLOP = 20;// 位移判断阀值，当手指移动的的距离大于这个值，则取消长按
    private boolean isMoved, isRelease;
    private Runnable mLongPressRunnable;
    private float popWindowY;
    private float popWindowX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // x and y are in view coordinates, and rawY is in screen coordinates. rawY is used to
        // place the popup on screen.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int rawY = (int) event.getRawY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // 移动标识位
                isMoved = false;
                // 松开标识位
                isRelease = false;
                // Only a press inside a box schedules the long press. A press in a gap or below
                // the boxes never fires it.
                for (int i = 0; i < vin.length; i++) {
                    float left = i * (mGapWidth + mItemWidth) + mGapWidth;
                    float top = mGapHeight;
                    float right = left + mItemWidth;
                    float bottom = top + mItemHeight;
                    if ((x >= left && x <= right) && y >= top && y <= bottom) {
                        //计算中间位置作为popwindow的x点
                        popWindowX = (left + right) / 2;
                        //计算框底部在屏幕上的位置作为popwindow的y点
                        popWindowY = rawY + (bottom - y);
                        // Runs on this view's message queue after the system long-press timeout.
                        postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A single move beyond 20px on either axis cancels the pending long press. isMoved
                // stays set, so later moves skip the check.
                if (!isMoved && (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
                    isMoved = true;
                    removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                isRelease = true;
                // Lifting the finger cancels the long press. isRelease also stops it if the
                // runnable is already running.
                removeCallbacks(mLongPressRunnable);

                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 长按接口
     */
    public interface onLongPressListener {
        void onLongPress(int x, int y);
    }

    /**
     * 点击接口
     */
    public interface onClickListener {
        void onClick();
    }

}
