/*
 * Binds a dialog layout's views to settings copied from a THDialogBuilder and returns the filled
 * root view. The constructor copies every builder field, and when neither a custom view nor a
 * button list is set it adds one default button that dismisses the dialog. init must then be
 * called to look up the child views, paint the background and choose between the custom-view
 * layout and the standard title, content and button layout. Each button click goes to its model's
 * listener together with the ITHDialog given to the constructor.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.divider.THDividerOrientation;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.List;

public class THBaseDialogView {
    /**
     * Log tag used for the missing-builder error and the empty-button-list warning.
     */
    private String TAG = "THDialog";
    private Context mContext;
    private View mView;
    /**
     * Dialog handed to every button listener when its button is clicked; the constructor's default
     * button dismisses through it.
     */
    private ITHDialog mTHDialog;

    //标题区域
    private LinearLayout mLlTitleArea;
    private LinearLayout mLlIconAndTitle;
    private ShapeableImageView mSivLargePicture;
    private ShapeableImageView mSivSmallPicture;
    private THTextView mTvTitleIcon;
    private THTextView mTvTitleText;

    //内容区域
    private THTextView mTvContent;

    //按钮区域
    private LinearLayout mLlButtonArea;
    private THDividerView mDvLineUpButton;
    private THDividerView mDvLineBetweenButton;
    private THDividerView mDvLineBetweenButton2;
    private THTextView mTvLeftBtn;
    private THTextView mTvRightBtn;
    private THTextView mTvThirdBtn;

    //自定义view区域
    private LinearLayout mLlCustomArea;

    //dialog 相关属性
    private String mDialogTitleText;
    /**
     * Style resource applied to the title through setTextAppearance, which sets the title's text
     * size.
     */
    @StyleRes
    private int mDialogTitleTextSizeStyle;
    @ColorInt
    private int mDialogTitleColor;
    /**
     * Gravity applied to the content text view on both the short and the long text paths.
     */
    private int mDialogContentTextGravity;
    private String mDialogContentText;
    private CharSequence mDialogContentSpanText;
    /**
     * When set, takes priority over both the span text and the plain text, and switches the
     * content to a scrollable, height-limited view.
     */
    private CharSequence mDialogContentLongText;
    @ColorInt
    private int mDialogContentColor;
    private int mDialogContentTextSize;
    private boolean mDialogContentIsBold;
    private String mDialogIconText;
    @ColorInt
    private int mDialogIconColor;
    private int mDialogIconSize;
    private String mDialogSmallPictureUrl;
    private int mDialogSmallPictureWidth;
    private int mDialogSmallPictureHeight;
    private String mDialogLargePictureUrl;
    private int mDialogLargePictureHeight;
    /**
     * Only the first three entries are ever shown, and a null list hides the button area.
     */
    private List<THDialogButtonModel> mDialogButtonList;
    @ColorInt
    private int mDialogBackgroundColor;
    private GradientDrawable mDialogBackgroundGradientDrawable;
    /**
     * A non-zero value here overrides both the gradient drawable and the solid color when painting
     * the background.
     */
    @DrawableRes
    private int mDialogBackgroundResource;
    @DrawableRes
    private int mDialogSmallPictureResource;
    @DrawableRes
    private int mDialogLargePictureResource;
    /**
     * When non-null, replaces the title and content areas entirely.
     */
    private View mCustomView;

    /**
     * Copies the builder's values into fields, so later edits to the builder do not reach this
     * view. The view passed in must be the dialog layout that contains the ids looked up in init.
     */
    public THBaseDialogView(Context context, View view, ITHDialog tHDialog, THDialog.THDialogBuilder thDialogBuilder) {
        this.mContext = context;
        this.mView = view;
        this.mTHDialog = tHDialog;
        // A null builder is logged and replaced by a new builder, so the dialog falls back to that
        // builder's default values.
        if (null == thDialogBuilder) {
            Log.e(TAG, "THBaseDialogView: thDialogBuilder is null");
            thDialogBuilder = new THDialog.THDialogBuilder();
        }
        this.mDialogTitleText = thDialogBuilder.mDialogTitleText;
        this.mDialogTitleTextSizeStyle = thDialogBuilder.mDialogTitleTextSizeStyle;
        this.mDialogTitleColor = thDialogBuilder.mDialogTitleColor;
        this.mDialogContentTextGravity = thDialogBuilder.mDialogContentTextGravity;
        this.mDialogContentText = thDialogBuilder.mDialogContentText;
        this.mDialogContentSpanText = thDialogBuilder.mDialogContentSpanText;
        this.mDialogContentLongText = thDialogBuilder.mDialogContentLongText;
        this.mDialogContentColor = thDialogBuilder.mDialogContentColor;
        this.mDialogContentTextSize = thDialogBuilder.mDialogContentTextSize;
        this.mDialogContentIsBold = thDialogBuilder.mDialogContentIsBold;
        this.mDialogIconText = thDialogBuilder.mDialogIconText;
        this.mDialogIconColor = thDialogBuilder.mDialogIconColor;
        this.mDialogIconSize = thDialogBuilder.mDialogIconSize;
        this.mDialogSmallPictureUrl = thDialogBuilder.mDialogSmallPictureUrl;
        this.mDialogSmallPictureWidth = thDialogBuilder.mDialogSmallPictureWidth;
        this.mDialogSmallPictureHeight = thDialogBuilder.mDialogSmallPictureHeight;
        this.mDialogLargePictureUrl = thDialogBuilder.mDialogLargePictureUrl;
        this.mDialogLargePictureHeight = thDialogBuilder.mDialogLargePictureHeight;
        this.mDialogButtonList = thDialogBuilder.mDialogButtonList;
        this.mDialogBackgroundColor = thDialogBuilder.mDialogBackgroundColor;
        this.mDialogBackgroundGradientDrawable = thDialogBuilder.mDialogBackgroundGradientDrawable;
        this.mDialogBackgroundResource = thDialogBuilder.mDialogBackgroundResource;
        this.mDialogSmallPictureResource = thDialogBuilder.mDialogSmallPictureResource;
        this.mDialogLargePictureResource = thDialogBuilder.mDialogLargePictureResource;
        this.mCustomView = thDialogBuilder.mCustomView;
        // Adds a single default button only when checkNull reports both the custom view and the
        // button list as absent. A custom view without buttons therefore gets no button area.
        if (THUiKitCheckUtil.checkNull(mCustomView)&&THUiKitCheckUtil.checkNull(mDialogButtonList)) {
            mDialogButtonList = new ArrayList<>();
            // The default button's handler receives the dialog passed to the button listener,
            // which is mTHDialog, and dismisses it.
            mDialogButtonList.add(new THDialogButtonModel("知道了", (dialog, model) -> {
                dialog.dismiss();
            }));
        }
    }

    /**
     * Must run after construction and before the view is shown, because every child field is null
     * until these lookups. It returns the same root view it was given, now filled in.
     */
    public View init() {
        //region 标题区域
        mLlTitleArea =mView.findViewById(R.id.ll_utld_title_area);
        mLlIconAndTitle = mView.findViewById(R.id.ll_utld_title_and_icon_area);
        mSivLargePicture = mView.findViewById(R.id.siv_utld_large_picture);
        mSivSmallPicture = mView.findViewById(R.id.siv_utld_small_picture);
        mTvTitleIcon =mView.findViewById(R.id.tv_utld_title_icon);
        mTvTitleText =mView.findViewById(R.id.tv_utld_title_text);
        //endregion 标题区域

        //region 内容区域
        mTvContent =mView.findViewById(R.id.tv_utld_content);
        //endregion 内容区域

        //region 按钮区域
        mLlButtonArea =mView.findViewById(R.id.ll_utld_button_area);
        mDvLineUpButton =mView.findViewById(R.id.dv_utld_line_up_button);
        mDvLineBetweenButton =mView.findViewById(R.id.dv_utld_line_between_button);
        mDvLineBetweenButton2 =mView.findViewById(R.id.dv_utld_line_between_button_2);
        mTvLeftBtn =mView.findViewById(R.id.btn_utld_left_btn);
        mTvRightBtn =mView.findViewById(R.id.btn_utld_right_btn);
        mTvThirdBtn =mView.findViewById(R.id.btn_utld_third_btn);
        //endregion 按钮区域

        //自定义View区域
        mLlCustomArea =mView.findViewById(R.id.ll_utld_custom_area);

        //region 设置背景
        int fourDp = (int) mContext.getResources().getDimension(R.dimen.uikit_th_corner_dp_8);
        // Background priority: a drawable resource wins, then a supplied gradient drawable, then a
        // solid color that defaults to white100 when the color is 0. The first two options get the
        // corner radius read from the dimension resource.
        if (mDialogBackgroundResource == 0) {
            GradientDrawable gradientDrawable;
            if (THUiKitCheckUtil.checkNull(mDialogBackgroundGradientDrawable)) {
                gradientDrawable = THUiKitShapeUtil.getDrawable(fourDp, mDialogBackgroundColor == 0
                        ? mContext.getResources().getColor(R.color.white100) : mDialogBackgroundColor, 0, 0);
            } else {
                // The supplied gradient drawable is passed through the shape utility together with
                // the corner radius, not set directly.
                gradientDrawable = THUiKitShapeUtil.getDrawable(mDialogBackgroundGradientDrawable, fourDp, 0, 0);
            }
            mView.setBackground(gradientDrawable);
        } else {
            // A resource background is set as is, with no corner radius applied by this code.
            mView.setBackgroundResource(mDialogBackgroundResource);
        }
        //endregion 设置背景

        //逻辑处理
        if (mCustomView != null) {
            //隐藏标题区域和内容部分
            mLlTitleArea.setVisibility(View.GONE);
            // In custom mode the standard text views are hidden, not cleared, so their layout
            // content stays but takes no space.
            mTvContent.setVisibility(View.GONE);
            //显示并填充自定义view
            mLlCustomArea.setVisibility(View.VISIBLE);
            //移除所有的自定义控件，放置最新的控件
            mLlCustomArea.removeAllViews();
            // removeAllViews first keeps a repeated init from stacking custom views. The custom
            // view must not already have another parent, or addView throws an
            // IllegalStateException.
            mLlCustomArea.addView(mCustomView);
            // After addView, LinearLayout gives the child LinearLayout params if it had none, so
            // this check normally passes. MATCH_PARENT is the shared -1 constant, so the custom
            // view fills the area's width.
            if (mCustomView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams customParams = (LinearLayout.LayoutParams) mCustomView.getLayoutParams();
                if (customParams != null) {
                    customParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    mCustomView.setLayoutParams(customParams);
                }
            }
            // Here the button list is null unless the builder supplied one, because the
            // constructor adds a default button only when there is no custom view.
            if (mDialogButtonList != null) {
                //有按钮数据时调整按钮上方分割线的约束
                if (mDvLineUpButton.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lineUpParams = (ConstraintLayout.LayoutParams) mDvLineUpButton.getLayoutParams();
                    if (lineUpParams != null) {
                        //调整分割线上边约束
                        lineUpParams.topToBottom = R.id.ll_utld_custom_area;
                        // Anchoring the divider's top to the custom area places the divider and
                        // buttons below the custom view instead of below the hidden content.
                        mDvLineUpButton.setLayoutParams(lineUpParams);
                        // requestLayout makes the changed constraint take effect on the next
                        // layout pass.
                        mView.requestLayout();
                    }
                }
                //更新按钮区域
                mDvLineUpButton.setVisibility(View.VISIBLE);
                mLlButtonArea.setVisibility(View.VISIBLE);
                updateButtonArea();
            } else {
                //隐藏按钮区域
                mDvLineUpButton.setVisibility(View.GONE);
                mLlButtonArea.setVisibility(View.GONE);
            }

        } else {
            //隐藏自定义区域，显示标题、内容和按钮区域
            mLlTitleArea.setVisibility(View.VISIBLE);
            // Explicitly resets every area to visible or gone, so the result does not depend on
            // the layout's initial visibilities.
            mTvContent.setVisibility(View.VISIBLE);
            mDvLineUpButton.setVisibility(View.VISIBLE);
            mLlButtonArea.setVisibility(View.VISIBLE);
            // The fills below run title first on purpose: updateContentView picks text size, line
            // height, color and margins from the title area's final visibility, which only
            // updateTitleView sets.
            mLlCustomArea.setVisibility(View.GONE);
            //填充标题区域
            updateTitleView();
            //填充按钮区域
            updateButtonArea();
            //填充内容区域
            updateContentView();
        }
        return mView;
    }

    /**
     * Shows each title part only when its data is present, then hides the whole title area when
     * none of the four parts is visible.
     */
    private void updateTitleView() {
        //region 大图处理
        if (THUiKitCheckUtil.checkNotNull(mDialogLargePictureUrl) || mDialogLargePictureResource != 0) {
            // Casts to LinearLayout params, so the large picture must sit directly in a
            // LinearLayout. Its height is the builder's dp value converted to pixels, and its
            // width is left as the layout defines it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSivLargePicture.getLayoutParams();
            params.height = THUiKitDensityUtil.dp2px(mDialogLargePictureHeight);
            // Only the top two corners are rounded, with the 8dp corner dimension, so the picture
            // fits the dialog's rounded top edge.
            ShapeAppearanceModel model = ShapeAppearanceModel.builder().setTopLeftCorner(0, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.uikit_th_corner_dp_8)).setTopRightCorner(0, mContext.getResources().getDimensionPixelSize(R.dimen.uikit_th_corner_dp_8)).build();
            mSivLargePicture.setShapeAppearanceModel(model);
            mSivLargePicture.setVisibility(View.VISIBLE);
            // A URL takes priority over a drawable resource when both are set.
            if (THUiKitCheckUtil.checkNotNull(mDialogLargePictureUrl)) {
                THUiKitImageUtil.displayImage(mSivLargePicture, mDialogLargePictureUrl);
            } else {
                THUiKitImageUtil.displayImage(mSivLargePicture, mDialogLargePictureResource);
            }
        } else {
            mSivLargePicture.setVisibility(View.GONE);
        }
        //endregion 大图处理

        //region 小图处理
        if (THUiKitCheckUtil.checkNotNull(mDialogSmallPictureUrl) || mDialogSmallPictureResource != 0) {
            // Both sides come from the builder in dp. For example, width 48 and height 48 become
            // dp2px(48) pixels each, which is 144 px on a 3.0-density screen.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSivSmallPicture.getLayoutParams();
            params.width = THUiKitDensityUtil.dp2px(mDialogSmallPictureWidth);
            params.height = THUiKitDensityUtil.dp2px(mDialogSmallPictureHeight);
            // Unlike the large picture, the small one has all four corners rounded.
            ShapeAppearanceModel model = ShapeAppearanceModel.builder().setAllCorners(0, mContext.getResources().getDimensionPixelSize(R.dimen.uikit_th_corner_dp_8)).build();
            mSivSmallPicture.setShapeAppearanceModel(model);
            mSivSmallPicture.setVisibility(View.VISIBLE);
            if (THUiKitCheckUtil.checkNotNull(mDialogSmallPictureUrl)) {
                THUiKitImageUtil.displayImage(mSivSmallPicture, mDialogSmallPictureUrl);
            } else {
                THUiKitImageUtil.displayImage(mSivSmallPicture, mDialogSmallPictureResource);
            }
        } else {
            mSivSmallPicture.setVisibility(View.GONE);
        }
        //endregion 小图处理

        //region 标题图标处理
        if (THUiKitCheckUtil.checkNotNull(mDialogIconText)) {
            // The icon is text, so its size comes from mDialogIconSize through setTextSize.
            mTvTitleIcon.setTextSize(mDialogIconSize);
            // A color of 0 means unset and falls back to green500, so a fully transparent color
            // cannot be chosen here. The same rule applies to the title and content colors.
            mTvTitleIcon.setTextColor(mDialogIconColor == 0 ? mContext.getResources().getColor(R.color.green500) : mDialogIconColor);
            mTvTitleIcon.setVisibility(View.VISIBLE);
            mTvTitleIcon.setText(mDialogIconText);
        } else {
            mTvTitleIcon.setVisibility(View.GONE);
        }
        //endregion 标题图标处理

        //region 标题文字处理
        if (THUiKitCheckUtil.checkNotNull(mDialogTitleText)) {
            // Title color defaults to gray700 when the builder color is 0.
            mTvTitleText.setTextColor(mDialogTitleColor == 0 ? mContext.getResources().getColor(R.color.gray700) : mDialogTitleColor);
            //标题区域的上边距调整
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlIconAndTitle.getLayoutParams();
            // Adds a 12dp gap above the icon-and-title row only when the small picture is gone,
            // because the small picture already sits above it. updateTitleView handles the small
            // picture first, so the small picture's visibility is final by now.
            params.topMargin = THUiKitDensityUtil.dp2px(mSivSmallPicture.getVisibility() == View.GONE ? 12 : 0);
            mTvTitleText.setText(mDialogTitleText);
            // The title's size comes from this style resource, applied after the text is set.
            mTvTitleText.setTextAppearance(mDialogTitleTextSizeStyle);
            mTvTitleText.setVisibility(View.VISIBLE);
            mLlIconAndTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitleText.setVisibility(View.GONE);
            mLlIconAndTitle.setVisibility(View.GONE);
        }
        //endregion 标题文字处理

        //是否隐藏整个标题部分
        if (mTvTitleText.getVisibility() != View.VISIBLE
                && mSivLargePicture.getVisibility() != View.VISIBLE
                && mTvTitleIcon.getVisibility() != View.VISIBLE
                && mSivSmallPicture.getVisibility() != View.VISIBLE) {
            // Checks the child views' own visibility flags that were set just above, so a
            // title-less dialog with no pictures or icon collapses the title area.
            mLlTitleArea.setVisibility(View.GONE);
        } else {
            mLlTitleArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses a layout by list size: one button spans the row, two split it, and three or more
     * stack vertically. A null list hides the button row and its top divider.
     */
    private void updateButtonArea() {
        // region 按钮区域处理
        if (THUiKitCheckUtil.checkNotNull(mDialogButtonList)) {
            // The theme color comes from the THUiKit singleton, so it must be set before init runs
            // for buttons to use the intended theme color.
            int colorPrimary = THUiKit.getInstance().mThemeColor;
            int gray500Color = mContext.getResources().getColor(R.color.gray500);
            switch (mDialogButtonList.size()) {
                // An empty but non-null list only logs a warning, and the button views keep
                // whatever the layout set.
                case 0:
                    Log.w(TAG, "dialogButtonList is null!");
                    break;
                // A single button uses the left button view alone, in bold with the theme color
                // unless its model overrides them.
                case 1:
                    //只填充首位按钮，隐藏其他按钮
                    mDvLineBetweenButton.setVisibility(View.GONE);
                    mTvRightBtn.setVisibility(View.GONE);
                    mDvLineBetweenButton2.setVisibility(View.GONE);
                    mTvThirdBtn.setVisibility(View.GONE);
                    //设置首位按钮
                    setFirstButton(Typeface.DEFAULT_BOLD, colorPrimary, mDialogButtonList.get(0));
                    break;
                // With two buttons the first is regular gray500 and the second defaults to bold
                // theme color, which marks the right button as the primary one.
                case 2:
                    //隐藏第二个分割线和第三个按钮
                    mDvLineBetweenButton.setVisibility(View.VISIBLE);
                    mTvRightBtn.setVisibility(View.VISIBLE);
                    mDvLineBetweenButton2.setVisibility(View.GONE);
                    mTvThirdBtn.setVisibility(View.GONE);
                    //设置首位按钮
                    setFirstButton(Typeface.DEFAULT, gray500Color, mDialogButtonList.get(0));
                    //设置第二位按钮
                    setSecondButton(colorPrimary, mDialogButtonList.get(1));
                    break;
                // Any size of three or more takes this branch, and entries after index 2 are
                // ignored. For example, four models show only the first three.
                default:
                    //调整按钮区域为垂直布局，分割线水平分割
                    mLlButtonArea.setOrientation(LinearLayout.VERTICAL);
                    //设置分割线1
                    mDvLineBetweenButton.setVisibility(View.VISIBLE);
                    // The dividers turn horizontal to sit between the vertically stacked buttons.
                    mDvLineBetweenButton.setDividerOrientation(THDividerOrientation.HORIZONTAL);
                    mTvRightBtn.setVisibility(View.VISIBLE);
                    //设置分割线2
                    mDvLineBetweenButton2.setVisibility(View.VISIBLE);
                    mDvLineBetweenButton2.setDividerOrientation(THDividerOrientation.HORIZONTAL);
                    mTvThirdBtn.setVisibility(View.VISIBLE);
                    //按钮重新设置宽高布局
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0,
                            1
                    );
                    // One params object is shared by all three buttons, giving each full width,
                    // zero height and weight 1, so they split the stack's height equally.
                    params.gravity = Gravity.CENTER;
                    mTvLeftBtn.setLayoutParams(params);
                    mTvRightBtn.setLayoutParams(params);
                    mTvThirdBtn.setLayoutParams(params);
                    //设置首位按钮
                    setFirstButton(Typeface.DEFAULT_BOLD, colorPrimary, mDialogButtonList.get(0));
                    //设置第二位按钮
                    setSecondButton(colorPrimary, mDialogButtonList.get(1));
                    //设置第三位按钮
                    setThirdButton(gray500Color, mDialogButtonList.get(2));
                    break;
            }
        } else {
            //没有按钮数据，隐藏按钮区域
            mDvLineUpButton.setVisibility(View.GONE);
            mLlButtonArea.setVisibility(View.GONE);
        }
        // endregion 按钮区域处理
    }

    /**
     * Fills the left button from the model, using the typeface and color passed in by the caller
     * only when the model leaves them unset. A null model leaves the button untouched, including
     * any earlier click listener.
     */
    private void setFirstButton(Typeface defaultType, int defaultColor, THDialogButtonModel model) {
        if (THUiKitCheckUtil.checkNotNull(model)) {
            String name = model.getDialogButtonName();
            // A null name shows an empty label rather than the layout's placeholder text.
            mTvLeftBtn.setText(THUiKitCheckUtil.checkNotNull(name) ? name : "");
            Typeface typeface = model.getDialogButtonTypeface();
            mTvLeftBtn.setTypeface(THUiKitCheckUtil.checkNotNull(typeface) ? typeface : defaultType);
            // A model color of 0 counts as unset and falls back to the caller's default.
            mTvLeftBtn.setTextColor(model.getDialogButtonColor() != 0 ? model.getDialogButtonColor() : defaultColor);
            // The click does not dismiss the dialog by itself; only the model's listener decides
            // that. The analytics tracking call runs after the listener, even when there is no
            // listener.
            mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read again at click time, so a listener set on the model
                    // after init still takes effect.
                    if (model.getDialogButtonClickListener() != null) {
                        model.getDialogButtonClickListener().OnDialogButtonClick(mTHDialog, model);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Same fill as the first button, but the fallback typeface is always bold and only the
     * fallback color comes from the caller.
     */
    private void setSecondButton(int defaultColor, THDialogButtonModel model) {
        if (THUiKitCheckUtil.checkNotNull(model)) {
            String name = model.getDialogButtonName();
            mTvRightBtn.setText(THUiKitCheckUtil.checkNotNull(name) ? name : "");
            Typeface typeface = model.getDialogButtonTypeface();
            // The bold fallback makes the second button look primary in both the two-button and
            // three-button layouts.
            mTvRightBtn.setTypeface(THUiKitCheckUtil.checkNotNull(typeface) ? typeface : Typeface.DEFAULT_BOLD);
            mTvRightBtn.setTextColor(model.getDialogButtonColor() != 0 ? model.getDialogButtonColor() : defaultColor);
            mTvRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getDialogButtonClickListener() != null) {
                        model.getDialogButtonClickListener().OnDialogButtonClick(mTHDialog, model);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Same fill for the bottom button of the vertical stack, with a regular fallback typeface and
     * the caller's color, which is gray500.
     */
    private void setThirdButton(int defaultColor, THDialogButtonModel model) {
        if (THUiKitCheckUtil.checkNotNull(model)) {
            String name = model.getDialogButtonName();
            mTvThirdBtn.setText(THUiKitCheckUtil.checkNotNull(name) ? name : "");
            Typeface typeface = model.getDialogButtonTypeface();
            // A regular fallback typeface keeps the third button visually secondary to the bold
            // first and second buttons.
            mTvThirdBtn.setTypeface(THUiKitCheckUtil.checkNotNull(typeface) ? typeface : Typeface.DEFAULT);
            mTvThirdBtn.setTextColor(model.getDialogButtonColor() != 0 ? model.getDialogButtonColor() : defaultColor);
            mTvThirdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getDialogButtonClickListener() != null) {
                        model.getDialogButtonClickListener().OnDialogButtonClick(mTHDialog, model);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Lays out the content in one of two modes, long scrollable text or text of up to three lines,
     * then styles it by whether the title area is shown.
     */
    private void updateContentView() {
        // These are the content view's own params, so the margin edits below apply at its next
        // layout without a setLayoutParams call.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvContent.getLayoutParams();
        mTvContent.setGravity(mDialogContentTextGravity);
        // Long text takes priority over span and plain text, even when those are also set.
        if (THUiKitCheckUtil.checkNotNull(mDialogContentLongText)) {
            mTvContent.setText(mDialogContentLongText);
            // Makes the text scroll inside the view, with a visible scrollbar drawn outside the
            // padding.
            mTvContent.setVerticalScrollBarEnabled(true);
            mTvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The scrollbar size and a fade duration of 0 are in pixels and milliseconds.
            mTvContent.setScrollBarSize(2);
            mTvContent.setMovementMethod(new ScrollingMovementMethod());
            mTvContent.setScrollBarFadeDuration(0);
            // The 4dp right margin and 10dp right padding leave room for the outside-overlay
            // scrollbar. Top and bottom margins are 12dp and 14dp.
            params.setMargins(0, THUiKitDensityUtil.dp2px(12), THUiKitDensityUtil.dp2px(4), THUiKitDensityUtil.dp2px(14));
            mTvContent.setPadding(THUiKitDensityUtil.dp2px(16), 0, THUiKitDensityUtil.dp2px(10), 0);
            //动态计算最大高度
            mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // Runs on every layout pass of the root and is never removed, so the height cap is
                // reapplied whenever the root is at least 348dp tall.
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Uses the current params at callback time, not the params captured earlier in
                    // updateContentView.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvContent.getLayoutParams();
                    if (v.getHeight() >= THUiKitDensityUtil.dp2px(348)) {
                        // The content gets what is left of 322dp after the title, divider and
                        // buttons. For example, a 60dp title, a 1dp divider and a 48dp button row
                        // give 322 - 60 - 49 = 213dp.
                        params.height = THUiKitDensityUtil.dp2px(322) - mLlTitleArea.getHeight() - (mDvLineUpButton.getHeight() + mLlButtonArea.getHeight());
                        mTvContent.setLayoutParams(params);
                    }
                }
            });


        } else {
            // Span text wins over plain text when both are present.
            mTvContent.setText(THUiKitCheckUtil.checkNotNull(mDialogContentSpanText) ? mDialogContentSpanText : mDialogContentText);
            // Short content is capped at three lines and ends with an ellipsis instead of
            // scrolling.
            mTvContent.setMaxLines(3);
            mTvContent.setEllipsize(TextUtils.TruncateAt.END);
            // Symmetric 12dp margins and 16dp side padding for the short text path.
            params.setMargins(0, THUiKitDensityUtil.dp2px(12), 0, THUiKitDensityUtil.dp2px(12));
            mTvContent.setPadding(THUiKitDensityUtil.dp2px(16), 0, THUiKitDensityUtil.dp2px(16), 0);
        }
        // The branch depends on updateTitleView having already run, because it reads the title
        // area's visibility.
        if (mLlTitleArea.getVisibility() == View.GONE) {
            // A size of 0 means unset: 16 without a title and 14 with one, each paired with its
            // own line height.
            mTvContent.setTextSize(mDialogContentTextSize == 0 ? 16 : mDialogContentTextSize);
            mTvContent.setTypeface(mDialogContentIsBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mTvContent.setCustomLineHeight(24);
            mTvContent.setTextColor(mDialogContentColor == 0 ? mContext.getResources().getColor(R.color.gray700) : mDialogContentColor);
            // These margins replace the ones set above, including the long text's 4dp right
            // margin, so a title-less long text ends up with a 0 right margin and 16dp top and
            // bottom.
            params.setMargins(0, THUiKitDensityUtil.dp2px(16), 0, THUiKitDensityUtil.dp2px(16));
        } else {
            // With a title shown, the content keeps its earlier margins and uses a smaller default
            // size and the lighter gray600 color.
            mTvContent.setTextSize(mDialogContentTextSize == 0 ? 14 : mDialogContentTextSize);
            mTvContent.setTypeface(mDialogContentIsBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mTvContent.setCustomLineHeight(22);
            mTvContent.setTextColor(mDialogContentColor == 0 ? mContext.getResources().getColor(R.color.gray600) : mDialogContentColor);
        }
    }
}
