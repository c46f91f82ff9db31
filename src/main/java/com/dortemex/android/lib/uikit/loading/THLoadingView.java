/*
 * A framed loading indicator whose first image spins endlessly, one turn every 800 ms with a
 * linear interpolator. Both images are tinted with the theme colour taken from the THUiKit
 * singleton at construction. Like the pull view, it cancels the rotation on detach and restarts it
 * on attach.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;

/**
 * description: 加载动画View
 * usage:
 */
public class THLoadingView extends FrameLayout {

    private ImageView mLoadingPic; // 动画图片容器

    private ImageView mLoadingText;

    private ObjectAnimator mAnimator;

    public THLoadingView(Context context) {
        this(context, null);
    }

    public THLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_loading_view, this);
        mLoadingPic = view.findViewById(R.id.imv_lutlv_loading);
        mLoadingText = view.findViewById(R.id.imv_lutlv_loading_huzi);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLoadingPic, "rotation", 0, 359f);
        animator.setDuration(800); // 时长
        animator.setRepeatMode(ObjectAnimator.RESTART); // 循环类型
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE); // 循环次数
        animator.start(); // 开始
        mAnimator = animator;
        // The tint is applied once here; a later change to the theme colour does not reach an
        // existing view unless setLoadingColor is called.
        setLoadingColor(THUiKit.getInstance().mThemeColor);
    }

    public void setLoadingColor(int color) {
        // Returns quietly when the layout lacks either image, so neither image is tinted on its
        // own.
        if (mLoadingPic == null || mLoadingText == null) {
            return;
        }
        mLoadingPic.setColorFilter(color);
        mLoadingText.setColorFilter(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only starts the animator if it is not already running, since detaching cancels it.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
