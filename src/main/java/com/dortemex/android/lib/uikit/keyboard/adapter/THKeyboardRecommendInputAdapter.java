/*
 * Shows recommended inputs as a list of text rows and reports which one was tapped. The
 * constructor keeps the given list and click listener. onBindViewHolder puts each model's showText
 * into the row and attaches a click handler that passes the position, the view and the model to
 * the listener. A null list, an out-of-range position or a null item is logged, and the row is
 * left as it was. With a null list the adapter reports zero items.
 */
package com.dortemex.android.lib.uikit.keyboard.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardRecommendInputModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

import java.util.List;

/**
 * 封装编号键盘的推荐 数据适配器
 *
 *
 * @Class Name ：THKeyboardRecommendInputAdapter
 */
public class THKeyboardRecommendInputAdapter extends RecyclerView.Adapter<THKeyboardRecommendInputAdapter.ViewHolder> {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();
    /**
     * Keeps the same list object the caller passed in, so later changes the caller makes to it
     * show up on the next bind.
     */
    private List<THKeyboardRecommendInputModel> mList;
    private OnItemClickListener mOnItemClickListener;

    public THKeyboardRecommendInputAdapter(
            List<THKeyboardRecommendInputModel> recommendInputList,
            OnItemClickListener onItemClickListener) {
        this.mList = recommendInputList;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public THKeyboardRecommendInputAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new THKeyboardRecommendInputAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uikit_tuhu_item_keyboard_number_recommond, parent, false));
    }

    @Override
    public void onBindViewHolder(THKeyboardRecommendInputAdapter.ViewHolder viewHolder, final int position) {
        // Each early return leaves a recycled holder showing the text and click handler from its
        // previous binding.
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "onBindViewHolder: mList is null!");
            return;
        }

        if (position < 0 || position >= mList.size()) {
            Log.e(TAG, "onBindViewHolder: pos is out of range!");
            return;
        }

        final THKeyboardRecommendInputModel recommendInputItem = mList.get(position);
        if (THUiKitCheckUtil.checkNull(recommendInputItem)) {
            Log.e(TAG, "onBindViewHolder: recommendInputItem is null!");
            return;
        }

        viewHolder.recommendItem.setText(recommendInputItem.getShowText());
        // The lambda captures the position and item from bind time. If items move without a
        // rebind, the click still reports the old position and item.
        viewHolder.recommendItem.setOnClickListener(view -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(position, view, recommendInputItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView binds no rows for it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so a row's id changes whenever its position changes.
        return position;
    }

    /**
     * RecyclerView 布局点击事件
     */
    public interface OnItemClickListener {
        /**
         * 布局点击事件
         *
         * @param position 点击的下标
         * @param view     点击的布局
         * @param item     数组元素
         */
        void onItemClick(int position, View view, THKeyboardRecommendInputModel item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private THTextView recommendItem;

        /**
         * Looks up the text view once when the holder is created, so binding does not search the
         * layout again.
         */
        public ViewHolder(View view) {
            super(view);
            recommendItem = view.findViewById(R.id.tv_utikn_recommend_item);
        }
    }
}
