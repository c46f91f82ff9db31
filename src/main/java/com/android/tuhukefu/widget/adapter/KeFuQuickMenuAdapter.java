/*
 * Shows quick-message menu entries, one row per QuickMsgBean, and leaves binding and click
 * handling to KeFuQuickMenuViewHolder. Each bind passes the current listener, so a listener set
 * later applies to rows bound after that. The list from the constructor is kept as given, and
 * getItemCount reads its size directly, so it must not be null.
 */
package com.android.tuhukefu.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.widget.viewholder.KeFuQuickMenuViewHolder;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuQuickMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<QuickMsgBean> mContentList;

    private OnItemClickListener<QuickMsgBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<QuickMsgBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public KeFuQuickMenuAdapter(Context context, List<QuickMsgBean> mContentList) {
        mInflater = LayoutInflater.from(context);
        this.mContentList = mContentList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.kefu_view_holder_quick_menu, parent, false);
        // The holder receives the whole list and resolves its item from the position given on
        // bind.
        return new KeFuQuickMenuViewHolder(inflate, mContentList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so every holder created here is of this class.
        KeFuQuickMenuViewHolder keFuQuickMenuViewHolder = (KeFuQuickMenuViewHolder) holder;
        keFuQuickMenuViewHolder.onBindViewHolder(position, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }
}
