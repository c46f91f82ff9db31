/*
 * Binds one quick-menu entry. The constructor keeps the entry list and finds the single text view,
 * and onBindViewHolder shows the entry's button name at a position and sends taps to a callback.
 */
package com.android.tuhukefu.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuQuickMenuViewHolder extends RecyclerView.ViewHolder {

    private TextView tvContent;
    private List<QuickMsgBean> mContentList;

    public KeFuQuickMenuViewHolder(View itemView, List<QuickMsgBean> contentList) {
        super(itemView);
        this.mContentList = contentList;
        initView();
    }
    private void initView(){
        tvContent = itemView.findViewById(R.id.content);
    }

    public void onBindViewHolder(final int position,final OnItemClickListener<QuickMsgBean> onItemClickListener){
        // There is no null check here, so a null entry at this position throws on getButtonName.
        final QuickMsgBean quickMsgBean = mContentList.get(position);
        tvContent.setText(quickMsgBean.getButtonName());
        // The listener is reassigned each bind so a tap reports the entry now shown; the callback
        // is optional, and tracking always runs.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(quickMsgBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }
}
