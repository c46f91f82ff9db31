/*
 * Shows a paged list of after-sale records under a header that displays an amount and an order
 * count passed in by the launching intent. getSaleDetail posts a request for the current page
 * through the inherited client. The reply comes back through notifyDataChanged, which routes on
 * METHOD_TAG, parses the "results" array with Gson, and merges it into afterSaleItemList. The
 * inner adapter shares that same list instance. Pull-down resets page to 1 and pull-up advances
 * it, and each reply compares the loaded size with the server total to decide which pull
 * directions stay enabled.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.aftersale.AfterSaleItem;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent key for the header amount, read as a String extra; if it is absent, the header text
     * is null and shows empty.
     */
    public static final String EXTRA_ORDER_NON_OIL_AMOUNT = "ORDER_AMOUNT";
    /**
     * Intent key for the header order count, read as an int extra that defaults to 0.
     */
    public static final String EXTRA_ORDER_COUNT = "ORDER_COUNT";
    private LinearLayout llBack;
    private LinearLayout llHeader;
    private PullToRefreshListView pullToRefreshListView;
    private boolean isPullDownRefresh = false;
    /**
     * One-based page index sent as pageIndex; page 1 also tells notifyDataChanged to replace the
     * list rather than append to it.
     */
    private int page = 1;
    private final int PAGE_SIZE = 20;
    private ListView listView;
    private AfterSaleAdapter adapter;
    private View footView;
    private TextView tvOrderCount;
    private TextView tvOrderAmount;
    private LinearLayout noDataView;
    private View noNetworkView;
    private List<AfterSaleItem> afterSaleItemList;
    private String noOilOrderAmount;
    private int orderCount;
    /**
     * Record count reported by the server; loading stops offering pull-up once the list size
     * reaches it.
     */
    private int total;
    /**
     * Sent as the request tag and compared with the reply's "method" field, so only replies to
     * this request update the list.
     */
    private final String METHOD_TAG = "HTTP_URL_GET_AFTER_SALES_LIST";

    public AfterSaleDetailActivity() {
        // Assigned in the constructor so the layout id is already set before onCreate runs.
        activity_LayoutId = R.layout.activity_after_sale_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#f6f6f6"), 0);
        StatusBarUtil.setLightMode(this);
        afterSaleItemList = new ArrayList<>();
        noOilOrderAmount = getIntent().getStringExtra(EXTRA_ORDER_NON_OIL_AMOUNT);
        orderCount = getIntent().getIntExtra(EXTRA_ORDER_COUNT, 0);
        // tvOrderAmount and tvOrderCount must already be bound by initView when super.onCreate
        // returns, otherwise these calls fail.
        tvOrderAmount.setText(noOilOrderAmount);
        tvOrderAmount.getPaint().setFakeBoldText(true);
        tvOrderCount.setText(orderCount + "单");
        tvOrderCount.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void initView() {
        super.initView();
        llBack = (LinearLayout) findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back);
        llHeader = (LinearLayout) findViewById(R.id.ll_header);
        tvOrderAmount = (TextView) findViewById(com.dortemex.android.platform.dispatch.R.id.tv_amount);
        tvOrderCount = (TextView) findViewById(R.id.tv_count);
        // Gives the header a white background with an 8dp corner radius, converted to pixels.
        ViewBgUtil.setShapeBg(llHeader, getResources().getColor(R.color.white), (int) UIUtils.dip2px(this, 8));

        llBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        noDataView = (LinearLayout) findViewById(R.id.nodatas_lead_layout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.xListView);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        adapter = new AfterSaleAdapter(this);
        listView.setAdapter(adapter);
        // Pulling is disabled until the first reply decides which directions make sense.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        noNetworkView = findViewById(R.id.nonetwork);
        noNetworkView.setOnClickListener(v -> {
            // Retries only when a connection exists, restarting at page 1 so the reply clears any
            // stale rows; otherwise the no-network view stays visible.
            if (MassageUtils.isNetworkConnected(AfterSaleDetailActivity.this)) {
                page = 1;
                getSaleDetail();
                noNetworkView.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        getSaleDetail();
    }

    /**
     * Builds the JSON body for the current page and fires an asynchronous request whose result
     * arrives later in notifyDataChanged.
     */
    private void getSaleDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", page);
            jsonObject.put("pageSize", PAGE_SIZE);
            jsonObject.put("terminalSourceType", "1");
            client.postRequestJ(METHOD_TAG, URL.HTTP_URL_GET_AFTER_SALES_LIST, jsonObject, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isPullDownRefresh = true;
        // Resetting to page 1 makes the reply clear the list before adding rows. For example, with
        // 40 rows shown, a refresh leaves only the first 20.
        page = 1;
        getSaleDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, so the reply is appended as the next 20 rows.
        page++;
        getSaleDetail();
    }

    @Override
    public void notifyDataChanged(JSONObject intent) {
        super.notifyDataChanged(intent);
        // Runs for every reply, before the method check, so the progress view and refresh
        // indicator stop even when the reply is ignored.
        cancelFullProgressView();
        pullToRefreshListView.onRefreshComplete();
        JSONObject body = intent.optJSONObject("body");
        JSONObject data = body.optJSONObject("data");
        String methdo = intent.optString("method");
        if (METHOD_TAG.equals(methdo)) {
            // A reply without data leaves the current list and modes unchanged.
            if (data == null) {
                return;
            }
            Gson gson = new Gson();
            List<AfterSaleItem> afterSaleItemListTemp = gson.fromJson(data.optString("results"), new TypeToken<List<AfterSaleItem>>() {}.getType());
            // If Gson produces no list, the reply is dropped without touching the view.
            if (afterSaleItemListTemp == null) {
                return;
            }
            total = data.optInt("total");
            Log.d("totalDebug", String.valueOf(total));
            // Only page 1 clears the list; later pages accumulate onto it.
            if (page == 1) {
                afterSaleItemList.clear();
            }

            // A total of zero or less swaps the list for the no-data view.
            if (total > 0) {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                afterSaleItemList.addAll(afterSaleItemListTemp);
                adapter.setData(afterSaleItemList);
                adapter.notifyDataSetChanged();
                // Example with total 45 and pages of 20: after page 1, 20 < 45 keeps BOTH; after
                // page 2, 40 < 45 keeps BOTH; after page 3, 45 >= 45 adds the no-more footer and
                // allows only pull-down.
                if (afterSaleItemList.size() >= total) {
                    if (footView == null) {
                        footView = getLayoutInflater().inflate(R.layout.list_no_more, null);
                    }
                    // The footer is removed before it is added so that reaching the end again
                    // after a refresh does not attach it twice.
                    listView.removeFooterView(footView);
                    listView.addFooterView(footView);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // More records remain, so the footer is dropped and pull-up is re-enabled for
                    // the next page.
                    listView.removeFooterView(footView);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            } else {
                pullToRefreshListView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders AfterSaleItem rows from a list reference handed over by setData. Because it is the
     * activity's own list, later addAll calls show up after a notify without another setData.
     */
    class AfterSaleAdapter extends BaseAdapter {

        private List<AfterSaleItem> dataList;
        /**
         * Reassigned on every getView call, so it is only meaningful within the row currently
         * being bound.
         */
        private Holder holder;

        private Context context;

        public AfterSaleAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<AfterSaleItem> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until setData has supplied a list.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change as rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their child views cached in a Holder stored as the
            // tag. Recycled rows reuse the tag, so the rounded backgrounds are applied only at
            // inflation.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_after_sale_detail, null);
                holder.llWrapper = (LinearLayout) convertView.findViewById(R.id.ll_wrapper);
                ViewBgUtil.setShapeBg(holder.llWrapper, getResources().getColor(R.color.white), (int) UIUtils.dip2px(context, 8));
                holder.afterSaleAmount = (TextView) convertView.findViewById(R.id.tv_after_sale_amount);
                holder.tvOilAmount = (TextView) convertView.findViewById(R.id.tv_oil_amount);
                holder.tvNoOilAmount = (TextView) convertView.findViewById(R.id.tv_not_oil_amount);
                holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
                holder.tvAfterSaleNo = (TextView) convertView.findViewById(R.id.tv_after_sale_no);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvTrader = (TextView) convertView.findViewById(R.id.tv_trader);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                ViewBgUtil.setShapeBg(holder.llDetail, Color.parseColor("#F7F7F7"), (int) UIUtils.dip2px(context, 8));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            AfterSaleItem data = dataList.get(position);
            // Amounts go through BigDecimal before formatting. Only the oil and non-oil fields get
            // the ¥ prefix; the total does not.
            holder.afterSaleAmount.setText(UIUtils.formatCashNumber(new BigDecimal(data.getTotalPrice())));
            holder.tvOilAmount.setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getOilMoney())));//油费
            holder.tvOilAmount.getPaint().setFakeBoldText(true);
            holder.tvNoOilAmount.setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getNonOilMoney())));//非油费
            holder.tvNoOilAmount.getPaint().setFakeBoldText(true);
            holder.tvOrderNo.setText(data.getOrderNo());
            // A missing apply time is shown as "--" instead of being formatted.
            if (data.getApplyTime() != null) {
                holder.tvTime.setText(UIUtils.formatDateWithStyle1(data.getApplyTime()));
            } else {
                holder.tvTime.setText("--");
            }
            holder.tvAfterSaleNo.setText(data.getAfterSalesNo());
            holder.tvTrader.setText(data.getTraderName());

            return convertView;
        }

        /**
         * Per-row cache of looked-up views. llWrapper and llDetail are held only to receive their
         * backgrounds.
         */
        class Holder {
            public LinearLayout llWrapper;
            public TextView afterSaleAmount;
            public TextView tvOilAmount;
            public TextView tvNoOilAmount;
            public TextView tvOrderNo;
            public TextView tvAfterSaleNo;
            public TextView tvTime;
            public TextView tvTrader;
            public LinearLayout llDetail;
        }
    }
}
