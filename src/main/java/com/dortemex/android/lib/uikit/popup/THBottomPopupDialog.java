/*
 * Shows a popup dialog anchored to the bottom of the screen and configured from a
 * THBottomPopupBuilder. setData copies the builder's settings into fields. It then runs init to
 * set up the window and listeners, and initView to inflate the layout, fill the title bar, attach
 * the custom view, size it and paint the background. So setData must run before show(Activity).
 * updateTitleBar and updateDialogHeight are helpers of initView and read the same fields, and
 * updateDialogHeight also uses mWindow, which init assigns first.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.List;

public class THBottomPopupDialog extends Dialog implements ITHBottomPopup {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getName();
    private Window mWindow;

    protected View mCustomView;
    protected LinearLayout mLlContextView, mLlRootView;
    protected ConstraintLayout mClTitleView;
    protected RelativeLayout mRlTitle;
    protected THTextView mTvLeftBtn, mTvTitleIcon, mTvRightBtn;
    protected TextView mTvTitleText;
    protected RecyclerView mRvTitleChoose;
    protected THTitleChooseListAdapter mTitleChooseListAdapter;
    protected String mTitleText;
    protected String mTitleIcon;
    protected THBottomPopupLeftBtnType mLeftBtnType;
    protected THBottomPopupRightBtnType mRightBtnType;
    protected THBottomPopupTitleType mTitleType;
    protected View.OnClickListener mLeftBtnClick, mRightBtnClick, mTitleIconClick;
    protected THBottomPopup.ChooseListClickListener mTitleChooseClick;
    protected List<String> mTitleChooseList;
    /**
     * Zero means unset for both fields: a zero color falls back to white, and a non-zero resource
     * overrides both the color and the gradient.
     */
    protected int mBackgroundColor, mBackgroundResource;
    protected GradientDrawable mBackgroundGradientDrawable;
    protected boolean mCanceledOnTouchOutside = true, mCancelable = true;
    protected DialogInterface.OnDismissListener mOnDismissListener;
    protected DialogInterface.OnKeyListener mOnKeyListener;
    protected DialogInterface.OnShowListener mOnShowListener;
    protected DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * Fraction of the system display height given to the content area. Zero or less leaves sizing
     * to measurement, values above 0.8 are clamped, and it is read only when a custom view is set.
     */
    protected double mHeightPercent = 0;
    /**
     * Passed unchanged to Window.setSoftInputMode, where 0 is the platform's unspecified state and
     * adjust mode.
     */
    private int mWindowSoftInputMode = 0;
    /**
     * Passed to TextView.setTextSize(float), which reads the value as sp.
     */
    protected int mTitleTextSize = 16;

    public THBottomPopupDialog(Context context) {
        super(context);
    }

    /**
     * Applies window and dialog settings from the fields copied in setData. Listeners are
     * registered only when non-null, so a later setData with a null listener leaves an earlier one
     * in place.
     */
    private void init() {
        mWindow = getWindow();
        if (null != mWindow) {
            // Zero decor padding lets the MATCH_PARENT width reach both screen edges, and the
            // transparent window background lets the rounded corners painted in initView show
            // through.
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.THBottomPopup_BottomToTopAnim;
            mWindow.setAttributes(layoutParams);
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            mWindow.setSoftInputMode(mWindowSoftInputMode);
        }

        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        setCancelable(mCancelable);
        if (null != mOnDismissListener) {
            setOnDismissListener(mOnDismissListener);
        }
        if (null != mOnKeyListener) {
            setOnKeyListener(mOnKeyListener);
        }

        if (null != mOnShowListener) {
            setOnShowListener(mOnShowListener);
        }
        if (null != mOnCancelListener) {
            setOnCancelListener(mOnCancelListener);
        }
    }

    /**
     * Must run after init, because updateDialogHeight reads mWindow. Each call inflates a fresh
     * layout and replaces the dialog's content view.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_popup_bottom, null, false);
        mLlContextView = rootView.findViewById(R.id.ll_popup_bottom_context_view);
        mLlRootView = rootView.findViewById(R.id.ll_popup_base);

        mClTitleView = rootView.findViewById(R.id.cl_popup_bottom_title_view);
        mRlTitle = rootView.findViewById(R.id.rl_popup_bottom_title);
        mTvLeftBtn = rootView.findViewById(R.id.tv_popup_bottom_btn_left);
        mTvRightBtn = rootView.findViewById(R.id.tv_popup_bottom_btn_right);
        mTvTitleText = rootView.findViewById(R.id.tv_popup_bottom_title_text);
        mTvTitleIcon = rootView.findViewById(R.id.tv_popup_bottom_title_icon);
        mRvTitleChoose = rootView.findViewById(R.id.rv_lutpb_popup_bottom_title_choose);
        // 6dp converted to pixels for the choose list's rounded background; at density 3.0 this is
        // 18 px.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
        mRvTitleChoose.setBackground(THUiKitShapeUtil.getDrawable(radius, THColor.getInstance().getGray50(), 0, 0));
        // The adapter is built even when the title type hides the list.
        mTitleChooseListAdapter = new THTitleChooseListAdapter(mTitleChooseList, getContext());
        if (null != mTitleChooseClick) {
            mTitleChooseListAdapter.setOnClickListener(mTitleChooseClick);
        }

        // Two columns with scrolling disabled in both directions, so the choices form a fixed grid
        // inside the title area instead of a scrollable list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRvTitleChoose.setLayoutManager(gridLayoutManager);
        mRvTitleChoose.setAdapter(mTitleChooseListAdapter);


        // The title bar is set up before the custom view is added, so the visibility of
        // mClTitleView is final when updateDialogHeight checks it to decide whether to subtract
        // the title height.
        updateTitleBar();
        if (null != mCustomView) {
            // A view may have only one parent, so it is detached before addView, which would
            // otherwise throw. Only mCustomView is removed from that old parent.
            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            if (null != parent) {
                parent.removeView(mCustomView);
            }
            mLlContextView.addView(mCustomView);
            // Height is adjusted only when a custom view is present; without one, mHeightPercent
            // has no effect.
            updateDialogHeight();
        }

        int r = (int) getContext().getResources().getDimension(R.dimen.uikit_th_corner_dp_8);
        // In GradientDrawable's radii order the first four values are the x/y radii of the
        // top-left and top-right corners. Only the top edge is rounded, which suits a sheet
        // sitting on the screen bottom.
        float[] cornerRadii = new float[]{r, r, r, r,
                0, 0, 0, 0};

        // Precedence: a background resource wins, then a gradient drawable, then a solid color,
        // which is white when mBackgroundColor is 0.
        if (mBackgroundResource == 0) {
            GradientDrawable gradientDrawable;
            if (THUiKitCheckUtil.checkNull(mBackgroundGradientDrawable)) {
                int bgColor = mBackgroundColor == 0 ? THColor.getInstance().getWhite100() : mBackgroundColor;
                gradientDrawable = THUiKitShapeUtil.getDrawable(cornerRadii, bgColor, 0, 0);
            } else {
                gradientDrawable = THUiKitShapeUtil.getDrawable(mBackgroundGradientDrawable, cornerRadii, 0, 0);
            }
            rootView.setBackground(gradientDrawable);
        } else {
            rootView.setBackgroundResource(mBackgroundResource);
        }


        setContentView(rootView);
    }

    @Override
    public void setData(THBottomPopup.THBottomPopupBuilder builder) {
        if (builder != null) {
            mCustomView = builder.mCustomView;
            mTitleText = builder.mTitleText;
            mTitleIcon = builder.mTitleIcon;
            mLeftBtnType = builder.mLeftBtnType;
            mRightBtnType = builder.mRightBtnType;
            mTitleType = builder.mTitleType;
            mLeftBtnClick = builder.mLeftBtnClick;
            mRightBtnClick = builder.mRightBtnClick;
            mTitleIconClick = builder.mTitleIconClick;
            mTitleChooseClick = builder.mTitleChooseClick;
            mTitleChooseList = builder.mTitleChooseList;
            mBackgroundColor = builder.mBackgroundColor;
            mBackgroundGradientDrawable = builder.mBackgroundGradientDrawable;
            mBackgroundResource = builder.mBackgroundResource;
            mCanceledOnTouchOutside = builder.mCanceledOnTouchOutside;
            mCancelable = builder.mCancelable;
            mOnDismissListener = builder.mOnDismissListener;
            mOnKeyListener = builder.mOnKeyListener;
            mOnShowListener = builder.mOnShowListener;
            mOnCancelListener = builder.mOnCancelListener;
            mHeightPercent = builder.mHeightPercent;
            mWindowSoftInputMode = builder.mWindowSoftInputMode;
            mTitleTextSize = builder.mTitleTextSize;

            init();

            initView();
        } else {
            Log.e(TAG, "setData: THBottomPopupBuilder is null!");
        }
    }

    /**
     * dismiss and isShowing simply delegate to Dialog to satisfy ITHBottomPopup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show(Activity activity) {
        // The lifecycle callback is registered on the Application, with this dialog passed in,
        // before showing. Any exception from registering or showing is printed and swallowed, so
        // the caller receives no error.
        try {
            Log.i("THBottomPopup", "show: use THBottomPopupDialog");
            if (null != activity) {
                activity.getApplication().registerActivityLifecycleCallbacks(
                        new THBaseBottomPopupActivityLifecycleCallbacks(this));
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Picks the visible title parts from mTitleType. TEXT_WITH_ICON shows text and icon, CHOOSE
     * shows only the grid, and NONE hides the whole bar. Any other value, null included, shows
     * text without the icon.
     */
    private void updateTitleBar() {
        int themeColor = THUiKit.getInstance().mThemeColor;

        if (mTitleType == THBottomPopupTitleType.TEXT_WITH_ICON) {
            mClTitleView.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.VISIBLE);
            mTvTitleIcon.setVisibility(View.VISIBLE);
            mRvTitleChoose.setVisibility(View.GONE);
        } else if (mTitleType == THBottomPopupTitleType.CHOOSE) {
            mClTitleView.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.GONE);
            mTvTitleIcon.setVisibility(View.GONE);
            mRvTitleChoose.setVisibility(View.VISIBLE);
        } else if (mTitleType == THBottomPopupTitleType.NONE) {
            mClTitleView.setVisibility(View.GONE);
        } else {
            mClTitleView.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.VISIBLE);
            mTvTitleIcon.setVisibility(View.GONE);
            mRvTitleChoose.setVisibility(View.GONE);
        }

        // The size is applied only together with the text, so a null title keeps the layout's own
        // text size.
        if (null != mTitleText) {
            mTvTitleText.setText(mTitleText);
            mTvTitleText.setTextSize(mTitleTextSize);
        }
        if (null != mTitleIcon) {
            mTvTitleIcon.setText(mTitleIcon);
        }

        // A null or unrecognised type hides the button. TEXT gets a fixed label, while ARROW and
        // CROSS switch to the icon font and show a glyph string.
        if (mLeftBtnType == THBottomPopupLeftBtnType.TEXT) {
            mTvLeftBtn.setText("取消");
            mTvLeftBtn.setTextColor(getContext().getResources().getColor(R.color.gray500));
        } else if (mLeftBtnType == THBottomPopupLeftBtnType.ARROW) {
            mTvLeftBtn.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            mTvLeftBtn.setText(getContext().getString(R.string.uikit_icon_xianxing_jiantou_zhizuo));
            mTvLeftBtn.setTextColor(getContext().getResources().getColor(R.color.gray600));
        } else {
            mTvLeftBtn.setVisibility(View.GONE);
        }

        if (mRightBtnType == THBottomPopupRightBtnType.TEXT) {
            mTvRightBtn.setText("确定");
            mTvRightBtn.setTextColor(themeColor);
        } else if (mRightBtnType == THBottomPopupRightBtnType.CROSS) {
            mTvRightBtn.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            mTvRightBtn.setText(getContext().getString(R.string.uikit_icon_xianxing_guanbi));
            mTvRightBtn.setTextColor(getContext().getResources().getColor(R.color.gray600));
        } else {
            mTvRightBtn.setVisibility(View.GONE);
        }

        // Listeners are attached regardless of button visibility; a hidden button keeps its
        // listener but cannot be tapped.
        if (null != mLeftBtnClick) {
            mTvLeftBtn.setOnClickListener(mLeftBtnClick);
        }
        if (null != mRightBtnClick) {
            mTvRightBtn.setOnClickListener(mRightBtnClick);
        }
        if (null != mTitleIconClick) {
            mTvTitleIcon.setOnClickListener(mTitleIconClick);
        }
    }

    /**
     * 更新dialog高度
     */
    private void updateDialogHeight() {
        // 重新测量高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED in both directions gives the root's natural height with no
        // screen limit, and that height is compared against the 80% cap. The title bar is measured
        // too, so its height is ready for the percent branch.
        mLlRootView.measure(widthMeasureSpec, heightMeasureSpec);
        mClTitleView.measure(widthMeasureSpec, heightMeasureSpec);
        int h = mLlRootView.getMeasuredHeight();
        Log.d(TAG, "updateDialogHeight: dialogHeight = " + h);
        //设置自定义弹窗最大高度为屏幕80%
        int maxHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.8);
        //如果自定义弹出高度超出最大高度则把contextView权重设置为1（自适应高度）否则均为wrap_content（实际上contextView根据自定义弹窗高度也是wrap_content）
        if (mHeightPercent > 0) {
            // Worked example on a 2000 px display: 0.9 is clamped to 0.8, giving 1600 px. With a
            // visible 150 px title, the content area is fixed at 1450 px.
            mHeightPercent = (float) Math.min(mHeightPercent, 0.8);
            int topHeight = 0;
            if (mClTitleView.getVisibility() == View.VISIBLE) {
                topHeight = mClTitleView.getMeasuredHeight();
            }
            int hh = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * mHeightPercent) - topHeight;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hh);
            mLlContextView.setLayoutParams(layoutParams);
        } else if (h > maxHeight) {
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            layoutParams.height = maxHeight;
            mWindow.setAttributes(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            mLlContextView.setLayoutParams(layoutParams2);
        } else {
            // Content that fits keeps wrap_content, so the window stays only as tall as it needs.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlContextView.setLayoutParams(layoutParams);
        }
    }

}
