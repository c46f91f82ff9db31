/*
 * Wraps a THKeyboardView in a full-width PopupWindow that slides in from the bottom, so callers
 * can set up and show the keyboard as one popup. The constructor stores the activity and the key
 * listener and then calls setProperty, which builds the keyboard view, makes it the content and
 * hands it the listener. Every public getter and setter after that forwards to mKeyboardView
 * behind a null check. With no view, text getters return an empty string, boolean getters return
 * false and getEditText returns null, and setters do nothing.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.keyboard.adapter.THKeyboardRecommendInputAdapter;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardRecommendInputModel;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardType;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

import java.util.List;

/**
 * 对编号键盘进行封装
 *
 *
 * @Class Name ：THKeyboardPopupWindow
 */
public class THKeyboardPopupWindow extends PopupWindow {

    /**
     * Serves as the context for the keyboard view, the source of the screen width and the
     * resources for the transparent background.
     */
    private Activity                                 mActivity;
    private THKeyboardView                           mKeyboardView;
    private THKeyboardView.OnKeyboardSelectListener  mOnKeyboardSelectListener;

    /**
     * The listener must be assigned before setProperty runs, because setProperty passes
     * mOnKeyboardSelectListener to the new keyboard view; in the reverse order the view would
     * receive null. No setter exists, so the listener given here is the only one the view ever
     * gets.
     */
    public THKeyboardPopupWindow(Activity activity, THKeyboardView.OnKeyboardSelectListener onKeyboardSelectListener) {
        super(activity);
        mActivity = activity;
        mOnKeyboardSelectListener = onKeyboardSelectListener;

        setProperty();
    }

    /**
     * Called once from the constructor. The width is the full screen width and the height wraps
     * the keyboard's content. The background is a transparent color drawable, so only the keyboard
     * view itself is visible.
     */
    private void setProperty() {
        // 设置动画
        setAnimationStyle(R.style.THBottomPopup_BottomToTopAnim);
        // 设置宽度
        setWidth(THUiKitScreenUtil.getScreenWidth(mActivity));
        // 设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置透明边背景色
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        // 设置view
        mKeyboardView = new THKeyboardView(mActivity);
        // The popup shows this keyboard view, and every later setter changes this same instance.
        // This makes the null checks in the accessors false after construction.
        setContentView(mKeyboardView);

        // 设置键盘按键监听
        mKeyboardView.setOnKeyboardSelectListener(mOnKeyboardSelectListener);
    }

    /**
     * 设置键盘标题文本
     *
     * @param title 标题文本
     */
    public void setTitleText(CharSequence title) {
        if (null != mKeyboardView) {
            mKeyboardView.setTitleText(title);
        }
    }

    /**
     * 获取键盘标题文本
     */
    public CharSequence getTitleText() {
        // Returns an empty string rather than null when there is no view, so callers can use the
        // result without checking it.
        return null == mKeyboardView ? "" : mKeyboardView.getTitleText();
    }

    /**
     * 设置输入框内容前缀字符
     * @param prefixText 前缀字符
     */
    public void setInputPrefixText(CharSequence prefixText) {
        if (null != mKeyboardView) {
            mKeyboardView.setInputPrefixText(prefixText);
        }
    }

    /**
     * 获取输入框内容前缀字符
     */
    public CharSequence getInputPrefixText() {
        return null == mKeyboardView ? "" : mKeyboardView.getInputPrefixText();
    }

    /**
     * 设置输入框内容后缀字符
     */
    public void setInputSuffixText(CharSequence suffixText) {
        if (null != mKeyboardView) {
            mKeyboardView.setInputSuffixText(suffixText);
        }
    }

    /**
     * 获取设置输入框内容后缀字符
     */
    public CharSequence getInputSuffixText() {
        return null == mKeyboardView ? "" : mKeyboardView.getInputSuffixText();
    }

    /**
     * 判断输入框是否展示
     */
    public boolean isShowEditText() {
        // The && short-circuits, so the view is only queried when it exists; otherwise the result
        // is false.
        return null != mKeyboardView && mKeyboardView.isShowEditText();
    }

    /**
     * 设置输入框是否展示
     */
    public void setShowEditText(boolean isShow) {
        if (null != mKeyboardView) {
            mKeyboardView.setShowEditText(isShow);
        }
    }

    /**
     * 判断是否展示推荐输入数据
     */
    public boolean isShowRecommendInput() {
        return null != mKeyboardView && mKeyboardView.isShowRecommendInput();
    }

    /**
     * 设置是否展示推荐输入数据
     */
    public void setShowRecommendInput(boolean isShow) {
        if (null != mKeyboardView) {
            mKeyboardView.setShowRecommendInput(isShow);
        }
    }

    /**
     * 判断是否展示提示文本
     */
    public boolean isShowTitle() {
        return null != mKeyboardView && mKeyboardView.isShowTitle();
    }

    /**
     * 设置是否展示提示文本
     */
    public void setShowTitle(boolean isShow) {
        if (null != mKeyboardView) {
            mKeyboardView.setShowTitle(isShow);
        }
    }

    /**
     * 提供强提示数据
     *
     * @param recommendInputList 强提示数据集合
     */
    public void setRecommendInputList(List<THKeyboardRecommendInputModel> recommendInputList) {
        // The three shorter overloads fill in defaults and end up in the four-argument version:
        // scroll position 0 and no click listener here, only no listener in the next one, and only
        // position 0 in the one after.
        setRecommendInputList(recommendInputList, 0, null);
    }
    /**
     * 提供强提示数据
     *
     * @param recommendInputList 强提示数据集合
     * @param scrollPosition 滚动到的位置
     */
    public void setRecommendInputList(List<THKeyboardRecommendInputModel> recommendInputList, int scrollPosition) {
        setRecommendInputList(recommendInputList, scrollPosition, null);
    }

    /**
     * 提供强提示数据
     *
     * @param recommendInputList 强提示数据集合
     * @param onRecommendInputItemClickListener 回调事件
     */
    public void setRecommendInputList(List<THKeyboardRecommendInputModel> recommendInputList, THKeyboardRecommendInputAdapter.OnItemClickListener onRecommendInputItemClickListener) {
        setRecommendInputList(recommendInputList, 0, onRecommendInputItemClickListener);
    }

    /**
     * 提供强提示数据
     *
     * @param recommendInputList 强提示数据集合
     * @param scrollPosition 滚动到的位置
     * @param onRecommendInputItemClickListener 回调事件
     */
    public void setRecommendInputList(List<THKeyboardRecommendInputModel> recommendInputList, int scrollPosition, THKeyboardRecommendInputAdapter.OnItemClickListener onRecommendInputItemClickListener) {
        // Passes the list, scroll position and listener to the keyboard view unchanged. Any
        // handling of a null or empty list, or of a position beyond the list, is left to
        // THKeyboardView.
        if (null != mKeyboardView) {
            mKeyboardView.setRecommendInputList(recommendInputList, scrollPosition, onRecommendInputItemClickListener);
        }
    }

    /**
     * 获取使用的编辑框
     *
     * @return 编辑框
     */
    public EditText getEditText() {
        // May return null, which happens only when no keyboard view exists.
        return null == mKeyboardView ? null : mKeyboardView.getEditText();
    }

    /**
     * 设置编辑框
     *
     * @param editText 编辑框
     */
    public void setEditText(EditText editText) {
        if (null != mKeyboardView) {
            mKeyboardView.setEditText(editText);
        }
    }

    /**
     * 设置键盘类型
     */
    public void setKeyboardType(THKeyboardType THKeyboardType) {
        // Passes a null regex array, so the type is set without any input-check rules.
        setKeyboardType(THKeyboardType, null);
    }

    /**
     * 设置键盘类型及检查输入内容规则
     *
     * @param checkInputRegex 检查输入内容规则,正则规则
     */
    public void setKeyboardType(THKeyboardType THKeyboardType, String[] checkInputRegex) {
        // checkInputRegex is an array of regular-expression strings that goes to the keyboard view
        // along with the type.
        if (null != mKeyboardView) {
            mKeyboardView.setKeyboardType(THKeyboardType, checkInputRegex);
        }
    }

    /**
     * 判断是否展示确认按钮
     */
    public boolean isShowConfirmButton() {
        return null != mKeyboardView && mKeyboardView.isShowConfirmButton();
    }

    /**
     * 设置是否 展示确认按钮
     *
     * @param isShow true 展示
     *               false 不展示
     */
    public void setShowConfirmButton(boolean isShow) {
        if (null != mKeyboardView) {
            mKeyboardView.setShowConfirmButton(isShow);
        }
    }

    /**
     * 设置确认按钮 文本
     *
     * @param buttonText 按钮文本
     */
    public void setConfirmButtonText(String buttonText) {
        if (null != mKeyboardView) {
            mKeyboardView.setConfirmButtonText(buttonText);
        }
    }
}
