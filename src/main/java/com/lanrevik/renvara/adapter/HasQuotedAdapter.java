/*
 * Shows a RecyclerView list of TypeItem titles, each with an optional catalog header above it, for
 * the quoted list. The click listener is handed to each ViewHolder when it is created, so
 * setClickListener only reaches holders created after the call. Only the title view is clickable;
 * a click reports the holder's adapter position to the listener and then to the Sensors analytics
 * helper.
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
 * Function:已报价列表Adapter
 */

public class HasQuotedAdapter extends RecyclerView.Adapter<HasQuotedAdapter.ViewHolder> {
	
	/**
	 * 当前视图上下文
	 */
	private Context context;
	
	/**
	 * 数据
	 */
	private List<TypeItem> data;
	
	/**
	 * RecyclerView item 单击事件
	 */
	public interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}
	
	private MyItemClickListener clickListener;
	
	public HasQuotedAdapter(Context context, List<TypeItem> data) {
		this(context, data, null);
	}
	
	public HasQuotedAdapter(Context context, List<TypeItem> data, MyItemClickListener clickListener) {
		this.context = context;
		this.data = data;
		this.clickListener = clickListener;
	}
	
	public MyItemClickListener getClickListener() {
		return clickListener;
	}
	
	public void setClickListener(MyItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Replaces the list reference and redraws every row, since no finer change information is
	 * available.
	 */
	public void setData(List<TypeItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_has_quoted, parent, false);
		ViewHolder viewHolder = new ViewHolder(view, clickListener);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final TypeItem item = data.get(position);
		// Both branches set visibility because holders are reused, and a stale VISIBLE header
		// would otherwise show on the wrong row.
		if (item.isShowCatalog()) {
			holder.tvCatalog.setVisibility(View.VISIBLE);
			holder.tvCatalog.setText(item.getCatalog());
		} else {
			holder.tvCatalog.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(item.getTitle());
	}
	
	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the adapter can be created before data arrives.
		if (null == data) {
			return 0;
		}
		return data.size();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvCatalog;
		TextView tvTitle;
		
		MyItemClickListener myItemClickListener;
		
		public ViewHolder(View itemView, MyItemClickListener itemClickListener) {
			super(itemView);
			tvCatalog = itemView.findViewById(R.id.catalog);
			tvTitle = itemView.findViewById(R.id.title);
			
			this.myItemClickListener = itemClickListener;
			
			tvTitle.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view) {
			if (null != myItemClickListener) {
				// getAdapterPosition can return RecyclerView.NO_POSITION while a layout update is
				// pending, so listeners receive -1 in that case.
				myItemClickListener.onItemClick(view, getAdapterPosition());
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	}
}
