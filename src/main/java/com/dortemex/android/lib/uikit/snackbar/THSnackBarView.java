/*
 * Shows a custom message bar on top of a Material Snackbar. A builder collects content, icon url,
 * button text, margin, duration, dismiss flag and click listener, and build() hands them to a new
 * THSnackBarView. The constructor copies those options and calls initSnackBar, which acts only for
 * an Activity context: it makes an empty-text Snackbar on the activity's content view, inflates
 * the custom layout through initView and adds it inside the Snackbar's own layout. show() and
 * dismiss() then act on that Snackbar and do nothing when none was made.
 */
package com.dortemex.android.lib.uikit.snackbar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 组件名 : 消息提示框。
 */
public class THSnackBarView {

    private Context context;
    /**
     * 消息内容
     */
    private CharSequence mSnackBarContent;
    /**
     * 消息按钮文本
     */
    private String mSnackBarBtnText;
    /**
     * 小图素材
     */
    private String mSnackBarIconUrl;
    /**
     * 消息是否可取消， 默认false，不可取消
     */
    private boolean mSnackBarCanDismiss;
    /**
     * 底部间距
     */
    private int mSnackBarBottomMargin;

    private THSnackBarClickListener thSnackBarClickListener;

    /**
     * 消息时长
     */
    private int mSnackBarDuration;

    /**
     * Static, so it applies to every THSnackBarView built after it is set, and it defaults to
     * false. Views already built are unaffected, since it is read only in initSnackBar.
     */
    private static boolean mCanSetSnackBarTheme;

    /**
     * Per instance: show() and dismiss() act on the Snackbar built by this instance.
     */
    private Snackbar mSnack;

    /**
     * With a null context or builder, nothing is copied and mSnack stays null.
     */
    public THSnackBarView(Context context, THSnackBarViewBuilder builder) {
        if (context == null || builder == null) {
            return;
        }
        this.context = context;
        // 内容
        this.mSnackBarContent = builder.mSnackBarContent;
        // 按钮
        this.mSnackBarBtnText = builder.mSnackBarBtnText;
        // 图片
        this.mSnackBarIconUrl = builder.mSnackBarIconUrl;
        // 底部间距
        this.mSnackBarBottomMargin = builder.mSnackBarBottomMargin;
        // 持续时间
        this.mSnackBarDuration = builder.mSnackBarDuration;
        // 点击事件
        this.thSnackBarClickListener = builder.thSnackBarClickListener;
        // 是否可关闭
        this.mSnackBarCanDismiss = builder.mSnackBarCanDismiss;
        initSnackBar(this.context);
    }

    /**
     * For a non-Activity context nothing is made and mSnack stays null, so show and dismiss do
     * nothing.
     */
    private void initSnackBar(Context context) {
        if (context instanceof Activity) {
            // The text is empty because the custom view carries the content. Snackbar takes a
            // positive duration as milliseconds, so the default 5000 shows the bar for five
            // seconds.
            mSnack = Snackbar.make(((Activity) context).findViewById(android.R.id.content), "", mSnackBarDuration);
            // 添加判断，如果context的主题被修改过了他的主题是显示不了的, 可以用这个来修改动画
            if (mCanSetSnackBarTheme) {
                // 用主题给snackBar加入动画 , 另外需要在activity的主题里面加入样式
                // 消息提示框由屏幕底部由下而上进入（style -setDefaultAnimation）
                context.setTheme(R.style.THSnackbar);
            }
            // Inflated after any setTheme call above, so the custom layout resolves its theme
            // attributes against the style set there.
            View view = initView(context);

            Snackbar.SnackbarLayout snack = (Snackbar.SnackbarLayout) mSnack.getView();
            // Fixed 343dp width, centered at the bottom, with 16dp side margins. The bottom margin
            // is a dp count, so the builder default of 40 becomes dp2px(40) pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(THUiKitDensityUtil.dp2px(343), FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = THUiKitDensityUtil.dp2px(mSnackBarBottomMargin);
            layoutParams.leftMargin = THUiKitDensityUtil.dp2px(16);
            layoutParams.rightMargin = THUiKitDensityUtil.dp2px(16);
            view.setLayoutParams(layoutParams);
            // The padding and background of the Snackbar's own layout are cleared, so only the
            // custom view's rounded background shows.
            snack.setPadding(0, 0, 0, 0);
            //设置背景色透明
            snack.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            snack.addView(view);//放在父类的最后面，保证在最上层
        }
    }

    private View initView(Context context) {
        // With a null root the attach flag has no effect and the layout's top-level layout_
        // attributes are dropped, which is why initSnackBar sets its layout params by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_snack_bar, null, true);

        LinearLayout llSnackBar = view.findViewById(R.id.llSnackBar);
        ShapeableImageView sivSmallPicture = view.findViewById(R.id.siv_small_picture);
        THTextView tvSnackBarContent = view.findViewById(R.id.tv_snack_bar_content);
        THButton btnSnackBarCheck = view.findViewById(R.id.btn_snack_bar_check);
        THTextView tvSnackBarClose = view.findViewById(R.id.tv_snack_bar_close);
        // 判断是否有图片
        if (THUiKitCheckUtil.checkNotNull(mSnackBarIconUrl)) {
            // Reached only when checkNotNull accepts the url; otherwise the picture is GONE and
            // takes no room.
            sivSmallPicture.setVisibility(View.VISIBLE);
            THUiKitImageUtil.displayImage(sivSmallPicture, mSnackBarIconUrl);
        } else {
            sivSmallPicture.setVisibility(View.GONE);
        }

        // 是否需要加入关闭
        if (mSnackBarCanDismiss) {
            tvSnackBarClose.setVisibility(View.VISIBLE);
        } else {
            // Without the close view the button becomes the last item, so it gets a 12dp right
            // margin. The cast needs the button's parent in the layout to be a LinearLayout.
            tvSnackBarClose.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnSnackBarCheck.getLayoutParams();
            layoutParams.rightMargin = THUiKitDensityUtil.dp2px(12);
            btnSnackBarCheck.setLayoutParams(layoutParams);
        }
        // 判断是否有按钮
        if (THUiKitCheckUtil.checkNotNull(mSnackBarBtnText)) {
            // The button shows only when checkNotNull accepts the text; both click handlers below
            // are set either way.
            btnSnackBarCheck.setText(mSnackBarBtnText);
            btnSnackBarCheck.setVisibility(View.VISIBLE);
        } else {
            btnSnackBarCheck.setVisibility(View.GONE);
        }

        // Runs the listener first, then dismisses this instance's mSnack.
        btnSnackBarCheck.setOnClickListener(buttonView -> {
            if (thSnackBarClickListener != null) {
                thSnackBarClickListener.buttonClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // Only this tap calls closeSnackBar; nothing here tells the listener when the Snackbar
        // leaves on its own after its duration.
        tvSnackBarClose.setOnClickListener(closeView -> {
            if (thSnackBarClickListener != null) {
                thSnackBarClickListener.closeSnackBar();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(closeView);
        });


        if (THUiKitCheckUtil.checkNotNull(mSnackBarContent)) {
            tvSnackBarContent.setText(mSnackBarContent);
            tvSnackBarContent.setVisibility(View.VISIBLE);
        } else {
            tvSnackBarContent.setVisibility(View.GONE);
        }

        // The bar's dark rounded background is drawn on llSnackBar with a dp2px(8) radius and the
        // black80 color.
        llSnackBar.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(8), context.getResources().getColor(R.color.black80), 0, 0));
        return view;
    }

    public static void setCanSetSnackBarTheme(boolean canSetSnackBarTheme) {
        mCanSetSnackBarTheme = canSetSnackBarTheme;
    }

    /**
     * Does nothing while mSnack is null, as after a null argument or a non-Activity context.
     */
    public void show() {
        if (mSnack != null) {
            mSnack.show();
        }
    }

    /**
     * Also called by both click handlers after their listener call; does nothing while mSnack is
     * null.
     */
    public void dismiss() {
        if (mSnack != null) {
            mSnack.dismiss();
        }
    }


    /**
     * Each callback runs just before the bar is dismissed, on a tap of the matching view.
     */
    public interface THSnackBarClickListener {

        /**
         * 关闭消息提示框
         */
        void closeSnackBar();

        /**
         * 点击消息提示框
         */
        void buttonClick();
    }

    public static THSnackBarViewBuilder builder(Context context, CharSequence mSnackBarContent) {
        return new THSnackBarViewBuilder(context, mSnackBarContent);
    }

    /**
     * Collects options for THSnackBarView instances. The bottom margin defaults to 40 dp, the
     * duration to 5000 and the dismiss flag to false.
     */
    public static class THSnackBarViewBuilder {

        private Context context;
        /**
         * 消息内容
         */
        private CharSequence mSnackBarContent;
        /**
         * 消息按钮文本
         */
        private String mSnackBarBtnText;
        /**
         * 小图素材
         */
        private String mSnackBarIconUrl;
        /**
         * 消息是否可取消， 默认false，不可取消
         */
        private boolean mSnackBarCanDismiss;
        /**
         * 底部间距
         */
        private int mSnackBarBottomMargin = 40;

        /**
         * 消息时长
         */
        private int mSnackBarDuration = 5 * 1000;

        private THSnackBarClickListener thSnackBarClickListener;

        public THSnackBarViewBuilder(Context context, CharSequence mSnackBarContent) {
            this.context = context;
            this.mSnackBarContent = mSnackBarContent;
        }

        /**
         * Replaces the context passed to the builder constructor; build uses whichever was set
         * last.
         */
        public THSnackBarViewBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public THSnackBarViewBuilder setSnackBarContent(CharSequence mSnackBarContent) {
            this.mSnackBarContent = mSnackBarContent;
            return this;
        }

        public THSnackBarViewBuilder setSnackBarCanDismiss(boolean mSnackBarCanDismiss) {
            this.mSnackBarCanDismiss = mSnackBarCanDismiss;
            return this;
        }

        /**
         * Taken as a dp count, since initSnackBar runs it through dp2px.
         */
        public THSnackBarViewBuilder setSnackBarBottomMargin(int mSnackBarBottomMargin) {
            this.mSnackBarBottomMargin = mSnackBarBottomMargin;
            return this;
        }

        public THSnackBarViewBuilder setSnackBarIcon(String mSnackBarIconUrl) {
            this.mSnackBarIconUrl = mSnackBarIconUrl;
            return this;
        }
        /**
         * Passed unchanged to Snackbar.make, so Snackbar's length constants work here as well as
         * millisecond counts.
         */
        public THSnackBarViewBuilder setSnackBarDuration(int mSnackBarDuration) {
            this.mSnackBarDuration = mSnackBarDuration;
            return this;
        }

        public THSnackBarViewBuilder setSnackBarBtnText(String mSnackBarBtnText) {
            this.mSnackBarBtnText = mSnackBarBtnText;
            return this;
        }

        public THSnackBarViewBuilder setThSnackBarClickListener(THSnackBarClickListener thSnackBarClickListener) {
            this.thSnackBarClickListener = thSnackBarClickListener;
            return this;
        }


        /**
         * Each call makes a new THSnackBarView with its own new Snackbar.
         */
        public THSnackBarView build() {
            // The constructor copies the fields, so setter calls on this builder after build do
            // not change a view already built.
            return new THSnackBarView(context, this);
        }
    }

}
