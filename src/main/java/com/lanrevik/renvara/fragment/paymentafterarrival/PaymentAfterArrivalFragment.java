/*
 * Shows a paged list of bills for the billStatus given in its arguments, filtered by a trader
 * picked from a dropdown, and lets the user select unpaid bills and pay them in one request. A
 * load of page 1 first fetches the trader list, and that response then triggers the bill query;
 * later pages query bills directly. Every response arrives in onSuccess or onFail and is routed by
 * its "method" tag. The page counter, each BillItemModel's selected flag, totalPayAmount and
 * currentTrader are shared fields that the adapter callbacks, the select-all checkbox and goPay
 * all read and update. Payment opens the cashier URL returned by the server and reloads page 1
 * after a success result.
 */
package com.lanrevik.renvara.fragment.paymentafterarrival;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.MoneyReceivingCodeDetailActivity;
import com.lanrevik.renvara.adapter.PaymentAfterArrivalAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.LazyFragment;
import com.lanrevik.renvara.model.paymentafterarrival.BillItemModel;
import com.lanrevik.renvara.model.paymentafterarrival.BillModel;
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Callback2;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.ProductListPopup;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click handler for the select-all checkbox
 * and the pay button; the adapter reports row events through the four callbacks defined below.
 */
public class PaymentAfterArrivalFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /**
     * One-based page index. Pull-up increments it, while pull-down, a trader change or a
     * successful payment reset it to 1. A failed bill query decrements it so the next pull-up asks
     * for the same page again.
     */
    private int page = 1;
    /**
     * Set by pull-down so the next bill query passes false as the last argument of requestJ even
     * on page 1; it is cleared after each bill query and on any failure.
     */
    private boolean isPullDownRefresh = false;
    /**
     * Last totalRowNum from the server; compared with the loaded list size to decide whether more
     * pages exist.
     */
    private int total = 1;
    private final int PAGE_SIZE = 20;

    private View rootView;
    private PullToRefreshListView pullToRefreshListView;
    private View noNetworkView;
    private LinearLayout noDataView;
    private View footView;
    private View listHeaderView;

    private PaymentAfterArrivalAdapter adapter;
    private List<BillItemModel> billItemModelList;

    private ProductListPopup popup;

    private LinearLayout llSelectAllPop;
    private TextView tvSelectedAllTip;
    private CheckBox cbSelectAll;
    private TextView tvPay;
    private RelativeLayout rlBottomBar;
    private TextView tvTotalAmount;
    private TextView tvSelectCount;

    private TextView tvLabelInListHeader;
    private TextView tvAmountInListHeader;

    /**
     * totalAmount of the most recent BillModel, shown in the list header.
     */
    private double totalAmountOnHeader;
    private ListView listView;

    public static final String BILL_STATUS = "bill_status";
    public static final String EXTRA_TRADER_INFO = "EXTRA_TRADER_INFO";
    /**
     * 0 待入账，1 待付款
     */
    public int billStatus;

    private TextView tvTraderName;
    private ListView lvTrader;
    /**
     * Selected trader filter, restored from saved state in onCreate; null, or an entry with an
     * empty uid, means the query is sent without a trader.
     */
    private TraderInfo currentTrader;
    private ShopAdapter traderAdapter;

    /**
     * billStatus travels in the arguments Bundle so onCreate can read it again after the fragment
     * is recreated.
     */
    public static PaymentAfterArrivalFragment newInstance(int billStatus) {
        PaymentAfterArrivalFragment fragment = new PaymentAfterArrivalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BILL_STATUS, billStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter passes a row position, which is used as a direct index into billItemModelList;
     * rapid repeat taps are dropped by isClickValid.
     */
    public Callback<Integer> showOrderDetailListener = new Callback<Integer>() {
        @Override
        public void callback(Integer position) {
            if (!UIUtils.isClickValid()) {
                return;
            }
            BillItemModel model = billItemModelList.get(position);
            toOrderDetail(model);
        }
    };

    /**
     * The product popup is created on first use and reused for later rows.
     */
    private Callback<Integer> clickShowMoreListener = new Callback<Integer>() {
        @Override
        public void callback(Integer position) {
            if (!UIUtils.isClickValid()) {
                return;
            }
            if (popup == null) {
                popup = new ProductListPopup(getActivity());
            }
            popup.show(billItemModelList.get(position).getProductItemList());
        }
    };

    /**总待支付金额*/
    BigDecimal totalPayAmount = BigDecimal.ZERO;

    /**
     * Ignores both arguments and recomputes the total and count from every item's selected flag.
     * Select-all stays checked only when no unselected item has payStatus 0. Example: items of
     * 10.5 and 20 selected and a third unselected with payStatus 1 give a total shown as 30.50, a
     * count of 2, and a checked box.
     */
    private Callback2<Integer, Boolean> selectStatusChangeListener = new Callback2<Integer, Boolean>() {
        @Override
        public void callback(Integer position, Boolean isSelected) {
            boolean isAllSelected = true;
            totalPayAmount = BigDecimal.ZERO;
            int selectCount = 0;
            for (BillItemModel billItemModel : billItemModelList) {
                if(billItemModel.isSelected()){
                    // Amounts are summed as BigDecimal and only rounded half up to two places when
                    // written to the view.
                    totalPayAmount = totalPayAmount.add(new BigDecimal(billItemModel.getTotalAmount()));
                    selectCount ++;
                } else if(billItemModel.getPayStatus() == 0){
                    isAllSelected = false;
                }
            }
            cbSelectAll.setChecked(isAllSelected);
            tvTotalAmount.setText(totalPayAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            updateSelectedCount(selectCount);
        }

    };

    /**
     * Rows without a qrCodeUid do nothing; otherwise the code uid is handed to the receiving-code
     * detail screen under "qrCodeUid".
     */
    private Callback<Integer> showQrListener = new Callback<Integer>() {
        @Override
        public void callback(Integer position) {
            if (!UIUtils.isClickValid()) {
                return;
            }
            String code = billItemModelList.get(position).getQrCodeUid();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            Intent intent = new Intent(getActivity(), MoneyReceivingCodeDetailActivity.class);
            intent.putExtra("qrCodeUid", code);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be built through newInstance.
        billStatus = getArguments().getInt(BILL_STATUS);
        if (savedInstanceState != null) {
            currentTrader = (TraderInfo) savedInstanceState.getSerializable(EXTRA_TRADER_INFO);
        }
        // The list starts with only the "全部商户" entry, whose null uid means no trader filter when
        // chosen.
        traderInfoList = new ArrayList<>();
        addAllTraderFlagToList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_payment_after_arrival_order, container, false);
        // The bill list is recreated with every view, and load then starts from the current page
        // value.
        billItemModelList = new ArrayList<>();
        initView();
        load();
        return rootView;
    }

    private void initView() {
        noDataView = (LinearLayout) rootView.findViewById(R.id.nodata);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.xListView);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        // Pulling stays off until the first bill response switches the mode to BOTH or
        // PULL_FROM_START.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // For billStatus 2 the bottom margin is dropped, matching initUIWithData, which never
        // shows the bottom bar or the header for that status.
        if (billStatus == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }

        lvTrader = (ListView) rootView.findViewById(R.id.lv_trader_list);
        tvTraderName = rootView.findViewById(R.id.tv_trader_name);
        // Tapping the trader name toggles the dropdown open or closed.
        tvTraderName.setOnClickListener(v -> {
            showTraderList();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rlBottomBar = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_bar);
        llSelectAllPop = (LinearLayout) rootView.findViewById(R.id.ll_select_all_pop);
        cbSelectAll = (CheckBox) rootView.findViewById(R.id.cb_select_all);
        tvSelectedAllTip = (TextView) rootView.findViewById(R.id.tv_select_all_tip);
        ViewBgUtil.setShapeBg(tvSelectedAllTip, Color.parseColor("#C0000000"), (int) UIUtils.dip2px(getContext(), 4));
        cbSelectAll.setOnClickListener(this);
        tvPay = (TextView) rootView.findViewById(R.id.tv_pay);
        tvPay.getPaint().setFakeBoldText(true);
        tvPay.setOnClickListener(this);
        tvTotalAmount = (TextView) rootView.findViewById(R.id.tv_total_amount);
        tvSelectCount = (TextView) rootView.findViewById(R.id.tv_selected_count);
        ViewBgUtil.setShapeBg(tvPay, Color.parseColor("#F03744"), (int) UIUtils.dip2px(getContext(), 20));

        adapter = new PaymentAfterArrivalAdapter(getActivity());
        adapter.setClickShowMoreListener(clickShowMoreListener);
        adapter.setClickShowQrCodeListener(showQrListener);
        adapter.setSelectStatusListener(selectStatusChangeListener);
        adapter.setShowOrderDetailListener(showOrderDetailListener);

        listView.setAdapter(adapter);
        listView.setDivider(null);
        noNetworkView = rootView.findViewById(R.id.nonetwork);
        // The retry view reloads page 1 and hides itself only when the network is connected;
        // otherwise it stays visible.
        noNetworkView.setOnClickListener(v -> {
            if (MassageUtils.isNetworkConnected(getContext())) {
                this.page = 1;
                load();
                noNetworkView.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Position indexes traderInfoList directly. Choosing a trader resets to page 1 and queries
        // bills straight away, without refetching traders, then closes the dropdown.
        lvTrader.setOnItemClickListener((parent, view, position, id) -> {
            TraderInfo itemAtPosition = traderInfoList.get(position);
            currentTrader = itemAtPosition;
            tvTraderName.setText(itemAtPosition.traderName);
            page = 1;
            queryPaymentAfterArrivalOrder();
            lvTrader.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * Toggles the dropdown. The adapter is created once and always given the same traderInfoList
     * instance, so it shows whatever the latest trader response put there.
     */
    private void showTraderList(){
        if(lvTrader.getVisibility() == View.VISIBLE){
            lvTrader.setVisibility(View.GONE);
            return;
        }
        if(traderAdapter == null){
            traderAdapter = new ShopAdapter();
            lvTrader.setAdapter(traderAdapter);
        }
        traderAdapter.setData(traderInfoList);
        lvTrader.setVisibility(View.VISIBLE);
    }

    /**
     * Type 1 opens the regular order detail using the order id and number. Types 3 and 5 need a
     * non-empty qplOrderNoIQR; otherwise a toast is shown and an error is tracked. Any other type
     * does nothing.
     */
    public void toOrderDetail(BillItemModel model){
        int type = model.getType();
        if(type == 1){
            AppUtil.toOrderDetail(getActivity(), model.getQplOrderId(), model.getQplOrderNo());
        } else if(type == 3 || type == 5){
            if(TextUtils.isEmpty(model.getQplOrderNoIQR())){
                Toast("数据错误");
                //qplOrderNoIQR为空的错误上报
                AutoTrackUtil.INSTANCE.trackAndroidError("inquiryNoError","qplOrderNo:"+model.getQplOrderNo());
            } else {
                AppUtil.toInquiryOrderDetail(getActivity(), model.getQplOrderNo());
            }
        }
    }

    /**
     * Marks every item with payStatus 0 and an amount above zero as selected and sums those
     * amounts. Other items keep their current flag and are not counted. Example: amounts 5, 0 and
     * 12.345, all with payStatus 0, select the first and third, showing 17.35 and a count of 2.
     * showTip also opens the popup with that count.
     */
    public void updateSelectAllUI(boolean showTip) {
        totalPayAmount = BigDecimal.ZERO;
        int count = 0;
        for (BillItemModel item : billItemModelList) {
            BigDecimal itemTotalAmount = (new BigDecimal(item.getTotalAmount()));
            if(item.getPayStatus() == 0
            && itemTotalAmount.compareTo(BigDecimal.ZERO) > 0){
                item.setSelected(true);
                totalPayAmount = totalPayAmount.add(itemTotalAmount);
                count ++;
            }
        }
        tvTotalAmount.setText(totalPayAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        updateSelectedCount(count);
        if(showTip){
            llSelectAllPop.setVisibility(View.VISIBLE);
            tvSelectedAllTip.setText("共选择了" + count + "个订单");
        }
    }

    /**
     * Only the display and totalPayAmount are reset; item flags are left as they are, so callers
     * clear them when needed.
     */
    public void resetNotSelectAllUI(){
        llSelectAllPop.setVisibility(View.GONE);
        tvTotalAmount.setText("0.00");
        totalPayAmount = BigDecimal.ZERO;
        updateSelectedCount(0);
    }

    /**
     * The text is built as HTML so that Html.fromHtml renders the count in red between the two
     * labels.
     */
    private void updateSelectedCount(int count){
        StringBuffer sb = new StringBuffer().append("已选择").append("<font color='#f03744'>").append(count).append("</font>").append("个订单");
        tvSelectCount.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * The header is inflated without a parent; the two TextViews it finds are kept in fields for
     * updateListHeader.
     */
    private View getListHeader() {
        View listHeadView = LayoutInflater.from(getContext()).inflate(R.layout.bill_list_header, null);
        tvLabelInListHeader = listHeadView.findViewById(R.id.tv_label);
        tvAmountInListHeader = listHeadView.findViewById(com.dortemex.android.platform.dispatch.R.id.tv_amount);
        return listHeadView;
    }

    /**
     * Must run after getListHeader has set the header fields. billStatus 0 gets the 待入帐 label and
     * every other status gets 待付款; the amount passes through formatCashNumber with 元 appended.
     */
    public void updateListHeader(){
        if(billStatus == 0){
            tvLabelInListHeader.setText("待入帐总金额");
        } else {
            tvLabelInListHeader.setText("待付款总金额");
        }
        String amountStr = UIUtils.formatCashNumber(totalAmountOnHeader);
        tvAmountInListHeader.setText(amountStr + "元");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only shows the no-network view when offline; nothing is reloaded here.
        if (!MassageUtils.isNetworkConnected(getContext())) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

    }

    /**
     * Page 1 goes through the trader query, whose success handler then queries bills; any other
     * page queries bills directly.
     */
    private void load() {
        if(page == 1){
            queryTraderList();
        } else {
            queryPaymentAfterArrivalOrder();
        }
    }

    /**
     * 保存当前fragment状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only currentTrader is saved; onCreate reads it back from the same key.
        if(currentTrader != null){
            outState.putSerializable(EXTRA_TRADER_INFO, currentTrader);
        }
    }

    private final String QUERY_ORDER = "QUERY_PAYMENT_AFTER_ARRIVAL_ORDER";
    /**
     * Builds the bill query from state, page and PAGE_SIZE. Trader fields are added only when
     * currentTrader has a non-empty uid, so the "全部商户" entry sends an unfiltered query.
     */
    private void queryPaymentAfterArrivalOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", billStatus);
            json.put("pageIndex", page);
            json.put("pageSize", PAGE_SIZE);
            if(currentTrader != null && !TextUtils.isEmpty(currentTrader.getUid())){
                json.put("traderName", currentTrader.traderName);
                json.put("traderId", currentTrader.uid);
            }
            // Only a first-page load that did not come from pull-down passes true as the last
            // argument of requestJ.
            if (page == 1 && !isPullDownRefresh) {
                requestJ(json, QUERY_ORDER, URL.QUERY_PAYMENT_AFTER_ARRIVAL_ORDER, true);
            } else {
                requestJ(json, QUERY_ORDER, URL.QUERY_PAYMENT_AFTER_ARRIVAL_ORDER, false);
            }
            isPullDownRefresh = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 交易商查询
     */
    private final String QUERY_SHOP_BILL_TRADER = "QUERY_SHOP_BILL_TRADER";
    /**
     * Sends only the bill state; the bill query runs later from onSuccess.
     */
    private void queryTraderList() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", billStatus);
            requestJ(json, QUERY_SHOP_BILL_TRADER, URL.QUERY_SHOP_BILL_TRADER, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final String PAYMENT_AFTER_ARRIVAL_PAY = "PAYMENT_AFTER_ARRIVAL_PAY";

    @Override
    protected void onSuccess(String data) {
        // The refresh indicator is ended first, whatever method the response belongs to.
        onLoad();
        super.onSuccess(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject body = jsonObject.optJSONObject("body");
            String method = jsonObject.optString("method");
            if (QUERY_ORDER.equals(method)) {
                initUIWithData(body);
            } else if (PAYMENT_AFTER_ARRIVAL_PAY.equals(method)) {
                // A response counts as successful if either its success flag is true or its code
                // is 10000.
                if (body.optBoolean("success") || body.optInt("code") == 10000) {
                    JSONObject dataJson = body.optJSONObject("data");
                    String cashierUrl = dataJson.optString("cashierUrl");
                    // With no cashierUrl in the data, the payment flow stops without any message.
                    if (TextUtils.isEmpty(cashierUrl)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("from", FROM.H5.getValue());
                    QplTuhuPaySdkActivity.goPay(getActivity(), false, bundle, cashierUrl);
                    // The result listener is registered on the payment activity class. Only
                    // resultType "0" is treated as paid, which shows a toast and reloads from page
                    // 1, trader list included.
                    QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
                        @Override
                        public void payResult(Bundle resultBundle) {
                            if (resultBundle != null && resultBundle.containsKey("resultType")
                                    && "0".equals(resultBundle.getString("resultType"))) {
                                Toast("支付成功");
                                page = 1;
                                load();
                            }
                        }
                    });
                } else {
                    Toast(body.optString("message"));
                }
            } else if (QUERY_SHOP_BILL_TRADER.equals(method)) {
                // On success the trader list is rebuilt, with the all-traders entry first, only
                // when data is non-empty; otherwise the previous list is kept. The bill query runs
                // in both cases, but it does not run if this query reports failure.
                if (body.optBoolean("success") || body.optInt("code") == 10000) {
                    String dataStr = body.optString("data");
                    if(!StringUtil.isEmptyStrict(dataStr)){
                        // Gson parses the data string into a list of TraderInfo through a
                        // TypeToken so the generic element type is kept.
                        List<TraderInfo> list = new Gson().fromJson(dataStr, new TypeToken<List<TraderInfo>>(){}.getType());
                        traderInfoList.clear();
                        addAllTraderFlagToList();
                        if(list != null && list.size() > 0){
                            traderInfoList.addAll(list);
                        }
                    }
                    queryPaymentAfterArrivalOrder();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in onCreate and shared by reference with ShopAdapter.
     */
    private List<TraderInfo> traderInfoList;

    /**
     * Inserts at index 0; callers either start from an empty list or clear it first, so the
     * all-traders entry is always first.
     */
    public void addAllTraderFlagToList(){
        traderInfoList.add(0, new TraderInfo(null, "全部商户"));
    }

    /**
     * Page 1 replaces the list and later pages append to it. totalRowNum is read before parsing,
     * and a missing data object would throw inside onSuccess's try block.
     */
    private void initUIWithData(JSONObject body) {
        if (page == 1) {
            billItemModelList.clear();
        }
        JSONObject dataJson = body.optJSONObject("data");
        total = dataJson.optInt("totalRowNum");
        pullToRefreshListView.setVisibility(View.VISIBLE);
        // The list is shown when the server reports rows or earlier pages are already loaded;
        // otherwise the no-data view replaces it.
        if (total > 0 || billItemModelList.size() > 0) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            String billListStr = body.optString("data");
            if (!StringUtil.isEmptyStrict(billListStr)) {
                Gson gson = new Gson();
                BillModel billModel = gson.fromJson(billListStr, BillModel.class);
                List<BillItemModel> list =  billModel.getBillItemModelList();
                totalAmountOnHeader = billModel.getTotalAmount();
                billItemModelList.addAll(list);
            }
            // A fresh page 1 unchecks select-all and resets the totals. A later page with
            // select-all checked extends the selection to the new items and shows the tip.
            if(page == 1){
                cbSelectAll.setChecked(false);
                resetNotSelectAllUI();
            } else {
                if(cbSelectAll.isChecked()){
                    updateSelectAllUI(true);
                }
            }
            //入账中显示账单列表总金额
            adapter.refreshData(billItemModelList);
            // The header is added only once per view and never for billStatus 2; its text is
            // refreshed on every response.
            if (billStatus != 2) {
                if(listHeaderView == null){
                    View headView = getListHeader();
                    listView.addHeaderView(headView);
                    listHeaderView = headView;
                }
                updateListHeader();
            }
            // Example: with total 45 and 20 per page, page 2 leaves 40 items, so both pull
            // directions stay on. Page 3 brings the list to 45, which is at least 45, so the
            // no-more footer appears and only pull-down remains.
            if (total > 0 && billItemModelList.size() >= total) {
                if (footView == null) {
                    footView = getLayoutInflater().inflate(R.layout.list_no_more, null);
                }
                // Removing before adding keeps the footer from being attached twice across
                // repeated full-list responses.
                listView.removeFooterView(footView);
                listView.addFooterView(footView);
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.removeFooterView(footView);
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            pullToRefreshListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        // The pay bar needs at least one item and is never shown for billStatus 2.
        if (billItemModelList.size() > 0 && billStatus != 2) {
            rlBottomBar.setVisibility(View.VISIBLE);
        } else {
            rlBottomBar.setVisibility(View.GONE);
        }
    }

    private void onLoad() {
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected void onFail(String data) {
        super.onFail(data);
        onLoad();
        isPullDownRefresh = false;
        if (billItemModelList == null || billItemModelList.size() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String method = jsonObject.optString("method");
            // 添加监控埋点
            if (QUERY_ORDER.equals(method)) {
                if (page > 1) {
                    page--;
                }
                AppUtil.reportMonitorEvent("pay_after_delivery_list");
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isPullDownRefresh = true;
        page = 1;
        load();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_select_all:
                if(cbSelectAll.isChecked()){
                    updateSelectAllUI(false);
                } else {
                    for (BillItemModel item : billItemModelList) {
                        item.setSelected(false);
                    }
                    resetNotSelectAllUI();
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_pay:
                if (UIUtils.isClickValid()) {
                    goPay();
                }
                break;
            default:break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A zero total shows a dialog instead of paying. Otherwise billMoney is totalPayAmount rounded
     * half up to two places, orderInfos lists only selected items with payStatus 0, and shopId and
     * uid come from the first item in the list.
     */
    private void goPay() {
        if(totalPayAmount.compareTo(BigDecimal.ZERO) == 0){
            new SimpleDialog(getContext(), "提示", "账单剩余付款金额为0，无效付款").show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("allowBankTransfer", "0");
            json.put("billMoney", totalPayAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            JSONArray jsonArray = new JSONArray();
            JSONObject orderJson = null;
            for (BillItemModel item : billItemModelList) {
                if(item.isSelected() && item.getPayStatus() == 0){
                    orderJson = new JSONObject();
                    orderJson.put("orderAmount", item.getTotalAmount());
                    orderJson.put("orderId", item.getQplOrderNo());
                    orderJson.put("orderType", item.getOrderType());
                    orderJson.put("traderId", item.getTraderId());
                    orderJson.put("traderName", item.getTraderName());
                    jsonArray.put(orderJson);
                }
            }
            json.put("orderInfos", jsonArray);

            json.put("terminalType", "Android");
            json.put("type", "7");
            json.put("shopId", billItemModelList.get(0).getShopUid());
            json.put("uid", billItemModelList.get(0).getBillUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(json, PAYMENT_AFTER_ARRIVAL_PAY, URL.PAYMENT_AFTER_ARRIVAL_PAY, true);
    }

    /**
     * Serializable so the selected trader can be stored in the saved-state Bundle.
     */
    public static class TraderInfo implements Serializable{
        //保存初始化传进来的data数据 uid 卖家id
        private String uid;
        //保存初始化传进来的data数据  traderName 卖家名字
        private String traderName;

        public TraderInfo(String uid, String traderName) {
            this.uid = uid;
            this.traderName = traderName;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTraderName() {
            return traderName;
        }

        public void setTraderName(String traderName) {
            this.traderName = traderName;
        }
    }

    /**
     * Renders trader names for the dropdown. The list reference is the same one the fragment
     * mutates, and a single holder field is reused for each row as it is bound.
     */
    class ShopAdapter extends BaseAdapter {

        private List<TraderInfo> dataList;
        private ViewHolder holder;

        class ViewHolder{
            public TextView tvName;
        }

        public void setData(List<TraderInfo> data){
            this.dataList = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Row views are recycled, and the tag carries the holder so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_simple_list, null);
                holder = new ViewHolder();
                holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(dataList.get(position).getTraderName());
            return convertView;
        }
    }
}
