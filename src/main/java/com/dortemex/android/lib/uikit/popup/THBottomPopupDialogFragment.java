/*
 * Shows a full-width popup pinned to the bottom of the screen. Its content comes from builder
 * values that setData copies into fields, so setData must run before showing, because
 * onCreateDialog and onCreateView read those fields. onCreateDialog sets up the window, the cancel
 * behaviour and the listeners. onCreateView inflates the layout and fills in the title bar and the
 * two-option choose list. It then attaches the custom view, sizes the content through
 * updateDialogHeight and builds the top-rounded background. The show overloads check their inputs
 * and log failures instead of throwing, and the lifecycle overrides forward events to the
 * analytics tracking helper.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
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

/**
 * Dialog实现的自定义底部弹窗
 */
public class THBottomPopupDialogFragment extends DialogFragment implements ITHBottomPopup {

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getName();
    /**
     * 窗口 parent 布局
     */
    protected LinearLayout mLlRootView;
    /**
     * 标题条布局
     */
    protected ConstraintLayout mClTitleView;
    /**
     * 内容布局
     */
    protected LinearLayout mLlContextView;
    /**
     * 自定义布局
     */
    protected View mCustomView;
    /**
     * 标题栏
     */
    protected RelativeLayout mRlTitle;
    /**
     * 标题栏左侧按钮
     */
    protected THTextView mTvLeftBtn;
    /**
     * 标题栏右侧按钮
     */
    protected THTextView mTvRightBtn;
    /**
     * 标题栏中间文本
     */
    protected TextView mTvTitleText;
    /**
     * 标题栏中间文本右侧icon
     */
    protected THTextView mTvTitleIcon;
    /**
     * 标题栏选择
     */
    protected RecyclerView mRvTitleChoose;
    /**
     * 标题栏选择 adapter
     */
    protected THTitleChooseListAdapter mTitleChooseListAdapter;
    /**
     * 标题栏中间文本内容
     */
    protected String mTitleText;
    /**
     * 标题栏中间文本右侧 icon 内容
     */
    protected String mTitleIcon;
    /**
     * 标题栏左侧按钮点击事件
     */
    protected View.OnClickListener mLeftBtnClick;
    /**
     * 标题栏右侧按钮点击事件
     */
    protected View.OnClickListener mRightBtnClick;
    /**
     * 标题栏中间文本右侧 icon 点击事件
     */
    protected View.OnClickListener mTitleIconClick;
    /**
     * 标题栏选择列表 item 点击事件
     */
    protected THBottomPopup.ChooseListClickListener mTitleChooseClick;
    /**
     * 标题栏点击列表
     */
    protected List<String> mTitleChooseList;
    /**
     * 标题栏左侧按钮类型
     */
    protected THBottomPopupLeftBtnType mLeftBtnType;
    /**
     * 标题栏右侧按钮类型
     */
    protected THBottomPopupRightBtnType mRightBtnType;
    /**
     * 标题栏类型
     */
    protected THBottomPopupTitleType mTitleType;
    /**
     * 底部布局背景色
     */
    protected int mBackgroundColor;
    /**
     * 底部布局背景渐变
     */
    protected GradientDrawable mBackgroundGradientDrawable;
    /**
     * 底部布局背景
     */
    protected int mBackgroundResource;
    /**
     * 点击 dialog 外层是否会消失
     */
    protected boolean mCanceledOnTouchOutside = true;
    /**
     * 是否可以按 back 键消失
     */
    protected boolean mCancelable = true;
    /**
     * dismiss 监听
     */
    protected DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * 按键监听
     */
    protected DialogInterface.OnKeyListener mOnKeyListener;
    /**
     * show 展示监听
     */
    protected DialogInterface.OnShowListener mOnShowListener;
    /**
     * 取消监听
     */
    protected DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * 弹窗高度占屏幕高度的比例
     */
    protected double mHeightPercent;
    /**
     * window softInputMode
     */
    private int mWindowSoftInputMode;
    /**
     * Assigned in onCreateDialog and read by updateDialogHeight. This works because the fragment
     * framework creates the dialog before it calls onCreateView.
     */
    private Window mWindow;

    //样式字段
    /**
     * 标题字体大小（默认16）
     */
    protected int mTitleTextSize = 16;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so the dialog is built with this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.THBottomPopup);
    }

    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // The dialog is themed with the style set in onCreate.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        mWindow = dialog.getWindow();
        if (mWindow != null) {
            // 取消 dialog content view 的 padding
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            // Full width and wrap-content height let the popup span the screen and grow with its
            // content up to the cap in updateDialogHeight, while bottom gravity anchors it to the
            // screen edge.
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.THBottomPopup_BottomToTopAnim;
            mWindow.setAttributes(lp);
            // Stays 0 unless the builder set a mode. Both the state and adjust parts of 0 mean
            // unspecified.
            mWindow.setSoftInputMode(mWindowSoftInputMode);
        }

        // 点击 dialog 外层是否会消失
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // This is stored on the fragment, which passes it to the dialog once it is set up, and it
        // also decides whether back can cancel the popup.
        setCancelable(mCancelable);
        if (mOnKeyListener != null) {
            // Each listener is installed only when the builder supplied one, so the dialog
            // defaults stay otherwise.
            dialog.setOnKeyListener(mOnKeyListener);
        }
        if (mOnShowListener != null) {
            dialog.setOnShowListener(mOnShowListener);
        }
        if (mOnCancelListener != null) {
            dialog.setOnCancelListener(mOnCancelListener);
        }
        return dialog;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment handles its own dismissal first, then the caller's listener runs with the
        // same dialog.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * The cancel listener is forwarded from here as well, because DialogFragment registers itself
     * as the dialog's cancel listener.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Same order as onDismiss: the fragment's handling runs first, then the caller's listener.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment places the returned view into the dialog
        // itself.
        View root = inflater.inflate(R.layout.uikit_tuhu_layout_popup_bottom, container, false);
        // Every id must exist in the inflated layout, because the views are used below without
        // null checks.
        mLlContextView = root.findViewById(R.id.ll_popup_bottom_context_view);
        mLlRootView = root.findViewById(R.id.ll_popup_base);
        mClTitleView = root.findViewById(R.id.cl_popup_bottom_title_view);
        mRlTitle = root.findViewById(R.id.rl_popup_bottom_title);
        mTvLeftBtn = root.findViewById(R.id.tv_popup_bottom_btn_left);
        mTvRightBtn = root.findViewById(R.id.tv_popup_bottom_btn_right);
        mTvTitleText = root.findViewById(R.id.tv_popup_bottom_title_text);
        mTvTitleIcon = root.findViewById(R.id.tv_popup_bottom_title_icon);
        mRvTitleChoose = root.findViewById(R.id.rv_lutpb_popup_bottom_title_choose);

        //init listView
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        // A light grey 6dp rounded background sits behind the choose list, with no stroke.
        int bg = THColor.getInstance().getGray50();
        GradientDrawable adapterListBgDrawable = THUiKitShapeUtil.getDrawable(cornerRadius,
                bg, 0, 0);
        mRvTitleChoose.setBackground(adapterListBgDrawable);
        // The adapter keeps only the first two entries, and it shows nothing when fewer than two
        // are given.
        mTitleChooseListAdapter = new THTitleChooseListAdapter(mTitleChooseList, getContext());
        if (mTitleChooseClick != null) {
            mTitleChooseListAdapter.setOnClickListener(mTitleChooseClick);
        }
        // Two columns put the two options side by side. Scrolling is turned off both ways so the
        // list never scrolls inside the title bar.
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

        //设置标题栏信息
        updateTitleBar();

        //设置context自定义布局文件
        if (mCustomView != null) {
            // A View can have only one parent, and addView throws IllegalStateException otherwise.
            // Only mCustomView is removed from that old parent, e.g. when the same view is reused
            // for a later show.
            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            // This runs once the view is in no other parent, so addView gets an unparented view.
            if (parent != null) {
                parent.removeView(mCustomView);
            }
            mLlContextView.addView(mCustomView);
            // The height is only adjusted when a custom view exists. Without one, the content area
            // keeps the layout's own parameters.
            updateDialogHeight();
        }
        // getDimension returns pixels, and the cast truncates any fraction.
        int uikit_th_corner_dp = (int) getResources().getDimension(R.dimen.uikit_th_corner_dp_8);
        // Corner radii come in x/y pairs starting top-left and going clockwise, so only the two
        // top corners are rounded; the bottom edge meets the screen edge.
        float[] bgRadius = {uikit_th_corner_dp, uikit_th_corner_dp, uikit_th_corner_dp, uikit_th_corner_dp, 0, 0, 0, 0};
        // A background resource id takes precedence, then a gradient, then a solid color. For
        // example, color 0 with no gradient gives a white background, and color 0xFF000000 gives
        // black.
        if (mBackgroundResource == 0) {
            GradientDrawable bgDrawable;
            // When no gradient was supplied, a solid color drawable is built instead.
            if (THUiKitCheckUtil.checkNull(mBackgroundGradientDrawable)) {
                bgDrawable = THUiKitShapeUtil.getDrawable(bgRadius,
                        mBackgroundColor == 0 ? THColor.getInstance().getWhite100() : mBackgroundColor, 0, 0);
            } else {
                bgDrawable = THUiKitShapeUtil.getDrawable(mBackgroundGradientDrawable, bgRadius, 0, 0);
            }
            root.setBackground(bgDrawable);
        } else {
            root.setBackgroundResource(mBackgroundResource);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets dismiss be called after the host saved its state without
        // throwing IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    private void updateTitleBar() {
        // The theme color is read on each update and only used for the TEXT right button.
        int mThemeColor = THUiKit.getInstance().mThemeColor;
        // TEXT_WITH_ICON shows the text title and icon. CHOOSE swaps the title row for the choose
        // list. NONE hides the whole bar. Any other value, including null, shows only the text
        // title.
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
        // The title text and size are applied only when text was given; setTextSize with a plain
        // number uses sp units.
        if (mTitleText != null) {
            mTvTitleText.setText(mTitleText);
            mTvTitleText.setTextSize(mTitleTextSize);
        }
        if (mTitleIcon != null) {
            mTvTitleIcon.setText(mTitleIcon);
        }
        // 左按钮设置
        if (mLeftBtnType == THBottomPopupLeftBtnType.TEXT) {
            // TEXT shows fixed cancel text in grey, and ARROW shows an icon-font glyph. Any other
            // type, including null, hides the button.
            mTvLeftBtn.setText("取消");
            mTvLeftBtn.setTextColor(getResources().getColor(R.color.gray500));
        } else if (mLeftBtnType == THBottomPopupLeftBtnType.ARROW) {
            mTvLeftBtn.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            mTvLeftBtn.setText(getString(R.string.uikit_icon_xianxing_jiantou_zhizuo));
            mTvLeftBtn.setTextColor(getResources().getColor(R.color.gray600));
        } else {
            mTvLeftBtn.setVisibility(View.GONE);
        }
        // 右按钮参数设置
        if (mRightBtnType == THBottomPopupRightBtnType.TEXT) {
            // TEXT shows fixed confirm text in the theme color, and CROSS shows an icon-font
            // glyph. Any other type, including null, hides the button.
            mTvRightBtn.setText("确定");
            mTvRightBtn.setTextColor(mThemeColor);
        } else if (mRightBtnType == THBottomPopupRightBtnType.CROSS) {
            mTvRightBtn.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            mTvRightBtn.setText(getString(R.string.uikit_icon_xianxing_guanbi));
            mTvRightBtn.setTextColor(getResources().getColor(R.color.gray600));
        } else {
            mTvRightBtn.setVisibility(View.GONE);

        }
        // 监听事件设置
        if (mLeftBtnClick != null) {
            // No default click handling is installed here, so a tap does not dismiss the popup
            // unless the given listener does so.
            mTvLeftBtn.setOnClickListener(mLeftBtnClick);
        }
        if (mRightBtnClick != null) {
            mTvRightBtn.setOnClickListener(mRightBtnClick);
        }
        if (mTitleIconClick != null) {
            mTvTitleIcon.setOnClickListener(mTitleIconClick);
        }
    }

    private void updateDialogHeight() {
        // UNSPECIFIED specs let the views measure at their natural size, which gives the full
        // content height before any cap.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLlRootView.measure(width, height);
        mClTitleView.measure(width, height);

        //获取高度
        int dialogHeight = mLlRootView.getMeasuredHeight();
        // Logs the uncapped height so the sizing branch below can be followed.
        Log.d(TAG, "updateDialogHeight: dialogHeight = " + dialogHeight);

        //默认屏幕80%
        int maxHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.8);
        // Take a 2000px screen, which gives a cap of 1600. With a percent of 0.5 and a visible
        // title 120px tall, the content gets a fixed 880px; a percent above 0.8 is clamped to 0.8.
        // With no percent, a content height of 1800 caps the window at 1600, while 1200 keeps
        // wrap-content.
        if (mHeightPercent > 0) {
            //设置了窗口高度
            mHeightPercent = (float) Math.min(mHeightPercent, 0.8);
            // The title height counts only when the title bar is visible, so a hidden bar takes
            // nothing from the content.
            int titleHeight = 0;
            if (mClTitleView.getVisibility() == View.VISIBLE) {
                titleHeight = mClTitleView.getMeasuredHeight();
            }
            int newHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * mHeightPercent) - titleHeight;
            mLlContextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
        } else {
            if (dialogHeight > maxHeight) {
                // The window is capped here because its height was wrap-content.
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.height = maxHeight;
                mWindow.setAttributes(lp);
                // Zero height with weight 1 lets the content fill whatever the capped window
                // leaves after the title bar.
                mLlContextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                mLlContextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

    }

    @Override
    public void show(@NonNull Activity activity) {
        // The @NonNull annotation is not enforced at runtime, so null is still checked.
        if (activity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            Log.e(TAG, "activity is not FragmentActivity");
            return;
        }
        // Showing on a finishing or destroyed activity would fail, so it is skipped with a log.
        if (activity.isDestroyed() || activity.isFinishing()) {
            Log.e(TAG, "activity is destroyed or finishing");
            return;
        }
        show(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public void show(FragmentManager manager) {
        if (manager == null) {
            Log.e(TAG, "fragmentManager is null");
            return;
        }
        // Stops the same fragment instance from being added a second time.
        if (isShowing()) {
            Log.e(TAG, "This dialogFragment is showing");
            return;
        }
        try {
            // The simple class name is used as the fragment tag.
            super.show(manager, this.getClass().getSimpleName());
            Log.i(TAG, "show: use THBottomPopupDialogFragment");
        } catch (IllegalStateException e) {
            // Failures such as showing after the state was saved are logged, and the popup simply
            // does not appear.
            Log.e(TAG, "An illegalStateException has occurred" + e.getMessage());
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "A badTokenException has occurred" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        // Returns true when the fragment is added, visible or being removed, or when its dialog is
        // showing.
        return !(!isAdded() && !isVisible() && !isRemoving()) || (getDialog() != null && getDialog().isShowing());
    }

    @Override
    public void setData(THBottomPopup.THBottomPopupBuilder mBuilder) {
        // A null builder leaves every field unchanged.
        if (mBuilder == null) {
            Log.e(TAG, "setData: THBottomPopupBuilder is null!");
            return;
        }
        // The values are only read while the dialog and view are created, so calling this after
        // onCreateView does not change the views shown.
        this.mCustomView = mBuilder.mCustomView;
        this.mTitleText = mBuilder.mTitleText;
        this.mTitleIcon = mBuilder.mTitleIcon;
        this.mLeftBtnType = mBuilder.mLeftBtnType;
        this.mRightBtnType = mBuilder.mRightBtnType;
        this.mTitleType = mBuilder.mTitleType;
        this.mLeftBtnClick = mBuilder.mLeftBtnClick;
        this.mRightBtnClick = mBuilder.mRightBtnClick;
        this.mTitleIconClick = mBuilder.mTitleIconClick;
        this.mTitleChooseClick = mBuilder.mTitleChooseClick;
        this.mTitleChooseList = mBuilder.mTitleChooseList;
        this.mBackgroundColor = mBuilder.mBackgroundColor;
        this.mBackgroundGradientDrawable = mBuilder.mBackgroundGradientDrawable;
        this.mBackgroundResource = mBuilder.mBackgroundResource;
        this.mCanceledOnTouchOutside = mBuilder.mCanceledOnTouchOutside;
        this.mCancelable = mBuilder.mCancelable;
        this.mOnDismissListener = mBuilder.mOnDismissListener;
        this.mOnKeyListener = mBuilder.mOnKeyListener;
        this.mOnShowListener = mBuilder.mOnShowListener;
        this.mOnCancelListener = mBuilder.mOnCancelListener;
        this.mHeightPercent = mBuilder.mHeightPercent;
        this.mWindowSoftInputMode = mBuilder.mWindowSoftInputMode;
        this.mTitleTextSize = mBuilder.mTitleTextSize;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden-state change to the analytics tracking helper. The overrides below
        // do the same for pause, resume, view creation and the visibility hint.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
