/*
 * Shows a paged list of after-sale requests fetched by posting "GetOrdersBySaleId" with the
 * current page and a page size of 10. notifyDataChanged parses each reply into Customer objects in
 * listsData, and CommunityAdapter renders them from that same list instance. The fields page and
 * total are shared between the request side and onLoad, which allows load-more only while page is
 * below total. Row buttons either open the logistics form for result (request code 1000) or post
 * close or consult requests. Those replies, like a result code of 1000, trigger a reload from page
 * 1.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.model.Customer;
import com.lanrevik.renvara.model.CustomerItem;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退换/售后列表
 */
public class AfterSaleOrderListActivity2 extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	TextView tv_tuihuotuikuan, tv_huanhuo, tv_tuikuan;
	View v_tuihuotuikuan, v_tuikuan, v_huanhuo;
	ListView lv_order;
	int PayoutType = 1;
	int TypeChoose = 0;
	/**
	 * Owned by the activity but handed by reference to the adapter, so clearing or appending here
	 * changes what the adapter draws.
	 */
	ArrayList<Customer> listsData = new ArrayList<Customer>();
	CommunityAdapter communityAdapter = null;
	/**
	 * Holds MaxPage from the latest reply; onLoad compares it with page to decide whether more
	 * pages exist.
	 */
	int total = 1;
	/**
	 * One-based index of the page most recently requested; notifyDataChanged clears listsData only
	 * when this is 1.
	 */
	int page = 1;
	TextView tv_no_aftersale ;/*当前没有售后数据*/

	public AfterSaleOrderListActivity2() {
		whether_list = true;
		this.activity_LayoutId = R.layout.aftersaleorderlist_lay2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();


		setTitleText("退换/售后");
		mListView = (XListView) findViewById(R.id.xListView);
		tv_no_aftersale = (TextView)findViewById(R.id.tv_no_aftersale);
		communityAdapter = new CommunityAdapter(listsData);
		mListView.setAdapter(communityAdapter);
		// Load-more starts disabled; onLoad turns it on only after a reply reports more than one
		// page.
		mListView.setPullLoadEnable(false);
		mListView.stopLoadMore();
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				startActivity(new Intent(AfterSaleOrderListActivity2.this, Customerdetails.class).putExtra("uid",
						listsData.get(position - 1).getUID()));

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from page 1, so the list is replaced rather than appended to.
		page = 1;
		data();
	}

	/**
	 * Sends whatever page currently holds, so callers set page first; the reply comes back
	 * asynchronously through notifyDataChanged under the method "GetOrdersBySaleId".
	 */
	public void data() {
		RequestParams params = new RequestParams();
		params.put("option", "GetOrdersBySaleId");
		params.put("orderNo", "");
		params.put("page", page + "");
		params.put("pageSize", "10");
		client.postRequest("GetOrdersBySaleId", URL.HTTP_URL_GetOrdersBySaleId2, params, getActivityKey());
	}
	@Override
	public void onRefresh() {
		// Load-more is switched off while page 1 reloads; onLoad switches it back on only if the
		// new MaxPage allows it.
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(false);
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		// Incrementing before the request makes page greater than 1, so the reply is appended
		// rather than replacing the list.
		page++;

		data();
	}

	/** 刷新列表数据 */
	private void geneItems(ArrayList<Customer> datas) {
		// Passes the same list instance the adapter already holds, so this mainly forces a redraw
		// and then resets the list's refresh state.
		communityAdapter.shuaxin(datas);
		onLoad();
	}

	// 刷新列表
	private void onLoad() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(format.format(new Date()));
		// With total 3, page 1 or 2 keeps load-more on and page 3 turns it off; a reply without
		// MaxPage gives optInt 0, which also turns it off.
		if (page >= total) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		} else {
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	public int handleErrorMessage(Message msg) {
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject result) {
		try {
			// The payload arrives as a JSON string under "body", and "method" says which request
			// this reply answers.
			JSONObject body = new JSONObject(result.optString("body"));
			String method = result.optString("method");
			if ("GetOrdersBySaleId".equals(method)) {

				JSONObject plist = body.optJSONObject("Data");
				JSONArray array = plist.optJSONArray("Items");
				// total is set before geneItems calls onLoad, so the paging decision uses this
				// reply's MaxPage.
				total =plist.optInt("MaxPage");

				if (array != null) {
					// A page-1 reply replaces the old rows; later pages are appended after them.
					if (page == 1) {
						listsData.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = (JSONObject) (array.opt(i));


						Customer customer = new Customer();

						customer.setUID(json.optString("UID"));
						customer.setCreateDate(json.optString("CreateDate"));
						customer.setUserId(json.optString("UserId"));
						customer.setTraderId(json.optString("TraderId"));
						customer.setOrderId(json.optString("OrderId"));
						customer.setOrderNo(json.optString("OrderNo"));
						customer.setServiceTypeId(json.optString("ServiceTypeId"));
						customer.setServiceTypeName(json.optString("ServiceTypeName"));
						customer.setStatusId(json.optString("StatusId"));
						customer.setStatusName(json.optString("StatusName"));
						customer.setExStatus(json.optString("ExStatus"));
						customer.setShopName(json.optString("ShopName"));
						customer.setTraderName(json.optString("TraderName"));

						// Only a non-empty ItemList sets the product list; otherwise
						// setCustomeritem is not called for this record.
						JSONArray Commodity = json.optJSONArray("ItemList");
						if (Commodity != null && Commodity.length() > 0) {
							List<CustomerItem> customeritem = new ArrayList<CustomerItem>();

							for (int j = 0; j < Commodity.length(); j++) {
								CustomerItem item = new CustomerItem();
								JSONObject jsonitem = Commodity.optJSONObject(j);
								item.setProductName(jsonitem.optString("ProductName"));
								item.setProductCount(jsonitem.optString("ProductCount"));

								customeritem.add(item);
							}
							customer.setCustomeritem(customeritem);

						}

						listsData.add(customer);

					}


				}
				// The empty-state text reflects the whole accumulated list, not just this page.
				if(listsData.size()>0){
					tv_no_aftersale.setVisibility(View.GONE);
				}else {
					tv_no_aftersale.setVisibility(View.VISIBLE);
				}
				// Runs even when Items is absent, so the refresh and load-more indicators are
				// still stopped.
				geneItems(listsData);

			}else if("OrderRefundApplayConsult".equals(method)){
				// After platform intervention or closing a request, the list reloads from page 1
				// so the row's new status and buttons appear.
				Toast("平台已介入");

				onRefresh();
			}else if("OrderRefundClose".equals(method)){
				Toast("申请已关闭");
				onRefresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base handler runs for every reply, including ones that threw a JSONException above.
		super.notifyDataChanged(result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the request code used when opening AfterSaleOrderSubmitActivity, and that
		// screen sets result 1000 after a successful logistics submission.
		if (requestCode == 1000 && resultCode == 1000) {
			onRefresh();
		}
	}

	@Override
	public void reload() {
		// Re-requests the current page without resetting it, unlike onRefresh and onResume.
		data();
	}


	class CommunityAdapter extends BaseAdapter {
		public final class ViewApplyHolder {

			public TextView tv_order_number, tv_shopname, tv_time, tv_reson, tv_phone;
			public TextView btn_apply;

		}

		public final class ViewHolder {
			public TextView tv_statues, tv_create_date, tv_order_num, tv_shopname, tv_return_type;
			public TextView tv_ProductName, tv_productcount;
			public Button btn_logistics, btn_interver;
			public LinearLayout linear_product_list;

		}

		/**
		 * Replaced in the constructor and in shuaxin by the activity's list, so this initial list
		 * is never drawn.
		 */
		ArrayList<Customer> listsData = new ArrayList<Customer>();

		CommunityAdapter(ArrayList<Customer> paramArrayList) {
			this.listsData = paramArrayList;
			this.notifyDataSetChanged();
		}

		/**
		 * Swaps in the given list by reference and redraws; no copy is made.
		 */
		public void shuaxin(ArrayList<Customer> paramArrayList) {
			this.listsData = paramArrayList;
			notifyDataSetChanged();
		}

		public int getCount() {

			return listsData.size();

		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0;
		}

		/**
		 * Reuses convertView through its tagged ViewHolder, so every visual property set
		 * conditionally below must be reset on each bind.
		 */
		public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_list_item_product4, null);
				holder.tv_statues = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_create_date = (TextView) convertView.findViewById(R.id.tv_create_date);
				holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.tv_return_type = (TextView) convertView.findViewById(R.id.tv_return_type);
				holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
				holder.linear_product_list = (LinearLayout) convertView.findViewById(R.id.linear_product_list);
				holder.btn_logistics = (Button) convertView.findViewById(R.id.btn_logistics);
				holder.btn_interver = (Button) convertView.findViewById(R.id.btn_interver);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String serviceTypeId = listsData.get(position).getServiceTypeId();//退货类型
			String serviceStatusId = listsData.get(position).getStatusId();//退货状态

			// Both buttons are reset first because a recycled row may still carry the previous
			// row's visibility.
			holder.btn_logistics.setVisibility(View.VISIBLE);

			holder.btn_interver.setVisibility(View.GONE);
			// Service type 1 or 3 with status 1 (for example type "3", status "1") gets a single
			// button that opens the logistics form.
			if ((serviceTypeId.equals("1") && serviceStatusId.equals("1")) || (serviceTypeId.equals("3") && serviceStatusId.equals("1"))) {

				holder.btn_logistics.setText("填写物流");
				holder.btn_logistics.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AfterSaleOrderListActivity2.this, AfterSaleOrderSubmitActivity.class);
						Bundle bundle = new Bundle();
						// The clicked record is passed whole as a Serializable extra;
						// AfterSaleOrderSubmitActivity reads it back under the key "customer".
						bundle.putSerializable("customer", listsData.get(position));
						intent.putExtras(bundle);
						startActivityForResult(intent,1000);

						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}


				});
			}
			else if (serviceTypeId.equals("99") && serviceStatusId.equals("2")) {
				holder.btn_logistics.setText("关闭申请");
				holder.btn_logistics.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestParams params = new RequestParams();
						params.put("option", "OrderRefundClose");
						params.put("modelType", "1");
						params.put("uid", listsData.get(position).getUID());
						client.postRequest("OrderRefundClose", URL.HTTP_URL_OrderRefundClose, params, getActivityKey());

						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}


				});


				holder.btn_interver.setVisibility(View.VISIBLE);
				holder.btn_interver.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new GDialogContext(AfterSaleOrderListActivity2.this, "", "确定申请平台介入", "考虑一下", "确定",
								new GDialogContext.OnGDialogClickListener() {
									@Override
									public void onDialogSureClick() {
										RequestParams params = new RequestParams();
										params.put("option", "OrderRefundApplayConsult");
										params.put("modelType", "1");
										params.put("uid", listsData.get(position).getUID());
										// The reply is handled in notifyDataChanged under
										// "OrderRefundApplayConsult", which shows a toast and
										// reloads the list.
										client.postRequest("OrderRefundApplayConsult", URL.HTTP_URL_OrderRefundApplayConsultApply, params, getActivityKey());

									}

									@Override
									public void onDialogCancelClick() {
									}
								});

						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}


				});

			} else {
				// Any other type and status combination shows no action buttons.
				holder.btn_logistics.setVisibility(View.GONE);
			}

			holder.tv_statues.setText(listsData.get(position).getStatusName());
			holder.tv_return_type.setText("申请类型：" + listsData.get(position).getServiceTypeName());
			// Turns a date-T-time value into date-space-time for display.
			holder.tv_create_date.setText("申请时间：" + listsData.get(position).getCreateDate().replace("T", " "));
			holder.tv_order_num.setText("订单编号：" + listsData.get(position).getOrderNo());
			holder.tv_shopname.setText("商户：" + listsData.get(position).getTraderName());

			// Clears product lines left by a recycled row before this record's items are added.
			holder.linear_product_list.removeAllViews();

			for (int j = 0; j < listsData.get(position).getCustomeritem().size(); j++) {
				View view = inflater.inflate(R.layout.list_item_item, null);
				// These holder fields are overwritten for each product line, so after the loop
				// they point at the last line only.
				holder.tv_ProductName = (TextView) view.findViewById(R.id.tv_product_name);
				holder.tv_productcount = (TextView) view.findViewById(R.id.tv_product_count);


				holder.tv_ProductName.setText(listsData.get(position).getCustomeritem().get(j).getProductName());
				holder.tv_productcount.setText("X" + listsData.get(position).getCustomeritem().get(j).getProductCount());

				holder.linear_product_list.addView(view);
			}


			return convertView;
		}
	}


}
