/*
 * Shows the user's business manager, fetched by a "GetUserManager" request, in an XListView and
 * lets the user phone them after a permission check and a confirmation dialog. loadData and
 * onRefresh both go through data(), which posts an empty JSON body. notifyDataChanged turns the
 * single "data" object into one SalesStores row with name and mobile, toggles the empty view, and
 * hands the list to the adapter. onLoad then stops the spinners and enables pull-up only while
 * page is below total.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.model.SalesStores;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.view.xlistview.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManagerListActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	ArrayList<SalesStores> listsData = new ArrayList<SalesStores>();
	/**
	 * Row removed from the list when a "DeleteUserManager" response arrives.
	 */
	SalesStores salesStores = null;
	CommunityAdapter communityAdapter = null;
	ListView lv_businessmanager;
	/**
	 * onLoad disables pull-up once page reaches this value; with 1, the first response already
	 * turns it off.
	 */
	int total = 1;
	int page = 1;
	LinearLayout no_linear_lay;

	public BusinessManagerListActivity() {
		activity_LayoutId = R.layout.businessmanager_list_lay;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("我的业务经理");
		no_linear_lay= (LinearLayout) findViewById(R.id.no_linear_lay);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		communityAdapter = new CommunityAdapter(listsData);
		mListView.setAdapter(communityAdapter);
		// Pull-up ends up disabled here; onRefresh and onLoad turn it back on.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// 去掉listView中默认的线条
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Cancels any pending load-more and re-enables pull-up before requesting page 1 again.
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(true);
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		// data() sends no paging fields, so page only decides whether the list is cleared and
		// whether onLoad keeps pull-up.
		page += 1;
		data();
	}

	private void geneItems(ArrayList<SalesStores> listsData) {
		communityAdapter.shuaxin(listsData);
		onLoad();
	}

	private void onLoad() {

		// Stops both spinners and stamps the header with the current time as "yyyy-MM-dd
		// HH:mm:ss".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(format.format(date));
		if (page >= total) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		} else {
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	protected void loadData() {
		data();

	}

	void data() {
		JSONObject json = new JSONObject();

		client.postRequestJ("GetUserManager", URL.HTTP_URL_GetUserManager, json, getActivityKey(), false);
	}

	@Override
	public int handleErrorMessage(Message msg) {
		// Disables pull-up and stops both spinners so a failed request does not leave the list
		// stuck loading.
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject res) {
		try {
			String body = res.optString("body");
			JSONObject json = new JSONObject(body);
			String method = res.optString("method");
			if ("GetUserManager".equals(method)) {
				JSONObject data = json.optJSONObject("data");
				// Page 1 clears the shared list, so a refresh replaces the entry instead of
				// duplicating it.
				if (page == 1) {
					listsData.clear();
					communityAdapter.notifyDataSetChanged();
				}
				// A missing data object means no manager is assigned; the list may then stay empty
				// and the empty view is shown.
				if (data == null) {
					mListView.setPullLoadEnable(false);
					mListView.stopRefresh();
					mListView.stopLoadMore();
				} else {
					// The reply holds a single object, so each successful response adds exactly
					// one row.
					SalesStores salesttores = new SalesStores();
					salesttores.setShopName(data.optString("name"));
					salesttores.setMobile(data.optString("mobile"));
					listsData.add(salesttores);
				}
				if(listsData.size()<= 0){
					no_linear_lay.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					no_linear_lay.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				geneItems(listsData);
			} else if ("DeleteUserManager".equals(method)) {
				listsData.remove(salesStores);
				communityAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base handler runs after the list is updated, and still runs when parsing throws
		// JSONException.
		super.notifyDataChanged(res);
	}

	public Bitmap ReadBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and drops alpha; the stream is closed after decoding,
		// and a failed close is only logged.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Keeps a reference to the activity's own list rather than a copy, so clear and add in
	 * notifyDataChanged change the rows directly.
	 */
	class CommunityAdapter extends BaseAdapter {
		ArrayList<SalesStores> listsData = new ArrayList<SalesStores>();

		CommunityAdapter(ArrayList<SalesStores> listsData) {
			this.listsData = listsData;
			notifyDataSetChanged();
		}

		public void shuaxin(ArrayList<SalesStores> listsData) {
			this.listsData = listsData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listsData.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(BusinessManagerListActivity.this)
						.inflate(R.layout.businessmanager_list_item, null);
				holder.tv_ShopName = (TextView) view.findViewById(R.id.tv_ShopName);
				holder.tv_Mobile = (TextView) view.findViewById(R.id.tv_Mobile);
				holder.linear_btn= (LinearLayout) view.findViewById(R.id.linear_btn);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final SalesStores salesttores = listsData.get(position);
			holder.tv_ShopName.setText(salesttores.getShopName());
			holder.tv_Mobile.setText(salesttores.getMobile());
			// The listener is reattached on every bind, so a recycled row always dials its current
			// number. The call starts only after CALL_PHONE is granted and the user confirms in
			// the dialog, and a failure to start it shows a toast.
			holder.linear_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PermissionUtil.requestPermission(BusinessManagerListActivity.this,new String[]{Manifest.permission.CALL_PHONE},()->{
						new GDialogContext(BusinessManagerListActivity.this, "", "是否拨打 " + salesttores.getMobile() + " ？", "不拨打", "拨打",
								new GDialogContext.OnGDialogClickListener() {

									@Override
									public void onDialogSureClick() {
										Intent intent = new Intent(Intent.ACTION_CALL,
												Uri.parse("tel: " + salesttores.getMobile()));
										try {
											startActivity(intent);
										} catch (Exception e) {
											Toast.makeText(BusinessManagerListActivity.this,
													"拨打电话失败,查看是否被第三方软件禁用!", Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}
									}

									@Override
									public void onDialogCancelClick() {
									}
								});
					});

				}
			});

			return view;
		}

		public final class ViewHolder {
			public TextView tv_CompanyName;
			public TextView tv_ShopName;
			public TextView tv_Mobile;
			LinearLayout linear_btn;

			
		}
	}

}
