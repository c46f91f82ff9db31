/*
 * Shows a delivery tracking timeline handed in by the launching intent; nothing is fetched over
 * the network. initView finds the list and container and creates the empty-view manager, and
 * loadData relies on all three being set. loadData reads an ArrayList of DeliveryTrackingRouteJ
 * under "delivers". If it is null or empty, the empty layout is shown; otherwise it is bound to
 * the list through MyAdapter. Each row groups consecutive entries that share an operation time
 * under one header.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.DeliveryTrackingRouteJ;

import java.util.ArrayList;
import java.util.List;

public class DeliverListInfo extends BaseActivity
		 {
	private ListView list;
	ArrayList<DeliveryTrackingRouteJ> bean = new ArrayList<DeliveryTrackingRouteJ>();
	MyAdapter adapter;
	private EmptyViewLayoutManager mEmptyViewManager;
	private ViewGroup lay_content;

	public DeliverListInfo() {
		activity_LayoutId = R.layout.deliverlistinfo_list_lay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen progress view is dismissed right away, because the data comes from the
		// intent rather than a request.
		cancelFullProgressView();
	}

	@Override
	protected void loadData() {
		super.loadData();
		@SuppressWarnings("unchecked")
		ArrayList<DeliveryTrackingRouteJ> bean = (ArrayList<DeliveryTrackingRouteJ>) getIntent().getSerializableExtra(
				"delivers");
		this.bean = bean;
		// Null and empty lists are treated the same. The timeline line is made INVISIBLE, so it
		// keeps its space.
		if (bean == null || bean.size() == 0) {
			mEmptyViewManager.setEmpty(lay_content);
			findViewById(R.id.list_line).setVisibility(View.INVISIBLE);
		}else{
			mEmptyViewManager.removeEmpty(lay_content);
		
		// This local adapter shadows the field, which stays null.
		MyAdapter adapter = new MyAdapter(bean);
		list.setAdapter(adapter);
		findViewById(R.id.list_line).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("物流详情");
		list = (ListView) findViewById(R.id.list);
		mEmptyViewManager = EmptyViewLayoutManager.newInstance(R.layout.no_deliver_info);
		lay_content = (ViewGroup) findViewById(R.id.containerView);
	}

	class MyAdapter extends BaseAdapter {
		private List<DeliveryTrackingRouteJ> list = new ArrayList<DeliveryTrackingRouteJ>();

		public MyAdapter(List<DeliveryTrackingRouteJ> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (cView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.deliverlistin_list_item, parent, false);
				holder.date = (TextView) view.findViewById(R.id.txt_date_time);
				holder.content = (TextView) view.findViewById(R.id.txt_date_content);
				holder.line = (View) view.findViewById(R.id.v_line);
				holder.title = (RelativeLayout) view.findViewById(R.id.relativeLayout1);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
				view = cView;
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
			// Works like the after-sale list: a header shows on the first row and wherever the
			// time differs from the row above. For times A, A, B, row 1 hides its header.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.date.setText(list.get(position).getOperationTime());
				// Both anchors are set in every branch, so a recycled row's layout params never
				// keep an anchor from an earlier position.
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout1);
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);

			} else {
				if (list.get(position).getOperationTime().equals(list.get(position - 1).getOperationTime())) {
					holder.title.setVisibility(View.GONE);
					layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.txt_date_content);
					layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);

				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.date.setText(list.get(position).getOperationTime());
					layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout1);
					layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);
				}
			}

			 holder.line.setLayoutParams(layoutParams);
			 holder.content.setText( list.get(position).getOperationContent());
			return view;
		}
	}

	public class ViewHolder {
		TextView date;
		RelativeLayout title;
		View line;
		TextView content;
	}
}
