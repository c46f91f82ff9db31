/*
 * Declares the three calls a list row renderer must supply: the row's view, a one-time hookup of
 * its listeners, and binding one data item to it.
 */
package com.lanrevik.renvara.base.typeRender;

import android.view.View;

public interface AdapterTypeRender<T> {
	/** 获取itemView */
	public View getConvertView();
	
	/** 绑定数据 */
	public void bindDatas(T item);
	
	/** 绑定事件   */
	public void bindEvents();

}
