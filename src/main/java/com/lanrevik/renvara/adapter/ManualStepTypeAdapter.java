/*
 * Shows a list of TypeItem rows in a RecyclerView, each with an optional catalog header above the
 * title and an optional divider below it. onBindViewHolder reads each item's flags and text from
 * the shared list. Taps on a title go through the ViewHolder to the MyItemClickListener as the
 * row's adapter position, and then to the click-tracking helper. Each holder keeps the listener it
 * was given when created, so set the listener before rows are built.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.TypeItem;

import java.util.List;

/**
 * Description ：手动输入车型信息中左边品牌型号车系列表的适配器
 */

public class ManualStepTypeAdapter extends RecyclerView.Adapter<ManualStepTypeAdapter.ViewHolder> {

    private Context context;
    private List<TypeItem> data;
    private MyItemClickListener clickListener;


    public ManualStepTypeAdapter(Context context, List<TypeItem> data, MyItemClickListener clickListener) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes show up only after a notify
        // call.
        this.data = data;
        this.clickListener = clickListener;
    }

    public ManualStepTypeAdapter(Context context, List<TypeItem> data) {
        // Without a listener, title taps are still tracked but reported to no one.
        this(context, data, null);
    }

    public MyItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<TypeItem> data) {
        // Passing null is allowed: getItemCount then reports 0 rows.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_manual_step_brand, parent, false);
        // The holder keeps this listener, so a later setClickListener reaches only holders created
        // after it.
        return new ViewHolder(itemView,clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TypeItem item = data.get(position);
        // Both branches set visibility because recycled holders keep whatever state the previous
        // row left.
        if (item.isShowCatalog()){
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(item.getCatalog());
        }else{
            holder.tvCatalog.setVisibility(View.GONE);
        }
        if (item.isShowBottomLine()){
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCatalog;
        TextView tvTitle;
        View line;
        MyItemClickListener myItemClickListener;

        public ViewHolder(View itemView, MyItemClickListener itemClickListener) {
            super(itemView);
            tvCatalog = itemView.findViewById(R.id.catalog);
            tvTitle = itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.split_line);
            this.myItemClickListener = itemClickListener;
            // Only the title view takes clicks; taps on the header or divider do nothing.
            tvTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myItemClickListener!=null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or its layout is pending.
                myItemClickListener.onItemClick(v,getAdapterPosition());
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    public interface MyItemClickListener{
        void onItemClick(View view, int postion);
    }
}
