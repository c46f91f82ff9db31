/*
 * Builds a horizontal button from an inflated layout that holds a text view, left and right icon
 * text views and a loading image, and passes its own attributes and setters on to them.
 * Construction reads the THButton attributes, inflates the layout, then applies text, icon,
 * spacing, colors, height-based text size and loading state in that order. The enabled, loading
 * and orientation flags decide together what is visible and how it is colored.
 * setBackgroundAndColor picks the normal or disabled look, changeLayout and setLoading pick which
 * child shows, and the spinner animation starts and stops alongside them.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * THBaseButton 空壳 button ，用于外部设置属性，内部控件设置对应属性
 *
 */
public abstract class THBaseButton extends LinearLayout {
    protected static final String TAG = "THBaseButton";
    // 圆角风格
    protected int mDefaultRadius = 4; // 圆角默认 4dp
    // 按钮高度
    protected int mHeight = THButtonHeightEnum.HEIGHT_44.getValue(); // 默认 44
    // 描边 粗料
    protected float mDefaultStrokeWidth = 0.5f; // 描边宽度默认 0.5dp

    // 按钮 icon 何字之间的方向
    protected int mOrientation = THButtonOrientation.NONE.getValue();
    // 字之间间距
    protected int mSpacing = 4;
    // icon 为 string 类型
    protected String mText = ""; // 默认为空
    protected String mIcon = ""; // 默认为 空
    // button 是否可以点击 ，默认可以点击
    protected boolean mEnable = true;
    // 是否为加载状态 ，默认 false
    protected boolean mLoading = false;

    /**
     * 内部控件
     */
    protected ImageView mIvLoading;
    protected THTextView mTvIconRight;
    protected THTextView mTvIconLeft;
    protected THTextView mTvText;

    /**
     * 设置过的颜色 (默认为0)
     */
    protected int mNormalTextColor = 0;
    /**
     * Text colors as ARGB ints, where 0 means not set, so fully transparent cannot be chosen.
     * Nothing in this class assigns them; it only reads them.
     */
    protected int mPressTextColor = 0;
    protected int mUnEnableTextColor = 0;

    /**
     * GradientDrawable
     */
    protected GradientDrawable mNormalDrawable;
    /**
     * Like the colors, nothing in this class assigns these drawables; while one is null, the
     * matching background is left unchanged.
     */
    protected GradientDrawable mPressedDrawable;
    protected GradientDrawable mUnEnableDrawable;

    /**
     * Created on demand by startLoadingAnim and set back to null by stopLoadingAnim, so each
     * loading run gets a fresh instance.
     */
    private RotateAnimation mLoadingAnim;

    public THBaseButton(Context context) {
        this(context, null);
    }

    public THBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The dp defaults are converted to pixels once here, before initProperty may replace
        // mSpacing with the attribute's pixel value.
        mDefaultRadius = THUiKitDensityUtil.dp2px(mDefaultRadius);
        mDefaultStrokeWidth = THUiKitDensityUtil.dp2px(mDefaultStrokeWidth);
        mSpacing = THUiKitDensityUtil.dp2px(4f);

        // Order matters: attributes come first so changeLayout inside initView sees mOrientation.
        // Views come next, because the setters below return early or fail without them. setLoading
        // runs last because it repaints and may start the spinner.
        initProperty(context, attrs);
        initView();
        setText(mText);
        setIcon(mIcon);
        setSpacing(mSpacing);
        setBackgroundAndColor();
        setTextSizeByHeight(mHeight);
        setLoading(mLoading);
    }

    protected void initProperty(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THButton);
        if (typedArray == null) {
            return;
        }
        // buttonHeight is read as a plain dp number and defaults to the current mHeight, or to
        // HEIGHT_44 if mHeight is zero.
        mHeight = typedArray.getInt(R.styleable.THButton_buttonHeight, (mHeight == 0) ? THButtonHeightEnum.HEIGHT_44.getValue() : mHeight);
        mOrientation = typedArray.getInt(R.styleable.THButton_uikitButtonOrientation, THButtonOrientation.NONE.getValue());
        mSpacing = typedArray.getDimensionPixelOffset(R.styleable.THButton_uikitButtonSpacing, THUiKitDensityUtil.dp2px(4f));
        // getString returns null for a missing attribute, so mText and mIcon can be null here; the
        // text views then show nothing.
        mText = typedArray.getString(R.styleable.THButton_uikitButtonText);
        mIcon = typedArray.getString(R.styleable.THButton_uikitButtonIcon);
        mEnable = typedArray.getBoolean(R.styleable.THButton_uikitButtonEnable, true);
        mLoading = typedArray.getBoolean(R.styleable.THButton_uikitButtonLoading, false);
        typedArray.recycle();
    }


    private void initView() {
        // The inflated children are attached directly to this layout; the casts below need the
        // layout to hold these ids with these view types.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_button, this, true);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        setClickable(true);

        mTvText = (THTextView) findViewById(R.id.tv_utlb_text);
        mTvIconLeft = (THTextView) findViewById(R.id.tv_utlb_icon_left);
        mTvIconRight = (THTextView) findViewById(R.id.tv_utlb_icon_right);
        mIvLoading = (ImageView) findViewById(R.id.iv_utlb_loading);
        mTvText.setTextColor(getContext().getResources().getColor(R.color.gray600));
        mTvIconLeft.setTextColor(getContext().getResources().getColor(R.color.gray600));
        mTvIconRight.setTextColor(getContext().getResources().getColor(R.color.gray600));
        mIvLoading.setColorFilter(getContext().getResources().getColor(R.color.gray600));
        changeLayout(mOrientation);
    }

    /**
     * 方向和加载状态 更改 ImageView 和 Text 的显示顺序位置
     *
     * @param orientation 文字和图标方向
     */
    private void changeLayout(int orientation) {
        // Does nothing until initView has found the children.
        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        // Every layout change first hides the spinner and cancels its animation, so leaving the
        // loading state through here always removes it.
        mIvLoading.setVisibility(GONE);
        stopLoadingAnim();
        if (orientation == THButtonOrientation.RIGHT.getValue()) {
            mTvIconLeft.setVisibility(GONE);
            mTvIconRight.setVisibility(VISIBLE);
            Log.d(TAG, "changeLayout: orientation is right");
        } else {
            if (orientation == THButtonOrientation.LEFT.getValue()) {
                mTvIconLeft.setVisibility(VISIBLE);
                mTvIconRight.setVisibility(GONE);
                Log.d(TAG, "changeLayout: orientation is left");
            } else {
                // Any value other than RIGHT or LEFT, including NONE, hides both icons.
                mTvIconLeft.setVisibility(GONE);
                mTvIconRight.setVisibility(GONE);
                Log.d(TAG, "changeLayout: orientation is none");
            }
        }
    }

    /**
     * 依据属性 设置颜色 样式
     */
    protected void setBackgroundAndColor() {
        if (mTvIconRight == null || mTvIconLeft == null || mTvText == null || mIvLoading == null) {
            Log.e(TAG, "setBackgroundAndColor: mTvIconRight or mTvIconLeft or mTvText or mIvLoading is null");
            return;
        }
        // Loading uses the same look as disabled: mUnEnableDrawable and mUnEnableTextColor. Both
        // also leave the view disabled, so taps do not reach its click listener.
        setEnabled(mEnable && !mLoading);
        if (mEnable && !mLoading) {
            // Rebuilt from mNormalDrawable and mPressedDrawable on each call; if both are null,
            // the current background stays.
            Drawable background = obtainBackground();
            if (background != null) {
                setBackground(background);
            }

            // Null when neither text color is set, which leaves the children's current color:
            // gray600 from initView at first.
            ColorStateList colorStateList = obtainColorStateList();
            if (null != colorStateList) {
                mTvIconLeft.setTextColor(colorStateList);
                mTvIconRight.setTextColor(colorStateList);
                mTvText.setTextColor(colorStateList);
            }
        } else {
            // A null mUnEnableDrawable or a 0 mUnEnableTextColor keeps the previous background or
            // colors. Going back to enabled with no normal or pressed color set keeps the disabled
            // text color.
            if (mUnEnableDrawable != null) {
                setBackground(mUnEnableDrawable);
            }

            int unEnableTextColor = mUnEnableTextColor;
            Log.d(TAG, "setLoading: unEnableTextColor = " + unEnableTextColor);
            if (unEnableTextColor != 0) {
                // Only this branch tints the spinner, which is visible while loading.
                mIvLoading.setColorFilter(unEnableTextColor);
                mTvIconLeft.setTextColor(unEnableTextColor);
                mTvIconRight.setTextColor(unEnableTextColor);
                mTvText.setTextColor(unEnableTextColor);
            }
        }
    }

    /**
     * 依据高度设置字体大小
     *
     * @param height 按钮高度
     */
    private void setTextSizeByHeight(int height) {
        // Heights are in dp. 48, 44 and 40 get 16sp text and a 16dp spinner; 36 and 32 get 14; 28
        // and 24 get 12; any other height leaves the sizes as they were. Needs the children from
        // initView.
        if (height == 48
                || height == 44
                || height == 40) {
            mTvText.setTextSize(16);
            mTvIconLeft.setTextSize(16);
            mTvIconRight.setTextSize(16);
            if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
                layoutParams.height = THUiKitDensityUtil.dp2px(16f);
                layoutParams.width = THUiKitDensityUtil.dp2px(16f);
                mIvLoading.setLayoutParams(layoutParams);
            }
        } else if (height == 36 || height == 32) {
            mTvText.setTextSize(14);
            mTvIconLeft.setTextSize(14);
            mTvIconRight.setTextSize(14);
            if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
                layoutParams.height = THUiKitDensityUtil.dp2px(14f);
                layoutParams.width = THUiKitDensityUtil.dp2px(14f);
                mIvLoading.setLayoutParams(layoutParams);
            }
        } else if (height == 28 || height == 24) {
            mTvText.setTextSize(12);
            mTvIconLeft.setTextSize(12);
            mTvIconRight.setTextSize(12);
            if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
                layoutParams.height = THUiKitDensityUtil.dp2px(12f);
                layoutParams.width = THUiKitDensityUtil.dp2px(12f);
                mIvLoading.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 依据设置高度设置 button 所占高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to mHeight dp whatever the parent asks, e.g. 44dp at density 3 measures
        // 132px; width keeps its measured size and state bits.
        setMeasuredDimension(
                getMeasuredWidthAndState(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight, getResources().getDisplayMetrics())
        );
    }

    /**
     * 获取按钮 drawable
     */
    private Drawable obtainBackground() {
        GradientDrawable normalDrawable = mNormalDrawable;
        GradientDrawable pressedDrawable = mPressedDrawable;
        StateListDrawable stateListDrawable = null;
        // With only a pressed drawable, the unpressed state matches no entry and shows no
        // background.
        if (pressedDrawable != null) {
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (normalDrawable != null) {
            if (stateListDrawable == null) {
                stateListDrawable = new StateListDrawable();
            }
            // The empty state set matches every state, and StateListDrawable uses the first entry
            // that matches, so this entry must stay after pressed or the pressed look would never
            // show.
            stateListDrawable.addState(new int[]{}, normalDrawable);
        }
        return stateListDrawable;
    }

    /**
     * 获取按钮字体颜色
     */
    private ColorStateList obtainColorStateList() {
        int pressedTextColor = mPressTextColor;
        int normalTextColor = mNormalTextColor;
        Log.d(TAG, "obtainColorStateList: pressedTextColor = " + pressedTextColor);
        Log.d(TAG, "obtainColorStateList: normalTextColor = " + normalTextColor);

        // When only one color is set, the other state gets 0, which draws as fully transparent
        // text.
        if (pressedTextColor == 0 && normalTextColor == 0) {
            return null;
        }

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };

        int[] colors = new int[]{
                pressedTextColor, normalTextColor
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 做 loading 动画开始
     */
    private void startLoadingAnim() {
        // The spinner turns once about the image center every 600ms, at a steady speed, without
        // end. It goes from 0 to 359 degrees, so each loop's end and the next start are one degree
        // apart.
        if (mLoadingAnim == null) {
            mLoadingAnim = new RotateAnimation(0f,
                    359f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mLoadingAnim.setDuration(600);
            mLoadingAnim.setInterpolator(new LinearInterpolator());
            mLoadingAnim.setRepeatMode(Animation.RESTART);
            mLoadingAnim.setRepeatCount(Animation.INFINITE);
        }
        // Started on a later pass of the view's message queue; the null check turns the post into
        // a no-op if stopLoadingAnim ran in between.
        post(() -> {
            if (mLoadingAnim != null) {
                mIvLoading.startAnimation(mLoadingAnim);
            }
        });

    }

    /**
     * 做 loading 动画停止
     */
    private void stopLoadingAnim() {
        // Cancelling and clearing the animation stops a running spin and also stops any post still
        // waiting from startLoadingAnim.
        if (mLoadingAnim != null) {
            mLoadingAnim.cancel();
            mLoadingAnim = null;
        }
    }

    /**
     * 外部调整 button 高度
     *
     * @param height 外部调整的高度
     */
    public void setButtonHeight(THButtonHeightEnum height) {
        // A null height is ignored; requestLayout makes onMeasure apply the new mHeight.
        if (height != null) {
            mHeight = height.getValue();
            setTextSizeByHeight(height.getValue());
            requestLayout();
        }
    }

    /**
     * 设置按钮文字
     *
     * @param text 按钮文字
     */
    public void setText(String text) {
        if (mTvText != null) {
            mTvText.setText(text);
        }
    }

    /**
     * 设置按钮图标
     *
     * @param icon 按钮图标
     */
    public void setIcon(String icon) {
        if (mTvIconLeft == null || mTvIconRight == null) {
            return;
        }
        // Both icon views get the same glyph; the visibility set by changeLayout decides which one
        // appears.
        mTvIconLeft.setText(icon);
        mTvIconRight.setText(icon);
    }

    /**
     * 设置按钮内间距
     *
     * @param spacing 按钮内间距
     */
    public void setSpacing(int spacing) {
        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        // The spinner and left icon get a right margin and the right icon a left margin, each of
        // spacing pixels.
        if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
            layoutParams.rightMargin = spacing;
            mIvLoading.setLayoutParams(layoutParams);
        }

        if (mTvIconRight.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvIconRight.getLayoutParams();
            layoutParams.leftMargin = spacing;
            mTvIconRight.setLayoutParams(layoutParams);
        }


        if (mTvIconLeft.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvIconLeft.getLayoutParams();
            layoutParams.rightMargin = spacing;
            mTvIconLeft.setLayoutParams(layoutParams);
        }

    }

    /**
     * 设置按钮是loading 状态
     *
     * @param loading 是否为加载状态
     */
    public void setLoading(boolean loading) {
        // Stored before the null check, so the value is kept even while the children are missing.
        mLoading = loading;

        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        setBackgroundAndColor();

        // Loading hides both icons and shows the spinner. Ending it goes through changeLayout,
        // which hides the spinner, cancels the animation and shows the icon for the orientation
        // again.
        if (mLoading) {
            mTvIconRight.setVisibility(GONE);
            mTvIconLeft.setVisibility(GONE);
            mIvLoading.setVisibility(VISIBLE);
            startLoadingAnim();
        } else {
            changeLayout(mOrientation);
        }
    }

    /**
     * 设置按钮是否可用
     *
     * @param enable 是否可用
     */
    public void setButtonEnable(boolean enable) {
        mEnable = enable;
        // Changing enablement also ends any loading state, so the spinner is hidden and its
        // animation cancelled below.
        mLoading = false;

        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        setBackgroundAndColor();

        mIvLoading.setVisibility(GONE);
        stopLoadingAnim();
        changeLayout(mOrientation);
    }

    /**
     * Returns the stored flag only; it stays true while loading even though the view itself is
     * then disabled, which isLoading reports.
     */
    public boolean isButtonEnable() {
        return mEnable;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
