/*
 * A horizontal loading row: a spinning image followed by an icon text and an optional label, all
 * tinted with one colour. initProperty first fills the fields from XML attributes, then initView
 * inflates the layout, starts the endless rotation and applies colour, icon and text, falling back
 * to defaults for anything unset. The public setters update both the field and the child view, and
 * the attach and detach callbacks restart and cancel the rotation.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

/**
 *
 * description: 上拉加载刷新控件
 * usage:
 */

public class THLoadingPullView extends LinearLayout {

    // 动画图片容器
    private ImageView mIvPic;
    private ObjectAnimator mAnimator;
    private THTextView mTvIcon;
    private THTextView mTvText;

    // 属性
    private int mLoadingColor = getResources().getColor(R.color.gray400); // 加载颜色
    private String mLoadingIcon; // 加载图标属性
    private String mLoadingText;
    private boolean mShowText = true;

    public THLoadingPullView(Context context) {
        this(context, null);
    }

    public THLoadingPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLoadingPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initProperty(context, attrs);

        initView();
    }

    private void initProperty(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THLoadingPullView);
            if (typedArray != null) {
                // When attributes are present, this overwrites the gray400 field default with 0 if
                // no colour attribute is given; initView then treats 0 as unset.
                mLoadingColor = typedArray.getColor(R.styleable.THLoadingPullView_uikitLoadingPullColor, 0);
                mLoadingIcon = typedArray.getString(R.styleable.THLoadingPullView_uikitLoadingPullIcon);
                mLoadingText = typedArray.getString(R.styleable.THLoadingPullView_uikitLoadingPullText);
                mShowText = typedArray.getBoolean(R.styleable.THLoadingPullView_uikitLoadingPullShowText, true);
                typedArray.recycle();
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_loading_pull_view, this);
        mIvPic = view.findViewById(R.id.imv_lutlpv_loading);
        mTvIcon = view.findViewById(R.id.tv_lutlpv_loading_icon);
        mTvText = view.findViewById(R.id.tv_lutlpv_loading_text);

        // One full turn every 800 ms, linear and repeated forever, so the spin speed stays
        // constant. It starts on construction, stops on detach and starts again on attach.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvPic, "rotation", 0, 359f);
        animator.setDuration(800); // 时长
        animator.setRepeatMode(ObjectAnimator.RESTART); // 循环类型
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE); // 循环次数
        animator.start(); // 开始
        mAnimator = animator;
        // A colour of 0 is replaced by gray400 here, so a fully transparent colour cannot be
        // chosen through the XML attribute. It can only be set through setLoadingColor, which
        // applies its value as given.
        int color = mLoadingColor == 0 ? getResources().getColor(R.color.gray400) : mLoadingColor;
        mIvPic.setColorFilter(color);
        mTvIcon.setTextColor(color);
        mTvText.setTextColor(color);

        // When the icon attribute fails THUiKitCheckUtil.checkNotNull, the default icon string is
        // shown but mLoadingIcon keeps the value that was read, so getLoadingIcon does not return
        // the default.
        mTvIcon.setText(THUiKitCheckUtil.checkNotNull(mLoadingIcon) ? mLoadingIcon : getResources().getString(R.string.uikit_icon_huzi));
        if (mShowText) {
            mTvText.setVisibility(VISIBLE);
            // The same holds for the label: the built-in text is displayed but not stored in
            // mLoadingText.
            mTvText.setText(THUiKitCheckUtil.checkNotNull(mLoadingText) ? mLoadingText : "正在加载...");
        } else {
            mTvText.setVisibility(GONE);
        }
    }

    public void setLoadingColor(int loadingColor) {
        mLoadingColor = loadingColor;
        if (mIvPic != null) {
            mIvPic.setColorFilter(loadingColor);
        }
        if (mTvIcon != null) {
            mTvIcon.setTextColor(mLoadingColor);
        }
        if (mTvText != null) {
            mTvText.setTextColor(mLoadingColor);
        }
    }
    /**
     * A value rejected by checkNotNull is ignored, and the current icon stays on screen.
     */
    public void setLoadingIcon(String loadingIcon) {
        if (THUiKitCheckUtil.checkNotNull(loadingIcon)) {
            mLoadingIcon = loadingIcon;
            if (mTvIcon != null) {
                mTvIcon.setText(loadingIcon);
            }
        }
    }

    public void setLoadingText(String loadingText) {
        if (THUiKitCheckUtil.checkNotNull(loadingText)) {
            mLoadingText = loadingText;
            if (mTvText != null) {
                mTvText.setText(loadingText);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the label takes no space when hidden.
     */
    public void setShowText(boolean showText) {
        mShowText = showText;
        if (mTvText != null) {
            mTvText.setVisibility(showText ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is cancelled on detach, so attaching again restarts it; the isStarted check
        // avoids restarting the animator that is still running from construction.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop the infinite rotation while the view is out of the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public int getLoadingColor() {
        return mLoadingColor;
    }

    public String getLoadingIcon() {
        return mLoadingIcon;
    }

    public String getLoadingText() {
        return mLoadingText;
    }

    public boolean ismShowText() {
        return mShowText;
    }
}
