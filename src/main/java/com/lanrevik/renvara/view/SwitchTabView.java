/*
 * A two-tab switch, built as a horizontal LinearLayout that holds two equal-width TextViews. A
 * grey pill track is painted in onDraw. A white pill thumb is painted in dispatchDraw before the
 * children, so the tab text shows above it. All geometry is built in onSizeChanged, and drawing is
 * skipped until a width is known. Tapping a tab slides the thumb for 100 ms. When the slide ends,
 * the two text colours swap and the listener receives 0 for the first tab or 1 for the second.
 */
package com.lanrevik.renvara.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class SwitchTabView extends LinearLayout {
    /**
     * Stays zero until the first onSizeChanged, which gates both draw passes.
     */
    private int mWidth, mHeight;
    /**
     * Diameter of each rounded end. The arcs are drawn in boxes this wide and the full height, so
     * ends are semicircular only when the height equals this width.
     */
    private int mArcWidth = MassageUtils.dip2px(40);
    private TextView mFirstTv, mSecondTv;
    private LinearLayout.LayoutParams mLayoutParams;
    private ValueAnimator AnimToLeft, AnimToRight;
    private Paint mOutPaint, mInnerPaint;
    /**
     * Out rects form the track and Inner rects form the thumb. Left and Right hold the end arcs,
     * and Mid is the straight section spanning from one arc centre to the other.
     */
    private RectF mOutRectLeft, mOutRectRight, mOutRectMid, mInnerRectLeft, mInnerRectRight, mInnerRectMid;
    /**
     * X positions of the thumb's edges. The left edge ranges from 2dp to mWidth / 2, and the right
     * edge from mWidth / 2 to mWidth - 2dp.
     */
    private int mInnerLeft, mInnerRight;
    private String mFirstTxt, mSecondTxt;
    private OnSwitchListener mOnSwitchListener;

    public SwitchTabView(Context context) {
        this(context, null);
    }

    public SwitchTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the first tab's text and index 1 is the second's. Either one missing or empty
        // throws RuntimeException.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchTabView);
        mFirstTxt =  mTypedArray.getString(0);
        mSecondTxt = mTypedArray.getString(1);

        if (TextUtils.isEmpty(mFirstTxt) || TextUtils.isEmpty(mSecondTxt)) {
            throw new RuntimeException("please set text");
        }
        mTypedArray.recycle();
        init(context);
    }

    //获取宽高
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Everything below depends on these values, so the track and thumb rects are rebuilt from
        // scratch on every size change.
        mWidth = w;
        mHeight = h;

        /**
         * 初始化外层圆角矩形
         */
        mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutPaint.setStyle(Paint.Style.FILL);
        mOutPaint.setColor(getResources().getColor(R.color.activity_graybg));
        // For a 300 px width with a 120 px arc width, the left arc box is 0..120, the middle rect
        // is 60..240 and the right arc box is 180..300.
        mOutRectLeft = new RectF(0, 0, mArcWidth, mHeight);
        mOutRectRight = new RectF(mWidth - mArcWidth, 0, mWidth, mHeight);
        mOutRectMid = new RectF(mArcWidth / 2, 0, mWidth - mArcWidth / 2, mHeight);

        /**
         * 内层滑动圆角矩形
         */
        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(getResources().getColor(R.color.white_text_color));
        // The thumb starts over the first tab, inset 2dp on the left, top and bottom, with its
        // right edge at the exact midpoint. For width 300 with 2dp as 6 px, it spans 6..150.
        mInnerLeft = MassageUtils.dip2px(2);
        mInnerRight = mWidth / 2;
        mInnerRectLeft = new RectF(mInnerLeft, MassageUtils.dip2px(2), mInnerLeft + mArcWidth, mHeight - MassageUtils.dip2px(2));
        mInnerRectRight = new RectF(mInnerRight - mArcWidth, MassageUtils.dip2px(2), mInnerRight, mHeight - MassageUtils.dip2px(2));
        mInnerRectMid = new RectF(mInnerLeft + mArcWidth / 2, MassageUtils.dip2px(2), mInnerRight - mArcWidth / 2, mHeight - MassageUtils.dip2px(2));
    }

    private void init(Context context) {
        setWillNotDraw(false); //使onDraw()生效

        // Both tabs share this one params object. A width of 0 with weight 1 gives each tab half
        // the row.
        mLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        mLayoutParams.weight = 1;
        mLayoutParams.gravity = Gravity.CENTER;

        mFirstTv = new TextView(context);
        mFirstTv.setText(mFirstTxt);
        // The first tab starts highlighted, matching the thumb's starting position.
        mFirstTv.setTextColor(getResources().getColor(R.color.price_carpart));
        mFirstTv.setLayoutParams(mLayoutParams);
        mFirstTv.setGravity(Gravity.CENTER);
        // A tap slides the thumb, then the click is reported to the Sensors Analytics tracker.
        mFirstTv.setOnClickListener(v -> {
            AnimToLeft();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mSecondTv = new TextView(context);
        mSecondTv.setText(mSecondTxt);
        mSecondTv.setTextColor(getResources().getColor(R.color.text_normal_color));
        mSecondTv.setLayoutParams(mLayoutParams);
        mSecondTv.setGravity(Gravity.CENTER);
        mSecondTv.setOnClickListener(v -> {
            AnimToRight();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        setOrientation(LinearLayout.HORIZONTAL);
        addView(mFirstTv);
        addView(mSecondTv);
    }


    public void AnimToRight() {
        // Returns while either slide is running, so only one animation can move the thumb at a
        // time.
        if (null != AnimToRight && AnimToRight.isRunning()) {
            return;
        }
        if (null != AnimToLeft && AnimToLeft.isRunning()) {
            return;
        }
        // The right edge equals mWidth - 2dp only after a rightward slide has finished, for
        // example 150 + 150 - 6 = 294 at width 300. With an odd width, w/2 + w/2 is w - 1.
        if (mInnerRight == mWidth / 2 + mWidth / 2 - MassageUtils.dip2px(2)) {
            return;
        }
        // Animates an offset from 0 to mWidth / 2. Each frame sets the thumb's left edge to the
        // offset and its right edge to the offset plus half the width. On the last frame the right
        // edge is pulled in by 2dp, so at width 300 it ends at 150..294.
        AnimToRight = ValueAnimator.ofInt(0, mWidth / 2);
        AnimToRight.setDuration(100);
        AnimToRight.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            mInnerLeft = value;
            if (value == mWidth / 2) {
                mInnerRight = value + mWidth / 2 - MassageUtils.dip2px(2);
            } else {
                mInnerRight = value + mWidth / 2;
            }
            // All three thumb rects are rebuilt from the new edges on each frame, and invalidate()
            // triggers dispatchDraw to repaint them.
            mInnerRectLeft = new RectF(mInnerLeft, MassageUtils.dip2px(2), mInnerLeft + mArcWidth, mHeight - MassageUtils.dip2px(2));
            mInnerRectRight = new RectF(mInnerRight - mArcWidth, MassageUtils.dip2px(2), mInnerRight, mHeight - MassageUtils.dip2px(2));
            mInnerRectMid = new RectF(mInnerLeft + mArcWidth / 2, MassageUtils.dip2px(2), mInnerRight - mArcWidth / 2, mHeight - MassageUtils.dip2px(2));
            invalidate();
        });

        AnimToRight.start();
        // This end listener is attached just after start(). It still fires because the 100 ms
        // animation ends on a later frame.
        AnimToRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFirstTv.setTextColor(getResources().getColor(R.color.text_normal_color));
                mSecondTv.setTextColor(getResources().getColor(R.color.price_carpart));
                if (null != mOnSwitchListener) {
                    // Position 1 means the second tab is now selected.
                    mOnSwitchListener.onSwitch(1);
                }
            }
        });
    }

    public void AnimToLeft() {
        if (null != AnimToLeft && AnimToLeft.isRunning()) {
            return;
        }
        if (null != AnimToRight && AnimToRight.isRunning()) {
            return;
        }
        // A left edge of exactly 2dp means the thumb already sits over the first tab.
        if (mInnerLeft == MassageUtils.dip2px(2)) {
            return;
        }
        // Runs the offset from mWidth / 2 down to 0. On the last frame the left edge becomes 2dp
        // and the right edge mWidth / 2, which restores the starting geometry set in
        // onSizeChanged.
        AnimToLeft = ValueAnimator.ofInt(mWidth / 2, 0);
        AnimToLeft.setDuration(100);
        AnimToLeft.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (value == 0) {
                mInnerLeft = MassageUtils.dip2px(2);
            } else {
                mInnerLeft = value;
            }
            mInnerRight = value + mWidth / 2;
            mInnerRectLeft = new RectF(mInnerLeft, MassageUtils.dip2px(2), mInnerLeft + mArcWidth, mHeight - MassageUtils.dip2px(2));
            mInnerRectRight = new RectF(mInnerRight - mArcWidth, MassageUtils.dip2px(2), mInnerRight, mHeight - MassageUtils.dip2px(2));
            mInnerRectMid = new RectF(mInnerLeft + mArcWidth / 2, MassageUtils.dip2px(2), mInnerRight - mArcWidth / 2, mHeight - MassageUtils.dip2px(2));
            invalidate();
        });
        AnimToLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFirstTv.setTextColor(getResources().getColor(R.color.price_carpart));
                mSecondTv.setTextColor(getResources().getColor(R.color.text_normal_color));
                if (null != mOnSwitchListener) {
                    mOnSwitchListener.onSwitch(0);
                }
            }
        });
        // Here the end listener is added before start(), unlike the rightward slide.
        AnimToLeft.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rects are still null before the first size change. A start angle of 90 with a 180
        // sweep fills the left half-disc, and -90 fills the right half-disc.
        if (mWidth > 0) {
            canvas.drawArc(mOutRectLeft, 90, 180, false, mOutPaint);
            canvas.drawRect(mOutRectMid, mOutPaint);
            canvas.drawArc(mOutRectRight, -90, 180, false, mOutPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painting the thumb before super.dispatchDraw puts it under the tab text. onDraw runs
        // earlier, so the track stays under the thumb.
        if (mWidth > 0) {
            canvas.drawArc(mInnerRectLeft, 90, 180, false, mInnerPaint);
            canvas.drawRect(mInnerRectMid, mInnerPaint);
            canvas.drawArc(mInnerRectRight, -90, 180, false, mInnerPaint);
        }
        super.dispatchDraw(canvas);
    }


    /**
     * Cancelling a ValueAnimator also calls onAnimationEnd, so the text colours still swap and the
     * listener still fires, with the thumb left wherever its last frame put it.
     */
    public void cancelAnim() {
        if (null != AnimToRight && AnimToRight.isRunning()) {
            AnimToRight.cancel();
        }
        if (null != AnimToLeft && AnimToLeft.isRunning()) {
            AnimToLeft.cancel();
        }
    }

    public void selectPosition() {
    }

    public void setOnSwitchListener(OnSwitchListener l) {
        mOnSwitchListener = l;
    }

    /**
     * pos is 0 when the first tab becomes selected and 1 for the second.
     */
    public interface OnSwitchListener {
        void onSwitch(int pos);
    }
}
