/*
 * Shows the current user's orders in a pull-to-refresh list with five status tabs, loads them page
 * by page, and runs each order's actions such as paying, cancelling, confirming receipt,
 * commenting and buying again. Each request goes through the inherited client with a method tag,
 * and its reply comes back to notifyDataChanged, or to handleErrorMessage on failure, which
 * branches on that tag. When an action succeeds, identification is set and onRefresh reloads page
 * one, so the matching toast appears only after the fresh list arrives. Cancelling and paying are
 * chains of requests whose state between replies is kept in fields: cancelOrderNo,
 * mIsHaveExOrderByOrderNo and curOrderEntity. CommunityAdapter builds each row from a copy of
 * listsData, runs a payment countdown for each unpaid row, and wires the row's buttons back to the
 * activity's request methods.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.SearchOrderActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.CancelOrderDialog;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.dialog.MergePayDialog;
import com.lanrevik.renvara.dialog.OrderListCancelReasonDialog;
import com.lanrevik.renvara.dialog.QCustomDialog;
import com.lanrevik.renvara.dialog.UnderStockDialog;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderMergeListener;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.DictionaryNameEntity;
import com.lanrevik.renvara.model.OrderEntity;
import com.lanrevik.renvara.model.OrderListItemModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener2 sends pull-down gestures to onPullDownToRefresh and pull-up
 * gestures to onPullUpToRefresh, which are set up in initView.
 */
public class OrderListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    LinearLayout linear_menu;
    LinearLayout no_linear_lay;
    private PullToRefreshListView pullListview;
    private ListView mListView;
    ImageView iv_search;
    ImageView iv_sms;
    TextView tv_all;
    TextView tv_tobepayed;
    TextView tv_tobedeliveryed;
    TextView tv_tobetoken;
    TextView tv_finished;
    /**
     * Selected tab index, 0 to 4, taken from the launching intent and then changed by selectTab;
     * data() turns it into the orderStatus value sent to the server.
     */
    int orderState = 0;
    /**
     * Holds every page loaded so far: it is cleared when a page-one reply arrives, later pages are
     * appended to it, and geneItems then copies it into the adapter.
     */
    List<OrderListItemModel> listsData = new ArrayList<>();
    CommunityAdapter communityAdapter = null;
    /**
     * Next page number to request. onRefresh resets it to 1, and it only goes up when a reply
     * brings at least one order, so after an empty page the next pull-up asks for the same page
     * again.
     */
    int page = 1;
    /**
     * Full-screen loading dialog shown while PayFragment works. It is built once in onCreate and
     * dismissed by the pay callbacks, by the merge dialog's negative button and by onDestroy.
     */
    LoadingDialogKt progressUtil;

    /**
     * Kept in a field so onDestroy can close it if it is still open.
     */
    private UnderStockDialog underStockDialog;
    // 合并支付
    private static OrderMergeListener mOrderMergeListener;
    /**
     * Order whose pay button was tapped last. checkMergePay reads it after the inventory reply
     * arrives, so it must be set before checkInventoryBeforePay is sent.
     */
    private OrderListItemModel curOrderEntity;


    /**
     * 当前的操作类型 1 取消订单 2 确认收货 3 申请取消订单 4 延长收货
     */
    private int identification;
    // 防止重复点击
    private boolean isJumn;

    /**
     * Created on first use and then reused; each showCancelReasonDialog call gives it new
     * arguments and a new cancel listener.
     */
    private OrderListCancelReasonDialog mCancelReasonDialog;
    /**
     * Last reason picked in the reason dialog. CancelOrderByOrderId gets the same entity directly
     * as an argument.
     */
    private DictionaryNameEntity mSelectReason;
    /**
     * 取消订单的订单号
     */
    private String cancelOrderNo;
    /**
     * 取消订单的订单主键
     */
    private String cancelOrderId;
    /**
     * 是否有外场单
     */
    private boolean mIsHaveExOrderByOrderNo;

    /**
     * Sets the inherited activity_LayoutId in the constructor, so it is already set when the
     * lifecycle methods run.
     */
    public OrderListActivity() {
        activity_LayoutId = R.layout.orderlist_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the white status bar style for this screen.
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);

        cancelFullProgressView();
        // Inherited flag set for this list screen, right after the full-screen progress view is
        // removed.
        whether_list = true;

        // The pay flow dialog is set up here with no dim behind it and no dismiss on outside
        // touch, so taps outside it cannot close it while payment is in progress.
        progressUtil = LoadingDialogKt.newInstance();
        progressUtil.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false);

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的订单");
        if (getIntent() != null) {
            // Reads the starting tab. Bundle.getInt returns 0 when the key is missing, so without
            // it the "all" tab is used.
            orderState = getIntent().getExtras().getInt("orderState");
        }
        linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
        no_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The adapter, divider and item click listener go on the inner ListView, while refresh
        // callbacks and mode stay on the pull-to-refresh wrapper.
        mListView = pullListview.getRefreshableView();
        pullListview.setOnRefreshListener(this);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        // The search icon opens SearchOrderActivity; nothing is passed back from it.
        iv_search.setOnClickListener(v -> {
            Intent sInt = new Intent(OrderListActivity.this, SearchOrderActivity.class);
            startActivity(sInt);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        iv_sms = (ImageView) findViewById(R.id.iv_sms);
        iv_sms.setVisibility(View.VISIBLE);

        communityAdapter = new CommunityAdapter(listsData);
        mListView.setAdapter(communityAdapter);
        // BOTH allows pull-down (refresh from page one) and pull-up (load the next page) on the
        // same list.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullListview.setScrollingWhileRefreshingEnabled(true);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive while isJumn is set are ignored until the 1000 ms reset below
                // runs; they are still tracked, so no second detail screen opens.
                if (isJumn) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                isJumn = true;
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("uid", "");
                // The list position is one higher than the data index because the pull-to-refresh
                // list adds a header row at position 0, so position 1 is data item 0.
                bundle.putSerializable("orderNo", communityAdapter.getData().get(position - 1).getOrderNo());
                bundle.putInt("form", 0);
                intent.putExtras(bundle);
                // Request code 2000 ties in with onActivityResult, which reloads the list only
                // when the detail screen also returns result code 2000.
                startActivityForResult(intent, 2000);
                // Clears the double-tap guard one second after the detail screen is started.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isJumn = false;
                    }
                }, 1000);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        tv_all = (TextView) findViewById(R.id.tv_all);
        // Each tab listener follows the same pattern: mark its own tab as selected, unselect the
        // other four, store its index through selectTab, and reload from page one.
        tv_all.setOnClickListener(v -> {
            tv_all.setSelected(true);
            tv_tobepayed.setSelected(false);
            tv_tobedeliveryed.setSelected(false);
            tv_tobetoken.setSelected(false);
            tv_finished.setSelected(false);
            selectTab(0);
            onRefresh();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_tobepayed = (TextView) findViewById(R.id.tv_tobepayed);
        tv_tobepayed.setOnClickListener(v -> {
            tv_tobepayed.setSelected(true);
            tv_all.setSelected(false);
            tv_tobedeliveryed.setSelected(false);
            tv_tobetoken.setSelected(false);
            tv_finished.setSelected(false);
            selectTab(1);
            onRefresh();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_tobedeliveryed = (TextView) findViewById(R.id.tv_tobedeliveryed);
        tv_tobedeliveryed.setOnClickListener(v -> {
            tv_tobedeliveryed.setSelected(true);
            tv_all.setSelected(false);
            tv_tobepayed.setSelected(false);
            tv_tobetoken.setSelected(false);
            tv_finished.setSelected(false);
            selectTab(2);
            onRefresh();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_tobetoken = (TextView) findViewById(R.id.tv_tobetoken);
        tv_tobetoken.setOnClickListener(v -> {
            tv_tobetoken.setSelected(true);
            tv_all.setSelected(false);
            tv_tobepayed.setSelected(false);
            tv_tobedeliveryed.setSelected(false);
            tv_finished.setSelected(false);
            selectTab(3);
            onRefresh();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_finished = (TextView) findViewById(R.id.tv_finished);
        tv_finished.setOnClickListener(v -> {
            tv_finished.setSelected(true);
            tv_all.setSelected(false);
            tv_tobepayed.setSelected(false);
            tv_tobedeliveryed.setSelected(false);
            tv_tobetoken.setSelected(false);
            selectTab(4);
            onRefresh();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Highlights the tab that matches the starting state. Values outside 0 to 4 highlight
        // "all", but selectTab still stores the raw value, and data() sends that value unchanged.
        switch (orderState) {
            case 0:
                tv_all.setSelected(true);
                break;
            case 1:
                tv_tobepayed.setSelected(true);
                break;
            case 2:
                tv_tobedeliveryed.setSelected(true);
                break;
            case 3:
                tv_tobetoken.setSelected(true);
                break;
            case 4:
                tv_finished.setSelected(true);
                break;
            default:
                tv_all.setSelected(true);
                break;
        }
        // selectTab also sets identification to 0, so the first load shows no action toast.
        selectTab(orderState);
        identification = 0;
        onRefresh();
    }

    /**
     * Changes the tab without a request; callers follow it with onRefresh. Resetting
     * identification keeps a toast from an earlier action from showing again after the reload.
     */
    private void selectTab(int orderState) {
        this.orderState = orderState;
        identification = 0;
    }

    /**
     * 显示选择取消原因弹框
     *
     * @param reasons
     */
    private void showCancelReasonDialog(final List<DictionaryNameEntity> reasons) {
        // Bottom sheet at full screen width and 70% of screen height, created only once.
        if (mCancelReasonDialog == null) {
            mCancelReasonDialog = new OrderListCancelReasonDialog();
            mCancelReasonDialog.setD_FgTag("PickPart").setD_Gravity(Gravity.BOTTOM).setD_AnimStyle(R.style.popuStyle).setD_Width(ScreenUtil.getScreenWidth(this)).setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.7));
        }
        Bundle bundle = new Bundle();
        // Passes the reason list and the outside-order flag as arguments, so the dialog has both
        // when it is shown.
        bundle.putSerializable("reasons", (Serializable) reasons);
        bundle.putBoolean("IsHaveExOrderByOrderNo", mIsHaveExOrderByOrderNo);
        mCancelReasonDialog.setArguments(bundle);
        mCancelReasonDialog.show(getSupportFragmentManager());
        // The listener is set after show. Picking a reason sends the cancel request using
        // cancelOrderNo and cancelOrderId, which were stored when the cancel button was tapped.
        mCancelReasonDialog.setOnCancelOrderListener(entity -> {
            mSelectReason = entity;
            CancelOrderByOrderId(cancelOrderNo, cancelOrderId, entity);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 2000; the detail and comment screens are started with this request
        // code.
        if (requestCode == 2000 && resultCode == 2000) {
            // Shows the loading view first; handleErrorMessage or the base class's
            // notifyDataChanged removes it when the list reply arrives.
            LoadingDialog.getInstance().ShowLoading(OrderListActivity.this, contentView, false);
            onRefresh();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iv_sms != null) {
            // Picks the message icon from the app-wide unread flag. It is checked on every resume,
            // so the icon updates when the user comes back from another screen.
            if (Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_EXIST) {
                iv_sms.setImageResource(R.drawable.sms_light_gray_exist);
            } else {
                iv_sms.setImageResource(R.drawable.sms_light_gray);
            }
        }
    }

    /**
     * Requests one page of 10 orders for the current tab and page, under the method tag
     * GetOrderListForApp.
     */
    public void data() {
        LoadingDialog.getInstance().ShowLoading(OrderListActivity.this, contentView, false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageSize", "10");
            // Tab 0 sends an empty string, tab 4 sends 8, and tabs 1, 2 and 3 send their own
            // index. For example, the finished tab sends orderStatus 8.
            obj.put("orderStatus", orderState == 0 ? "" : orderState == 4 ? 8 : orderState);
            obj.put("userId", LesvinAppApplication.getUsers().getUID());
            // The page is sent as a string; it is read here when the request is built, so later
            // changes to page do not affect a request already sent.
            obj.put("page", "" + page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetOrderListForApp", URL.HTTP_ORDER_LIST, obj, getActivityKey());
    }

    /**
     * 检查一个订单下面是否有外场单信息（有外场单可以取消）
     *
     * @param OrderNo
     */
    private void IsHaveExOrderByOrderNo(String OrderNo) {
        // First step of cancelling an unpaid order: its reply sets mIsHaveExOrderByOrderNo and
        // then triggers getDictionaryByTypeName.
        LoadingDialog.getInstance().ShowLoading(OrderListActivity.this, contentView, true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderNo", OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("IsHaveExOrderByOrderNo", URL.HTTP_IS_HAVE_EX_ORDER_BY_ORDER_NO, obj, getActivityKey());
    }

    /**
     * 获取取消原因
     */
    private void getDictionaryByTypeName() {
        JSONObject obj = new JSONObject();
        try {
            // Asks for the dictionary entries of the order cancel reason type; a non-empty reply
            // opens showCancelReasonDialog.
            obj.put("typeName", "OrderCancelReason");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("getDictionaryByTypeName", URL.getDictionaryByTypeName, obj, getActivityKey());
    }

    /**
     * 取消订单
     */
    private void CancelOrderByOrderId(String orderNo, String orderId, DictionaryNameEntity entity) {
        // Sends the chosen reason's dictionary name as cancelDesc. A successful reply sets
        // identification to 1 and reloads the list.
        LoadingDialog.getInstance().ShowLoading(OrderListActivity.this, contentView, true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cancelDesc", entity.getDictionaryName());
            obj.put("orderNo", orderNo);
            // fillCancelReasonDialog posts to the same URL, so the two cancel paths are told apart
            // only by their method tags, CancelOrderByOrderId and OrderRefundApply.
            client.postRequestJ("CancelOrderByOrderId", URL.CANCEL_ORDER, obj, getActivityKey());
        } catch (Exception e) {
        }
    }

    /**
     * The page is reset before data() so the request asks for page one. The timers are then
     * cancelled and their map cleared, so rows built from the new data start fresh countdowns.
     */
    public void onRefresh() {
        page = 1;
        data();
        cancelAllTimers();
        if (communityAdapter != null) {
            // The timer map is created in the adapter's constructor, so this check only matters
            // when the adapter itself exists.
            if (communityAdapter.countDownCouters == null) {
                return;
            }
            communityAdapter.countDownCouters.clear();
        }
    }


    /**
     * Leaves page unchanged: the last successful list reply already moved it forward, so this asks
     * for the page after the last one loaded.
     */
    public void onLoadMore() {
        data();
    }

    /**
     * Replaces the adapter's copy with the current listsData and refreshes the rows.
     */
    private void geneItems(List<OrderListItemModel> list) {
        communityAdapter.shuaxin(list);
    }

    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(this);
        pullListview.onRefreshComplete();
        try {
            JSONObject object = (JSONObject) msg.obj;
            String option = object.optString("method");
            if (TextUtils.isEmpty(option)) {
                option = object.optString("method");
            }

            // A failed first-page load empties the list so the rows of the old tab do not stay on
            // screen; a failed later page leaves the rows already loaded.
            if ("GetOrderListForApp".equals(option)) {
                if (page == 1) {
                    listsData.clear();
                    geneItems(listsData);
                }
                // Each failure type is reported to monitoring under its own event name; all other
                // tags are only passed on to the base class.
                AppUtil.reportMonitorEvent("order_list");
            } else if ("OrderListForApp".equalsIgnoreCase(option)) {
                if (page == 1) {
                    listsData.clear();
                    geneItems(listsData);
                }
                AppUtil.reportMonitorEvent("order_list");
            } else if ("ConfirmReceived".equals(option)) {
                AppUtil.reportMonitorEvent("confirm_get_product");
            } else if ("OrderRefundApply".equals(option)) {
                AppUtil.reportMonitorEvent("cancel_order");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject obj) {
        try {
            pullListview.onRefreshComplete();
            // The reply's "body" field is itself a JSON string, so it is parsed a second time
            // here.
            JSONObject CarObj = new JSONObject(obj.optString("body"));
            // Only list replies have an object in "data"; for other tags it can be an array, a
            // boolean or missing, and then body is null.
            JSONObject body = CarObj.optJSONObject("data");
            String option = obj.optString("method");
            if ("GetOrderListForApp".equals(option)) {
                if (page == 1) {
                    listsData.clear();
                }
                // Reads results only when "data" is not empty, so a reply with no data leaves the
                // list as it was after the page-one clear.
                if (!StringUtil.isEmptyStrict(CarObj.optString("data"))) {
                    List<OrderListItemModel> datas = JSON.parseArray(body.optString("results"), OrderListItemModel.class);
                    if (datas != null && datas.size() > 0) {
                        listsData.addAll(datas);
                        // Moves to the next page only when something was added. For example, after
                        // pages 1 and 2 have loaded, page is 3.
                        page++;
                    }
                }
                // The empty-state layout is shown only when no orders at all have been loaded, not
                // when a later page comes back empty.
                if (listsData.size() > 0) {
                    no_linear_lay.setVisibility(View.GONE);
                } else {
                    no_linear_lay.setVisibility(View.VISIBLE);
                }
                geneItems(listsData);

                // The toast comes after the reload, so the message matches the refreshed rows;
                // identification 0, set by tab changes and pulls, shows none.
                switch (identification) {
                    case 1:
                        Toast("订单已取消");
                        break;
                    case 2:
                        Toast("订单完成");
                        break;
                    case 3:
                        Toast("订单取消申请已提交!");
                        break;
                    case 4:
                        Toast("延长收货成功");
                        break;
                }


            } else if ("CancelOrderByOrderId".equals(option)) {
                // Each action reply sets its toast code and reloads from page one; the toast then
                // appears in the GetOrderListForApp branch above.
                identification = 1;
                onRefresh();
            } else if ("ConfirmReceived".equals(option)) {
                identification = 2;
                onRefresh();
            } else if ("OrderRefundApply".equals(option)) {
                identification = 3;
                onRefresh();
            } else if ("Extended".equals(option)) {
                identification = 4;
                onRefresh();
            } else if ("checkInventoryBeforePay".equals(option)) {
                // "data" holds the names of items that are short on stock. A missing or empty
                // array means stock is enough and payment continues.
                List<String> shortStockInfo = CarObj.optJSONArray("data") == null ? null : JsonParser.parseArray(CarObj.optJSONArray("data").toString(), String.class);
                if (shortStockInfo != null && shortStockInfo.size() > 0) {
                    //弹出库存不足弹框
                    toastUnderStockDialog(shortStockInfo);
                } else { // 如果仓库存满足数量继续支付订单
                    checkMergePay();
                }
            } else if ("BuyAgain".equals(option)) {
                // getJSONObject throws when "data" is missing or not an object; the catch below
                // takes that case, and no toast is shown.
                JSONObject data = CarObj.getJSONObject("data");
                if (data.optBoolean("success")) {
                    Toast("添加成功");
                    LesvinAppApplication.getApplication();
                    // After items are added to the cart, customers of type "2" stay on this page;
                    // all others are sent to MainActivity with contentkey "002".
                    if (!LesvinAppApplication.getUsers().getCustomerType().equals("2")) {
                        Intent intent = new Intent(OrderListActivity.this,
                                MainActivity.class);
                        intent.putExtra("contentkey", "002");
                        startActivity(intent);
                    }
                } else {
                    Toast("添加商品失败");
                }

            } else if ("IsHaveExOrderByOrderNo".equals(option)) { //检查订单是否有外场单
                // optBoolean returns false when "data" is missing or not a boolean, so the flag is
                // then false.
                boolean data = CarObj.optBoolean("data");
                if (data) {
                    mIsHaveExOrderByOrderNo = true;
                } else {
                    mIsHaveExOrderByOrderNo = false;
                }
                // The cancel reasons are requested only after the outside-order check has replied,
                // so the flag is set before the dialog reads it.
                getDictionaryByTypeName(); //检查完是否有外场单后  获取取消订单的原因
            } else if ("getDictionaryByTypeName".equals(option)) {
                // An empty or unreadable reason list shows no dialog, and the cancel flow stops
                // here.
                List<DictionaryNameEntity> data = GsonParseUtil.parseArray(CarObj.optString("data"), DictionaryNameEntity.class);
                if (data != null && data.size() > 0) {
                    showCancelReasonDialog(data);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base handler runs after the catch, so it still gets the reply even when a
        // JSONException ends the branch early.
        super.notifyDataChanged(obj);
    }


    /**
     * Cancel path for orders that are no longer waiting for payment: the user types a reason,
     * which is sent under the tag OrderRefundApply; a successful reply sets identification to 3.
     */
    public void fillCancelReasonDialog(final String orderNo) {
        final CancelOrderDialog dialog = new CancelOrderDialog();
        dialog.setD_FgTag("CancelOrder").setD_Gravity(Gravity.BOTTOM).setD_AnimStyle(R.style.popuStyle).setD_Width(ScreenUtil.getScreenWidth(this));
        dialog.setViewClickListener(new CancelOrderDialog.ViewClickListener() {
            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmBtnClick(String result) {
                dialog.dismiss();
                LoadingDialog.getInstance().ShowLoading(OrderListActivity.this, contentView, true);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cancelDesc", result);
                    obj.put("orderNo", orderNo);
                    client.postRequestJ("OrderRefundApply", URL.CANCEL_ORDER, obj, getActivityKey());
                } catch (Exception e) {

                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Works on its own copy of the order list, refreshed by shuaxin, and keeps the payment
     * countdown timers for the rows it binds.
     */
    class CommunityAdapter extends BaseAdapter {
        List<OrderListItemModel> listsDatas;

        /**
         * One timer per row view, keyed by the hash code of that row's countdown TextView, so
         * binding a recycled row to another order first cancels the countdown that view was
         * running.
         */
        private SparseArray<CountDownTimer> countDownCouters;

        CommunityAdapter(List<OrderListItemModel> datas) {
            listsDatas = new ArrayList<>();

            // Copies the list instead of keeping a reference, so changes to listsData only show
            // after shuaxin.
            listsDatas.addAll(datas);
            notifyDataSetChanged();

            countDownCouters = new SparseArray<>();
        }

        public List<OrderListItemModel> getData() {
            return listsDatas;
        }

        /**
         * Replaces the contents in place; the list object is the one getData returns to the item
         * click listener.
         */
        public void shuaxin(List<OrderListItemModel> datas) {
            listsDatas.clear();
            listsDatas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listsDatas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // A new row inflates order_list_item and caches its views in a ViewHolder tag; a
            // recycled row reads them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.order_list_item,
                        null);
                holder.tv_statues = (TextView) view.findViewById(R.id.tv_statues);
                holder.linear_product_list = (LinearLayout) view.findViewById(R.id.linear_product_list);
                holder.tv_coupons = (TextView) view.findViewById(R.id.tv_coupons);
                holder.tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
                holder.tv_message = (TextView) view.findViewById(R.id.tv_message);
                holder.tv_productCount = (TextView) view.findViewById(R.id.tv_productCount);
                holder.tv_TotalListPrice = (TextView) view.findViewById(R.id.tv_TotalListPrice);
                holder.tv_yunfei = (TextView) view.findViewById(R.id.tv_yunfei);
                holder.btn_fukuan = (TextView) view.findViewById(R.id.btn_fukuan);
                holder.btn_quxiao = (TextView) view.findViewById(R.id.btn_quxiao);

                holder.btn_pingjia = (TextView) view.findViewById(R.id.btn_pingjia);
                holder.btn_shouhou = (TextView) view.findViewById(R.id.btn_shouhou);
                holder.linear_product_zp_list = (LinearLayout) view.findViewById(R.id.linear_product_zp_list);
                holder.linear_but = (LinearLayout) view.findViewById(R.id.linearlayout);
                holder.linear_group_shop = (LinearLayout) view.findViewById(R.id.linear_group_shop);
                holder.tv_validateTime = (TextView) view.findViewById(R.id.tv_validateTime);
                holder.ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
                holder.tv_check = (TextView) view.findViewById(R.id.tv_check);
                holder.tv_wholesaler_stock = (TextView) view.findViewById(R.id.tv_wholesaler_stock);
                holder.linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // Hidden by default and shown again below only for unpaid orders that have stock text.
            holder.tv_wholesaler_stock.setVisibility(View.GONE);

            // The check label shows only when limitedStr has text. limitedPrice 3 uses the normal
            // text color; any other value uses the price color.
            if (TextUtils.isEmpty(listsDatas.get(position).getLimitedStr())) {
                holder.ll_check.setVisibility(View.GONE);
            } else {
                if (listsDatas.get(position).getLimitedPrice() == 3) {
                    holder.tv_check.setTextColor(getResources().getColor(R.color.text_normal_color));
                } else {
                    holder.tv_check.setTextColor(getResources().getColor(R.color.price_carpart));
                }

                holder.tv_check.setText(listsDatas.get(position).getLimitedStr());
                holder.ll_check.setVisibility(View.VISIBLE);
            }

            // Tapping the shop header opens that trader's detail page through EWUtils.
            holder.linear_group_shop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EWUtils.toTraderDetail(OrderListActivity.this, listsDatas.get(position).getTraderId());

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Old product views are removed before adding new ones, because a recycled row still
            // holds the views of the order it showed before.
            holder.linear_product_list.removeAllViews();
            // An order with exactly one product gets a detailed line: image, name, count and
            // prices. Orders with two or more use the thumbnail strip further down.
            if (listsDatas.get(position).getProductList() != null && listsDatas.get(position).getProductList().size() == 1) {
                View linear_order_list = null;
                if (listsDatas.get(position).getProductList() != null) {
                    linear_order_list = LayoutInflater.from(
                            OrderListActivity.this).inflate(
                            R.layout.writeorder_list_item3, null);

                    holder.iv_pic = (ImageView) linear_order_list.findViewById(R.id.iv_product_img);
                    holder.tv_real_price = (TextView) linear_order_list.findViewById(R.id.tv_real_price2);
                    holder.tv_price = (TextView) linear_order_list.findViewById(R.id.tv_price);      // 原价
                    holder.tv_productCount_count = (TextView) linear_order_list.findViewById(R.id.tv_productCount_count);
                    holder.tv_ProductName = (TextView) linear_order_list.findViewById(R.id.tv_productname);
                    holder.mycenter_ylb_tag_grid1 = (RelativeLayout) linear_order_list.findViewById(R.id.mycenter_ylb_tag_grid1);
                    holder.textView_ylb_tag = (TextView) linear_order_list.findViewById(R.id.textView_ylb_tag);
                    // Prices are turned into strings by concatenation and read back with
                    // Float.parseFloat below. A value that does not parse jumps to the catch,
                    // skipping the rest of the price texts.
                    String price = listsDatas.get(position).getProductList().get(0).getPrice() + "";   // 实际售价
                    boolean rebatesTag = listsDatas.get(position).getProductList().get(0).isRebatesTag();
                    String originalPrice = listsDatas.get(position).getProductList().get(0).getOriginalPrice() + "";    // 原价
                    try {
                        // Products with the rebate tag show a label made of a fixed prefix and the
                        // activity name; tapping it opens the activity page.
                        if (rebatesTag) {
                            holder.mycenter_ylb_tag_grid1.setVisibility(View.VISIBLE);
                            holder.textView_ylb_tag.setText("盈利宝｜" + listsDatas.get(position).getProductList().get(0).getActivityName());
                            holder.mycenter_ylb_tag_grid1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With an activityNo, the activity detail route is opened with
                                    // that number in its query; without one, the activity list
                                    // route is opened.
                                    if (!TextUtils.isEmpty(listsDatas.get(position).getProductList().get(0).getActivityNo())) {
                                        EWUtils.handleEW((Activity) getActivity(), "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\"" + listsDatas.get(position).getProductList().get(0).getActivityNo() + "\"}");
                                    } else {
                                        EWUtils.handleEW((Activity) getActivity(), "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-list");
                                    }

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        } else {
                            holder.mycenter_ylb_tag_grid1.setVisibility(View.GONE);
                        }

                        // For example, price 90 and original price 100 show the discounted line,
                        // while two equal values hide it.
                        if (Float.parseFloat(price) == Float.parseFloat(originalPrice)) { //实际售价与原价相等时不显示优惠后价格
                            holder.tv_real_price.setVisibility(View.GONE);
                        } else {
                            holder.tv_real_price.setVisibility(View.VISIBLE);
                        }

                        holder.tv_real_price.setText("优惠后" + "¥" + MassageUtils.intToFloat(price));
                        holder.tv_productCount_count.setText("X " + listsDatas.get(position).getProductList().get(0).getProductCount());
                        holder.tv_price.setText("¥" + MassageUtils.intToFloat(originalPrice));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // For a single product, the count text uses that product's own productCount;
                    // multi-product orders use getProductSum below.
                    holder.tv_productCount.setText(
                            "共" + listsDatas.get(position).getProductList().get(0).getProductCount() + "件商品，"
                    );
                    holder.tv_ProductName.setText(listsDatas.get(position).getProductList().get(0).getProductName());
                    // Loads the first product's image into the detail line's image view through
                    // the shared image loader.
                    ImageLoadManager
                            .Companion
                            .getInstance()
                            .loadImage(
                                    OrderListActivity.this,
                                    listsDatas.get(position).getProductList().get(0).getProductImages(),
                                    holder.iv_pic
                            );
                }
                holder.linear_product_list.addView(linear_order_list);
            }

            // Cleared on every bind for the same reason as the single-product container.
            holder.linear_product_zp_list.removeAllViews();
            // Orders with two or more products show a strip of up to four thumbnails, each with an
            // optional rebate label.
            if (listsDatas.get(position).getProductList() != null && listsDatas.get(position).getProductList().size() > 1) {
                View linear_order_list = null;
                linear_order_list = LayoutInflater.from(
                        OrderListActivity.this).inflate(
                        R.layout.writeorder_list_item4, null);

                holder.linear_left = (LinearLayout) linear_order_list.findViewById(R.id.linear_left);
                holder.linear_cenear = (LinearLayout) linear_order_list.findViewById(R.id.linear_cenear);
                holder.liear_righ = (LinearLayout) linear_order_list.findViewById(R.id.liear_righ);
                holder.liear_most_righ = (LinearLayout) linear_order_list.findViewById(R.id.liear_most_righ);
                holder.iv_product_img = (ImageView) linear_order_list.findViewById(R.id.iv_product_img);
                holder.mycenter_ylb_tag_grid1 = (RelativeLayout) linear_order_list.findViewById(R.id.mycenter_ylb_tag_grid1);
                holder.mycenter_ylb_tag_grid2 = (RelativeLayout) linear_order_list.findViewById(R.id.mycenter_ylb_tag_grid2);
                holder.mycenter_ylb_tag_grid3 = (RelativeLayout) linear_order_list.findViewById(R.id.mycenter_ylb_tag_grid3);
                holder.mycenter_ylb_tag_grid4 = (RelativeLayout) linear_order_list.findViewById(R.id.mycenter_ylb_tag_grid4);
                holder.iv_product_img2 = (ImageView) linear_order_list.findViewById(R.id.iv_product_img2);
                holder.iv_product_img3 = (ImageView) linear_order_list.findViewById(R.id.iv_product_img3);
                holder.iv_product_img4 = (ImageView) linear_order_list.findViewById(R.id.iv_product_img4);

                // The three arrays line up by index, so slot i of each belongs to the same
                // thumbnail. All four slots are hidden before any are filled.
                LinearLayout[] linearLayouts = {holder.linear_left, holder.linear_cenear, holder.liear_righ, holder.liear_most_righ};
                ImageView[] imageViews = {holder.iv_product_img, holder.iv_product_img2, holder.iv_product_img3, holder.iv_product_img4};
                RelativeLayout[] relativeLayouts = {holder.mycenter_ylb_tag_grid1, holder.mycenter_ylb_tag_grid2, holder.mycenter_ylb_tag_grid3, holder.mycenter_ylb_tag_grid4};

                //重置控件可见性
                for (int i = 0; i < 4; i++) {
                    linearLayouts[i].setVisibility(View.GONE);
                    imageViews[i].setVisibility(View.GONE);
                    relativeLayouts[i].setVisibility(View.GONE);
                }

                //实际显示数量
                int tempProductCount = listsDatas.get(position).getProductList().size() >= 4 ? 4 : listsDatas.get(position).getProductList().size();
                // Shows at most four slots. For example, six products fill slots 0 to 3 and two
                // products fill only slots 0 and 1.
                for (int i = 0; i < tempProductCount; i++) {
                    linearLayouts[i].setVisibility(View.VISIBLE);
                    imageViews[i].setVisibility(View.VISIBLE);
                    if (listsDatas.get(position).getProductList().get(i).isRebatesTag()) {
                        // A final copy of the loop index for the click listener, which reads that
                        // product's activityNo when tapped.
                        int position_in = i;
                        relativeLayouts[i].setVisibility(View.VISIBLE);
                        relativeLayouts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EWUtils.handleEW(OrderListActivity.this, "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\"" + listsDatas.get(position).getProductList().get(position_in).getActivityNo() + "\"}");

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    ImageLoadManager
                            .Companion
                            .getInstance()
                            .loadImage(
                                    OrderListActivity.this,
                                    listsDatas.get(position).getProductList().get(i).getProductImages(),
                                    imageViews[i]
                            );
                }

                // Multi-product orders show the order's productSum instead of a single product's
                // count.
                holder.tv_productCount.setText(
                        "共" + listsDatas.get(position).getProductSum() + "件商品，"
                );
                holder.linear_product_zp_list.addView(linear_order_list);
            }
            // The freight and total amounts go through BigDecimal; a value that cannot be parsed
            // is caught here so the rest of the row still binds.
            try {
                // 运费
                holder.tv_yunfei.setText("(" + "含运费¥" + UIUtils.formatCashNumber(new BigDecimal(listsDatas.get(position).getOrderDeliveryPrice())) + "元" + ")");
                holder.tv_TotalListPrice.setText(UIUtils.formatCashNumber(new BigDecimal(listsDatas.get(position).getTotalFinalPrice())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Before the action buttons are filled in, the four fixed buttons are reset to the
            // default look and made INVISIBLE, so they keep their space.
            holder.tv_shopname.setText(listsDatas.get(position).getTraderName());

            // 设置默认的背景颜色
            setBackColor(new TextView[]{holder.btn_fukuan,
                    holder.btn_quxiao, holder.btn_shouhou, holder.btn_pingjia});

            // Status 1 marks an unpaid order; its countdown text starts empty and is filled by the
            // timer's first tick or the timeout text below.
            if (listsDatas.get(position).getOrderStatus() == 1) {
                holder.tv_validateTime.setVisibility(View.VISIBLE);
                holder.tv_validateTime.setText("");
            } else {
                holder.tv_validateTime.setVisibility(View.GONE);
            }
            // 订单当前状态
            holder.tv_statues.setText(listsDatas.get(position).getOrderStatusStr());

            // 待付款订单显示支付倒计时
            if (listsDatas.get(position).getOrderStatus() == 1) {
                // The wholesaler stock text shows only for unpaid orders that have it; it was
                // hidden at the top of getView.
                if (TextUtils.isEmpty(listsDatas.get(position).getWholesalerStockStr())) {
                    holder.tv_wholesaler_stock.setVisibility(View.GONE);
                } else {
                    holder.tv_wholesaler_stock.setVisibility(View.VISIBLE);
                    holder.tv_wholesaler_stock.setText(listsDatas.get(position).getWholesalerStockStr());
                }

                // 此剩余时间的单位为s并非为ms
                long millis = listsDatas.get(position)
                        .getResidualPaymentTime() * 1000;

                // Cancels whatever countdown this TextView was running for its previous order
                // before starting a new one.
                CountDownTimer countDownTimer = countDownCouters.get(holder.tv_validateTime.hashCode());

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // A remaining time of zero or less shows the timeout text at once and starts no
                // timer.
                if (millis > 0) {
                    ViewHolder _holder = holder;
                    countDownTimer = new CountDownTimer(millis, 1000) {
                        public void onTick(long millisUntilFinished) {

                            // This value is in seconds, despite its name. It is written back to
                            // the model so the next bind of this row starts from the time left,
                            // not from the time first loaded.
                            long minute = millisUntilFinished / 1000;

                            try {
                                listsDatas.get(position)
                                        .setResidualPaymentTime((int) (minute));

                                // Rounds seconds up to minutes, then up to hours when there are
                                // more than 60 minutes. For example, 3725 s gives 63 minutes and
                                // then 2 hours; 90 s gives 2 minutes; 60 s or less shows "1
                                // minute".
                                if (minute > 60) {
                                    if (minute % 60 == 0) {
                                        minute = minute / 60;
                                    } else {
                                        minute = (minute / 60) + 1;
                                    }
                                    _holder.tv_validateTime.setText(minute
                                            + "分钟后支付将关闭");
                                    if (minute > 60) {
                                        if (minute % 60 == 0) {
                                            minute = minute / 60;
                                        } else {
                                            minute = (minute / 60) + 1;
                                        }
                                        _holder.tv_validateTime.setText(minute + "小时后支付将关闭");
                                    }
                                } else {
                                    _holder.tv_validateTime.setText("1分钟后支付将关闭");
                                }
                            } catch (Exception e) {
                            }
                        }

                        // When the countdown ends, the row shows the timeout text and the whole
                        // list reloads from page one to get the new order statuses.
                        public void onFinish() {
                            _holder.tv_validateTime.setText("支付超时关闭");
                            onRefresh();
                        }
                    }.start();

                    // Stored under the same TextView key used for the lookup above, so
                    // cancelAllTimers and the next bind of this view can find it.
                    countDownCouters.put(holder.tv_validateTime.hashCode(), countDownTimer);

                } else {
                    holder.tv_validateTime.setText("支付超时关闭");
                }
            }

            // The server decides which action buttons each order shows; each button's key selects
            // its style and click action below.
            final List<OrderListItemModel.OperationButton> button = listsDatas.get(position).getOperationButtons();

            if (button != null && button.size() > 0) {

                // Buttons are placed in the last children of the button bar. For example, with 4
                // children and 2 buttons, button 0 goes to child 2 and button 1 to child 3.
                int num = holder.linearlayout.getChildCount();

                for (int i = 0; i < button.size(); i++) {
                    final int index = i;

                    TextView textview = (TextView) holder.linearlayout
                            .getChildAt(num - button.size() + i);

                    // Keys 3 (pay), 7 (confirm receipt) and 8 (comment) get the highlighted
                    // background and white text.
                    if (button.get(i).getKey().equals("3") ||
                            button.get(i).getKey().equals("7") ||
                            button.get(i).getKey().equals("8")) {

                        textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                        textview.setTextColor(getResources().getColor(R.color.txt_white));
                    }

                    textview.setText(button.get(i).getKeyDesc());

                    // A pay button on an order with limitedPrice 1, or limitedPurchase 1 or 2,
                    // gets its own shape6 background instead of the highlight.
                    if (button.get(i).getKey().equals("3")) {
                        if (listsDatas.get(position).getLimitedPrice() == 1
                                || listsDatas.get(position).getLimitedPurchase() == 1
                                || listsDatas.get(position).getLimitedPurchase() == 2) {
                            textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape6));
                        }
                    }

                    // Button clicks: 2 cancel, 3 pay, 4 applyCustomer, 5 logistics information, 6
                    // buy again, 7 confirm receipt, 8 comment, and 17 or 18 the after-sales
                    // detail.
                    textview.setOnClickListener(v -> {
                        if (button.get(index).getKey().equalsIgnoreCase("2")) {//取消订单
                            // The cancel target is saved before the requests start, because the
                            // reason dialog's listener reads it only after the reason replies
                            // arrive.
                            cancelOrderNo = listsDatas.get(position).getOrderNo();
                            cancelOrderId = "";
                            /**
                             * 待付款状态取消订单时需要先检查订单下是否有外场单，再选择取消原因
                             * 其他状态直接选择取消原因提交取消申请
                             */
                            if (listsDatas.get(position).getOrderStatus() == 1) {
                                // Unpaid orders go through three replies in a row: outside-order
                                // check, then reason list, then CancelOrderByOrderId; other
                                // statuses use the free-text dialog.
                                IsHaveExOrderByOrderNo(listsDatas.get(position).getOrderNo());
                            } else {
                                fillCancelReasonDialog(listsDatas.get(position).getOrderNo());
                            }
                        } else if (button.get(index).getKey().equalsIgnoreCase("3")) {
                            // curOrderEntity is set before the inventory check, because
                            // checkMergePay reads it when that reply arrives.
                            curOrderEntity = listsDatas.get(position);
                            checkInventoryBeforePay(curOrderEntity);

                            //神策埋点
                            JSONObject object = new JSONObject();
                            // Sends a pay-click tracking event with the shop, the device UUID and
                            // the order number.
                            try {
                                object.put("shopId", curOrderEntity.getTraderId());
                                object.put("deviceId", MassageUtils.getUUID(OrderListActivity.this));
                                object.put("orderNum", curOrderEntity.getOrderNo());
                                AutoTrackUtil.INSTANCE.track_click("QPL_OrderList_Pay_Click", object);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        } else if (button.get(index).getKey().equalsIgnoreCase("4")) {
                            applyCustomer(listsDatas.get(position));
                        } else if (button.get(index).getKey().equalsIgnoreCase("5")) {
                            //物流信息
                            AppUtil.LogisticsInformation(OrderListActivity.this, listsDatas.get(position).getOrderNo());
                        } else if (button.get(index).getKey().equalsIgnoreCase("6")) {
                            againBuy(listsDatas.get(position));
                        } else if (button.get(index).getKey().equalsIgnoreCase("7")) {
                            // Confirms receipt with the user's shop name as receivedOperator; a
                            // successful reply sets identification to 2 and reloads the list.
                            LoadingDialog.getInstance().ShowLoading(
                                    OrderListActivity.this, contentView, true);
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("orderNo", listsDatas.get(position)
                                        .getOrderNo());
                                obj.put("receivedOperator", LesvinAppApplication
                                        .getUsers().getShopName());
                                client.postRequestJ("ConfirmReceived",
                                        URL.HTTP_URL_ConfirmReceived, obj,
                                        getActivityKey(), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (button.get(index).getKey().equalsIgnoreCase("8")) {
                            // The comment screen is started with request code 2000, so it can
                            // trigger a reload through onActivityResult the same way the detail
                            // screen does.
                            Intent intent = new Intent(OrderListActivity.this,
                                    OrderCommentActivity.class);
                            intent.putExtra("OrderId", "");
                            intent.putExtra("OrderNo", listsDatas.get(position).getOrderNo());
                            intent.putExtra("TraderUID", listsDatas.get(position).getTraderId());
                            intent.putExtra("ShopName", listsDatas.get(position).getTraderName());
                            startActivityForResult(intent, 2000);
                        } else if (button.get(index).getKey().equalsIgnoreCase("17") ||
                                button.get(index).getKey().equalsIgnoreCase("18")) {
                            salesDetail(listsDatas.get(position));
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    // Only the slots used by the server's buttons become visible; the other fixed
                    // buttons stay INVISIBLE from setBackColor.
                    textview.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }

        /**
         * INVISIBLE keeps each button's space in the layout, so the bar's width stays the same
         * however many buttons an order has.
         */
        private void setBackColor(TextView[] text) {
            for (int x = 0; x < text.length; x++) {
                text[x].setVisibility(View.INVISIBLE);
                text[x].setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.invoice_onselect));
                text[x].setTextColor(getResources().getColor(R.color.txt_black));
            }
        }

        /**
         * Caches the child views of a row; the product-line and thumbnail fields are set again
         * each time a product layout is inflated in getView.
         */
        public final class ViewHolder {
            ImageView iv_pic;

            public TextView tv_ProductName;

            public TextView tv_price;

            public TextView tv_count;

            public TextView tv_validateTime;

            public LinearLayout linear_but;

            public LinearLayout linear_group_shop;

            public TextView tv_shopname;

            public TextView tv_common_productcount;

            public LinearLayout linear_product_list, liear_most_righ;
            // 优惠
            public TextView tv_coupons;
            // 留言
            public TextView tv_message;
            // 状态
            public TextView tv_statues;
            // 订单金额
            public TextView tv_TotalListPrice;
            // 运费
            public TextView tv_yunfei;

            public TextView tv_ListPrice;
            // 付款
            public TextView btn_fukuan;
            // 取消订单
            public TextView btn_quxiao;
            // 评价
            public TextView btn_pingjia;
            // 售后
            public TextView btn_shouhou;

            public LinearLayout linear_product_zp_list;
            // 实付款

            public TextView tv_real_price;

            public TextView tv_productCount_count;
            // 商品个数提示
            public TextView tv_productCount;

            public LinearLayout linearlayout;

            public LinearLayout linear_left;
            public LinearLayout linear_cenear;
            public LinearLayout liear_righ;

            public ImageView iv_product_img;

            //核对
            public LinearLayout ll_check;
            public TextView tv_check;
            public TextView tv_wholesaler_stock;
            private RelativeLayout mycenter_ylb_tag_grid1, mycenter_ylb_tag_grid2, mycenter_ylb_tag_grid3, mycenter_ylb_tag_grid4;
            public TextView textView_ylb_tag;
            public ImageView imageView_ylb_tag_icon, iv_product_img2, iv_product_img3, iv_product_img4;

        }
    }

    /**
     *  检查库存
     *
     * @param entity
     */
    private void checkInventoryBeforePay(OrderListItemModel entity){
        // Sends the order number with flag set to false; the reply, tagged
        // checkInventoryBeforePay, either opens the short-stock dialog or goes on to
        // checkMergePay.
        final JSONObject json = new JSONObject();
        try {
            json.put("orderNo", entity.getOrderNo());
            json.put("flag", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoadingDialog.getInstance().ShowLoading(
                this, contentView, true);
        client.postRequestJ("checkInventoryBeforePay", URL.checkInventoryBeforePay, json,
                getActivityKey());
    }

    /**
     * 检查订单合并情况
     */
    private void checkMergePay(){
        // limitedPrice 2 asks the user to confirm paying for an order that has not passed review;
        // both branches then start the same PayFragment flow.
        if(curOrderEntity.getLimitedPrice() == 2){ //未审核 展示审核弹框 进入合并支付界面
            new QCustomDialog.Builder(this)
                    .setContent("订单未通过审核，需要继续付款吗？")
                    .setPositive("确定",dialog -> {
                        dialog.dismiss();
                        progressUtil.show(getSupportFragmentManager());
                        // PayFragment reports back through OrderTypeListener: onMerge when the
                        // order has linked orders, onSuccess or onFail otherwise. Each of these
                        // ends or hands on the loading dialog.
                        PayFragment.injectIfNeededIn(this, curOrderEntity.getOrderType(), curOrderEntity.getOrderNo(), new OrderTypeListener() {
                            @Override
                            public void onMerge(String price) {
                                // Shows the combined price of the linked orders. Confirming hands
                                // the decision to the static mOrderMergeListener, and the loading
                                // dialog stays open.
                                new MergePayDialog.Builder(OrderListActivity.this)
                                        .setTitle("提示")
                                        .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                                        .setPrice("¥" + price)
                                        .setPositive("确定", dialog -> {
                                            dialog.dismiss();
                                            if(mOrderMergeListener != null) {
                                                mOrderMergeListener.onMerge();
                                            }
                                        }).setNegative("考虑一下", dialog -> {
                                    // Choosing "think about it" closes the loading dialog here and
                                    // tells the registered listener the merge was cancelled.
                                    dialog.dismiss();
                                    progressUtil.dismiss();
                                    if(mOrderMergeListener!= null) {
                                        mOrderMergeListener.onCancel();
                                    }
                                }).create().setD_FgTag("pay").show(getSupportFragmentManager());
                            }

                            @Override
                            public void onSuccess() {
                                progressUtil.dismiss();
                            }

                            @Override
                            public void onFail(String msg) {
                                // On failure, the message from PayFragment is shown in the top bar
                                // after the loading dialog is closed.
                                progressUtil.dismiss();
                                showTopLine(msg);
                            }
                        }, FROM.CUSTOM,"");
                    }).setNegative("取消",dialog -> {
                        dialog.dismiss();
            }).create().setD_FgTag("unchecked").show(getSupportFragmentManager());
        } else {
            // Orders that are not in review state 2 start payment right away, with the same
            // callbacks as the confirm branch above.
            progressUtil.show(getSupportFragmentManager());
            PayFragment.injectIfNeededIn(this, curOrderEntity.getOrderType(), curOrderEntity.getOrderNo(), new OrderTypeListener() {
                @Override
                public void onMerge(String price) {
                    new MergePayDialog.Builder(OrderListActivity.this)
                            .setTitle("提示")
                            .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                            .setPrice("¥" + price)
                            .setPositive("确定", dialog -> {
                                dialog.dismiss();
                                if(mOrderMergeListener != null) {
                                    mOrderMergeListener.onMerge();
                                }
                            }).setNegative("考虑一下", dialog -> {
                        dialog.dismiss();
                        progressUtil.dismiss();
                        if(mOrderMergeListener!= null) {
                            mOrderMergeListener.onCancel();
                        }
                    }).create().setD_FgTag("pay").show(getSupportFragmentManager());
                }

                @Override
                public void onSuccess() {
                    progressUtil.dismiss();
                }

                @Override
                public void onFail(String msg) {
                    progressUtil.dismiss();
                    showTopLine(msg);
                }
            }, FROM.CUSTOM,"");
        }
    }

    /**
     * 显示库存不足弹窗
     * @param shortStockInfo 不足的部件
     */
    private void toastUnderStockDialog(List<String> shortStockInfo){
        // Each call builds a new dialog and keeps only the latest one, which onDestroy closes.
        underStockDialog = new UnderStockDialog(this,shortStockInfo);
    }


    /**
     * Starts the after-sales application for this order through AppUtil, using only the order
     * number.
     */
    private void applyCustomer(OrderListItemModel model) {
        AppUtil.applyCustomer(this, model.getOrderNo());
    }

    /**
     * Opens the after-sales detail using the order's afterSalesNo and an empty second argument.
     */
    public void salesDetail(OrderListItemModel entity) {
        AppUtil.salesDetail(this, "", entity.getAfterSales().getAfterSalesNo());
    }

    /**
     * Extends the receipt period with a form-encoded request instead of JSON. The reply tagged
     * Extended sets identification to 4 and reloads the list.
     */
    public void extended(OrderEntity bean) {
        RequestParams params = new RequestParams();
        params.put("option", "Extended");
        params.put("orderId", bean.getOrderUid());
        client.postRequest("Extended", URL.HTTP_URL_Extended, params, getActivityKey());
    }

    /**
     * 再次购买
     */
    public void againBuy(OrderListItemModel bean) {
        // Adds the order's items to the regular cart; the BuyAgain branch of notifyDataChanged
        // shows the result.
        try {
            JSONObject object = new JSONObject();
            object.put("cartType", "general_car");
            object.put("orderNo", bean.getOrderNo());
            client.postRequestJ("BuyAgain", URL.HTTP_URL_Again_buy, object, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logistics(final OrderListItemModel bean) {

        // Self-operated orders (isSelf 1) open the delivery list using their fulfillment number;
        // all others open the platform delivery list for the order number.
        if (bean != null && bean.getIsSelf() == 1) {
            //自营
            OrderListItemModel.FulfillmentInfo fulfillmentInfo = bean.getFulfillmentInfo();
            Intent intent = new Intent(this, DeliverListInfoV2.class);
            intent.putExtra("ThOrderNo", fulfillmentInfo.getFulfillmentNo());
            intent.putExtra("orderNo", bean.getOrderNo());
            startActivity(intent);
        } else {
            //平台
            startActivity(new Intent(this, DeliveryInfoListActivity.class).putExtra("uid", bean.getOrderNo()));
        }
    }

    @Override
    public void reload() {
        onRefresh();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A manual pull resets identification so no action toast shows after the reload.
        identification = 0;
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page with no action toast.
        identification = 0;
        onLoadMore();
    }

    @Override
    protected void onDestroy() {
        // Stops every countdown so none can keep calling onRefresh after the screen is gone.
        super.onDestroy();
        cancelAllTimers();
        // The listener is stored in a static field, which lives beyond this activity, so it is
        // cleared here.
        OrderListActivity.setOrderMergeListener(null);
        if(underStockDialog != null){
            underStockDialog.close();
        }
        if(progressUtil != null){
            // Dismisses the pay loading dialog only when it is attached to a fragment manager.
            if(progressUtil.isAdded()){
                progressUtil.dismiss();
            }
        }
    }

    /**
     * Only cancels the timers and leaves the map as it is; onRefresh clears the map after calling
     * this.
     */
    public void cancelAllTimers() {
        if (communityAdapter.countDownCouters == null) {
            return;
        }
        int size = communityAdapter.countDownCouters.size();
        for (int i = 0; i < size; i++) {
            // Iterates by index over the SparseArray, because its keys are view hash codes and not
            // consecutive numbers.
            CountDownTimer timer = communityAdapter.countDownCouters.get(communityAdapter.countDownCouters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Static setter for the listener that the merge pay dialog's buttons call; onDestroy sets it
     * back to null.
     */
    public static void setOrderMergeListener(OrderMergeListener listener){
        OrderListActivity.mOrderMergeListener = listener;
    }

    //按键监听
    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity; the call is then logged.
        super.onBackPressed();
        LogUtils.i("onBackPressed");
    }
}
