/*
 * Shows a paged list of notification messages, lets the user mark one message or all of them as
 * read, and opens an order or quote page when an inquiry message is tapped. Each request in this
 * class goes through the inherited client under a method-name string, and the reply comes back to
 * notifyDataChanged, which branches on that name. maxId is the paging cursor shared by the list
 * requests and their replies. mClickPosition carries the tapped row from the click handler to the
 * replies that act on that row.
 */
package com.lanrevik.renvara.activity_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.QuotePriceDetailActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.model.MessageCenterModel;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private CommonAdapter<MessageCenterModel> mAdapter = null;
    private List<MessageCenterModel> mMessages = new ArrayList<>();
    private EmptyViewLayoutManager mEmptyViewManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging cursor sent as maxId. Zero means a fresh load from the top; after each non-empty page
     * it holds the id of that page's last message. The list reply also reads it to decide between
     * finishing a refresh and finishing a load-more.
     */
    private int maxId = 0;


    /**
     * Index of the last tapped row, -1 until the first tap; the status-update and order-URL
     * replies use it to find their row.
     */
    private int mClickPosition = -1;

    private TextView tv_right;

    public MessageCenterActivity() {
        activity_LayoutId = R.layout.activity_messageinfo;
    }

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        // Empty-state layout: it is shown only when a first page comes back with no items, and it
        // is removed at the start of each list reply.
        mEmptyViewManager = EmptyViewLayoutManager.newInstance()
                .setLayoutRes(R.layout.nodata_messagecenter);
    }


    @Override
    protected void initView() {
        super.initView();


        setTitleText("通知");

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("全部已读");
        tv_right.setTextColor(getResources().getColor(R.color.messagecenter_right));
        // Shows a loading dialog and asks the server to mark everything read; a "true" reply
        // triggers a reload from the first page.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateMessagesStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //无限刷新
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecorationVertical(this));
        recyclerView.setAdapter(mAdapter = new CommonAdapter<MessageCenterModel>
                (this, R.layout.item_messageinfo, mMessages) {
            @Override
            protected void convert(ViewHolder holder, MessageCenterModel messageCenterModel, int i) {
                ((TextView) holder.getView(R.id.tv_message_title)).setText(messageCenterModel.getTitle());
                ((TextView) holder.getView(R.id.tv_message_content)).setText(messageCenterModel.getContent());
                ((TextView) holder.getView(R.id.tv_time)).setText(messageCenterModel.getMessageTime());
                ((TextView) holder.getView(R.id.tv_order_value)).setText(messageCenterModel.getMessageLinkId());

                // Status "1" shows the unread dot; any other value, or no status, hides it.
                if (messageCenterModel.getMessageStatus() != null) {
                    if (messageCenterModel.getMessageStatus().equals("1")) {
                        holder.getView(R.id.view_circle).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.view_circle).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.view_circle).setVisibility(View.GONE);
                }

                // Type "1" labels the link id as an order number and "2" as an inquiry number; any
                // other type, or a null type, leaves the label text as it was.
                if (messageCenterModel.getMessageType() != null) {
                    switch (messageCenterModel.getMessageType()) {
                        case "1":
                            ((TextView) holder.getView(R.id.tv_ordertype)).setText("订单号");
                            break;
                        case "2":
                            ((TextView) holder.getView(R.id.tv_ordertype)).setText("询价单号");
                            break;
                    }
                }


            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Stored before the requests go out so their replies can find this row; if a
                // second tap comes before the replies, they use the newer position.
                mClickPosition = position;

                // Only inquiry messages (type "2") fetch the order URL, but every tap also marks
                // the message read, so a type "2" tap sends two requests.
                if ("2".equals(mMessages.get(position).getMessageType())) {
                    GetOrderURL(mMessages.get(position).getMessageLinkId());
                }
                UpdateMessageStatusById(mMessages.get(position).getMessageId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor makes the reply replace the list instead of appending to
                // it.
                maxId = 0;
                GetMessagesListByPagize();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The cursor is kept, so this request continues after the last loaded message.
                GetMessagesListByPagize();
            }
        });
        // First load: maxId is still 0, so the reply fills an empty list and ends with
        // finishRefresh.
        GetMessagesListByPagize();
    }


    /**
     * Sends the cursor and a fixed page size of 10, both as strings.
     */
    private void GetMessagesListByPagize() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("maxId", maxId + "");
            jo.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetMessagesListByPagize", URL.HTTP_GetMessagesListByPagize, jo, getActivityKey(), false);
    }

    /**
     * 更改全部已读
     */
    private void UpdateMessagesStatus() {
        LoadingDialog.getInstance().ShowLoading(MessageCenterActivity.this, contentView, false);
        client.postRequestJ("UpdateMessagesStatus", URL.HTTP_UpdateMessagesStatus, new JSONObject(), getActivityKey(), false);
    }

    private void UpdateMessageStatusById(int messageId) {
        LoadingDialog.getInstance().ShowLoading(MessageCenterActivity.this, contentView, false);
        JSONObject jo = new JSONObject();
        try {
            jo.put("messageId", messageId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("UpdateMessageStatusById", URL.HTTP_UpdateMessageStatusById, jo, getActivityKey(), false);
    }

    /**
     * Unlike the other requests, this one sends form-style RequestParams through postRequest; the
     * inquiry number is the tapped message's link id.
     */
    private void GetOrderURL(String inquiry) {
        LoadingDialog.getInstance().ShowLoading(MessageCenterActivity.this, contentView, false);
        RequestParams param = new RequestParams();
        param.put("inquiryNo", inquiry + "");
        client.postRequest("GetOrderURL", URL.HTTP_GetOrderURL, param, getActivityKey());
    }


    @Override
    public void notifyDataChanged(JSONObject json) {
        super.notifyDataChanged(json);
        JSONObject body;
        try {
            // The body arrives as a JSON string and is parsed a second time; any exception here,
            // such as a missing data array, ends handling and stops the spinners.
            body = new JSONObject(json.optString("body"));
            String method = json.optString("method");
            if ("GetMessagesListByPagize".equals(method)) {
                mEmptyViewManager.removeEmpty(contentView);
                List<MessageCenterModel> items = JSON.parseArray(body.optJSONArray("data").toString(), MessageCenterModel.class);
                if (items != null && items.size() > 0) {
                    // A cursor of 0 means this reply answers a refresh or the first load, so old
                    // rows are dropped; otherwise the page is appended after a load-more.
                    if (maxId == 0) {
                        mMessages.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // For example, a page ending with message id 41 sets maxId to 41, so the next
                    // load-more sends maxId "41".
                    maxId = items.get(items.size() - 1).getMessageId();
                    mMessages.addAll(items);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty page after a load-more marks the end and disables further
                    // load-more. An empty first page clears the list and shows the empty view.
                    if (maxId > 0) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.finishRefresh();
                        mMessages.clear();
                        mAdapter.notifyDataSetChanged();
                        mEmptyViewManager.setEmpty(contentView);
                    }
                }
            } else if ("UpdateMessagesStatus".equals(method)) {
                String str = body.optString("data");
                if (!TextUtils.isEmpty(str)) {
                    if (str.equals("true")) {
                        // Reloads from the top so the unread dots match the server after the bulk
                        // update.
                        maxId = 0;
                        GetMessagesListByPagize();
                    }
                }
            } else if ("UpdateMessageStatusById".equals(method)) {
                // Sets only the tapped row to status "2", which hides its dot at the next bind,
                // and redraws that single item instead of reloading.
                if (mClickPosition != -1) {
                    mMessages.get(mClickPosition).setMessageStatus("2");
                    mAdapter.notifyItemChanged(mClickPosition);
                }
            } else if ("GetOrderURL".equals(method)) {

                // When Data is present, IsAnyOrder opens the returned URL in FastEntryActivity;
                // otherwise the quote detail opens with arguments chosen by IsAnyQuote. Without
                // Data, the three-argument overload is used. Each quote branch passes Cdefine1 of
                // the row at mClickPosition.
                if (body.optJSONObject("Data") != null) {
                    boolean isOrder = body.optJSONObject("Data").optBoolean("IsAnyOrder");
                    String url = body.optJSONObject("Data").optString("URL");
                    boolean isOffer = body.optJSONObject("Data").optBoolean("IsAnyQuote");//已报价

                    if (isOrder) {
                        startActivity(new Intent(MessageCenterActivity.this, FastEntryActivity.class)
                                .putExtra("url", url)
                                .putExtra("title", "")
                                .putExtra("postion", ""));
                    } else {
                        if (isOffer) {
                            QuotePriceDetailActivity.startActivity(MessageCenterActivity.this, 1, mMessages.get(mClickPosition).getCdefine1(), 1);
                        } else {
                            QuotePriceDetailActivity.startActivity(MessageCenterActivity.this, -1, mMessages.get(mClickPosition).getCdefine1(), 0);
                        }
                    }
                } else {
                    QuotePriceDetailActivity.startActivity(MessageCenterActivity.this, -1, mMessages.get(mClickPosition).getCdefine1());
                }
            }


        } catch (Exception e) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // Both spinners are stopped because the failed request could have been either a refresh or
        // a load-more, and this handler cannot tell which.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        return super.handleErrorMessage(msg);
    }
}
