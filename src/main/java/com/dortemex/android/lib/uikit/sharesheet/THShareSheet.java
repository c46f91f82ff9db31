/*
 * Builds a bottom-popup share picker: the constructor sets up a titled popup without side buttons
 * and inflates a grid with a cancel button, setShareList and setButtonClickListener store the
 * items and callback, and show builds the grid's layout manager and adapter from them and shows
 * the popup over the host activity. Call the setters before show; later changes take effect only
 * on the next show.
 */
package com.dortemex.android.lib.uikit.sharesheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;

import java.util.List;

/**
 * @Description THShareSheet 调用逻辑：
 * 1.弹窗弹出，回调按钮的点击（Activity处理）
 */
public class THShareSheet {

    private List<THShareSheetType> mShareList;
    private THBottomPopup mBottomPopup;
    private LinearLayout mView;
    private RecyclerView mRvList;
    private THShareSheetListAdapter.THShareSheetClickListener mButtonClickListener;
    private Context mContext;

    /**
     * THShareSheet:初始化
     *
     * @param context 上下文
     */
    public THShareSheet(Context context) {
        mBottomPopup = new THBottomPopup();
        mBottomPopup.setRightBtnType(THBottomPopupRightBtnType.NONE);
        mBottomPopup.setLeftBtnType(THBottomPopupLeftBtnType.NONE);
        mBottomPopup.setTitleText("分享");

        mContext = context;

        // Inflated without a parent; the same view is handed to the popup on each show.
        mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_share_sheet, null);
        mRvList = (RecyclerView) mView.findViewById(R.id.rv_lutss_list);

        ((View) mView.findViewById(R.id.btn_lutss_cancel)).setOnClickListener(view -> {
            mBottomPopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * THShareSheet:弹窗消失
     */
    public void dismiss() {
        if (mBottomPopup != null) {
            mBottomPopup.dismiss();
        }
    }

    /**
     * THShareSheet: 弹窗展示
     */
    public void show() {
        // The popup is shown over a FragmentActivity; any other context makes show return without
        // error.
        if (mContext == null || !(mContext instanceof FragmentActivity)) {
            return;
        }
        // Nothing is shown until setShareList has supplied a list.
        if (mShareList == null || mRvList == null || mBottomPopup == null) {
            return;
        }

        FragmentActivity activity = (FragmentActivity) mContext;

        // Columns are clamped to 1..5: 3 items give 3 columns, 7 give 5 columns in two rows, and
        // an empty list still gives 1, since GridLayoutManager rejects a span count below 1.
        int shareCount = Math.max(1, Math.min(mShareList.size(), 5));
        GridLayoutManager layoutManager = new GridLayoutManager(mRvList.getContext(), shareCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRvList.setLayoutManager(layoutManager);

        THShareSheetListAdapter adapter = new THShareSheetListAdapter(mRvList.getContext(), mShareList);
        // The listener is copied onto a fresh adapter on each show, so setting it afterwards
        // misses the sheet already visible.
        if (mButtonClickListener != null) {
            adapter.setOnClickListener(mButtonClickListener);
        }
        mRvList.setAdapter(adapter);

        mBottomPopup.setCustomView(mView);
        mBottomPopup.show(activity);
    }

    /**
     * THShareSheet: 设置分享列表
     *
     * @param shareList 分享类型列表
     */
    public void setShareList(List<THShareSheetType> shareList) {
        // Keeps the caller's list itself, so changes made before show are picked up.
        this.mShareList = shareList;
    }

    /**
     * THShareSheet: 设置点击监听
     *
     * @param listener 分享项点击监听
     */
    public void setButtonClickListener(THShareSheetListAdapter.THShareSheetClickListener listener) {
        this.mButtonClickListener = listener;
    }
}
