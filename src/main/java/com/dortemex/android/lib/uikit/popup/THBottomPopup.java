/*
 * Collects the settings for a bottom popup in a builder. On the first show, it creates the popup
 * type that fits the host: THBottomPopupDialogFragment for a FragmentActivity, THBottomPopupDialog
 * for any other Activity. The public setters only record values in that builder, which is handed
 * to the popup through setData once, when the popup is created. Later show calls reuse the same
 * instance, so the activity passed the first time fixes the popup type. Until a popup exists,
 * dismiss does nothing and isShowing returns false.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;

import java.util.List;

public class THBottomPopup {

    /**
     * Stays null until the first accepted show call, and it is public, so callers can reach the
     * ITHBottomPopup instance directly.
     */
    public ITHBottomPopup mTHBottomPopupDialog;
    /**
     * There is one builder per popup; every setter below writes into it, and setData receives this
     * same object.
     */
    private THBottomPopupBuilder thBottomPopupBuilder = new THBottomPopupBuilder();


    public THBottomPopup() {
    }

    /**
     * 创建DIALOG
     */
    private void createFragmentDialog() {
        // The null check means a repeated call leaves an existing popup untouched; createDialog
        // keeps the same rule.
        if (mTHBottomPopupDialog == null) {
            mTHBottomPopupDialog = new THBottomPopupDialogFragment();
        }
    }

    /**
     * 创建DIALOG
     */
    private void createDialog(Activity activity) {
        if (mTHBottomPopupDialog == null) {
            mTHBottomPopupDialog = new THBottomPopupDialog(activity);
        }
    }

    public void show(Activity activity) {

        // instanceof is false for null, so a null activity already fails the first test; the call
        // is logged and ignored.
        if (activity instanceof Activity == false || activity == null) {
            Log.e(THBottomPopup.class.getSimpleName(), "activity is null and return");
            return;
        }

        // Creation and setData happen only on the first call; later calls go straight to show
        // without calling setData again.
        if (mTHBottomPopupDialog == null) {
            // A FragmentActivity gets the fragment-based popup; any other Activity gets the plain
            // dialog built with that activity.
            if (activity instanceof FragmentActivity) {
                createFragmentDialog();
            } else {
                createDialog(activity);
            }
            mTHBottomPopupDialog.setData(thBottomPopupBuilder);
        }
        // Runs on every accepted call, including when the popup already exists.
        mTHBottomPopupDialog.show(activity);
    }


    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (mTHBottomPopupDialog != null) {
            mTHBottomPopupDialog.dismiss();
        }
    }

    /**
     * Returns false before the first show; after that it asks the popup.
     */
    public boolean isShowing() {
        if (mTHBottomPopupDialog != null) {
            return mTHBottomPopupDialog.isShowing();
        }
        return false;
    }

    /**
     * 传入自定义的view
     *
     * @param view view
     */
    public void setCustomView(View view) {
        thBottomPopupBuilder.setCustomView(view);
    }

    /**
     * 选择title的类型
     *
     * @param type THBottomPopupTitleType
     */
    public void setTitleType(THBottomPopupTitleType type) {
        thBottomPopupBuilder.setTitleType(type);
    }

    /**
     * 当TITLE部分为文本时调用
     *
     * @param titleText 文本
     */
    public void setTitleText(String titleText) {
        thBottomPopupBuilder.setTitleText(titleText);
    }

    /**
     * 当TITLE部分为icon时调用
     *
     * @param titleIcon icon
     */
    public void setTitleIcon(String titleIcon) {
        thBottomPopupBuilder.setTitleIcon(titleIcon);
    }

    /**
     * 选择左按钮或不显示左按钮
     *
     * @param type THBottomPopupLeftBtnType
     */
    public void setLeftBtnType(THBottomPopupLeftBtnType type) {
        thBottomPopupBuilder.setLeftBtnType(type);
    }

    /**
     * 选择右按钮或不显示右按钮
     *
     * @param type THBottomPopupRightBtnType
     */
    public void setRightBtnType(THBottomPopupRightBtnType type) {
        thBottomPopupBuilder.setRightBtnType(type);
    }

    /**
     * 设置左按钮点击事件
     *
     * @param listener OnClickListener
     */
    public void setLeftBtnClick(View.OnClickListener listener) {
        thBottomPopupBuilder.setLeftBtnClick(listener);
    }

    /**
     * 设置右按钮点击事件
     *
     * @param listener OnClickListener
     */
    public void setRightBtnClick(View.OnClickListener listener) {
        thBottomPopupBuilder.setRightBtnClick(listener);
    }

    /**
     * 点击TitleIcon的回调
     *
     * @param listener OnClickListener
     */
    public void setTitleIconClick(View.OnClickListener listener) {
        thBottomPopupBuilder.setTitleIconClick(listener);
    }

    /**
     * 设置Title预置list
     *
     * @param list Title预置list
     */
    public void setTitleChooseList(List<String> list) {
        thBottomPopupBuilder.setTitleChooseList(list);
    }

    /**
     * 点击Item的回调
     *
     * @param listener Title预置list的点击回调
     */
    public void setTitleChooseClick(ChooseListClickListener listener) {
        thBottomPopupBuilder.setTitleChooseClick(listener);
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景色
     */
    public void setBottomPopupBackground(int color) {
        thBottomPopupBuilder.setBackgroundColor(color);
    }

    /**
     * 设置背景
     *
     * @param drawable 背景
     */
    public void setBottomPopupBackground(GradientDrawable drawable) {
        // This overload and the colour overload write separate builder fields, so setting one
        // leaves the other in place.
        thBottomPopupBuilder.setBackgroundGradientDrawable(drawable);
    }

    /**
     * 设置背景图
     *
     * @param resId 图片资源
     */
    public void setBottomPopupBackgroundResource(int resId) {
        thBottomPopupBuilder.setBackgroundResource(resId);
    }

    /**
     * @param canceledOnTouchOutside 设置是否背景区域点击可取消弹出块
     */
    public void setBottomPopupCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        thBottomPopupBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * @param cancelable 弹出块显示期间，是否可以按Back键取消弹出块
     */
    public void setBottomPopupCancelable(boolean cancelable) {
        thBottomPopupBuilder.setCancelable(cancelable);
    }

    /**
     * @param listener 设置Dismiss回调
     */
    public void setBottomPopupOnDismissListener(DialogInterface.OnDismissListener listener) {
        thBottomPopupBuilder.setOnDismissListener(listener);
    }

    /**
     * @param listener 设置按键回调
     */
    public void setBottomPopupOnKeyListener(DialogInterface.OnKeyListener listener) {
        thBottomPopupBuilder.setOnKeyListener(listener);
    }

    /**
     * @param listener 设置弹出回调
     */
    public void setBottomPopupOnShowListener(DialogInterface.OnShowListener listener) {
        thBottomPopupBuilder.setOnShowListener(listener);
    }

    /**
     * @param listener 设置取消回调
     */
    public void setBottomPopupOnCancelListener(DialogInterface.OnCancelListener listener) {
        thBottomPopupBuilder.setOnCancelListener(listener);
    }

    /**
     * 设置高度占比
     *
     * @param heightPercent 0<heightPercent<=1
     */
    public void setBottomPopupHeightPercent(double heightPercent) {
        // Stored as given, with no range check here; the builder holds 0 until this is called.
        thBottomPopupBuilder.setHeightPercent(heightPercent);
    }

    /**
     * 设置软键盘模式
     *
     * @param windowSoftInputMode 软键盘模式
     */
    public void setWindowSoftInputMode(int windowSoftInputMode) {
        // Passed through unchanged; the builder default is 0.
        thBottomPopupBuilder.setWindowSoftInputMode(windowSoftInputMode);
    }

    /**
     * 设置标题字号
     *
     * @param titleTextSize
     */
    public void setTitleTextSize(int titleTextSize) {
        thBottomPopupBuilder.setTitleTextSize(titleTextSize);
    }

    /**
     * Holds every popup setting. Its fields are protected, so other classes in this package can
     * read them, and the private constructor lets only THBottomPopup create one.
     */
    protected static class THBottomPopupBuilder {

        /**
         * Null until the matching setter runs; every reference field below starts the same way.
         */
        protected View mCustomView;
        protected String mTitleText;
        protected String mTitleIcon;
        protected THBottomPopupLeftBtnType mLeftBtnType;
        protected THBottomPopupRightBtnType mRightBtnType;
        protected THBottomPopupTitleType mTitleType;
        protected View.OnClickListener mLeftBtnClick;
        protected View.OnClickListener mRightBtnClick;
        protected View.OnClickListener mTitleIconClick;
        protected ChooseListClickListener mTitleChooseClick;
        protected List<String> mTitleChooseList;

        /**
         * Colour, gradient drawable and resource are stored independently, each starting at 0 or
         * null, and no setter clears the others.
         */
        protected int mBackgroundColor;
        protected GradientDrawable mBackgroundGradientDrawable;
        protected int mBackgroundResource;
        /**
         * Both cancel flags start true; setCanceledOnTouchOutside and setCancelable are the only
         * way to clear them.
         */
        protected boolean mCanceledOnTouchOutside = true;
        protected boolean mCancelable = true;
        protected DialogInterface.OnDismissListener mOnDismissListener;
        protected DialogInterface.OnKeyListener mOnKeyListener;
        protected DialogInterface.OnShowListener mOnShowListener;
        protected DialogInterface.OnCancelListener mOnCancelListener;
        /**
         * Stays 0 until setHeightPercent is called, which is outside the range given in the
         * setter's comment.
         */
        protected double mHeightPercent = 0;
        protected int mWindowSoftInputMode = 0;
        /**
         * The title text size starts at 16, taken from ITHBottomPopup.DEFAULT_TITLE_TEXT_SIZE.
         */
        protected int mTitleTextSize = ITHBottomPopup.DEFAULT_TITLE_TEXT_SIZE;


        private THBottomPopupBuilder() {
        }

        protected void setCustomView(View customView) {
            mCustomView = customView;
        }

        protected void setTitleText(String titleText) {
            mTitleText = titleText;
        }

        protected void setTitleIcon(String titleIcon) {
            mTitleIcon = titleIcon;
        }

        protected void setLeftBtnType(THBottomPopupLeftBtnType leftBtnType) {
            mLeftBtnType = leftBtnType;
        }

        protected void setRightBtnType(THBottomPopupRightBtnType rightBtnType) {
            mRightBtnType = rightBtnType;
        }

        protected void setTitleType(THBottomPopupTitleType titleType) {
            mTitleType = titleType;
        }

        protected void setLeftBtnClick(View.OnClickListener listener) {
            mLeftBtnClick = listener;
        }

        protected void setRightBtnClick(View.OnClickListener listener) {
            mRightBtnClick = listener;
        }

        protected void setTitleIconClick(View.OnClickListener listener) {
            mTitleIconClick = listener;
        }


        protected void setTitleChooseClick(ChooseListClickListener titleChooseClick) {
            mTitleChooseClick = titleChooseClick;
        }

        protected void setTitleChooseList(List<String> titleChooseList) {
            mTitleChooseList = titleChooseList;
        }

        protected void setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
        }

        protected void setBackgroundGradientDrawable(GradientDrawable backgroundGradientDrawable) {
            mBackgroundGradientDrawable = backgroundGradientDrawable;
        }

        protected void setBackgroundResource(int backgroundResource) {
            mBackgroundResource = backgroundResource;
        }

        protected void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
        }

        protected void setCancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        protected void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
        }

        protected void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.mOnKeyListener = onKeyListener;
        }

        protected void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.mOnShowListener = onShowListener;
        }

        protected void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
        }

        protected void setHeightPercent(double heightPercent) {
            this.mHeightPercent = heightPercent;
        }

        /**
         * Unlike the other builder setters, this one and setTitleTextSize are public, though the
         * builder class itself is protected.
         */
        public void setWindowSoftInputMode(int windowSoftInputMode) {
            mWindowSoftInputMode = windowSoftInputMode;
        }

        public void setTitleTextSize(int titleTextSize) {
            mTitleTextSize = titleTextSize;
        }
    }

    /**
     * Set through setTitleChooseClick and kept in the builder's mTitleChooseClick, where the popup
     * can reach it; onSelect takes an int index.
     */
    public interface ChooseListClickListener {
        void onSelect(int index);
    }


}
