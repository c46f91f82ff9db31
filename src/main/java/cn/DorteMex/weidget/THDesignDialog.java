/*
 * Builds a styled alert dialog by chaining calls that collect a title, body text, an optional
 * image and any number of buttons. Button data sits in four parallel lists that the addButton
 * overloads always append to together. create inflates a template, shows or hides each part
 * depending on what was set, and adds one text view per button with thin dividers between them,
 * laid out in a row or a column. A button click runs the caller's listener, dismisses the dialog
 * and then reports the click to the analytics helper.
 */
package cn.DorteMex.weidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.ColorUtil;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class THDesignDialog extends Dialog {

    public THDesignDialog(Context context) {
        super(context);
    }

    public THDesignDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected THDesignDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The caller gets the dialog's image view and loads a picture into it; create calls this only
     * when the image area is shown.
     */
    public interface OnFromNetPictureListener {
        void getFromNetPictureView(ImageView imageView);
    }

    /** CommonAlertDialog design（支持链式操作） */
    public static class Builder {

        private Activity mActivity;
        private String mTitle;
        private String mContent;
        private String mContentImgUrl;
        /**
         * A negative value means no ratio; only a value above 0 resizes the image view.
         */
        private float mImgRatio = -1f;
        /**
         * Index i in each of the four lists describes the same button; the texts list also fixes
         * how many buttons there are.
         */
        private List<String> mButtonTexts;
        private List<Boolean> mButtonTvStyles;
        private List<String> mButtonColors;// 如 #4C4C4C 不加 alpha 透明度
        private List<DialogInterface.OnCancelListener> mButtonListeners;
        private boolean isHTML;
        private boolean mHasImg;
        private boolean mFakeBoldText;
        /** 0-横放 ；1-竖放 */
        private int mButtonLayoutOrientation;
        private OnFromNetPictureListener mFromNetPictureListener;

        /**
         * 实例化 CommonAlertDialog
         *
         * @param activity 宿主 Activity
         */
        public Builder(Activity activity) {
            mActivity = activity;
            mButtonLayoutOrientation = 0;
            mButtonTexts = new ArrayList<>();
            mButtonColors = new ArrayList<>();
            mButtonTvStyles = new ArrayList<>();
            mButtonListeners = new ArrayList<>();
        }

        /**
         * The URL only decides whether the image area is shown; loading is left to the listener,
         * which receives the view.
         */
        public Builder setContentImgUrl(String url, OnFromNetPictureListener listener) {
            mContentImgUrl = url;
            mFromNetPictureListener = listener;
            return this;
        }

        /**
         * Leaves any listener set earlier unchanged, so without one the image area appears empty.
         */
        public Builder setContentImgUrl(String url, float ratio) {
            mContentImgUrl = url;
            mImgRatio = ratio;
            return this;
        }

        /**
         * Shows the image area without a URL; the listener is still the only thing that fills it.
         */
        public Builder setContentImg(boolean isShow, OnFromNetPictureListener listener) {
            mHasImg = isShow;
            mFromNetPictureListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setFakeBoldText(boolean constraints) {
            mFakeBoldText = constraints;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setContent(String content, boolean isHTML) {
            mContent = content;
            // When true, create parses the content with Html.fromHtml instead of showing it as
            // plain text.
            this.isHTML = isHTML;
            return this;
        }

        /**
         * 设置按钮布局方向
         *
         * @param orientation 0-横放，水平布局 ；1-竖放，垂直布局
         */
        public Builder setButtonLayoutOrientation(int orientation) {
            this.mButtonLayoutOrientation = orientation;
            return this;
        }

        /**
         * @param text     按钮文案，示例 "取消"
         * @param listener 按钮点击方法(内部已关闭 dialog，勿在 dialog 中关闭) 建议只传需要的，不需要的传 null
         */
        public Builder addButton(String text, DialogInterface.OnCancelListener listener) {
            // Null or empty text adds nothing, which keeps the four lists the same length.
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            mButtonTexts.add(text);
            mButtonColors.add("#333333");
            mButtonTvStyles.add(false);
            mButtonListeners.add(listener);
            return this;
        }

        /**
         * @param text         按钮文案，示例 "取消"
         * @param colorHexCode 按钮文案字体颜色,色号自己参考 PM 设计图,以 # 开头
         * @param isMedium     true:字体-中(加粗);false:字体-常规
         * @param listener     按钮点击方法(内部已关闭 dialog，勿在 dialog 中关闭) 建议只传需要的，不需要的传 null
         */
        public Builder addButton(String text, String colorHexCode, boolean isMedium, DialogInterface.OnCancelListener listener) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            mButtonTexts.add(text);
            // Null or empty colors fall back to the same "#333333" default as the other overload.
            mButtonColors.add(TextUtils.isEmpty(colorHexCode) ? "#333333" : colorHexCode);
            mButtonTvStyles.add(isMedium);
            mButtonListeners.add(listener);
            return this;
        }

        /**
         * Each call inflates a new view and a new dialog; builder state is kept, so create can be
         * called again with the same content.
         */
        public THDesignDialog create() {

            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_th_design_template, null);
            THDesignDialog dialog = new THDesignDialog(mActivity, R.style.MyDialogStyleBottom);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Records the activity as the dialog's owner.
            dialog.setOwnerActivity(mActivity);

            ImageView ivContentHint = (ImageView) contentView.findViewById(R.id.iv_dialog_common_alert_content_hint);

            LinearLayout linearLayout = contentView.findViewById(R.id.ll_content);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_common_alert_title);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_common_alert_content);

            View viewBottom = contentView.findViewById(R.id.view_dialog_common_alert_bottom);
            LinearLayout linearLayoutBtn = (LinearLayout) contentView.findViewById(R.id.ll_dialog_common_alert_btn);

            // 判断是否加载图片
            if (!TextUtils.isEmpty(mContentImgUrl) || mHasImg) {
                if (mImgRatio > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivContentHint.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // Height is the 270 dp value converted by DensityUtils.dip2px, times the
                    // ratio: if that gives 540 px, a ratio of 0.5 makes the image 270 px tall.
                    layoutParams.height = (int) (DensityUtils.dip2px(mActivity, 270) * mImgRatio);
                    ivContentHint.setLayoutParams(layoutParams);
                }
                ivContentHint.setVisibility(View.VISIBLE);
                if (mFromNetPictureListener != null) {
                    mFromNetPictureListener.getFromNetPictureView(ivContentHint);
                }
                // A different background drawable is used when the image area is shown.
                linearLayout.setBackgroundResource(R.drawable.shape_common_alert_dialog_half_bg);
            } else {
                ivContentHint.setVisibility(View.GONE);
                linearLayout.setBackgroundResource(R.drawable.shape_common_alert_dialog_bg);
            }

            // 设置主标题
            boolean hasMainTitle = !TextUtils.isEmpty(mTitle);
            if (hasMainTitle) {
                tvTitle.setText(mTitle);
            }
            tvTitle.setVisibility(hasMainTitle ? View.VISIBLE : View.GONE);

            // 设置副标题
            boolean hasSubTitle = !TextUtils.isEmpty(mContent);
            if (hasSubTitle) {
                // HTML is applied only when content is not empty; empty content hides the view
                // either way.
                if (isHTML) {
                    tvContent.setText(Html.fromHtml(mContent));
                } else {
                    tvContent.setText(mContent);
                }
            }
            tvContent.setVisibility(hasSubTitle ? View.VISIBLE : View.GONE);


            // 横放时 view_dialog_common_alert_bottom 分割线需要显示
            viewBottom.setVisibility(
                    (!mButtonTexts.isEmpty() && mButtonLayoutOrientation == 0) ? View.VISIBLE
                            : View.GONE);
            // 初始化按钮
            if (!mButtonTexts.isEmpty()) {
                // The lists always grow together, so the index checks below hold for every button.
                linearLayoutBtn.setOrientation(mButtonLayoutOrientation);
                for (int i = 0; i < mButtonTexts.size(); i++) {
                    THDesignTextView textView = getButton(mButtonLayoutOrientation, mButtonTvStyles.get(i));
                    textView.setText(mButtonTexts.get(i));
                    if (i < mButtonColors.size()) {
                        textView.setTextColor(ColorUtil.parseColor(mButtonColors.get(i), ContextCompat.getColor(mActivity, R.color.ued_blackblue7)));
                    }
                    if (i < mButtonListeners.size()) {
                        DialogInterface.OnCancelListener listener = mButtonListeners.get(i);
                        // The listener, if any, runs first, receiving this dialog, and then the
                        // dialog is dismissed.
                        textView.setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onCancel(dialog);
                            }
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                    linearLayoutBtn.addView(textView);
                    // Dividers go only between buttons: three buttons give button, divider,
                    // button, divider, button.
                    if (i != mButtonTexts.size() - 1) {
                        linearLayoutBtn.addView(getBtnDivider(mButtonLayoutOrientation));
                    }
                }
            }

            return dialog;
        }

        /**
         * 动态添加 button
         *
         * @param buttonLayoutOrientation 0-横放，水平布局 ；1-竖放，垂直布局
         */
        private THDesignTextView getButton(int buttonLayoutOrientation, boolean isMedium) {
            THDesignTextView textView = new THDesignTextView(mActivity);
            // In a row each button has width MATCH_PARENT with weight 1, so all buttons share the
            // width equally; in a column each one spans the full width, and both layouts use a
            // fixed height of 44 dp.
            if (buttonLayoutOrientation == 0) {
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(mActivity, 44f), 1));
            } else {
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mActivity, 44f)));
            }
            textView.setGravity(Gravity.CENTER);
            // The medium flag selects weight 1 and style 2; otherwise weight 0 and style 1 are
            // used.
            textView.setFontWeight(isMedium ? 1 : 0);
            textView.setFontStyle(isMedium ? 2 : 1);
            textView.setLineHeightDp(24);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            return textView;
        }

        /**
         * 动态添加 btn 分割线
         *
         * @param buttonLayoutOrientation 0-横放，水平布局 ；1-竖放，垂直布局
         */
        private View getBtnDivider(int buttonLayoutOrientation) {
            View view = new View(mActivity);
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorEEEEEE));
            if (buttonLayoutOrientation == 0) {
                // The divider is 0.5 dp thick: a vertical line between buttons in a row, or a
                // horizontal line between buttons in a column.
                view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mActivity, 0.5f),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(mActivity, 0.5f)));
            }
            return view;
        }
    }
}
