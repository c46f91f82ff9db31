package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;

import java.util.List;

/**
 *
 * THDialog 对话框, 使用建造者模式设计
 *
 * <p>
 * 所使用的 Activity 继承自 FragmentActivity 时以 DialogFragment 形式展示, 否则以普通 Dialog 形式展示
 */
public class THDialog {

    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than THDialog.
     */
    private String TAG = getClass().getName();
    /**
     * Stays null until the first show() that passes the Activity checks. Before that, dismiss()
     * does nothing and isShowing() returns false.
     */
    private ITHDialog mTHDialog; // 工作类, 由它完成动态派发展示形式
    /**
     * Every setter writes here. The values reach mTHDialog only through setData, which runs when
     * show() first creates the worker.
     */
    private THDialogBuilder mTHDialogBuilder = new THDialogBuilder(); // 配置类, 由它进行标记/保存需待展示的文本类型

    /**
     * （设置方法） 对话框标题, 只支持将文本字符串设置到标题显示位置
     *
     * @param mDialogTitleText 对话框标题文本字符串
     * @return THDialog 当前对象
     */
    public THDialog setTitleText(String mDialogTitleText) {
        mTHDialogBuilder.setDialogTitleText(mDialogTitleText);
        return this;
    }

    /**
     * （设置方法） 设置当前对话框所使用标题文本展示样式
     *
     * @param mTitleStyle 针对标题文本展示样式进行配置
     * @return THDialog 当前对象
     */
    public THDialog setDialogTitleTextStyle(@StyleRes int mTitleStyle) {
        mTHDialogBuilder.setDialogTitleTextStyle(mTitleStyle);
        return this;
    }

    /**
     * （设置方法） 标题颜色
     *
     * @param mDialogTitleColor 标题颜色
     * @return THDialog 当前对象
     */
    public THDialog setTitleColor(int mDialogTitleColor) {
        mTHDialogBuilder.setDialogTitleColor(mDialogTitleColor);
        return this;
    }

    /**
     * （设置方法） 设置对话框的内容展示模式
     *
     * @param mDialogContentTextGravity 文本展示方式: Gravity.LEFT / Gravity.CENTER
     * @return THDialog 当前对象
     */
    public THDialog setContentTextGravity(int mDialogContentTextGravity) {
        mTHDialogBuilder.setDialogContentTextGravity(mDialogContentTextGravity);
        return this;
    }

    /**
     * （设置方法） 对话框内容文本 String 字符串
     *
     * @param mDialogContentText 对话框内容文本字符串
     * @return THDialog 当前对象
     */
    public THDialog setContentText(String mDialogContentText) {
        // A String argument resolves to this overload at compile time and fills the plain content
        // field. The same text typed as CharSequence goes to the span field instead, so the two
        // overloads are not interchangeable.
        mTHDialogBuilder.setDialogContentText(mDialogContentText);
        return this;
    }

    /**
     * （设置方法） 对话框内容文本 CharSequence 字符串
     *
     * @param mContentSpanText 对话框内容文本字符串
     * @return THDialog 当前对象
     */
    public THDialog setContentText(CharSequence mContentSpanText) {
        // This is stored apart from the String overload's field. THDialogUtil always lands here
        // because it passes content as CharSequence.
        mTHDialogBuilder.setDialogContentSpanText(mContentSpanText);
        return this;
    }

    /**
     * （设置方法） 对话框长文本的文本内容 CharSequence 字符串
     *
     * @param mDialogContentLongText 内容栏位长文本字符串
     * @return THDialog 当前对象
     */
    public THDialog setContentLongText(CharSequence mDialogContentLongText) {
        mTHDialogBuilder.setDialogContentLongText(mDialogContentLongText);
        return this;
    }

    /**
     * （设置方法） 对话框文本内容 String 字符串
     *
     * @param mDialogContentLongText 内容栏位长文本字符串
     * @return THDialog 当前对象
     */
    public THDialog setContentLongText(String mDialogContentLongText) {
        // Both long-text overloads write the same field, unlike the two setContentText overloads.
        mTHDialogBuilder.setDialogContentLongText(mDialogContentLongText);
        return this;
    }

    /**
     * （设置方法） 内容文案颜色
     *
     * @param mDialogContentColor 文案颜色
     * @return THDialog 当前对象
     */
    public THDialog setContentColor(int mDialogContentColor) {
        mTHDialogBuilder.setDialogContentColor(mDialogContentColor);
        return this;
    }

    /**
     * （设置方法） 设置当前 dialog 内容文案字体大小, 单位是：sp
     *
     * @param mDialogContentTextSize 字体大小
     * @return THDialog 当前对象
     */
    public THDialog setContentTextSize(int mDialogContentTextSize) {
        mTHDialogBuilder.setDialogContentTextSize(mDialogContentTextSize);
        return this;
    }

    /***
     * （设置方法） 设置内容是否加粗展示
     * @param mDialogContentIsBold 是否加粗展示: true:加粗展示 false:不加粗展示
     * @return THDialog 当前对象
     */
    public THDialog setContentTextIsBold(boolean mDialogContentIsBold) {
        mTHDialogBuilder.setDialogContentIsBold(mDialogContentIsBold);
        return this;
    }

    /**
     * （设置方法） 对话框小图标, 通常用于表示消息提示意图
     *
     * @param mDialogIconText 对话框图标内容
     * @return THDialog 当前对象
     */
    public THDialog setIconText(String mDialogIconText) {
        mTHDialogBuilder.setDialogIconText(mDialogIconText);
        return this;
    }

    /**
     * （设置方法） 图标颜色
     *
     * @param mDialogIconColor 图标颜色
     * @return THDialog 当前对象
     */
    public THDialog setIconColor(int mDialogIconColor) {
        mTHDialogBuilder.setDialogIconColor(mDialogIconColor);
        return this;
    }

    /**
     * （设置方法） 对话框中图标 IconFont 自定义字体大小
     *
     * @param mDialogIconSizeCustom 自定义对话框大小
     * @return THDialog 当前对象
     */
    public THDialog setIconSize(int mDialogIconSizeCustom) {
        mTHDialogBuilder.setDialogIconSize(mDialogIconSizeCustom);
        return this;
    }

    /**
     * （设置方法） 在对话框中添加小图片图示方式展示, 在对话框中只允许被放置一张图片的情况下才使用
     *
     * @param mDialogSmallPictureUrl 小图加载地址
     * @return THDialog 当前对象
     */
    public THDialog setSmallPicture(String mDialogSmallPictureUrl) {
        mTHDialogBuilder.setDialogSmallPictureUrl(mDialogSmallPictureUrl);
        return this;
    }

    /**
     * （设置方法） 设置小图
     *
     * @param mDialogPictureResource 图片资源: R.drawable.picture
     * @return THDialog 当前对象
     */
    public THDialog setSmallPicture(@DrawableRes int mDialogPictureResource) {
        mTHDialogBuilder.setDialogSmallPictureResource(mDialogPictureResource);
        return this;
    }

    /**
     * （设置方法） 对话框中小图宽度
     *
     * @param mDialogSmallPictureWidth 小图宽度, 宽高默认是 64dp
     * @return THDialog 当前对象
     */
    public THDialog setSmallPictureWidth(int mDialogSmallPictureWidth) {
        mTHDialogBuilder.setDialogSmallPictureWidth(mDialogSmallPictureWidth);
        return this;
    }

    /**
     * （设置方法） 对话框中小图高度
     *
     * @param mDialogSmallPictureHeight 小图高度, 宽高默认是 64dp
     * @return THDialog 当前对象
     */
    public THDialog setSmallPictureHeight(int mDialogSmallPictureHeight) {
        mTHDialogBuilder.setDialogSmallPictureHeight(mDialogSmallPictureHeight);
        return this;
    }

    /**
     * （设置方法） 在对话框中添加大图图示方式展示, 在对话框中只允许被放置一张图片的情况下才使用
     *
     * @param mDialogPictureUrl 大图加载地址
     * @return THDialog 当前对象
     */
    public THDialog setLargePicture(String mDialogPictureUrl) {
        mTHDialogBuilder.setDialogLargePictureUrl(mDialogPictureUrl);
        return this;
    }

    /**
     * （设置方法） 设置大图
     *
     * @param mDialogPictureResource 图片资源: R.drawable.picture
     * @return THDialog 当前对象
     */
    public THDialog setLargePicture(@DrawableRes int mDialogPictureResource) {
        mTHDialogBuilder.setDialogLargePictureResource(mDialogPictureResource);
        return this;
    }

    /**
     * （设置方法） 对话框中大图高度
     *
     * @param mDialogPictureHeight 自定义高度, 默认是 90dp
     * @return THDialog 当前对象
     */
    public THDialog setLargePictureHeight(int mDialogPictureHeight) {
        mTHDialogBuilder.setDialogLargePictureHeight(mDialogPictureHeight);
        return this;
    }

    /**
     * （设置方法）设置对话框按钮列表: THDialogButtonModel, 每一个 THDialogButtonModel 标记一个对话框按钮数据行
     *
     * @param mDialogButtonList 对话框按钮列表
     * @return THDialog 当前对象
     */
    public THDialog setButtonList(List<THDialogButtonModel> mDialogButtonList) {
        // The builder keeps the caller's list object and makes no copy of it.
        mTHDialogBuilder.setDialogButtonList(mDialogButtonList);
        return this;
    }

    /**
     * （设置方法） 对话框背景颜色
     *
     * @param mDialogBackgroundColor 背景颜色
     * @return THDialog 当前对象
     */
    public THDialog setBackgroundColor(int mDialogBackgroundColor) {
        mTHDialogBuilder.setDialogBackgroundColor(mDialogBackgroundColor);
        return this;
    }

    /**
     * （设置方法）对话框背景渐变色
     *
     * @param mDialogBackgroundColor 背景渐变色
     * @return THDialog 当前对象
     */
    public THDialog setBackgroundGradientDrawable(GradientDrawable mDialogBackgroundColor) {
        mTHDialogBuilder.setDialogBackgroundGradientDrawable(mDialogBackgroundColor);
        return this;
    }

    /**
     * （设置方法） 对话框背景资源, 通常是一张图片内容
     *
     * @param mDialogBackgroundResource 背景资源: R.drawable.xxx
     * @return THDialog 当前对象
     */
    public THDialog setBackgroundResource(@DrawableRes int mDialogBackgroundResource) {
        mTHDialogBuilder.setDialogBackgroundResource(mDialogBackgroundResource);
        return this;
    }

    /**
     * （设置方法） 设置点击外部是否可以关闭
     *
     * @param mDialogCancel 是否可以关闭
     * @return THDialog 当前对象
     */
    public THDialog setCanceledOnTouchOutside(boolean mDialogCancel) {
        mTHDialogBuilder.setDialogCanceledOnTouchOutside(mDialogCancel);
        return this;
    }

    /**
     * （设置方法） 设置是否可以取消, 按下返回键是否可以关闭 Dialog
     * Dialog#onCancel(android.content.DialogInterface)
     *
     * @param mDialogCancelable 是否可以关闭
     * @return THDialog 当前对象
     */
    public THDialog setCancelable(boolean mDialogCancelable) {
        mTHDialogBuilder.setDialogCancelable(mDialogCancelable);
        return this;
    }

    /**
     * （设置方法） 对话框消失回调
     *
     * @param mDialogOnDismissListener 回调函数
     * @return THDialog 当前对象
     */
    public THDialog setOnDismissListener(@Nullable DialogInterface.OnDismissListener mDialogOnDismissListener) {
        mTHDialogBuilder.setDialogOnDismissListener(mDialogOnDismissListener);
        return this;
    }

    /**
     * （设置方法） 对话框按键回调
     *
     * @param mDialogOnKeyListener 回调函数
     * @return THDialog 当前对象
     */
    public THDialog setOnKeyListener(@Nullable final DialogInterface.OnKeyListener mDialogOnKeyListener) {
        mTHDialogBuilder.setDialogOnKeyListener(mDialogOnKeyListener);
        return this;
    }

    /**
     * （设置方法） 对话框展示回调
     *
     * @param mDialogOnShowListener 回调函数
     * @return THDialog 当前对象
     */
    public THDialog setOnShowListener(@Nullable DialogInterface.OnShowListener mDialogOnShowListener) {
        mTHDialogBuilder.setDialogOnShowListener(mDialogOnShowListener);
        return this;
    }

    /**
     * （设置方法）自定义展示的布局
     *
     * @param mCustomView 自定义View
     * @return THDialog 当前对象
     */
    public THDialog setCustomView(View mCustomView) {
        mTHDialogBuilder.setCustomView(mCustomView);
        return this;
    }

    /**
     * 创建 THBaseDialogFragment
     */
    private void createFragmentDialog() {
        // The guard means a worker that already exists is never replaced.
        if (this.mTHDialog == null) {
            this.mTHDialog = new THBaseDialogFragment();
        }
    }

    /**
     * 创建 THBaseDialog
     */
    private void createDialog(Activity mContext) {
        // The Activity is handed to the constructor only when the worker is first built. Later
        // shows reuse this worker whatever Activity they pass.
        if (this.mTHDialog == null) {
            this.mTHDialog = new THBaseDialog(mContext);
        }
    }

    /**
     * 展示 Dialog
     *
     * @param mContext 当前展示上下文
     */
    public void show(Activity mContext) {

        // A null Activity is logged and ignored, and no worker is created.
        if (null == mContext) {
            Log.e(TAG, "activity is null and return");
            return;
        }

        // On a finishing or destroyed Activity this only logs. No worker is created, so a later
        // call with a live Activity still builds one.
        if (!mContext.isFinishing() && !mContext.isDestroyed()) {
            // The worker and its form are chosen once, from the Activity of the first show that
            // gets past the checks. Later calls reuse that form even if they pass a different kind
            // of Activity.
            if (null == this.mTHDialog) {
                // A FragmentActivity gets the DialogFragment-based worker; any other Activity gets
                // the plain Dialog one.
                if (mContext instanceof FragmentActivity) {
                    createFragmentDialog(); // 采用 DialogFragment 形式
                } else {
                    createDialog(mContext);
                }
                // setData runs only right after creation. Repeated show() calls skip it, so
                // setters called after the first show are not passed through setData again.
                this.mTHDialog.setData(this.mTHDialogBuilder);
            }
            // This runs on every call, including repeats on a worker that already exists.
            this.mTHDialog.show(mContext);
        } else {
            Log.e(TAG, "activity is finishing or destroyed");
        }

    }

    /**
     * 消失
     */
    public void dismiss() {
        // Before the first successful show there is no worker, so nothing happens.
        if (null != this.mTHDialog) {
            mTHDialog.dismiss();
        }
    }

    /**
     * 当前对话框是否正在展示中
     */
    public boolean isShowing() {
        // This stays false until a worker exists.
        boolean isShowing = false;
        if (null != mTHDialog) {
            isShowing = mTHDialog.isShowing();
        }
        return isShowing;
    }

    /**
     * 对话框配置类: 建造者模式 (专门用于标记需要展示的内容, 由 THDialog 对外暴露设置方法)
     */
    protected static class THDialogBuilder {
        protected String mDialogTitleText; // 对话框标题
        protected int mDialogTitleTextSizeStyle = R.style.UIKIT_CN16_medium24; // 对话框标题展示样式
        protected int mDialogTitleColor = 0; // 对话框标题文字颜色
        protected String mDialogContentText; // 对话框内容文字
        /**
         * The public setter documents only LEFT and CENTER. THDialogUtil always passes one of
         * those two.
         */
        protected int mDialogContentTextGravity = Gravity.LEFT; // 内容栏位的展示方式: 左对齐, 居中
        protected CharSequence mDialogContentSpanText; // 对话框内容带 Span 的文字
        protected CharSequence mDialogContentLongText; // 对话框大段文本内容
        protected int mDialogContentColor = 0; // 内容文字颜色
        /**
         * This stays 0 until setContentTextSize is called; the public setter describes the unit as
         * sp.
         */
        protected int mDialogContentTextSize = 0; // 内容文字大小
        protected boolean mDialogContentIsBold; // 内容文字是否加粗展示
        protected String mDialogIconText; // 对话框小图标内容
        protected int mDialogIconColor = 0; // 对话框小图标颜色, 默认是 0
        protected int mDialogIconSize = 24; // 对话框小图标大小, 默认 24
        protected String mDialogSmallPictureUrl; // 对话框小图片资源加载地址
        protected int mDialogSmallPictureResource = 0; // 对话框小图片资源ID, 示例 R.drawable.picture
        /**
         * Width and height each default to 64, described as dp by the public setters, and are set
         * independently.
         */
        protected int mDialogSmallPictureWidth = 64; // 小图宽度, 默认小图宽度是64dp
        protected int mDialogSmallPictureHeight = 64; // 小图高度, 默认小图高度是64dp
        protected String mDialogLargePictureUrl; // 对话框中大图对象 加载地址
        protected int mDialogLargePictureResource = 0; // 对话框大图片资源ID, 示例 R.drawable.picture
        /**
         * The default of 90 is described as dp by setLargePictureHeight.
         */
        protected int mDialogLargePictureHeight = 90; // 大图高度
        /**
         * This is null until setButtonList is called, and afterwards it is the caller's own list
         * instance.
         */
        protected List<THDialogButtonModel> mDialogButtonList; // 对话框按钮列表
        protected int mDialogBackgroundColor = 0; // 对话框背景颜色
        protected GradientDrawable mDialogBackgroundGradientDrawable; // 对话框背景渐变颜色
        protected int mDialogBackgroundResource = 0; // 对话框背景资源ID, 示例：R.drawable.picture

        /*--------------------------- 对话框可交互性属性 ----------------------------*/
        protected boolean mDialogCanceledOnTouchOutside = false;
        /**
         * Both cancel flags default to false. Every THDialogUtil entry point sets them explicitly.
         */
        protected boolean mDialogCancelable = false;

        // 对话框回调函数: 消失, 按键, 展示
        protected DialogInterface.OnDismissListener mDialogOnDismissListener;
        protected DialogInterface.OnKeyListener mDialogOnKeyListener;
        protected DialogInterface.OnShowListener mDialogOnShowListener;

        protected View mCustomView;

        protected void setDialogTitleText(String mDialogTitleText) {
            this.mDialogTitleText = mDialogTitleText;
        }

        public void setDialogTitleTextStyle(@StyleRes int mTitleStyle) {
            this.mDialogTitleTextSizeStyle = mTitleStyle;
        }

        protected void setDialogTitleColor(int mDialogTitleColor) {
            this.mDialogTitleColor = mDialogTitleColor;
        }

        protected void setDialogContentText(String mDialogContentText) {
            this.mDialogContentText = mDialogContentText;
        }

        protected void setDialogContentTextGravity(int mDialogContentTextGravity) {
            this.mDialogContentTextGravity = mDialogContentTextGravity;
        }

        /**
         * Span text and plain content text live in separate fields, so both can be set on the same
         * builder.
         */
        protected void setDialogContentSpanText(CharSequence mDialogContentSpanText) {
            this.mDialogContentSpanText = mDialogContentSpanText;
        }

        protected void setDialogContentLongText(CharSequence mDialogContentLongText) {
            this.mDialogContentLongText = mDialogContentLongText;
        }

        protected void setDialogContentColor(int mDialogContentColor) {
            this.mDialogContentColor = mDialogContentColor;
        }

        protected void setDialogContentTextSize(int mDialogContentTextSize) {
            this.mDialogContentTextSize = mDialogContentTextSize;
        }

        protected void setDialogContentIsBold(boolean mDialogContentIsBold) {
            this.mDialogContentIsBold = mDialogContentIsBold;
        }

        protected void setDialogIconText(String mDialogIconText) {
            this.mDialogIconText = mDialogIconText;
        }

        protected void setDialogIconColor(int mDialogIconColor) {
            this.mDialogIconColor = mDialogIconColor;
        }

        protected void setDialogIconSize(int mDialogIconSize) {
            this.mDialogIconSize = mDialogIconSize;
        }

        protected void setDialogSmallPictureUrl(String mDialogSmallPictureUrl) {
            this.mDialogSmallPictureUrl = mDialogSmallPictureUrl;
        }

        protected void setDialogSmallPictureResource(int mDialogSmallPictureResource) {
            this.mDialogSmallPictureResource = mDialogSmallPictureResource;
        }

        protected void setDialogSmallPictureWidth(int mDialogSmallPictureWidth) {
            this.mDialogSmallPictureWidth = mDialogSmallPictureWidth;
        }

        protected void setDialogSmallPictureHeight(int mDialogSmallPictureHeight) {
            this.mDialogSmallPictureHeight = mDialogSmallPictureHeight;
        }

        protected void setDialogLargePictureUrl(String mDialogLargePictureUrl) {
            this.mDialogLargePictureUrl = mDialogLargePictureUrl;
        }

        protected void setDialogLargePictureResource(int mDialogLargePictureResource) {
            this.mDialogLargePictureResource = mDialogLargePictureResource;
        }

        protected void setDialogLargePictureHeight(int mDialogLargePictureHeight) {
            this.mDialogLargePictureHeight = mDialogLargePictureHeight;
        }

        protected void setDialogButtonList(List<THDialogButtonModel> mDialogButtonList) {
            this.mDialogButtonList = mDialogButtonList;
        }

        protected void setDialogBackgroundColor(int mDialogBackgroundColor) {
            this.mDialogBackgroundColor = mDialogBackgroundColor;
        }

        protected void setDialogBackgroundGradientDrawable(GradientDrawable mDialogBackgroundGradientDrawable) {
            this.mDialogBackgroundGradientDrawable = mDialogBackgroundGradientDrawable;
        }

        protected void setDialogBackgroundResource(int mDialogBackgroundResource) {
            this.mDialogBackgroundResource = mDialogBackgroundResource;
        }

        protected void setDialogCanceledOnTouchOutside(boolean mDialogCanceledOnTouchOutside) {
            this.mDialogCanceledOnTouchOutside = mDialogCanceledOnTouchOutside;
        }

        protected void setDialogCancelable(boolean mDialogCancelable) {
            this.mDialogCancelable = mDialogCancelable;
        }

        protected void setDialogOnDismissListener(DialogInterface.OnDismissListener mDialogOnDismissListener) {
            this.mDialogOnDismissListener = mDialogOnDismissListener;
        }

        protected void setDialogOnKeyListener(DialogInterface.OnKeyListener mDialogOnKeyListener) {
            this.mDialogOnKeyListener = mDialogOnKeyListener;
        }

        protected void setDialogOnShowListener(DialogInterface.OnShowListener mDialogOnShowListener) {
            this.mDialogOnShowListener = mDialogOnShowListener;
        }

        protected void setCustomView(View mCustomView) {
            this.mCustomView = mCustomView;
        }
    }

    /**
     * 对外暴露的按钮事件回调接口
     */
    public interface OnDialogButtonClickListener {
        /**
         * @param mTHDialog            当前 Dialog
         * @param mTHDialogButtonModel 当前 Dialog 中按钮
         */
        void OnDialogButtonClick(ITHDialog mTHDialog, THDialogButtonModel mTHDialogButtonModel);
    }
}
