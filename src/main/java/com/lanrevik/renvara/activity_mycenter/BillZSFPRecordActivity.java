/*
 * Shows a paged list of invoice application records from the server, filtered by a three-tab menu,
 * with pull-down refresh and pull-up paging. Picking a tab sets ApplyState, and onRefresh resets
 * page to 1 before loaddata posts a "RecoedList" request. notifyDataChanged parses the reply,
 * clears listdata for page 1, appends the rows, copies them into the adapter, records loadedPage
 * and lets onLoad decide whether pull-up is offered. Tapping a row opens BillInfoActivity, and
 * returning from it (or from InvoiceCenterActivity with result 5000) reloads from page 1.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.RecoedInfo;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.MenuChoose;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillZSFPRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>  {
	
LinearLayout linear_menu,no_linear_lay;
Button btn_right;
ImageView iv_search;
ListView listView;
RelativeLayout realative_center,show_pressbar;
MyAdapter adapter;
/**
 * Total record count from the last successful response; onLoad compares it with the page size of
 * 10.
 */
long total=1;
/**
 * Page number the next loaddata call sends as pageIndex.
 */
int page=1;
/**
 * Last page whose response arrived; it only changes on success, so a failed pull-up retries the
 * same page next time.
 */
int loadedPage=1;
private PullToRefreshListView pullListview;
/**
 * Tab index 0..2 maps to ApplyState 1..3 in the menu callbacks.
 */
String[] menuTxt =
		new String[]{"待开票","已开票","全部"};
/**
 * Starts at 0 and is passed to MenuChoose as the initial selection; loaddata maps each value to
 * different request fields.
 */
int ApplyState=0;
/**
 * Rows from every loaded page in order; the adapter keeps its own copy, refreshed through
 * ReferData.
 */
ArrayList<RecoedInfo> listdata=new ArrayList<>();
			public BillZSFPRecordActivity() {
				activity_LayoutId = R.layout.bill_zsfp_record_lay;
			}
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				no_net=true;
				whether_list=true;
				StatusBarUtil.setColor(this,getResources().getColor(R.color.white_text_color),0);
				StatusBarUtil.setLightMode(this);
			}
			
			protected void loaddata() {
				super.loadData();
				JSONObject json=new JSONObject();
				try {
					// Both paging values go out as strings, e.g. page 2 gives "2" and "10".
					json.put("pageIndex", ""+page);
					json.put("pageSize", "10");
					// State 3 (the "全部" tab) sends an empty applyState, state 2 sends the array
					// [2,3] under applyStates, and any other state is sent as its own number
					// string, e.g. "1", or "0" before a tab has been chosen.
					if (ApplyState==3) {
						json.put("applyState","");
					}else if(ApplyState==2) {
						JSONArray jsonArray=new JSONArray();
						jsonArray.put(2);
						jsonArray.put(3);
						json.put("applyStates",jsonArray);
					}else {
						json.put("applyState",""+ApplyState);
					}
					client.postRequestJ("RecoedList", URL.HTTP_URL_RecoedList, json, getActivityKey());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			protected void initView() {
				super.initView();
				setTitleText("申请记录");
				pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
				pullListview.setOnRefreshListener(this);
				pullListview.setMode(PullToRefreshBase.Mode.BOTH);
				listView = pullListview.getRefreshableView();
				// Ends in pull-down-only mode; onLoad switches to both directions once a response
				// reports at least 10 records.
				pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullListview.setScrollingWhileRefreshingEnabled(true);
				linear_menu=(LinearLayout) findViewById(R.id.linear_menu);
				no_linear_lay=(LinearLayout) findViewById(R.id.no_linear_lay);
				show_pressbar=(RelativeLayout) findViewById(R.id.show_pressbar);
				realative_center=(RelativeLayout) findViewById(R.id.realative_center);
				btn_right=(Button) findViewById(R.id.btn_top_right);
				btn_right.setVisibility(View.GONE);
				iv_search = findViewById(R.id.iv_search);
				iv_search.setVisibility(View.VISIBLE);
				iv_search.setOnClickListener(v -> {
					Intent intent=new Intent(BillZSFPRecordActivity.this, SearchBillZSFPRecordActivity.class);
					startActivity(intent);
				});
				
				// The adapter copies the still-empty listdata here, so rows only appear after
				// ReferData.
				adapter=new MyAdapter(listdata);
				listView.setAdapter(adapter);
	
				// A tab tap shows the full-screen loading dialog and progress bar, then reloads
				// from page 1 with the new state; onDefault sets the state from the given id and
				// reloads without the dialog.
				new MenuChoose(this, menuTxt, linear_menu, new MenuChoose.OnItemSelectClickListener() {
					
					@Override
					public void onItemClick(int index, TextView menutxt) {
						LoadingDialog.getInstance().ShowLoading_Lockfull(BillZSFPRecordActivity.this,contentView,false,0);
						show_pressbar.setVisibility(View.VISIBLE);
						// Example: tapping the second tab (index 1) sets state 2, which requests
						// states 2 and 3 together.
						ApplyState=index+1;
						onRefresh();
					}
					
					@Override
					public void onDefault(int id) {
						ApplyState=id+1;
						onRefresh();
					}
				},true, inflater.inflate(R.layout.menu_item, null), ApplyState);
	
	
				
				listView.setDivider(null);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View arg1, int index, long arg3) {
						ArrayList<RecoedInfo> listsdata=adapter.getRecoedInfos();
						// The position is one higher than the adapter index because of the
						// pull-to-refresh header row, so position 1 reads record 0.
						String ApplyId=listsdata.get(index-1).getUID();
						int iid=listsdata.get(index-1).getIID();
						Intent intent=new Intent(BillZSFPRecordActivity.this, BillInfoActivity.class);
						intent.putExtra("ApplyId", ApplyId);
						intent.putExtra("iid",iid);
						// Request code 100 makes onActivityResult reload on any result.
						startActivityForResult(intent,100);
					}
				});
			}
			@Override
			public void notifyDataChanged(JSONObject responseJson) {
				super.notifyDataChanged(responseJson);
				try {
					String body = responseJson.optString("body");
					// The body field is itself a JSON string and is parsed a second time; the
					// method name comes from the outer object.
					JSONObject json = new JSONObject(body);
					String method = responseJson.optString("method");
					if ("RecoedList".equals(method)) {
						cancelanimation();
						JSONObject data = json.optJSONObject("data");
						// fastjson maps each element of data.results to a RecoedInfo.
						List<RecoedInfo> datas=JSON.parseArray(data.optJSONArray("results").toString(),RecoedInfo.class);
						// Page 1 replaces the list instead of appending, so a refresh or tab
						// change never mixes in old rows.
						if (page==1) {
							listdata.clear();
						}
						if(datas!=null) {
							total=data.optInt("total");
							// The empty view appears only when the first page reports a total of
							// 0; a later empty page leaves the list visible.
							if (page==1&&total==0) {
								pullListview.setVisibility(View.GONE);
								no_linear_lay.setVisibility(View.VISIBLE);
							}else {
								pullListview.setVisibility(View.VISIBLE);
								no_linear_lay.setVisibility(View.GONE);
							}
							listdata.addAll(datas);
							adapter.ReferData(listdata);
						}
						else{
							pullListview.setVisibility(View.GONE);
							no_linear_lay.setVisibility(View.VISIBLE);
						}
						// Recorded only after a successful parse, so onLoadMore always builds on a
						// page that really arrived.
						loadedPage=page;
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			/**
			 * Stops the refresh spinner and sets pull-up from the total count alone: total 7
			 * leaves pull-down only, while total 25 enables both directions.
			 */
			private void onLoad() {
				pullListview.onRefreshComplete();
				if (total< Integer.parseInt("10")) {
					pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					pullListview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			
			@Override
			public int handleErrorMessage(Message msg) {
				LoadingDialog.getInstance().DissLoading(BillZSFPRecordActivity.this);
				pullListview.onRefreshComplete();
				cancelanimation();
				// Reads the method name from the nested body first and falls back to the outer
				// object; any parse failure is swallowed so the base handler still runs.
				try {
					JSONObject res = (JSONObject) msg.obj;
					String body = res.optString("body");
					JSONObject js = new JSONObject(body);
					String method = js.optString("method");
					if (TextUtils.isEmpty(method)) {
						method = res.optString("method");
					}
					// A failed record-list request is reported as the "invoice_list" monitor
					// event.
					if ("RecoedList".equals(method)) {
						AppUtil.reportMonitorEvent("invoice_list");
					}
				} catch (Exception e) {
				}
				
				
				return super.handleErrorMessage(msg);
			}
			private void cancelanimation() {
				show_pressbar.setVisibility(View.GONE);
			}
			
			/**
			 * Takes a View so it can act as a click handler; request code 5000 only triggers a
			 * reload if the opened screen also returns result 5000.
			 */
			public void GoToBill(View v){
				//申请发票
				Intent intent=new Intent(this, InvoiceCenterActivity.class);
				startActivityForResult(intent, 5000);
	
			}
			

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
			public void onRefresh() {
				page=1;
				loaddata();
			}
			public void onLoadMore() {
				// Builds on loadedPage, not page, so a pull-up after a failed request asks for the
				// same page again.
				page=loadedPage+1;
				loaddata();
			}
	
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Both branches show the loading dialog and reload from page 1, so edits made on
				// the opened screen show up in the list.
				if (requestCode==5000&&resultCode==5000) {
					LoadingDialog.getInstance().ShowLoading(this,contentView,false);
					onRefresh();
				}else if (requestCode==100) {
					LoadingDialog.getInstance().ShowLoading(this,contentView,false);
					onRefresh();
				}
			}
	
			@Override
			public void reload() {
				loaddata();
			}

			/**
			 * Holds its own copy of the rows; getItem returns null, so the click handler reads
			 * rows through getRecoedInfos.
			 */
			class MyAdapter extends BaseAdapter{
				ArrayList<RecoedInfo> recoedInfos=new ArrayList<RecoedInfo>();
				public MyAdapter(ArrayList<RecoedInfo> RecoedInfo) {
					recoedInfos.clear();
					recoedInfos.addAll(RecoedInfo);
				}
				@Override
				public int getCount() {
					return recoedInfos.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
				public void ReferData(ArrayList<RecoedInfo> recoedInfos) {
					this.recoedInfos.clear();
					this.recoedInfos.addAll(recoedInfos);
					notifyDataSetChanged();
				}
				
				class Holder{
					TextView tv_pending_type,tv_pending_invoice,tv_pending_price,tv_pending_time;
					RelativeLayout realative_center;
					ImageView image_left,image_right;
				}
				/**
				 * Scratch holder reassigned on every getView call, either newly built or taken
				 * from the recycled view's tag.
				 */
				Holder holder=null;
				public ArrayList<RecoedInfo> getRecoedInfos() {
					return recoedInfos;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView==null) {
						holder=new Holder();
						convertView=inflater.inflate(R.layout.record_activity_item, null);
						holder.tv_pending_invoice=(TextView) convertView.findViewById(R.id.tv_pending_invoice);
						holder.tv_pending_price=(TextView) convertView.findViewById(R.id.tv_pending_price);
						holder.tv_pending_time=(TextView) convertView.findViewById(R.id.tv_pending_time);
						holder.tv_pending_type=(TextView) convertView.findViewById(R.id.tv_pending_type);
						holder.realative_center=(RelativeLayout) convertView.findViewById(R.id.realative_center);
						holder.image_left=(ImageView) convertView.findViewById(R.id.image_left);
						holder.image_right=(ImageView) convertView.findViewById(R.id.image_right);
						//计算左右线高宽
						holder.realative_center.measure(0,0);
						int hight=holder.realative_center.getMeasuredHeight();
						LinearLayout.LayoutParams layoutparams= (LinearLayout.LayoutParams) holder.image_left.getLayoutParams();
						layoutparams.width= (int)(92*hight/488f);
						layoutparams.height= hight;
						holder.image_left.setLayoutParams(layoutparams);
						holder.image_right.setLayoutParams(layoutparams);
						//计算中部占宽
						LinearLayout.LayoutParams layoutparams_realative= (LinearLayout.LayoutParams) holder.realative_center.getLayoutParams();
						// The centre fills the list width minus both side images and 16dp; both
						// images share one LayoutParams object.
						layoutparams_realative.width=listView.getMeasuredWidth()-layoutparams.width*2-MassageUtils.dip2px(16);
						holder.realative_center.setLayoutParams(layoutparams_realative);
						convertView.setTag(holder);
					}else {
						holder=(Holder) convertView.getTag();
					}
					RecoedInfo recoedInfo=recoedInfos.get(position);
					holder.tv_pending_invoice.setText(recoedInfo.getApplyState_Str());
					try {
						//实际开票金额=开票金额-抵扣金额
						BigDecimal invoicePrice=new BigDecimal(recoedInfo.getInvoicePrice());
						BigDecimal deductionAmount=BigDecimal.ZERO;
						if (!TextUtils.isEmpty(recoedInfo.getDeductionAmount())) {
							deductionAmount=new BigDecimal(recoedInfo.getDeductionAmount());		
						}
						BigDecimal insint=invoicePrice.subtract(deductionAmount);
						holder.tv_pending_price.setText("¥"+UIUtils.formatCashNumber(insint));	
					} catch (Exception e) {
						holder.tv_pending_price.setText("--");
					}
					//日期：申请时间
					String formatDateWithStyle1 = UIUtils.formatDateWithStyle1(recoedInfo.getCreatedDate());
					holder.tv_pending_time.setText(formatDateWithStyle1);
					//发票类型
					if (recoedInfo.getInvoiceInfo()!=null) {
						holder.tv_pending_type.setText(recoedInfo.getInvoiceInfo().getInvoiceTypeStr());
					}else {
						holder.tv_pending_type.setText("--");
					}
					return convertView;
				}
		}	
}
