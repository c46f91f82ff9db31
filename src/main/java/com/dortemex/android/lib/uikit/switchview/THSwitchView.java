/*
 * A toggle switch built as a FrameLayout holding one round white TextView as the thumb, on a
 * rounded track whose color reflects the checked and enabled flags. The constructor reads both
 * flags from XML, then builds the thumb and two translation animators. A click runs one animator,
 * and only when it ends does the checked flag flip, the track recolor and the listener fire.
 * setChecked and setEnable rebuild the thumb and both animators, because the animator offsets
 * depend on which edge the thumb was laid out at.
 */
package com.dortemex.android.lib.uikit.switchview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

public class THSwitchView extends FrameLayout {
  private String              TAG                             = getClass().getName();
  /**
   * Length in milliseconds of each thumb slide.
   */
  private final int           DURATION                        = 100;
  /**
   * Offsets of both animators are relative to the thumb's gravity position, not absolute.
   */
  private ObjectAnimator      mLeftToRight;
  private ObjectAnimator      mRightToLeft;
  private TextView            mIndicator;
  private boolean             mChecked                        = false;
  private boolean             mEnable                         = true;
  private int                 mWidth;
  private int                 mHeight;
  private OnSwitchStateChangeListener mOnSwitchStateChangeListener;

  public interface OnSwitchStateChangeListener {
    void onSwitchStateChange(boolean isChecked);
  }

  public THSwitchView(Context context) {
    this(context, null);
  }

  public THSwitchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public THSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initProperty(context, attrs);
    init();
  }

  private void init() {
    initView(getContext());
    initAmin();
  }

  private void initProperty(Context context, AttributeSet attrs) {
    // A view created in code keeps the field defaults: unchecked and enabled.
    if (context == null || attrs == null) {
      return;
    }
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THSwitchView);
    if (typedArray != null) {
      mChecked = typedArray.getBoolean(R.styleable.THSwitchView_uikitSwitchCheck, false);
      mEnable = typedArray.getBoolean(R.styleable.THSwitchView_uikitSwitchEnable, true);
      typedArray.recycle();
    }
  }

  private void initView(Context context) {
    if (null == context) {
      return;
    }
    // init runs again from setChecked and setEnable, so the old thumb is removed here before a new
    // one is added.
    removeAllViews();
    mIndicator = new TextView(context);
    GradientDrawable gradientDrawable = THUiKitShapeUtil.getDrawableCircle(THUiKitDensityUtil.dp2px(20), getResources().getColor(R.color.white100), Color.TRANSPARENT, 0);
    mIndicator.setBackground(gradientDrawable);

    mWidth = THUiKitDensityUtil.dp2px(44);
    mHeight = THUiKitDensityUtil.dp2px(24);
    // The 2 dp padding leaves a 40 by 20 dp content area, so the 20 dp thumb can travel 40 - 20 =
    // 20 dp, the distance used in initAmin.
    int layoutPadding = THUiKitDensityUtil.dp2px(2);
    this.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

    this.setOnClickListener(v -> {
      startAmin();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // A checked switch lays the thumb out at the right edge, which is why initAmin picks different
    // offsets per state.
    if (mChecked) {
      layoutParams.gravity = Gravity.RIGHT;
    }
    mIndicator.setLayoutParams(layoutParams);
    addView(mIndicator);
    updateView();
  }

  private void initAmin() {
    if (null == mIndicator) {
      return;
    }
    float distance = THUiKitDensityUtil.dp2px(20);
    // Example: built checked, the thumb rests at the right; mRightToLeft moves it 0 to -20 dp, and
    // mLeftToRight later moves it from -20 back to 0. Built unchecked, mLeftToRight moves it 0 to
    // +20 dp.
    if (mChecked) {
      mLeftToRight = ObjectAnimator.ofFloat(mIndicator, "translationX", -distance, 0);
    } else {
      mLeftToRight = ObjectAnimator.ofFloat(mIndicator, "translationX", 0, distance);
    }
    mLeftToRight.setDuration(DURATION);
    mLeftToRight.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The flag flips only after the slide, so isChecked reports the old state for the 100 ms
        // of motion.
        mChecked = !mChecked;
        updateView();
        if (null != mOnSwitchStateChangeListener) {
          mOnSwitchStateChangeListener.onSwitchStateChange(mChecked);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    if (mChecked) {
      mRightToLeft = ObjectAnimator.ofFloat(mIndicator, "translationX", 0, -distance);
    } else {
      mRightToLeft = ObjectAnimator.ofFloat(mIndicator, "translationX", distance, 0);
    }
    mRightToLeft.setDuration(DURATION);
    mRightToLeft.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Same end handling as the other animator, so both directions recolor the track and notify
        // the listener.
        mChecked = !mChecked;
        updateView();
        if (null != mOnSwitchStateChangeListener) {
          mOnSwitchStateChangeListener.onSwitchStateChange(mChecked);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  private void startAmin() {
    if (!this.mEnable) {
      return;
    }

    // No slide starts while either animator runs, so rapid clicks cannot start a second slide
    // before the first has flipped mChecked.
    if (mLeftToRight == null || mLeftToRight.isRunning()) {
      return;
    }

    if (mRightToLeft == null || mRightToLeft.isRunning()) {
      return;
    }

    // Checked means the thumb sits on the right, so it must slide left.
    if (mChecked) {
      mRightToLeft.start();
    } else {
      mLeftToRight.start();
    }

  }

  private void updateView () {
    int color;
    // Disabled states use the lighter theme or gray variants; the thumb stays white in every
    // state.
    if (this.mEnable) {
      if (this.mChecked) {
        color = THUiKit.getInstance().mThemeColor;
      } else {
        color = THColor.getInstance().getGray300();
      }
    } else {
      if (this.mChecked) {
        color = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
      } else {
        color = THColor.getInstance().getGray100();
      }
    }
    this.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(15), color, Color.TRANSPARENT, 0));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The measured size ignores the parent's specs; super still runs first so the thumb child gets
    // measured.
    setMeasuredDimension(mWidth, mHeight);
  }

  public boolean isChecked() {
    return mChecked;
  }

  public void setChecked(boolean checked) {
    // The listener is not called here, and the new thumb starts with no translation.
    this.mChecked = checked;
    init();
  }

  public boolean isEnable() {
    return mEnable;
  }

  public void setEnable(boolean enable) {
    // Rebuilding redraws the track in the disabled or enabled colors; click handling checks this
    // flag before any slide.
    mEnable = enable;
    init();
  }

  public void setOnSwitchStateChangeListener(
      OnSwitchStateChangeListener mOnSwitchStateChangeListener) {
    this.mOnSwitchStateChangeListener = mOnSwitchStateChangeListener;
  }
}
