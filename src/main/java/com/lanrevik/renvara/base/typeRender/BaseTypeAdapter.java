/*
 * Serves a ListView whose rows come from per-position AdapterTypeRender objects. The adapter keeps
 * its own copy of the items, which refresh replaces as a whole. getView creates a renderer only
 * for a new row view and stores it on the view, so recycled views reuse it and only rebind data.
 */
package com.lanrevik.renvara.base.typeRender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrevik.renvara.R;

import java.util.ArrayList;
import java.util.List;

/** 含有多个类型的adapter（Item有多种布局类型），每个item的视图由对应的AdapterTypeRender提供 */
public abstract class BaseTypeAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected List<T> mList = new ArrayList<T>();

	protected String flag_page;

	public BaseTypeAdapter(Context context, List<T> items, String flag_page) {
		this.mContext = context;
		this.flag_page = flag_page;
		mList.clear();
		mList.addAll(items);
	}

	public abstract AdapterTypeRender getAdapterTypeRender(int position);

	public List<T> getList() {
		return mList;
	}

	/**
	 * A new view gets its renderer, which is tagged and has bindEvents run once. A recycled view
	 * takes the renderer already tagged on it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterTypeRender render = null;
		if (convertView == null) {
			render = getAdapterTypeRender(position);
			convertView = render.getConvertView();
			convertView.setTag(R.id.item_render_type, render);
			render.bindEvents();
		} else {
			render = (AdapterTypeRender) convertView.getTag(R.id.item_render_type);
		}
		
		// 记录当前position
		convertView.setTag(R.id.item_position, position);
		
		if (render != null) {
			render.bindDatas(getItem(position));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the new items and notifies the ListView. Passing an empty list shows no rows.
	 */
	public void refresh(List<T> items) {
		mList.clear();
		mList.addAll(items);
		notifyDataSetChanged();
	}

}
