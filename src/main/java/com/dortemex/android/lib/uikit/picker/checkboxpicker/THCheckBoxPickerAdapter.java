/*
 * A RecyclerView adapter that binds each THChooseListModel to a check box item: the name becomes
 * the label, and isSelected drives the checked state. A tap flips the model's selected flag, then
 * calls the registered listener, then rebinds every row so the check boxes match the models.
 */
package com.dortemex.android.lib.uikit.picker.checkboxpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.choosebutton.THCheckBoxView;
import com.dortemex.android.lib.uikit.model.THChooseListModel;

import java.util.List;

public class THCheckBoxPickerAdapter extends RecyclerView.Adapter<THCheckBoxPickerAdapter.ViewHolder> {

    private List<THChooseListModel> mList;
    private View.OnClickListener mClickListener;
    public THCheckBoxPickerAdapter(List<THChooseListModel> list) {
        mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private THCheckBoxView cbvCheckBoxItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cbvCheckBoxItem = itemView.findViewById(R.id.cbv_iutcbp_check_box_picker_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_item_check_box_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        THCheckBoxView cbvCheckBoxItem = holder.cbvCheckBoxItem;
        if (mList != null) {
            cbvCheckBoxItem.setText(mList.get(position).getItemName());
            // The listener captures the position of this bind. The range check guards against a
            // position that no longer fits the list, while the analytics call runs either way.
            cbvCheckBoxItem.setOnClickListener(v -> {
                if (position > -1 && position < mList.size()) {
                    mList.get(position).setSelected(!mList.get(position).isSelected());
                    if(mClickListener!=null){
                        mClickListener.onClick(v);
                    }
                    // A full rebind refreshes every check box, including the tapped one, from its
                    // model.
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            cbvCheckBoxItem.setButtonSelected(mList.get(position).isSelected());
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes if it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 外部使用的onClick方法的整合
     */
    public void setOnItemClickListener(View.OnClickListener clickListener){
        mClickListener = clickListener;
    }

}
