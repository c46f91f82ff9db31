/*
 * Base class for row renderers. The constructor inflates the given layout with no parent, keeps
 * the adapter and ListView, and then calls the subclass's initView. The static obtainView helper
 * finds child views and caches them in a SparseArray stored as the row view's plain tag.
 */
package com.lanrevik.renvara.base.typeRender;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/** 基类 typeRender，子类可继承*/
public abstract class BaseTypeRender<T> implements AdapterTypeRender<T> {
	protected Context mContext;

	protected BaseTypeAdapter<T> mBaseTypeAdapter;

	protected View mConvertView;

	protected int position;

	protected ListView mListView;

	protected int mListViewWidth;

	protected String falg_page;

    public BaseTypeRender(Context context, int position, BaseTypeAdapter<T> adapter, ListView listView,
                          int layoutId, String falg_page) {
        this.position = position;
        mContext = context;
        mBaseTypeAdapter = adapter;
        mConvertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        mListView = listView;
        // Read once at construction time, so it stays 0 if the ListView has not been measured yet.
        mListViewWidth = listView.getMeasuredWidth();
        this.falg_page = falg_page;
        // initView runs from within this constructor, before a subclass's own field initialisers
        // and constructor body run, so initView cannot rely on them.
        initView();
    }

	/** 初始化控件，添加监听等 */
	public abstract void initView();

	@Override
	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * The first lookup of an id calls findViewById and caches the result, and later lookups come
	 * from the cache. A plain tag that is not a SparseArray fails the cast, and an id not found is
	 * searched again on each call.
	 */
	@SuppressWarnings({ "null", "unchecked" })
	public static <V extends View> V obtainView(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (V) childView;
	}
}
