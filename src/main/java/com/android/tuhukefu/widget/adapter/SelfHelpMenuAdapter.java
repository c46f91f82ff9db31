/*
 * Displays self-help menu entries for one chat message as rows with an icon and a name.
 * setMenuList replaces the list and refreshes; until then the count is zero. Each bind sets the
 * icon when an image URL exists. It wires the row's content area to the message item listener
 * behind a fast-click guard, and it reports the entry's exposure with the message id to
 * SensorUtil.
 */
package com.android.tuhukefu.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.ClickUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.track.SensorUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.List;

public class SelfHelpMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setMenuList is called; getItemCount treats null as empty.
     */
    List<SelfHelpMenuBean> menuList;
    private KeFuMessageItemClickListener itemClickListener;
    private Context context;
    /**
     * Message the menu belongs to; its id is sent with each exposure event.
     */
    private KeFuMessage message;

    public SelfHelpMenuAdapter(KeFuMessage message, KeFuMessageItemClickListener itemClickListener, Context context) {
        this.message = message;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    public void setMenuList(List<SelfHelpMenuBean> menuList) {
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.kefu_item_help_menu, parent, false));
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type is used for every item.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SelfHelpMenuBean menuBean = menuList.get(position);
        // A null entry skips binding entirely, so no text, click handler or exposure event is set
        // for that row.
        if (menuBean == null){
            return;
        }
        ImageView iconView = holder.itemView.findViewById(R.id.iv_menu_icon);
        TextView nameView = holder.itemView.findViewById(R.id.tv_menu_name);
        ViewGroup contentView = holder.itemView.findViewById(R.id.ll_content);

        //设置icon
        if (!TextUtils.isEmpty(menuBean.getImageUrl())){
            KeFuImageLoaderUtils.display(context, iconView, menuBean.getImageUrl());
        }
        nameView.setText(menuBean.getName());
        // Without a listener, no click handler is attached to the row.
        if (itemClickListener != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ClickUtils reports a tap as too quick after an earlier one, it is
                    // dropped but still tracked.
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    itemClickListener.onSelfHelpMenuClick(menuBean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // This runs on every bind, so a row scrolled back into view is reported again.
        SensorUtil.getInstance().trackMenuShowElement(context, SensorUtil.MENU_TYPE_HELP,message.getMsgId(),menuBean.getName());
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
