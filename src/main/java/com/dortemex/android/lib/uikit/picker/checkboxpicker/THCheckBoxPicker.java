/*
 * A bottom popup listing THChooseListModel items as check boxes in a RecyclerView, one or two per
 * row. The setters only store the list, the column mode and the click listener. Each show call
 * builds a fresh layout manager and adapter from the current values and sets the inflated view as
 * the popup's content, so the setters must be called before show to take effect.
 */
package com.dortemex.android.lib.uikit.picker.checkboxpicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.model.THChooseListModel;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;

import java.util.List;

/**
 * @desc: 多选选择框
 */
public class THCheckBoxPicker extends THBottomPopup {

    private List<THChooseListModel> mList;
    private Context mContext;
    private RecyclerView mRvList;
    private THCheckBoxPickerAdapter mTHCheckBoxPickerAdapter;
    private View.OnClickListener mClickListener;
    private View mView;
    private boolean mIsTwoCol = false;

    public THCheckBoxPicker(Context context) {

        if (context == null) {
            return;
        }
        mContext = context;

        mView = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_check_box_picker, null);
        mRvList = mView.findViewById(R.id.rv_iutcbp_check_box_picker_list);
    }

    private void updateView() {
        // The grid has two spans per row and no horizontal scrolling; the span lookup below
        // decides whether an item fills one span or both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span 1 puts two items side by side, and span 2 makes each item take the full
                // row.
                if (mIsTwoCol) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        mRvList.setLayoutManager(gridLayoutManager);
        // The adapter keeps the same list, so selection changes made by taps land in the caller's
        // models.
        mTHCheckBoxPickerAdapter = new THCheckBoxPickerAdapter(mList);
        mTHCheckBoxPickerAdapter.setOnItemClickListener(mClickListener);
        mRvList.setAdapter(mTHCheckBoxPickerAdapter);
        setCustomView(mView);
    }

    @Override
    public void show(Activity act) {
        // Without a list nothing is shown, even if the Activity is valid.
        if (act == null || mList == null) {
            return;
        }
        updateView();
        super.show(act);
    }

    /**
     * @param list 数据源
     */
    public void setList(List<THChooseListModel> list) {
        mList = list;
    }

    /**
     * @param isTwoCol 是否是两列
     */
    public void setIsTwoCol(boolean isTwoCol) {
        mIsTwoCol = isTwoCol;
    }

    /**
     * @param clickListener 点击回调,先进行model的选中回调，然后onClick回调
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
