/*
 * Draws a vertical text wheel: the item at mSelectedIndex is painted fully opaque at the centre,
 * and its neighbours above and below fade with distance. Dragging adds to mScrollDistance. Once
 * the offset passes half a spacing, the selection moves by one item, or in loop mode the list is
 * rotated so the index stays put, and the offset is pulled back by one spacing. On release a Timer
 * posts a message every 10 ms to a Handler, which calls keepScrolling on the thread that built the
 * view to ease the offset to zero and then report the selected item. Call setCanScrollLoop before
 * setSelected, because it resets the selection to the first item.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.lib.uikit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description  滚轮
 */
public class THWheelView extends View {

    /**
     * Pixels the offset moves toward zero on each 10 ms timer tick after release.
     */
    private static final float AUTO_SCROLL_SPEED = 10f;
    /**
     * Faded items get an alpha from TEXT_ALPHA_MIN up to TEXT_ALPHA_MIN plus this range, that is
     * 50 to 255.
     */
    private static final int TEXT_ALPHA_RANGE = 205;
    private static final int TEXT_ALPHA_MIN = 50;

    private Paint mPaint;
    /**
     * Text of the centre item as of the last draw pass; it is null until the view has drawn once.
     */
    private String mResult;

    /**
     * After setDataList this holds the caller's list itself, not a copy, so loop mode reorders
     * that list in place and it must allow remove and add.
     */
    private List<String> mDataList = new ArrayList<>();
    private int mTextColor;
    /* 默认显示第一个 */
    private int mSelectedIndex = 0;
    /* 字体大小 */
    private float mTextSize;
    /* 字体间距 */
    private float mTextSpacing, mMaxTextSpacing, mMinTextSpacing, mTextSpacingRange, mHalfTextSpacing;
    /* 滚动距离 */
    private float mScrollDistance, mLastTouchY;
    /* 是否可以循环播放 */
    private boolean mCanScrollLoop = false;
    /* 组件中间位置 */
    private float mHalfWidth, mHalfHeight, mQuarterHeight, mFifthHeight;
    /* 定时器 */
    private Timer mTimer = new Timer();
    /**
     * Non-null only while the settle animation after a release is running; keepScrolling checks it
     * so the listener fires once per settle.
     */
    private TimerTask mTimerTask;
    /**
     * Created on the constructing thread, so its messages, and with them keepScrolling, run on
     * that thread's looper rather than on the Timer thread.
     */
    private Handler mHandler = new ScrollHandler(this);

    public interface OnSelectListener {
        /**
         * 选中
         * @param selected view
         * @param s text
         */
        void onSelect(View selected, String s);
    }

    private OnSelectListener mOnSelectListener;

    /**
     * Forwards each timer message to keepScrolling and holds the view only weakly, so a queued
     * message for a collected view is dropped.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<THWheelView> mWeakView;

        private ScrollHandler(THWheelView view) {
            mWeakView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            THWheelView view = mWeakView.get();
            if (view == null) {
                return;
            }
            // 滑动过程中
            view.keepScrolling();
        }
    }

    /**
     * Runs on the Timer's background thread and only posts an empty message, so every view change
     * happens on the handler's thread.
     */
    private static class ScrollTimerTask extends TimerTask {
        private WeakReference<Handler> mWeakHandler;

        private ScrollTimerTask(Handler handler) {
            mWeakHandler = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = mWeakHandler.get();
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The other constructors chain into this one, so every construction path sets up the paint and
     * spacing.
     */
    public THWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public THWheelView(Context context) {
        this(context, null);
    }

    public THWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTextColor = getResources().getColor(R.color.gray700);
        // Text is 16sp, and each spacing is the text size plus a dp gap. The first neighbour sits
        // one max spacing from the centre, and each further one sits a min spacing beyond it.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        /* 设置滚动数据默认字体之间的间隔 */
        mMaxTextSpacing = mTextSize + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                getResources().getDisplayMetrics());
        mMinTextSpacing = mTextSize + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        mTextSpacingRange = mMaxTextSpacing - mMinTextSpacing;
        mTextSpacing = mMinTextSpacing;
        // Half of the larger spacing is the drag distance at which the selection steps to the next
        // item.
        mHalfTextSpacing = mMaxTextSpacing / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /* 中间一字位置 */
        mHalfWidth = getMeasuredWidth() / 2f;
        mHalfHeight = getMeasuredHeight() / 2f;
        /* 其他滚动字位置 */
        mQuarterHeight = getMeasuredHeight() / 4f;
        mFifthHeight = getMeasuredHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also covers an empty list, since index 0 is not below size 0.
        if (mSelectedIndex >= mDataList.size()) {
            return;
        }
        // Draws the centre item first, then every item above it down to index 0, then every item
        // below it to the end of the list.
        int i = 1;
        drawText(canvas, 0, 0);
        while (mSelectedIndex - i >= 0) {
            drawText(canvas, i, -1);
            i++;
        }
        i = 1;
        while (mSelectedIndex + i < mDataList.size()) {
            drawText(canvas, i, 1);
            i++;
        }
    }

    /**
     * 绘制滚动数据
     * @param canvas 画布
     * @param position 绘制位置：0中间，1-n其他
     * @param flag 绘制方向
     */
    private void drawText(Canvas canvas, int position, int flag) {
        // Position 1 lies one max spacing from the centre, and position n lies max plus (n-1)
        // times min spacing away; all are shifted by the drag offset. flag picks above (-1),
        // centre (0) or below (1), and mTextSpacing is left at the spacing of the last item drawn.
        float itemY;
        if (position == 1) {
            mTextSpacing = mMaxTextSpacing;
            itemY = mScrollDistance + flag * mTextSpacing;
        } else {
            mTextSpacing = mMinTextSpacing;
            itemY = mScrollDistance + flag * (mMaxTextSpacing + (position - 1) * mTextSpacing);
        }
        // 设置字体透明度
        float numerator = itemY / (mFifthHeight * 2);
        float alphaPercent = 1 - (float) Math.pow(numerator, 2);
        alphaPercent = alphaPercent < 0 ? 0 : alphaPercent;
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mPaint.setAlpha(flag == 0 ? 255 : (int) (TEXT_ALPHA_RANGE * alphaPercent) + TEXT_ALPHA_MIN);
        // draw item
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Subtracting the midpoint of the top and bottom font metrics turns the item's centre line
        // into a baseline, so the glyphs are centred on itemY.
        float y = mHalfHeight + itemY - ((fontMetrics.top + fontMetrics.bottom) / 2);
        if (mSelectedIndex >= 0) {
            // The index is the centre plus or minus position, and the loops in onDraw keep it
            // inside the list.
            canvas.drawText(mDataList.get(mSelectedIndex + position * flag), mHalfWidth, y, mPaint);
            if (flag == 0) {
                mResult = mDataList.get(mSelectedIndex);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle animation so the finger takes over from the current
                // offset.
                cancelTimerTask();
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventY = event.getY();
                mScrollDistance += (eventY - mLastTouchY);
                // Moving the finger down makes the offset positive, which brings the item above
                // toward the centre. With a max spacing of 100 px the threshold is 50, so an
                // offset of 60 selects the previous item and is then reduced by mTextSpacing.
                if (mScrollDistance > mHalfTextSpacing) {
                    if (mCanScrollLoop) {
                        // Moving the last item to the front shifts every item down one index, so
                        // the previous item now sits at mSelectedIndex without the index changing.
                        moveTailToHead();
                    } else {
                        // At the first item the offset is kept as it is, so the wheel can be
                        // pulled past its end and the release animation brings it back.
                        if (mSelectedIndex == 0) {
                            mLastTouchY = eventY;
                            invalidate();
                            return true;
                        }
                        mSelectedIndex--;
                    }
                    mScrollDistance -= mTextSpacing;
                } else if (mScrollDistance < -mHalfTextSpacing) {
                    if (mCanScrollLoop) {
                        moveHeadToTail();
                    } else {
                        // Same overdrag rule at the last item.
                        if (mSelectedIndex == mDataList.size() - 1) {
                            mLastTouchY = eventY;
                            invalidate();
                            return true;
                        }
                        mSelectedIndex++;
                    }
                    mScrollDistance += mTextSpacing;
                }
                mLastTouchY = eventY;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release with almost no offset snaps to zero and starts no timer, so no select
                // callback is sent.
                if (Math.abs(mScrollDistance) < 0.01) {
                    mScrollDistance = 0;
                    break;
                }
                cancelTimerTask();
                // The first tick runs at once and then every 10 ms; after onDestroy the timer is
                // null and nothing is scheduled.
                mTimerTask = new ScrollTimerTask(mHandler);
                if (mTimer != null) {
                    mTimer.schedule(mTimerTask, 0, 10);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 最后的循环到第一个
     */
    private void moveTailToHead() {
        if (!mCanScrollLoop || mDataList.isEmpty()) {
            return;
        }
        String tail = mDataList.get(mDataList.size() - 1);
        mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    /**
     * 第一个循环到尾部
     */
    private void moveHeadToTail() {
        if (!mCanScrollLoop || mDataList.isEmpty()) {
            return;
        }
        String head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }


    /**
     * Each tick moves the offset 10 px toward zero, and below 10 px it snaps to 0. For example, 35
     * becomes 25, 15 and 5, then 0 on the fourth tick, about 40 ms after release.
     */
    private void keepScrolling() {
        if (Math.abs(mScrollDistance) < AUTO_SCROLL_SPEED) {
            mScrollDistance = 0;
            // Only the tick that still finds a live task cancels it and reports the selection;
            // ticks already queued behind it see null and just redraw.
            if (mTimerTask != null) {
                cancelTimerTask();
                if (mOnSelectListener != null && mSelectedIndex < mDataList.size()) {
                    mOnSelectListener.onSelect(this, mDataList.get(mSelectedIndex));
                }
            }
        } else {
            /* 继续自动滚动 */
            if (mScrollDistance > 0) {
                mScrollDistance -= AUTO_SCROLL_SPEED;
            } else {
                mScrollDistance += AUTO_SCROLL_SPEED;
            }
        }
        invalidate();
    }

    /**
     * cancel by overTouch
     */
    private void cancelTimerTask() {
        // purge drops cancelled tasks from the timer's queue, while the timer itself stays usable
        // for the next release.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.purge();
        }
    }

    /**
     * Drops the listener and queued ticks and cancels the timer for good, after which releases no
     * longer animate or report a selection.
     */
    public void onDestroy() {
        mOnSelectListener = null;
        mHandler.removeCallbacksAndMessages(null);
        cancelTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setDataList(List<String> data) {
        // Null or empty input is ignored, so this call never empties the wheel; a new list always
        // starts at its first item.
        if (data == null || data.isEmpty()) {
            return;
        }
        mDataList = data;
        mSelectedIndex = 0;
        invalidate();
    }

    /**
     * Out-of-range values are ignored. In loop mode the list is rotated until the chosen item is
     * at size / 2: with 10 items, selected 8 gives mk = 5 - 8 = -3, so three heads move to the
     * tail and the index becomes 5, while selected 1 gives mk = 4 and four tails move to the
     * front, again reaching index 5.
     */
    public void setSelected(int selected) {
        if (selected >= mDataList.size() || selected < 0) {
            return;
        }
        mSelectedIndex = selected;
        if (mCanScrollLoop) {
            int mk = mDataList.size() / 2 - mSelectedIndex;
            if (mk < 0) {
                for (int i = 0; i < -mk; i++) {
                    moveHeadToTail();
                    mSelectedIndex--;
                }
            } else if (mk > 0) {
                for (int i = 0; i < mk; i++) {
                    moveTailToHead();
                    mSelectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        // For a non-empty list this re-applies it, resetting the selection to index 0 and
        // redrawing, so setSelected has to be called afterwards to keep its choice.
        mCanScrollLoop = canScrollLoop;
        setDataList(mDataList);
    }

    public String getResult() {
        // Returns the centre item from the most recent draw, which may differ from the last value
        // sent to the listener.
        return mResult;
    }
}
