/*
 * Adapter that shows catalog items, each row holding an icon and a name. It keeps its own copy of
 * the list given to the constructor or to setPos. Each row loads the value from getMobileImage
 * through ImageLoadManager into a view holder kept in the row's tag.
 */
package com.lanrevik.renvara.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CatalogItemBean;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

public class Pro_type_adapter  extends BaseAdapter {
			private List<CatalogItemBean> list=new ArrayList<CatalogItemBean>();
			private LayoutInflater mInflater;
			/**
			 * Screen width is read once, when the adapter is created, and icons are sized from it.
			 */
			private int width=MassageUtils.getSceenWidth();
	      private Context context;
			 public  Pro_type_adapter(Context context, List<CatalogItemBean> list){
				mInflater = LayoutInflater.from(context);
				// Copies the items, so later changes to the caller's list do not show until setPos
				// is called.
				this.list.clear();
				this.list.addAll(list);
				this.context=context;
			 }
      public void setPos(List<CatalogItemBean> pos_list){
				  this.list.clear();
				  this.list.addAll(pos_list);
                 notifyDataSetChanged();
			  }

			@Override
			public int getCount() {
				if (list!=null&&list.size() > 0) {
					return list.size();
				} else {
					return 0;
				}
			}

			@Override
			public Object getItem(int position) {
				return this.list.get(position);
			}

    public List<CatalogItemBean> getData(){
			// Returns the internal list itself, and changing it does not call
			// notifyDataSetChanged.
			return list;
	}
			@Override
			public long getItemId(int position) {
				// Every row reports id 0.
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				MyView holder;
				if (convertView == null) {
					holder = new MyView();
					convertView = mInflater.inflate(R.layout.list_pro_type_item,
							null);
					holder.icon=convertView.findViewById(R.id.typeicon);
					holder.name=convertView.findViewById(R.id.typename);
					LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
					// Makes the icon a square one eighth of the screen width, for example 135 px
					// on a 1080 px screen. This is set only when a row is inflated, and recycled
					// rows keep it.
					params.width=width/8;
					params.height=width/8;
					convertView.setTag(holder);
				} else {
					holder = (MyView) convertView.getTag();
				}

				CatalogItemBean bean = this.list.get(position);
					  ImageLoadManager.Companion.getInstance().loadImage(context,bean.getMobileImage(), holder.icon);


			  holder.name.setText(bean.getCatalogName());

				return convertView;
			}

			private class MyView {
				private ImageView icon;
				private TextView name;
			}

	}
