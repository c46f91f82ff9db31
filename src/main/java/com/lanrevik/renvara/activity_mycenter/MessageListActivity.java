/*
 * Shows the user's messages in a pull-to-refresh list that is fetched from the server one page at
 * a time, with a title-bar button that marks every message as read. data() posts a GetUserMsg
 * request for the current page. The reply comes back through notifyDataChanged, which is
 * dispatched on the reply's method field. That method appends rows to listsData, clearing it first
 * for page 1, and then refreshes the adapter, which holds the same list. total keeps the server's
 * MaxPage, and onLoad compares it with page to decide whether pull-to-load-more stays enabled. A
 * SetIsReadAll reply only flips the loaded items to read locally.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.MessageBean;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的消息
 */
public class MessageListActivity extends BaseActivity implements XListView.IXListViewListener {

	ListView lv_message;
	ArrayList<MessageBean> listsData = new ArrayList<MessageBean>();
	CommunityAdapter communityAdapter = null;
	private XListView mListView;


	/**
	 * Starts at 1 so that, with page also at 1, onLoad keeps load-more off until a reply reports
	 * MaxPage.
	 */
	int total = 1;
	int page = 1;

	public MessageListActivity() {
		activity_LayoutId = R.layout.message_list_lay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void rightButton(View btn) {
		// Only sends the request; the rows change when the SetIsReadAll reply reaches
		// notifyDataChanged.
		RequestParams params = new RequestParams();
		params.put("option", "SetIsReadAll");
		client.postRequest("SetIsReadAll", "https://www.shop.example/Parties/UserMsg/SetIsReadAll", params, getActivityKey());
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("我的消息");
		Button btn_top_right = (Button) findViewById(R.id.btn_top_right);
		btn_top_right.setText("全部已读");
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		// The adapter receives listsData itself, so adding beans to it and notifying is enough to
		// update the rows.
		communityAdapter = new CommunityAdapter(listsData);
		mListView.setAdapter(communityAdapter);
		// This later call wins, so load-more starts disabled; onRefresh and onLoad turn it back on
		// depending on page and total.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		data();
	}

	public void data() {
		// Asks for 10 messages on the page in the page field, so callers set page first: onRefresh
		// resets it to 1 and onLoadMore increments it.
		RequestParams params = new RequestParams();
		params.put("option", "GetUserMsg");
		params.put("pageSize", "10");
		params.put("page", page + "");
		client.postRequest("GetUserMsg", "https://www.shop.example/Parties/UserMsg/GetUserMsg", params, getActivityKey());

	}

	@Override
	public void onRefresh() {
		// A refresh cancels any load-more in progress and restarts from page 1; the page-1 reply
		// then clears the old rows.
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(true);
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		page++;
		data();
	}

	private void geneItems(ArrayList<MessageBean> list) {
		communityAdapter.shuaxin(list);
		onLoad();
	}

	/**
	 * Stops both indicators, stamps the refresh time, and enables load-more only while more pages
	 * remain. For example, page 2 with MaxPage 3 keeps it on, while page 3 with MaxPage 3 turns it
	 * off.
	 */
	private void onLoad() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = simpleDateFormat.format(new Date());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(format);
		// 设置可以加载更多
		if (page >= total) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		} else {
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	public int handleErrorMessage(Message msg) {
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject json) {
		try {
			JSONObject body = new JSONObject(json.optString("body"));

			String option = json.optString("method");
			if ("GetUserMsg".equals(option)) {
				// Only the first page replaces the list; later pages append to the rows already
				// loaded.
				if (page == 1) {
					listsData.clear();
					communityAdapter.notifyDataSetChanged();
				}
				JSONObject data = body.optJSONObject("Data");
				// optInt gives 0 when MaxPage is absent, which makes page >= total, so onLoad
				// disables load-more.
				total = data.optInt("MaxPage");
				JSONArray rows = data.optJSONArray("Items");
				// An empty page stops both indicators and returns early, so neither geneItems nor
				// super.notifyDataChanged runs for it.
				if (rows == null || rows.length() == 0) {
					mListView.setPullLoadEnable(false);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					return;
				}
				for (int s = 0; s < rows.length(); s++) {
					JSONObject obJ = rows.optJSONObject(s);
					MessageBean bean = new MessageBean();
					bean.setCreatedDate(obJ.optString("CreatedDate"));
					// The server's IsRead 1 (read) becomes "0", which hides the unread icon; any
					// other value becomes "1", which shows it.
					bean.setIsRead(obJ.optInt("IsRead") == 1 ? "0" : "1");
					bean.setMsg(obJ.optString("Msg"));
					bean.setUID(obJ.optString("UID"));
					listsData.add(bean);
				}
				if (listsData != null && listsData.size() > 0) {
					geneItems(listsData);
				} else {
					Toast.makeText(MessageListActivity.this, "没有消息", Toast.LENGTH_LONG).show();
				}
			} else if ("SetIsReadAll".equals(option)) {
				// Updates only the loaded copies; the server side was changed by the request sent
				// in rightButton.
				for (int i = 0; i < listsData.size(); i++) {
					listsData.get(i).setIsRead("0");
				}
				communityAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.notifyDataChanged(json);
	}


	class CommunityAdapter extends BaseAdapter {

		ArrayList<MessageBean> listsData = new ArrayList<MessageBean>();

		CommunityAdapter(ArrayList<MessageBean> listss) {
			listsData = listss;
			notifyDataSetChanged();
		}

		/**
		 * geneItems passes the same listsData the adapter already holds, so in practice this call
		 * just redraws.
		 */
		public void shuaxin(ArrayList<MessageBean> listss) {
			listsData = listss;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listsData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.message_list_item_lay, null);
				viewHolder.tv_CreatedDate = (TextView) convertView.findViewById(R.id.tv_CreatedDate);
				viewHolder.iv_isRead = (ImageView) convertView.findViewById(R.id.iv_isRead);
				viewHolder.tv_Msg = (TextView) convertView.findViewById(R.id.tv_Msg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// "1" means unread and shows the dot. INVISIBLE rather than GONE keeps the row's
			// layout the same for read and unread items.
			if (listsData.get(position).getIsRead().equals("1")) {
				viewHolder.iv_isRead.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_isRead.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_CreatedDate.setText(listsData.get(position).getCreatedDate());
			viewHolder.tv_Msg.setText("" + listsData.get(position).getMsg());

			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_CreatedDate;
			public TextView tv_Msg;
			public ImageView iv_isRead;
		}
	}
}
