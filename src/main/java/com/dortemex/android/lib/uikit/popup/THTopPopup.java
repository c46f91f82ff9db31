/*
 * Shows a caller's view in a window placed just below an anchor view, with a tappable mask behind
 * it; the content slides down from above while the mask fades in, and both reverse on dismiss.
 * show() first calls setCustomView, which wraps the content in a freshly inflated container and
 * sets it as the window content. It then calls showTopPopup, which sizes the window to the space
 * below the anchor, caps the content height, builds the enter animation and shows the window.
 * dismiss() runs the exit animation and removes the window only when that animation ends.
 * mPopupHeight, set at show time, is the slide distance used by both animations.
 */
package com.dortemex.android.lib.uikit.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

/**
 * 顶部弹窗(自定义View)
 */
public class THTopPopup extends PopupWindow {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getName();
    /**
     * 动画时长
     */
    private final int DURATION = 400;
    /**
     * 进入时动画AnimatorSet，即原点-原位
     */
    private AnimatorSet mEnterAnimatorSet;
    /**
     * 退出时动画AnimatorSet，即原位-原点
     */
    private AnimatorSet mExitAnimatorSet;
    /**
     * 最外部容器
     */
    protected FrameLayout mFlRootView;
    /**
     * 内部容器
     */
    protected LinearLayout mLlContextView;
    /**
     * 背景遮罩
     */
    protected FrameLayout mFlMaskView;
    /**
     * dismiss监听事件
     */
    private OnDismissListener mTopPopupDismissListener;
    /**
     * 自定义View高度
     */
    private int mPopupHeight;

    /**
     * The height given here is later replaced in showTopPopup by the space between the anchor's
     * bottom and the visible screen bottom; isFocus only sets focusability.
     */
    public THTopPopup(int width, int height, boolean isFocus) {
        super(width, height);
        setFocusable(isFocus);

    }

    public THTopPopup(int width, int height) {
        this(width, height, false);
    }

    /**
     * Inflates a new container on each call and replaces the three view fields. A null view
     * changes nothing, so on a first show with null, mLlContextView stays null and showTopPopup
     * shows nothing.
     */
    private void setCustomView(View resContentView) {
        if (resContentView != null) {

            // A view can have only one parent, so it is detached before being added to the inner
            // container. This removes only this view from the old parent.
            if (resContentView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) (resContentView.getParent());
                viewGroup.removeView(resContentView);
            }

            View dialog = LayoutInflater.from(resContentView.getContext()).inflate(R.layout.uikit_tuhu_layout_popup_top, null);
            mFlRootView = dialog.findViewById(R.id.fl_popup_top_base);
            mLlContextView = dialog.findViewById(R.id.ll_popup_top_context_view);
            mFlMaskView = dialog.findViewById(R.id.fl_popup_top_mask);

            mLlContextView.addView(resContentView);
            // A tap on the mask goes through the animated dismiss below, not straight to
            // PopupWindow.
            mFlMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            setContentView(mFlRootView);

        }
    }

    private void showTopPopup(View parent) {
        if (mEnterAnimatorSet != null && mEnterAnimatorSet.isRunning()) {
            Log.d(TAG, "showTopPopup: mEnterAnimatorSet.isRunning");
            return;
        }
        if (isShowing()) {
            Log.d(TAG, "showTopPopup: isShowing");
            return;
        }
        // The screen height is read from the Activity's decor view, so with any other context the
        // window is not shown.
        if (parent.getContext() instanceof Activity) {
            Activity activity = (Activity) parent.getContext();
            if (mLlContextView != null) {
                // 从Anchor View 控件的底部 x轴、y轴位置
                int[] location = new int[2];
                // 获取view在屏幕中的位置
                parent.getLocationOnScreen(location);
                // 屏幕可见高度(不包含nav)
                int screenHeight = activity.getWindow().getDecorView().getHeight() - THUiKitScreenUtil.getNavigationBarHeight(activity);
                // 弹窗的高度为 anchor View 控件底部距离屏幕底部的高度
                setHeight(screenHeight - location[1] - parent.getHeight());
                // 不限制尺寸的MeasureSpec
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // With UNSPECIFIED specs, the measured height is the content's natural height, not
                // one limited by the window.
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // measure
                mLlContextView.measure(widthMeasureSpec, heightMeasureSpec);
                // 自定义View的高度
                int dialogHeight = mLlContextView.getMeasuredHeight();
                Log.d(TAG, "showTopPopup: dialogHeight = " + dialogHeight);
                // popWindow的最大高度 屏幕高度*0.8
                int maxHeight = (int) (screenHeight * 0.8);
                // popWindow距离屏幕顶部的高度 = anchor view的 y轴位置 + anchor view的高度 + 自定义View高度
                int heightGap = location[1] + parent.getHeight() + dialogHeight;
                // Example: decor 2000, nav bar 100, so screenHeight 1900 and maxHeight 1520;
                // anchor top 200 and height 100; content 1400 gives heightGap 1700 > 1520, so
                // mPopupHeight = 1400 - 180 = 1220, and the content then ends at 300 + 1220 =
                // 1520.
                if (heightGap > maxHeight) {
                    // 超出最大高度时，通过修改自定义View的高度来限制
                    mPopupHeight = (dialogHeight - (heightGap - maxHeight));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopupHeight);
                    mLlContextView.setLayoutParams(layoutParams);
                } else {
                    // Here mPopupHeight is the content height, and both
                    // animations slide by that distance.
                    mPopupHeight = dialogHeight;
                }

                // The enter animator is built on every show. It uses the current mPopupHeight and
                // the current target views.
                mEnterAnimatorSet = null;
                // initEnterAnim sees null and creates a new set; starting it before showAtLocation
                // puts the content at -mPopupHeight for the first frame.
                initEnterAnim();
                mEnterAnimatorSet.start();
                // The window's top edge is placed at the anchor's bottom, at x 0, in screen
                // coordinates.
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] + parent.getHeight());
            }
        }

    }

    private void initEnterAnim() {
        if (mEnterAnimatorSet == null) {
            mEnterAnimatorSet = new AnimatorSet();
        }
        mEnterAnimatorSet.setDuration(DURATION);
        // 进入动画：Y轴方向 -mPopupHeight -> 0，遮罩透明度 0 -> 1
        ObjectAnimator translate = ObjectAnimator.ofFloat(mLlContextView, "translationY", -mPopupHeight, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mFlMaskView, "alpha", 0f, 1f);
        mEnterAnimatorSet.playTogether(translate, alpha);
    }

    /**
     * The listener is only stored, not passed to PopupWindow; dismiss() below calls it when the
     * exit animation starts.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mTopPopupDismissListener = onDismissListener;
    }

    /**
     * The window is removed only when the exit animation ends. A dismiss while the exit animation
     * runs, after the window is gone, before the first show, or during the enter animation, does
     * nothing.
     */
    @Override
    public void dismiss() {
        if (!isShowing() || (mExitAnimatorSet != null && mExitAnimatorSet.isRunning())) {
            return;
        }
        // A new set on each dismiss, so it slides by the current mPopupHeight and targets the
        // current views.
        mExitAnimatorSet = new AnimatorSet();
        // 退场动画：Y轴方向 0 -> -mPopupHeight，遮罩透明度 1 -> 0
        mExitAnimatorSet.setDuration(DURATION);
        ObjectAnimator translate = ObjectAnimator.ofFloat(mLlContextView, "translationY", 0, -mPopupHeight);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mFlMaskView, "alpha", 1f, 0f);
        mExitAnimatorSet.playTogether(translate, alpha);
        mExitAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The qualified super call reaches PopupWindow's dismiss; a plain dismiss() would
                // run this override and its checks again.
                THTopPopup.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The new exit set is never running here, so this check in effect ignores a dismiss while
        // the enter animation runs. The listener fires before the window is removed.
        if (mEnterAnimatorSet != null && !mEnterAnimatorSet.isRunning() &&
                mExitAnimatorSet != null && !mExitAnimatorSet.isRunning()) {
            if (mTopPopupDismissListener != null) {
                mTopPopupDismissListener.onDismiss();
            }
            mExitAnimatorSet.start();
        }

    }

    /**
     * 展示顶部弹窗
     *
     * @param parent       依附的view
     * @param resContentId 自定义view
     */
    public void show(View parent, View resContentId) {
        // While showing, the call is ignored and the content is not replaced.
        if (isShowing()) {
            return;
        }
        // The wrap must come first, because showTopPopup measures and animates the container that
        // it creates.
        setCustomView(resContentId);
        showTopPopup(parent);
    }


}
