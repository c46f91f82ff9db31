package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框帮助工具类, 自动/手动进行属性设置
 */
public class THDialogUtil {

    /**
     * 提示框
     *
     * @param mActivity       上下文
     * @param mTitle          标题
     * @param mContext        内容
     * @param mRightBtnText   按钮文案
     * @param rightBtnClick   按钮点击事件
     */
    public static void showTHDialog(Activity mActivity, String mTitle, CharSequence mContext, String mRightBtnText, THDialog.OnDialogButtonClickListener rightBtnClick) {
        // The single button goes into the left-button slot, with null text and listener for the
        // right. Cancelable, outside-touch cancel and centered content are all turned on.
        showTHDialog(mActivity, true, true, mTitle, mContext, mRightBtnText, rightBtnClick, null, null);
    }

    /**
     * 提示框
     *
     * @param mActivity        上下文
     * @param mTitle           标题
     * @param mContext         内容
     * @param mLeftBtnText     左侧按钮内容
     * @param mLeftBtnClick    左侧按钮点击事件
     * @param mRightBtnText    右侧按钮内容
     * @param mRightBtnClick   右侧按钮点击事件
     */
    public static void showTHDialog(Activity mActivity,  String mTitle, CharSequence mContext, String mLeftBtnText, THDialog.OnDialogButtonClickListener mLeftBtnClick, String mRightBtnText, THDialog.OnDialogButtonClickListener mRightBtnClick) {
        // This overload defaults to cancelable, cancel on outside touch and centered content.
        showTHDialog(mActivity, true, true, mTitle, mContext, mLeftBtnText, mLeftBtnClick, mRightBtnText, mRightBtnClick);
    }

    /**
     * 提示框
     *
     * @param mActivity    上下文
     * @param isCancelable 是否可取消, 点击对话框外是否消失
     * @param isCentered   文本是否居中
     * @param mTitle       标题
     * @param mContext     内容
     * @param mLeftBtnText 左侧按钮内容
     * @param mLeftListener 左侧按钮点击事件
     * @param mRightBtnText   右侧按钮内容
     * @param mRightListener  右侧按钮点击事件
     */
    public static void showTHDialog(Activity mActivity, boolean isCancelable, boolean isCentered, String mTitle, CharSequence mContext, String mLeftBtnText, THDialog.OnDialogButtonClickListener mLeftListener, String mRightBtnText, THDialog.OnDialogButtonClickListener mRightListener) {
        // isCancelable drives both back-key cancel and outside-touch cancel. The icon string
        // passed is empty, and the icon and title colors are 0.
        showTHDialog(mActivity, isCancelable, isCancelable, isCentered, "", 0, mTitle, 0, mContext, mLeftBtnText, mLeftListener, mRightBtnText, mRightListener);
    }

    /**
     * 提示框
     *
     * @param mActivity       上下文
     * @param isCancelable    是否可取消
     * @param canceledOnTouchOutside 点击对话框外是否消失
     * @param isCentered      文本是否居中
     * @param mIconText          icon
     * @param mIconColor         icon 颜色
     * @param mTtile             title
     * @param mTitleColor        title 颜色
     * @param mContext         内容
     * @param mLeftBtnText    左侧按钮内容
     * @param mLeftListener   左侧按钮点击事件
     * @param mRightBtnText   右侧按钮内容
     * @param mRightListener  右侧按钮点击事件
     */
    public static void showTHDialog(Activity mActivity, boolean isCancelable, boolean canceledOnTouchOutside, boolean isCentered, String mIconText, int mIconColor, String mTtile, int mTitleColor, CharSequence mContext, String mLeftBtnText, THDialog.OnDialogButtonClickListener mLeftListener, String mRightBtnText, THDialog.OnDialogButtonClickListener mRightListener) {
        // Buttons are listed left first, then right. A button is added only when its text passes
        // checkNotNull; its listener is not checked.
        List<THDialogButtonModel> mTHDialogButtonModelList = new ArrayList<>();
        if (THUiKitCheckUtil.checkNotNull(mLeftBtnText)) {
            mTHDialogButtonModelList.add(new THDialogButtonModel(mLeftBtnText, mLeftListener));
        }
        if (THUiKitCheckUtil.checkNotNull(mRightBtnText)) {
            mTHDialogButtonModelList.add(new THDialogButtonModel(mRightBtnText, mRightListener));
        }
        // The THDialog is not returned. The only handle a caller gets is the ITHDialog passed to
        // its button listeners.
        new THDialog().setTitleText(mTtile)
                .setTitleColor(mTitleColor)
                .setIconText(mIconText)
                .setCancelable(isCancelable)
                .setContentTextGravity(isCentered ? Gravity.CENTER : Gravity.LEFT)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setIconColor(mIconColor)
                .setContentText(mContext)
                .setButtonList(mTHDialogButtonModelList)
                .show(mActivity);
    }

    /**
     * 提示框 （黄色感叹号icon）
     *
     * @param mActivity       上下文
     * @param isCanceledOnTouchOutside 是否可取消, 点击对话框外是否消失
     * @param isCentered      文本是否居中
     * @param mTtile  标题
     * @param mContext         内容
     * @param mTHDialogButtonModelList 按钮集合
     */
    public static void showWarningDialog(Activity mActivity, boolean isCanceledOnTouchOutside, boolean isCentered, String mTtile, CharSequence mContext, List<THDialogButtonModel> mTHDialogButtonModelList) {
        THDialog mTHDialog = new THDialog();
        // The same orange is used for the title and the icon.
        int warningColor = THColor.getInstance().getOrange500();
        // mActivity must be non-null, because its resources are read before show() reaches its
        // null check. isCanceledOnTouchOutside sets both cancel flags, and the caller's button
        // list is passed on without a copy.
        mTHDialog.setTitleText(mTtile)
                .setTitleColor(warningColor)
                .setIconColor(warningColor)
                .setIconText(mActivity.getResources().getString(R.string.uikit_icon_mianxing_jinggao))
                .setCancelable(isCanceledOnTouchOutside)
                .setCanceledOnTouchOutside(isCanceledOnTouchOutside)
                .setContentTextGravity(isCentered ? Gravity.CENTER : Gravity.LEFT)
                .setContentText(mContext)
                .setButtonList(mTHDialogButtonModelList)
                .show(mActivity);
    }

    /**
     * 完全自定义视图对话框
     * @param mActivity  上下文
     * @param mCustomView 自定义视图
     * @param isCancelable 是否可取消
     */
    public static void showTHDialog(Activity mActivity, View mCustomView, boolean isCancelable) {
        // This shows no buttons, and both cancel flags follow isCancelable.
        showTHDialog(mActivity, mCustomView, isCancelable, isCancelable, null, null, null, null);
    }

    /**
     * 完全自定义视图对话框
     * @param mActivity  上下文
     * @param mCustomView 自定义视图
     * @param isCancelable 是否可取消
     * @param canceledOnTouchOutside 是否外部可取消
     * @param mLeftBtnText    左侧按钮内容
     * @param mLeftListener   左侧按钮点击事件
     * @param mRightBtnText   右侧按钮内容
     * @param mRightListener  右侧按钮点击事件
     */
    public static void showTHDialog(Activity mActivity, View mCustomView, boolean isCancelable, boolean canceledOnTouchOutside, String mLeftBtnText, THDialog.OnDialogButtonClickListener mLeftListener, String mRightBtnText, THDialog.OnDialogButtonClickListener mRightListener) {
        // The button rule matches the text dialog: left comes first, and each button is added only
        // when its text passes checkNotNull.
        List<THDialogButtonModel> mTHDialogButtonModelList = new ArrayList<>();
        if (THUiKitCheckUtil.checkNotNull(mLeftBtnText)) {
            mTHDialogButtonModelList.add(new THDialogButtonModel(mLeftBtnText, mLeftListener));
        }
        if (THUiKitCheckUtil.checkNotNull(mRightBtnText)) {
            mTHDialogButtonModelList.add(new THDialogButtonModel(mRightBtnText, mRightListener));
        }
        // Only the custom view, cancel flags and buttons are set; title, icon and content stay at
        // the builder defaults.
        new THDialog().setCustomView(mCustomView)
                .setCancelable(isCancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setButtonList(mTHDialogButtonModelList).show(mActivity);
    }

}
