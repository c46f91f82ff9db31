/*
 * Builds a bottom action sheet on top of a THBottomPopup. The constructor inflates the layout and
 * wires the cancel button, and the chained setters store the button list, listeners and spacing.
 * show() then applies these values to the views, attaches a new THActionSheetListAdapter and hands
 * the layout to the popup. The popup setters pass straight through to that popup, and onDestroy()
 * drops it, after which show() and dismiss() do nothing. Call the content setters before show(),
 * because show() only reads them at that point.
 */
package com.dortemex.android.lib.uikit.actionSheet;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.List;

/**
 * description：封装于 {@link THBottomPopup} 的 ActionSheet
 */
public class THActionSheet {

    private final String TAG = "THActionSheet";

    /**
     * Must be a FragmentActivity for show() to open the popup; any other Context only gets the
     * layout inflated.
     */
    private Context mContext;
    private THBottomPopup mBottomPopup;
    // mView 最外层的内容容器
    private LinearLayout mView;
    // mRvList：按钮容器
    private RecyclerView mRvList;
    // mActionSheetListAdapter：用于内容按钮
    private THActionSheetListAdapter mActionSheetListAdapter;
    // mViewCancelMargin：取消按钮上方的间隔区域
    private View mViewCancelMargin;
    // mTvCancel：取消按钮
    private THTextView mTvCancel;
    // mButtonList：列表内容按钮数据
    private List<THActionSheetModel> mButtonList;
    // mButtonClickListener：列表内容按钮的点击事件
    private THActionSheetListAdapter.THActionSheetClickListener mButtonClickListener;
    // mCancelClickListener：取消按钮的点击事件
    private View.OnClickListener mCancelClickListener;
    // mDividerLineMargin：取消按钮外 Item 设置分隔线 View 的 左右 margin
    private int mDividerLineMargin = 0;
    // mShowCancelBtn：是否显示取消按钮
    private boolean mShowCancelBtn = true;
    // mCancelMarginTop：取消按钮上方空白区域的高度
    private int mCancelMarginTop = THUiKitDensityUtil.dp2px(8.0F);

    public THActionSheet(Context context) {
        // The popup has no title, so the inflated layout is its only content.
        mBottomPopup = new THBottomPopup();
        mBottomPopup.setTitleType(THBottomPopupTitleType.NONE);

        mContext = context;
        // Inflated with a null parent, so layout_* attributes on the layout root are not applied
        // here.
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.uikit_tuhu_layout_action_sheet, null);
        mRvList = mView.findViewById(R.id.rv_utlas_list);
        mViewCancelMargin = mView.findViewById(R.id.view_utlas_cancel_margin_top);
        mTvCancel = mView.findViewById(R.id.tv_utlas_btn_cancel);
        // Only forwards the click and reports it to analytics; nothing here closes the popup, so
        // the cancel listener has to call dismiss() if the sheet should close.
        mTvCancel.setOnClickListener(v -> {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 设置：点击 activity 的时候，popup 是否消失
     */
    public THActionSheet setBottomPopupCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Null once onDestroy() has run; these setters then change nothing but still return this
        // for chaining.
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * popup 是否可以取消掉
     */
    public THActionSheet setBottomPopupCancelable(boolean cancelable) {
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupCancelable(cancelable);
        }
        return this;
    }

    /**
     * popup dismiss 后的事件监听回调
     */
    public THActionSheet setBottomPopupOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupOnDismissListener(listener);
        }
        return this;
    }

    /**
     * popup 展示后的事件监听回调
     */
    public THActionSheet setBottomPopupOnShowListener(DialogInterface.OnShowListener listener) {
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupOnShowListener(listener);
        }
        return this;
    }

    /**
     * 在调用方的 onDestroy 中调用，释放弹窗引用
     */
    public void onDestroy() {
        if (mBottomPopup == null) {
            return;
        }

        // Only releases the reference; a popup that is showing is not dismissed here.
        mBottomPopup = null;
    }

    /**
     * 关闭当前的 ActionSheet 弹窗
     */
    public void dismiss() {
        if (mBottomPopup != null) {
            mBottomPopup.dismiss();
        }
    }

    /**
     * 真正展示弹窗
     */
    public void show() {

        // Each missing piece logs and returns without showing; in particular, a button list that
        // was never set, or was only set to null, stops the sheet.
        if (mContext == null) {
            Log.e(TAG, "show: mContext is null");
            return;
        }

        if (mBottomPopup == null) {
            Log.e(TAG, "show: mBottomPopup is null");
            return;
        }

        if (mRvList == null) {
            Log.e(TAG, "show: mRvList is null");
            return;
        }

        if (mViewCancelMargin == null) {
            Log.e(TAG, "show: mViewCancelMargin is null");
            return;
        }

        if (mButtonList == null) {
            Log.e(TAG, "show: mButtonList is null");
            return;
        }

        // The cast below needs a FragmentActivity; any other Context, such as an application
        // context, is rejected here.
        if (!(mContext instanceof FragmentActivity)) {
            Log.e(TAG, "show: activity is not FragmentActivity");
            return;
        }

        // The spacer and the cancel button are hidden together, so setShowCancelBtn(false) also
        // removes the gap above the button.
        mViewCancelMargin.setVisibility(mShowCancelBtn ? View.VISIBLE : View.GONE);
        mTvCancel.setVisibility(mShowCancelBtn ? View.VISIBLE : View.GONE);

        // The height is already in pixels, converted in setCancelMarginTop or at field init; the
        // cast relies on the spacer sitting directly inside a LinearLayout.
        LinearLayout.LayoutParams cancelMarginParams = (LinearLayout.LayoutParams) mViewCancelMargin.getLayoutParams();
        cancelMarginParams.height = mCancelMarginTop;
        mViewCancelMargin.setLayoutParams(cancelMarginParams);

        // The layout manager and adapter are rebuilt on every show(), so a second show() picks up
        // changed setters; with no item animator, notifyItemChanged rebinds a row without
        // animating it.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(manager);
        mRvList.setItemAnimator(null);

        // The adapter keeps the same list object, so later edits to the caller's list or its
        // models appear only after notifyDataSetChanged() or notifyItemChanged().
        mActionSheetListAdapter = new THActionSheetListAdapter(mButtonList);
        mActionSheetListAdapter.setOnClickListener(mButtonClickListener);
        mActionSheetListAdapter.setDividerLineMargin(mDividerLineMargin);
        mRvList.setAdapter(mActionSheetListAdapter);


        mBottomPopup.setCustomView(mView);
        mBottomPopup.show((FragmentActivity) mContext);
    }

    /**
     * 刷新整个 List，自动触发 {@link THActionSheetListAdapter#onBindViewHolder}
     */
    public void notifyDataSetChanged() {
        // Does nothing before the first show(), because the adapter is only created there.
        if (mActionSheetListAdapter != null) {
            mActionSheetListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新某一个 Item，自动触发 {@link THActionSheetListAdapter#onBindViewHolder}
     *
     * @param position 被刷新的 Item position。
     */
    public void notifyItemChanged(int position) {
        if (mActionSheetListAdapter != null) {
            mActionSheetListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 设置 ActionSheet 内容区的按钮，必填
     */
    public THActionSheet setButtonList(List<THActionSheetModel> buttonList) {
        // A null list is ignored, and any earlier list stays in place.
        if (buttonList == null) {
            Log.e(TAG, "setButtonList: buttonList is null");
            return this;
        }
        this.mButtonList = buttonList;
        return this;
    }

    /**
     * 内容区按钮的点击事件
     */
    public THActionSheet setButtonClickListener(THActionSheetListAdapter.THActionSheetClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
        return this;
    }

    /**
     * 取消按钮的点击事件
     */
    public THActionSheet setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
        return this;
    }

    /**
     * 分割线区域 margin，单位 dp，默认 0dp
     */
    public THActionSheet setDividerLineMargin(int dividerLineMargin) {
        // Converted from dp to pixels here, so the adapter uses it directly as the left and right
        // margin of each divider.
        this.mDividerLineMargin = THUiKitDensityUtil.dp2px(dividerLineMargin);
        return this;
    }

    /**
     * 是否展示底部的取消按钮，默认 true
     */
    public THActionSheet setShowCancelBtn(boolean showCancelBtn) {
        this.mShowCancelBtn = showCancelBtn;
        return this;
    }

    /**
     * 取消按钮上方空白区域的 margin，空白区域用来区分 内容区 与 取消按钮，单位 dp
     */
    public THActionSheet setCancelMarginTop(int cancelMarginTop) {
        // Stored in pixels; show() writes it as the spacer height, and the default is 8 dp.
        this.mCancelMarginTop = THUiKitDensityUtil.dp2px(cancelMarginTop);
        return this;
    }
}
