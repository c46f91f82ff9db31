/*
 * Shows the payment result screen: a header with pay status, amount and pay method from the intent
 * extras, above a list of recommended items that loads more when pulled up from the bottom and
 * shows two items per row. Loading is a chain of two requests. loadData posts a resource-mark
 * request, and its response in notifyDataChanged gives a position key from the last entry of type
 * 5. RefreshData then posts a paged recommendation request with that key, and each reply appends
 * rows to featureds, the list the adapter reads. The back key, the title left button and the
 * add-order button all lead to returnMain.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.adapter.PayedSuccessAdapter;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.ResourceFeaturedJ;
import com.lanrevik.renvara.model.ResourceInfoModle;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayedSuccessActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	TextView tv_payway, tv_paymoney, tv_paystatus;
	ImageView iv_paystatus;

	Button btn_addorder, btn_returnmain;
	private ListView mListView;

	/**
	 * Rows of one or two items; the adapter is built over this same list, so rows are appended
	 * here and then announced with notifyDataSetChanged, and nothing here ever clears them.
	 */
	List<List<ResourceFeaturedJ>> featureds = new ArrayList<List<ResourceFeaturedJ>>();
	PayedSuccessAdapter adapter;
	private PullToRefreshListView pullListview;
	/**
	 * jxtj stays empty until the first resource-mark response reaches RefreshData, which stores
	 * the key so onRefresh can repeat the request with it.
	 */
	String uid = "", from = "", payway = "", paymoney = "", InquiryDetail_URL,jxtj = "";
	int paycode;
	/**
	 * Page number sent with each recommendation request; it starts at 1 and grows only after a
	 * page that returned items.
	 */
	int page = 1;
	String isSmallScreen = "";
	public PayedSuccessActivity() {
		activity_LayoutId = R.layout.payedsuccess;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	protected void initView() {
		super.initView();
		pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// PULL_FROM_END makes only a pull-up at the bottom fire onRefresh, which loads the next
		// page; scrolling is blocked while that refresh is running.
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListview.setScrollingWhileRefreshingEnabled(false);
		pullListview.setOnRefreshListener(this);
		mListView = pullListview.getRefreshableView();

		mListView.setSelector(android.R.color.transparent);
		// The header is inflated with no parent, so its views are looked up through view, not
		// through the activity.
		View view=inflater.inflate(R.layout.payedsuccesshead, null);
		btn_returnmain = (Button)view.findViewById(R.id.btn_returnmain);
		btn_addorder = (Button)view.findViewById(R.id.btn_addorder);
		tv_paystatus = (TextView)view.findViewById(R.id.tv_paystatus);
		iv_paystatus = (ImageView) view.findViewById(R.id.iv_paystatus);

		if (getIntent().getExtras() != null) {
			uid = getIntent().getStringExtra("uid");
			from = getIntent().getStringExtra("from");
			payway = getIntent().getStringExtra("payway");
			paymoney = getIntent().getStringExtra("money");
			InquiryDetail_URL = getIntent().getStringExtra("InquiryDetail_URL");
			// A missing paycode counts as 1, and only 1 sets the success text, colour, icon and
			// title.
			paycode = getIntent().getIntExtra("paycode", 1);
			if (paycode == 1) {
				tv_paystatus.setText("支付成功");
				tv_paystatus.setTextColor(getResources().getColor(R.color.pay_success));
				iv_paystatus.setImageResource(R.drawable.payedsuccess_gou);
				setTitleText("支付成功");

			}
		}
		if(TextUtils.isEmpty(InquiryDetail_URL)){
			btn_returnmain.setText("返回首页");
		}else{
			btn_returnmain.setText("返回首页");
		}
		btn_addorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnMain();
			}
		});

		btn_returnmain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(from)){
					if(TextUtils.isEmpty(InquiryDetail_URL)){
						returnMain();
					}else{
						returnMain();
					}
				}else{
					finish();
				}
			}
		});

		tv_payway = (TextView)view.findViewById(R.id.tv_payway);
		tv_paymoney = (TextView)view.findViewById(R.id.tv_paymoney);
		tv_paymoney.setText("¥"+paymoney);
		tv_payway.setText(payway);
		// Added before setAdapter and with isSelectable false, so taps on the header do not select
		// a list row.
		mListView.addHeaderView(view,null,false);
		adapter=new PayedSuccessAdapter(this, featureds);
		mListView.setAdapter(adapter);
	}

	/**
	 * Sends page, a fixed page size of 10 and the position key, all as strings; the reply comes
	 * back through notifyDataChanged and is matched by method name.
	 */
	public void RefreshData(String app_jxtj) {
		jxtj = app_jxtj;
		JSONObject listObj = new JSONObject();
		try {
			listObj.put("pageNum", "" +page);
			listObj.put("pageSize", "10");
			listObj.put("positionID", "" + app_jxtj);
			listObj.put("option", "GetHomePageJXTJInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.postRequestJ("GetHomePageJXTJInfo,", URL.HTTP_URL_Index_InfoJ, listObj,
				this.getActivityKey(),false);
	}

	private void ResourcesManagerLoad() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The resource-mark request asks for pageType 8 with the app version and the screen
			// flag set in loadData.
			jsonObject.put("pageType", "8");
			jsonObject.put("version", MassageUtils.getVerName());
			jsonObject.put("isSmallScreen", isSmallScreen);
		} catch (Exception e) {

		}
		client.postRequestJ("GetResourceMarkInfoBy_cat",
				URL.HTTP_GetResourceMarkInfo, jsonObject, this.getActivityKey());
	}
	@Override
	protected void leftButton(View btn) {
		super.leftButton(btn);
		returnMain();
	}
	@Override
	protected void loadData() {
		super.loadData();
		// Screen flag example: a width of 1080 gives "0" and a width of 720 gives "1"; a width of
		// exactly 750 still counts as small.
		if(MassageUtils.getSceenWidth()>750){
			isSmallScreen="0";
		}else{
			isSmallScreen="1";
		}
		ResourcesManagerLoad();

	}
	@Override
	public void notifyDataChanged(JSONObject result){
		super.notifyDataChanged(result);
		// Stopping the refresh indicator first means it ends for every response, even one whose
		// body then fails to parse.
		pullListview.onRefreshComplete();
		try{
			JSONObject body = new JSONObject(result.optString("body"));
			String method = result.optString("method");
			if("GetResourceMarkInfoBy_cat".equals(method)){
				// The payload key is "data" or "Data", depending on ApiUpdateSwitch.isApiUpdated.
				JSONObject jsonObject=ApiUpdateSwitch.isApiUpdated ?body.optJSONObject("data"):body.optJSONObject("Data");
				ResourceInfoModle riJ = com.alibaba.fastjson.JSON.parseObject(jsonObject.toString(), ResourceInfoModle.class);
				ArrayList<FastEntryModleJ> list = (ArrayList<FastEntryModleJ>) riJ.getItems();
				FastEntryModleJ f = null ;
				// the last entry of type 5 supplies the position key for the recommendations
				for(int i=0;i<list.size();i++){
					FastEntryModleJ fastEntry= list.get(i);
					FastEntryModleJ fastentryModleType = MassageUtils.getFastEntryType(fastEntry);
					if(fastentryModleType.getMOD_ETTYPE()==5){
						f = fastEntry ;
					}
				}
				// With no type-5 entry, no items in it, or a null first item, no recommendations
				// are requested and the dialog is closed; otherwise the first item's content key
				// is used.
				if(f==null||f.getItems()==null||f.getItems().isEmpty()||f.getItems().get(0)==null){
					cancelDialog();
				}else{
					RefreshData(f.getItems().get(0).getContentKey());
				}
			}else if(method.contains("GetHomePageJXTJInfo")){
				JSONArray localArray = body.optJSONArray("data");
				if (localArray != null) {
					ArrayList<ResourceFeaturedJ> featuredList = (ArrayList<ResourceFeaturedJ>) JSON.parseArray(localArray.toString(), ResourceFeaturedJ.class);
					List<ResourceFeaturedJ> featuredsT=new ArrayList<ResourceFeaturedJ>();
					if (featuredList != null) {
						// group the items into rows of two
						for(int i=0;i<featuredList.size();i++){
							featuredsT.add(featuredList.get(i));
							// Example with 5 items: the row is flushed at i=1 and at i=3, giving
							// [0,1] and [2,3], and the check after the loop adds [4], for 3 rows;
							// each row is a copy because featuredsT is reused.
							if(i % 2 == 1){
								List<ResourceFeaturedJ> featuredsItem=new ArrayList<ResourceFeaturedJ>();
								featuredsItem.addAll(featuredsT);
								featureds.add(featuredsItem);
								featuredsT.clear();
							}
						}
						if(!featuredsT.isEmpty()){
							List<ResourceFeaturedJ> featuredsItem=new ArrayList<ResourceFeaturedJ>();
							featuredsItem.addAll(featuredsT);
							featureds.add(featuredsItem);
							featuredsT.clear();
						}
						// An empty page leaves page unchanged, so the next pull asks for the same
						// page again.
						if(featuredList.size()>0){
							page++;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public int handleErrorMessage(Message msg) {
		// On a failed request the pull indicator is stopped here as well, then the base class
		// handles the error.
		pullListview.onRefreshComplete();
		return super.handleErrorMessage(msg);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		RefreshData(jxtj);
	}
	private void returnMain() {
		Intent i = new Intent(PayedSuccessActivity.this, MainActivity.class);
		  // Opens MainActivity with a "payedsuccess" extra, then finishes this screen so it is not
		  // left on the back stack.
		  i.putExtra("payedsuccess","payedsuccess");
		startActivity(i);
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first and returnMain is called after it, so the back key leads
		// to MainActivity and not to the previous screen.
		returnMain();
	}

}
