/*
 * Searches the signed-in user's orders by order number or product keyword and shows each order as
 * a row with its products, totals, a payment countdown and action buttons. A search or a pull-down
 * resets page to 1 and calls data, while a pull-up increments page first. Every server reply comes
 * back through notifyDataChanged, which branches on the request's method name. Cancel,
 * confirm-receipt, refund and extend replies all trigger a fresh search. The cancel and pay flows
 * chain requests through shared fields such as cancelOrderNo, mIsHaveExOrderByOrderNo and
 * curOrderEntity, and row countdown timers are cancelled before every refresh and on destroy.
 */
package com.lanrevik.renvara.activity_search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanrevik.renvara.activity_mycenter.DeliverListInfoV2;
import com.lanrevik.renvara.activity_mycenter.DeliveryInfoListActivity;
import com.lanrevik.renvara.activity_mycenter.OrderCommentActivity;
import com.lanrevik.renvara.activity_mycenter.OrderDetailActivity2;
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
import com.lanrevik.renvara.model.DictionaryNameEntity;
import com.lanrevik.renvara.model.OrderEntity;
import com.lanrevik.renvara.model.OrderListItemModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Static, so every instance of this screen shares it. It is set from outside through
     * setOrderMergeListener, only invoked from the merge-payment dialog buttons, and nulled in
     * onDestroy.
     */
    private static OrderMergeListener mOrderMergeListener;
    /**
     * Results accumulated across pages: cleared when a page-1 reply arrives and appended to
     * otherwise. The adapter copies this list in shuaxin, so changing it alone does not update the
     * rows.
     */
    ArrayList<OrderListItemModel> listsData = new ArrayList<>();
    private EditText et_search;
    private TextView tv_search;
    LinearLayout linear_menu;
    /**
     * Empty-state view, made visible only when the accumulated list is empty after a list reply.
     */
    LinearLayout no_linear_lay;
    private PullToRefreshListView pullListview;
    private ListView mListView;
    /**
     * Progress bar hidden at start and again by cancelanimation on every list reply or error.
     */
    RelativeLayout show_pressbar;
    /**
     * Created in initView; cancelAllTimers reads its timer array, so it must exist before any
     * refresh runs.
     */
    CommunityAdapter communityAdapter = null;
    /**
     * One-based page number sent by data. onRefresh and pull-down set it to 1, and pull-up
     * increments it before the request goes out.
     */
    private int page = 1;
    private ImageView ivDeleteText;
    /**
     * Set when a row tap opens order details and cleared one second later, so a second tap in that
     * window is ignored instead of launching the detail screen twice.
     */
    private boolean isJumn;
    /**
     * Built on first use in showCancelReasonDialog and reused for every later cancel.
     */
    private OrderListCancelReasonDialog mCancelReasonDialog;
    private DictionaryNameEntity mSelectReason;
    /**
     * Last keyword sent by data; handleErrorMessage attaches it to the monitor event as
     * search_text.
     */
    String searchOrderNo;
    /**
     * Kept so onDestroy can close it; replaced each time an inventory check reply reports
     * shortages.
     */
    private UnderStockDialog underStockDialog;
    /**
     * 是否有售后列表
     */
    private boolean mIsHaveExOrderByOrderNo;
    /**
     * Order number captured when the cancel button is tapped on a status-1 order. The reason
     * dialog's callback reads it only after two network round trips, so it must still hold the
     * tapped order by then.
     */
    private String cancelOrderNo;
    private String cancelOrderId;
    /**
     * Records which action reply arrived last: 1 for cancel, 2 for confirm receipt, 3 for refund
     * apply and 4 for extend.
     */
    private int identification;
    /**
     * Order whose buy button was tapped. checkMergePay reads it after the inventory-check reply,
     * so it must stay set across that request.
     */
    private OrderListItemModel curOrderEntity;
    /**
     * Progress dialog shown while the payment fragment works. Its success and failure callbacks
     * dismiss it, and so does declining a merged payment.
     */
    LoadingDialogKt progressUtil;

    /**
     * Assigns the layout resource in the constructor so the field already holds the search layout
     * before any lifecycle callback runs.
     */
    public SearchOrderActivity() {
        activity_LayoutId = R.layout.searchorder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        // Configured once with no background dimming and no dismissal by touching outside; the
        // same instance is shown and dismissed around each payment attempt.
        progressUtil = LoadingDialogKt.newInstance();
        progressUtil.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false);

        // Reports a page-load display event to analytics once per creation of the screen.
        SensorBuryData.trackShowElement("loaded_show", "SearchOrderActivity", "订单搜索页 - 加载", "showElement");

    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText("订单查询");
        tv_search = (TextView) findViewById(R.id.tv_search);
        // Hides the keyboard first, then rejects an empty keyword with a toast; any other text
        // shows the blocking loader and starts a page-1 search. The listener reads et_search,
        // which is assigned just below; this works because the field is only read on a click,
        // after initView has returned.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MassageUtils.hideSoftInput(tv_search);

                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    Toast.makeText(SearchOrderActivity.this, "请输入订单号或商品名称", Toast.LENGTH_SHORT).show();

                } else {
                    LoadingDialog.getInstance().ShowLoading(SearchOrderActivity.this, contentView, false);
                    onRefresh(et_search.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the box holds text. ivDeleteText is assigned
                // after this watcher is added, but before any user edit can fire it.
                if (s.toString().length() > 0) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides this icon again.
                et_search.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
        no_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pullListview.getRefreshableView();
        show_pressbar = (RelativeLayout) findViewById(R.id.show_pressbar);
        show_pressbar.setVisibility(View.GONE);
        // The adapter takes its own copy of listsData, which is empty at this point; results reach
        // the adapter later through geneItems.
        communityAdapter = new CommunityAdapter(listsData);
        mListView.setAdapter(communityAdapter);
        // BOTH enables pull-down, which restarts at page 1, and pull-up, which loads the next
        // page; both callbacks reach this activity through setOnRefreshListener(this).
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullListview.setScrollingWhileRefreshingEnabled(true);
        pullListview.setOnRefreshListener(this);
        mListView.setDivider(null);


        //单品列表监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isJumn) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                // Arms the double-tap guard before launching, so a repeated tap during the next
                // second returns early above.
                isJumn = true;
                Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity2.class);
                Bundle bundle = new Bundle();
                // The code treats list positions as one ahead of adapter indices, so position 1
                // maps to the first order. Data comes from getData because the adapter's getItem
                // returns null.
                bundle.putSerializable("orderNo", communityAdapter.getData().get(position - 1).getOrderNo());
                bundle.putInt("form", 0);
                intent.putExtras(bundle);
                // Request code 2000. onActivityResult only defers to the base class, so returning
                // from details does not re-run the search here.
                startActivityForResult(intent, 2000);
                // Releases the double-tap guard after 1000 ms.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isJumn = false;
                    }
                }, 1000);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Opens the keyboard on the search box after a 500 ms delay rather than immediately during
        // view setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MassageUtils.showSoftInput(et_search);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * Posts one page of the keyword search, with a page size of 10, under the method name
     * GetOrderListForApp; the reply or failure is matched by that name in notifyDataChanged or
     * handleErrorMessage. This method neither resets page nor cancels timers: onRefresh does both
     * for a new search, while pull-up calls data directly to fetch the next page. Example: after a
     * search and two pull-ups, the request carries page 3.
     */
    public void data(String orderNo) {
        this.searchOrderNo = orderNo;
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("userId", LesvinAppApplication.getUsers().getUID());
            params.put("orderProductKeyWord", orderNo + "");
            params.put("ver", "1.1");
            params.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        client.postRequestJ("GetOrderListForApp", URL.HTTP_ORDER_LIST, params, getActivityKey());
    }

    /**
     * 根据订单号检查是否有售后订单
     */
    private void IsHaveExOrderByOrderNo(String OrderNo) {
        // First step of cancelling a status-1 order: asks whether the order has after-sales
        // records. The reply sets mIsHaveExOrderByOrderNo and then requests the cancel reasons, so
        // the dialog receives both the reasons and the flag.
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        JSONObject params = new JSONObject();
        try {
            params.put("orderNo", OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("IsHaveExOrderByOrderNo", URL.HTTP_IS_HAVE_EX_ORDER_BY_ORDER_NO, params, getActivityKey());
    }

    /**
     * Final step of the status-1 cancel flow, called from the reason dialog. The request body
     * carries the chosen reason's dictionary name as cancelDesc, plus the order number. A
     * successful reply is answered with a fresh search, and any exception while building or
     * sending the request is swallowed.
     */
    private void CancelOrderByOrderId(String orderNo, String orderId, final DictionaryNameEntity selectReason) {
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        JSONObject params = new JSONObject();

        try {
            params.put("cancelDesc", selectReason.getDictionaryName());
            params.put("orderNo", orderNo);
            client.postRequestJ("CancelOrderByOrderId", URL.CANCEL_ORDER, params, getActivityKey());
        } catch (Exception e) {
        }

    }

    /**
     * Fetches the OrderCancelReason dictionary. Its reply opens the reason dialog only when at
     * least one reason comes back.
     */
    private void getDictionaryByTypeName() {
        JSONObject params = new JSONObject();
        try {
            params.put("typeName", "OrderCancelReason");

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("getDictionaryByTypeName", URL.getDictionaryByTypeName, params, getActivityKey());
    }

    /**
     * Starts a new search from page 1. Running timers are cancelled first because the rows are
     * about to be rebound and each bind starts its own countdown. The search button, pull-down,
     * every action reply and a countdown's onFinish all call this.
     */
    public void onRefresh(String orderNo) {
        page = 1;
        cancelAllTimers();
        data(orderNo);
    }

    /**
     * 弹框选择，选择取消原因
     */
    private void showCancelReasonDialog(final List<DictionaryNameEntity> reason) {
        // The dialog is built once and reused; each call replaces its arguments with the fresh
        // reason list and the after-sales flag. Its height is 70% of the screen, for example 1400
        // px on a screen 2000 px tall.
        if (mCancelReasonDialog == null) {
            mCancelReasonDialog = new OrderListCancelReasonDialog();
            mCancelReasonDialog.setD_FgTag("PickPart") // 设置DialogFragment tag标记
                    .setD_Gravity(Gravity.BOTTOM) // 底部显示
                    .setD_AnimStyle(R.style.popuStyle) // 底部向上样式
                    .setD_Width(ScreenUtil.getScreenWidth(this)) // 这里传入数据即可，单位为 像素
                    .setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.7));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("reasons", (Serializable) reason);
        bundle.putBoolean("IsHaveExOrderByOrderNo", mIsHaveExOrderByOrderNo);
        mCancelReasonDialog.setArguments(bundle);
        mCancelReasonDialog.show(getSupportFragmentManager());

        // The listener is attached after show. Picking a reason sends the cancel for
        // cancelOrderNo, which is the order captured when its cancel button was tapped.
        mCancelReasonDialog.setOnCancelOrderListener(selectReason -> {
            mSelectReason = selectReason;
            CancelOrderByOrderId(cancelOrderNo, cancelOrderId, selectReason);
        });
    }

    /**
     * Pushes the accumulated list into the adapter, which replaces its own copy and redraws.
     */
    private void geneItems(ArrayList<OrderListItemModel> commbeans) {
        communityAdapter.shuaxin(commbeans);
    }

    /**
     * Runs for failed requests. It closes the loader, ends the pull gesture and hides the progress
     * bar, then reports a monitor event with the current search text for failed search,
     * confirm-receipt and refund requests. The method name is read from the nested body first, and
     * from the top level when that is empty. Parsing problems are only logged, and the base
     * handler always runs afterwards.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(this);
        pullListview.onRefreshComplete();
        cancelanimation();
        try {
            // Expects msg.obj to be a JSONObject; a failed cast lands in the catch below, so no
            // monitor event is sent.
            JSONObject errorObj = (JSONObject) msg.obj;
            String method = new JSONObject(errorObj.optString("body")).optString("method");
            if (TextUtils.isEmpty(method)) {
                method = errorObj.optString("method");
            }
            JSONObject dtCommonData = AppUtil.getDTCommonData();
            dtCommonData.put("search_text", searchOrderNo);
            if ("GetOrderListForApp".equals(method)) {
                AppUtil.reportMonitorEvent("search_order", dtCommonData.toString());
            } else if ("ConfirmReceived".equals(method)) {
                AppUtil.reportMonitorEvent("confirm_get_product", dtCommonData.toString());
            } else if ("OrderRefundApply".equals(method)) {
                AppUtil.reportMonitorEvent("cancel_order", dtCommonData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Single dispatch point for successful replies: the method name on the response picks the
     * branch, and body.data carries the payload. A JSONException in any branch is logged and skips
     * the rest of that branch, but the base class is still notified at the end.
     */
    @Override
    public void notifyDataChanged(JSONObject response) {
        try {
            JSONObject body = new JSONObject(response.optString("body"));
            JSONObject data = body.optJSONObject("data");
            String method = response.optString("method");
            if ("GetOrderListForApp".equals(method)) {
                pullListview.onRefreshComplete();
                cancelanimation();
                cancelDialog();
                // A page-1 reply replaces earlier results and any later page is appended. Example:
                // page 1 returns 10 orders and a pull-up for page 2 returns 4, leaving 14 rows.
                if (page == 1) {
                    listsData.clear();
                }
                // A missing data object or an empty results string leaves the list unchanged, so
                // an empty page-1 reply ends with no rows and the empty view shown.
                if (data != null && !StringUtil.isEmptyStrict(data.optString("results"))) {
                    List<OrderListItemModel> listitem = JSON.parseArray(data.optString("results"), OrderListItemModel.class);
                    if (listitem != null && listitem.size() > 0) {
                        listsData.addAll(listitem);
                    }
                }
                // Decides the empty state from the combined total, not from this page alone.
                if (listsData.size() > 0) {
                    no_linear_lay.setVisibility(View.GONE);
                } else {
                    no_linear_lay.setVisibility(View.VISIBLE);
                }
                geneItems(listsData);

            } else if ("CancelOrderByOrderId".equals(method)) {
                // Each completed action refreshes the current keyword from page 1, so the rows
                // show the server's updated status and buttons.
                identification = 1;
                onRefresh(et_search.getText().toString());
            } else if ("ConfirmReceived".equals(method)) {
                identification = 2;
                onRefresh(et_search.getText().toString());
            } else if ("OrderRefundApply".equals(method)) {
                identification = 3;
                onRefresh(et_search.getText().toString());
            } else if ("Extended".equals(method)) {
                identification = 4;
                onRefresh(et_search.getText().toString());
            }else if ("checkInventoryBeforePay".equals(method)) {
                // A non-empty data array holds shortage messages, which are shown in a dialog. An
                // empty array goes on to payment for curOrderEntity.
                List<String> prompt = JsonParser.parseArray(body.optJSONArray("data").toString(), String.class);
                if (prompt != null && prompt.size() > 0) {
                    toastUnderStockDialog(prompt);
                } else {
                    checkMergePay();
                }
            } else if ("BuyAgain".equals(method)) {
                // Uses getJSONObject, so a reply without data throws and is caught below without
                // showing any toast. On success, users whose customer type is not 2 are sent to
                // the main screen with contentkey 002, while type 2 stays here.
                if (body.getJSONObject("data").optBoolean("success")) {
                    Toast("添加成功");
                    if (!LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("2")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("contentkey", "002");
                        startActivity(intent);
                    }
                } else {
                    Toast("添加商品失败");
                }
            } else if ("IsHaveExOrderByOrderNo".equals(method)) {
                // A missing or non-boolean data value counts as false. Either way the reason list
                // is requested next, which continues the cancel chain.
                if (body.optBoolean("data")) {
                    mIsHaveExOrderByOrderNo = true;
                } else {
                    mIsHaveExOrderByOrderNo = false;
                }
                getDictionaryByTypeName();
            } else if ("getDictionaryByTypeName".equals(method)) {//取消订单原因
                // An empty or unparseable reason list ends the chain without opening a dialog.
                List<DictionaryNameEntity> listitem = GsonParseUtil.parseArray(body.optString("data"), DictionaryNameEntity.class);
                if (listitem != null && listitem.size() > 0) {
                    showCancelReasonDialog(listitem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every branch, including when parsing failed.
        super.notifyDataChanged(response);
    }

    /**
     * Pull-down restarts the current keyword at page 1 through onRefresh, which also cancels the
     * running timers.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        onRefresh(et_search.getText().toString());
    }

    /**
     * Pull-up requests the next page. data is called directly, so the existing rows and their
     * timers are kept, and the reply appends because page is no longer 1.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        data(et_search.getText().toString());
    }

    /**
     * 申请客服
     */
    private void applyCustomer(OrderListItemModel orderEntity) {
        // Opens customer service for this order through the shared helper, keyed by order number;
        // the row button with key 4 leads here.
        AppUtil.applyCustomer(this, orderEntity.getOrderNo());
    }

    /**
     * 售后详情
     */
    public void salesDetail(OrderListItemModel orderEntity) {
        // Opens after-sales details by the order's after-sales number, with an empty first
        // argument; row buttons with key 17 or 18 lead here.
        AppUtil.salesDetail(this, "", orderEntity.getAfterSales().getAfterSalesNo());
    }


    /**
     * 延长收货
     */
    public void extended(OrderEntity bean) {
        // Sends form-style RequestParams through postRequest rather than a JSON body. The reply,
        // named Extended, sets identification to 4 and refreshes the search.
        RequestParams requestParams = new RequestParams();
        requestParams.put("option", "Extended");
        requestParams.put("orderId", bean.getOrderUid());
        client.postRequest("Extended", URL.HTTP_URL_Extended, requestParams, getActivityKey());

    }

    /**
     * 再次购买
     */
    public void againBuy(OrderListItemModel bean) {
        // Asks the server to put this order's products back into the general cart; the BuyAgain
        // reply branch handles the toast and the navigation.
        JSONObject request = new JSONObject();
        try {
            request.put("cartType", "general_car");
            request.put("orderNo", bean.getOrderNo());
            client.postRequestJ("BuyAgain", URL.HTTP_URL_Again_buy, request, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入物流信息页面
     */
    public void logistics(OrderListItemModel orderEntity) {
        // Orders whose isSelf equals 1 open the fulfilment-based logistics screen with the
        // fulfilment and order numbers. Any other value opens the delivery list, with the order
        // number passed under the extra name uid.
        if (orderEntity != null && orderEntity.getIsSelf() == 1) {
            Intent mIntent = new Intent(this, DeliverListInfoV2.class);
            mIntent.putExtra("ThOrderNo", orderEntity.getFulfillmentInfo().getFulfillmentNo());
            mIntent.putExtra("orderNo", orderEntity.getOrderNo());
            startActivity(mIntent);
        } else {
            startActivity(new Intent(this, DeliveryInfoListActivity.class).putExtra("uid", orderEntity.getOrderNo()));
        }
    }

    /**
     * Cancel flow for orders whose status is not 1. A new dialog is built on each call to collect
     * free text, and confirming posts that text as cancelDesc under the method OrderRefundApply to
     * the same cancel URL. The reply sets identification to 3 and refreshes the search.
     */
    public void fillCancelReasonDialog(final String orderNo) {
        final CancelOrderDialog dialog = new CancelOrderDialog();
        dialog.setD_FgTag("CancelOrder") // 设置DialogFragment tag标记
                .setD_Gravity(Gravity.BOTTOM) // 底部显示
                .setD_AnimStyle(R.style.popuStyle) // 底部向上样式
                .setD_Width(ScreenUtil.getScreenWidth(this));
        dialog.setViewClickListener(new CancelOrderDialog.ViewClickListener() {
            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmBtnClick(String content) {
                // Dismisses the dialog first, then shows the blocking loader, which stays until
                // the reply or error handler closes it.
                dialog.dismiss();
                LoadingDialog.getInstance().ShowLoading(SearchOrderActivity.this, contentView, true);
                JSONObject params = new JSONObject();
                try {
                    params.put("cancelDesc", content);
                    params.put("orderNo", orderNo);
                    client.postRequestJ("OrderRefundApply", URL.CANCEL_ORDER, params, getActivityKey());
                } catch (Exception e) {
                }
            }
        });
        dialog.show(getSupportFragmentManager());

    }

    /**
     * Renders one order per row from its own copy of the data and owns the countdown timers.
     * Timers are keyed by each row's countdown TextView hash code, so a recycled row finds and
     * cancels the timer it was running. Positional lookups go through getData, since getItem
     * returns null and getItemId returns 0.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<OrderListItemModel> listsDatas;
        private SparseArray<CountDownTimer> countDownCouters;


        CommunityAdapter(ArrayList<OrderListItemModel> TraderOrderModels) {
            // Copies the list instead of keeping the caller's reference. The timer array is
            // created here and never replaced.
            listsDatas = new ArrayList<>();
            listsDatas.addAll(TraderOrderModels);
            notifyDataSetChanged();
            countDownCouters = new SparseArray<CountDownTimer>();
        }

        public ArrayList<OrderListItemModel> getData() {
            return listsDatas;
        }


        /**
         * Replaces the copy wholesale and redraws; this runs after every list reply.
         */
        public void shuaxin(ArrayList<OrderListItemModel> TraderOrderModels) {
            listsDatas.clear();
            listsDatas.addAll(TraderOrderModels);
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

        /**
         * Binds one order onto a recycled or new row and resets everything a previous order could
         * have changed. Both product containers are emptied, setBackColor hides and restyles the
         * buttons, and the countdown timer for this row view is cancelled before a new one starts.
         * Product sub-layouts are inflated fresh on every bind, so the holder's product fields
         * always point at the latest inflation.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(SearchOrderActivity.this).inflate(R.layout.order_list_item, null);
                holder.tv_statues = (TextView) convertView.findViewById(R.id.tv_statues);
                holder.linear_product_list = (LinearLayout) convertView.findViewById(R.id.linear_product_list);
                holder.tv_coupons = (TextView) convertView.findViewById(R.id.tv_coupons);
                holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
                holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
                holder.tv_productCount = (TextView) convertView.findViewById(R.id.tv_productCount);
                holder.tv_TotalListPrice = (TextView) convertView.findViewById(R.id.tv_TotalListPrice);
                holder.tv_yunfei = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.btn_fukuan = (TextView) convertView.findViewById(R.id.btn_fukuan);
                holder.btn_quxiao = (TextView) convertView.findViewById(R.id.btn_quxiao);
                holder.btn_pingjia = (TextView) convertView.findViewById(R.id.btn_pingjia);
                holder.btn_shouhou= (TextView) convertView.findViewById(R.id.btn_shouhou);
                holder.linear_product_zp_list = (LinearLayout) convertView.findViewById(R.id.linear_product_zp_list);
                holder.linear_but = (LinearLayout) convertView.findViewById(R.id.linearlayout);
                holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
                holder.linear_group_shop = (LinearLayout) convertView.findViewById(R.id.linear_group_shop);
                holder.tv_validateTime = (TextView) convertView.findViewById(R.id.tv_validateTime);
                holder.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
                holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                holder.tv_wholesaler_stock = convertView.findViewById(R.id.tv_wholesaler_stock);

                convertView.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The limit notice is hidden when its text is empty. When there is text, limitedPrice
            // 3 uses the normal text colour and any other value uses the price colour.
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
            holder.tv_statues.setText(listsDatas.get(position).getOrderStatusStr());

            // Tapping the shop header opens that trader's detail page by trader id. The listener
            // is replaced on every bind, so it always uses this row's position.
            holder.linear_group_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EWUtils.toTraderDetail(SearchOrderActivity.this, listsDatas.get(position).getTraderId());

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 商品列表
            holder.linear_product_list.removeAllViews();
            // Orders with exactly one product get a full row with name, image, prices and
            // quantity. Zero products or a null list leave this container empty.
            if (listsDatas.get(position).getProductList() != null && listsDatas.get(position).getProductList().size() == 1) {
                view = LayoutInflater.from(SearchOrderActivity.this).inflate(R.layout.writeorder_list_item3, null);
                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_product_img);
                holder.tv_real_price = (TextView) view.findViewById(R.id.tv_realprice);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_productCount_count = (TextView) view.findViewById(R.id.tv_productCount_count);

                // Prices are kept as strings so they can be parsed for the comparison below and
                // formatted by intToFloat for display.
                String realPrice1="" + listsDatas.get(position).getProductList().get(0).getPrice();
                String listPrice1="" + listsDatas.get(position).getProductList().get(0).getOriginalPrice();

                holder.mycenter_ylb_tag_grid1 = (RelativeLayout) view.findViewById(R.id.mycenter_ylb_tag_grid1);
                holder.textView_ylb_tag = view.findViewById(R.id.textView_ylb_tag);

                boolean rebatesTags = listsDatas.get(position).getProductList().get(0).isRebatesTag();
                LogUtils.i("realPrice1=" + realPrice1+","+listPrice1);

                try {
                    // The rebate tag is shown with the activity name when the product is flagged.
                    // Tapping it opens the activity detail route when an activity number exists,
                    // and the activity list route otherwise.
                    if(rebatesTags){
                        holder.mycenter_ylb_tag_grid1.setVisibility(View.VISIBLE);
                        holder.textView_ylb_tag.setText("盈利宝｜"+listsDatas.get(position).getProductList().get(0).getActivityName());
                        holder.mycenter_ylb_tag_grid1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!TextUtils.isEmpty(listsDatas.get(position).getProductList().get(0).getActivityNo())){
                                    EWUtils.handleEW((Activity) getActivity(), "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\""+listsDatas.get(position).getProductList().get(0).getActivityNo()+"\"}");

                                }else {
                                    EWUtils.handleEW((Activity) getActivity(), "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-list");

                                }

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }else {
                        holder.mycenter_ylb_tag_grid1.setVisibility(View.GONE);

                    }

                    // The struck-through original price is hidden only when the two prices are
                    // equal. Example: a price of 8.5 against an original of 10 gives -1.5, so it
                    // stays visible, while 10 against 10 gives 0 and hides it. A parse failure is
                    // logged and leaves the visibility as inflated.
                    float price10 = Float.parseFloat(realPrice1) - Float.parseFloat(listPrice1);
                    if (price10 == 0) {
                        holder.tv_price.setVisibility(View.GONE);
                    } else {
                        holder.tv_price.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                holder.tv_real_price.setText("¥" +MassageUtils.intToFloat( realPrice1));
                // Strikes through the original price while keeping anti-aliasing.
                holder.tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_productCount_count.setText("X " +  listsDatas.get(position).getProductList().get(0).getProductCount());

                holder.tv_price.setText("¥" + MassageUtils.intToFloat(listPrice1));
                // For a single product, the same quantity drives both the X n label and the
                // order's item total; for example, a quantity of 3 shows X 3 and a total of 3.
                holder.tv_productCount.setText("共" + listsDatas.get(position).getProductList().get(0).getProductCount() + "件商品");

                holder.tv_ProductName = (TextView) view.findViewById(R.id.tv_productname);
                holder.tv_ProductName.setText(listsDatas.get(position).getProductList().get(0).getProductName());
                ImageLoadManager.Companion.getInstance().loadImage(SearchOrderActivity.this, listsDatas.get(position).getProductList().get(0)
                        .getProductImages(), holder.iv_pic);


                holder.linear_product_list.addView(view);
            }

            // 多商品列表
            holder.linear_product_zp_list.removeAllViews();
            // Multi-product orders show up to four thumbnails. All four slots and their tags are
            // hidden first, then the first min(size, 4) slots are shown; for example, six products
            // fill four slots and two products fill two.
            if (listsDatas.get(position).getProductList() != null && listsDatas.get(position).getProductList().size() > 1) {
                view = LayoutInflater.from(SearchOrderActivity.this).inflate(R.layout.writeorder_list_item4, null);

                holder.linear_left = (LinearLayout) view.findViewById(R.id.linear_left);
                holder.linear_cenear = (LinearLayout) view.findViewById(R.id.linear_cenear);
                holder.liear_righ = (LinearLayout) view.findViewById(R.id.liear_righ);
                holder.liear_most_righ = (LinearLayout) view.findViewById(R.id.liear_most_righ);
                holder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
                holder.mycenter_ylb_tag_grid1 = view.findViewById(R.id.mycenter_ylb_tag_grid1);
                holder.mycenter_ylb_tag_grid2 =  view.findViewById(R.id.mycenter_ylb_tag_grid2);
                holder.mycenter_ylb_tag_grid3 =  view.findViewById(R.id.mycenter_ylb_tag_grid3);
                holder.mycenter_ylb_tag_grid4 =  view.findViewById(R.id.mycenter_ylb_tag_grid4);
                holder.iv_product_img2 = (ImageView) view.findViewById(R.id.iv_product_img2);
                holder.iv_product_img3 = (ImageView) view.findViewById(R.id.iv_product_img3);
                holder.iv_product_img4 = (ImageView) view.findViewById(R.id.iv_product_img4);

                LinearLayout linearLayoutList[] = { holder.linear_left, holder.linear_cenear,
                        holder.liear_righ, holder.liear_most_righ };
                ImageView iv_product_img[] = { holder.iv_product_img, holder.iv_product_img2,
                        holder.iv_product_img3, holder.iv_product_img4 };
                RelativeLayout mycenter_ylb_tag_grid[] = { holder.mycenter_ylb_tag_grid1, holder.mycenter_ylb_tag_grid2,
                    holder.mycenter_ylb_tag_grid3,  holder.mycenter_ylb_tag_grid4 };

                for (int i = 0; i < 4; i++) {
                    linearLayoutList[i].setVisibility(View.GONE);
                    iv_product_img[i].setVisibility(View.GONE);
                    mycenter_ylb_tag_grid[i].setVisibility(View.GONE);

                }
                // Caps the visible slots at 4, however many products the order has.
                int minTmp = listsDatas.get(position).getProductList().size() >= 4 ? 4
                        : listsDatas.get(position).getProductList().size();

                for (int i = 0; i < minTmp; i++) {
                    linearLayoutList[i].setVisibility(View.VISIBLE);
                    iv_product_img[i].setVisibility(View.VISIBLE);
                    // Rebate tags are made visible only for flagged products. The click opens that
                    // product's activity detail, using its own index captured in finalI.
                    boolean rebatesTags = listsDatas.get(position).getProductList().get(i).isRebatesTag();
                    if(rebatesTags){
                        mycenter_ylb_tag_grid[i].setVisibility(View.VISIBLE);
                        final int finalI = i;
                        mycenter_ylb_tag_grid[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                EWUtils.handleEW(SearchOrderActivity.this, "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\""+listsDatas.get(position).getProductList().get(finalI).getActivityNo()+"\"}");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    ImageLoadManager.Companion.getInstance().loadImage(SearchOrderActivity.this, listsDatas.get(position).getProductList().get(i)
                            .getProductImages(), iv_product_img[i]);
                }

                // The item total here comes from getProductSum, not from the number of thumbnails
                // shown.
                holder.tv_productCount.setText("共" + listsDatas.get(position).getProductSum() + "件商品");

                holder.linear_product_zp_list.addView(view);
            }


            // The delivery fee and the order total are both wrapped in BigDecimal and formatted by
            // the cash formatter.
            holder.tv_yunfei.setText("(含运费¥" + UIUtils.formatCashNumber(new BigDecimal(listsDatas.get(position).getOrderDeliveryPrice())) + "元)");
            holder.tv_TotalListPrice.setText(UIUtils.formatCashNumber(new BigDecimal(listsDatas.get(position).getTotalFinalPrice())));

            holder.tv_shopname.setText(listsDatas.get(position).getTraderName());
            // All four action buttons are reset to invisible, with the default background and
            // black text, before this order's buttons are applied. This keeps styles from a
            // previously bound order from carrying over.
            TextView[] textViews = { holder.btn_fukuan, holder.btn_quxiao,holder.btn_shouhou,holder.btn_pingjia } ;
            setBackColor(textViews);


            // The countdown line is hidden by default and shown only for orderStatus 1. The
            // wholesaler stock note also appears only for status 1, and only when its text is
            // non-empty.
            holder.tv_validateTime.setVisibility(View.GONE);
            if (listsDatas.get(position).getOrderStatus() == 1) {
                holder.tv_validateTime.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(listsDatas.get(position).getWholesalerStockStr())) {
                    holder.tv_wholesaler_stock.setVisibility(View.GONE);
                } else {
                    holder.tv_wholesaler_stock.setVisibility(View.VISIBLE);
                    holder.tv_wholesaler_stock.setText(listsDatas.get(position).getWholesalerStockStr());
                }
                // Cancels the timer this row view was running for whatever order it showed before,
                // because the key is the view's hash code rather than the order.
                CountDownTimer timer = countDownCouters.get(holder.tv_validateTime.hashCode());
                if (timer != null) {
                    timer.cancel();
                }

                // Converts the model's remaining seconds to milliseconds. Zero or less shows the
                // payment-closed text at once, without a timer.
                long residualPaymentTime = listsDatas.get(position).getResidualPaymentTime() * 1000;
                if (residualPaymentTime > 0) {
                    final ViewHolder finalVh = holder;
                    // Ticks every second. The remaining seconds are written back into the model,
                    // so a later rebind of the same order continues from the current value instead
                    // of the server's original one.
                    countDownCouters.put(holder.tv_validateTime.hashCode(), new CountDownTimer(residualPaymentTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long secondsLeft = millisUntilFinished / 1000;
                            listsDatas.get(position).setResidualPaymentTime((int) secondsLeft);
                            // Rounds up to whole minutes, then to whole hours once past 60
                            // minutes. Example: 125 s gives 2 min with remainder 5, shown as 3
                            // minutes; 3700 s gives 61 min with remainder 40, so 62 minutes, which
                            // exceeds 60 and becomes 1 hour with remainder 2, shown as 2 hours. At
                            // 60 s or less it shows 1 minute.
                            if (secondsLeft > 60) {
                                long second = secondsLeft % 60;
                                long minute = secondsLeft / 60;
                                if (second != 0) {
                                    minute = minute + 1;
                                }
                                finalVh.tv_validateTime.setText(minute + "分钟后支付将关闭");
                                if (minute > 60) {
                                    long minutesPastHour = minute % 60;
                                    long hour = minute / 60;
                                    if (minutesPastHour != 0) {
                                        hour = hour + 1;
                                    }
                                    finalVh.tv_validateTime.setText(hour + "小时后支付将关闭");
                                }
                            } else {
                                finalVh.tv_validateTime.setText("1分钟后支付将关闭");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // When the time runs out, the row shows the closed text and the whole
                            // search is re-run from page 1 to fetch the new status.
                            finalVh.tv_validateTime.setText("支付超时关闭");
                            SearchOrderActivity.this.onRefresh(et_search.getText().toString());
                        }
                    }.start());
                } else {
                    holder.tv_validateTime.setText("支付超时关闭");
                }

            }else {
                holder.tv_wholesaler_stock.setVisibility(View.GONE);
                holder.tv_validateTime.setVisibility(View.GONE);
            }

            // Server-provided buttons go right-aligned into the existing children of the button
            // row: button j lands in child (childCount - buttonCount) + j. Example: with four
            // children and two buttons, they fill children 2 and 3, and the first two stay
            // invisible. The row must have at least as many children as there are buttons.
            List<OrderListItemModel.OperationButton> btns = listsDatas.get(position).getOperationButtons();
            if (btns != null && btns.size() > 0) {

                final int size = holder.linearlayout.getChildCount();
                for (int j = 0; j < btns.size(); j++) {
                    final OrderListItemModel.OperationButton operationButton = btns.get(j);
                    final TextView textView = (TextView) holder.linearlayout.getChildAt((size - btns.size()) + j);
                    // Keys 3, 7 and 8 get the filled background with white text. Key 3 then
                    // switches to the greyed background when limitedPrice is 1 or limitedPurchase
                    // is 1 or 2, though it stays clickable.
                    if(operationButton.getKey().equals("3")||operationButton.getKey().equals("7")||operationButton.getKey().equals("8")){
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                        textView.setTextColor(getResources().getColor(R.color.txt_white));
                    }

                    if(operationButton.getKey().equals("3") && (listsDatas.get(position).getLimitedPrice() == 1||listsDatas.get(position).getLimitedPurchase() == 1||listsDatas.get(position).getLimitedPurchase() == 2)){
                        // 按钮置灰
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape6));

                    }
                    textView.setText(operationButton.getKeyDesc());
                    // Dispatches the click by button key. Key 2 on a status-1 order saves
                    // cancelOrderNo and starts the three-request cancel chain; other statuses open
                    // the free-text cancel dialog. Key 3 stores the order in curOrderEntity and
                    // checks stock before payment. Keys 17 and 18 both open after-sales details,
                    // and unlisted keys only record the click.
                    textView.setOnClickListener(v -> {
                        if (operationButton.getKey().equalsIgnoreCase("2")) {//取消订单
                            if (listsDatas.get(position).getOrderStatus() == 1) {
                                cancelOrderNo = listsDatas.get(position).getOrderNo();
                                // 判断是否有售后订单
                                IsHaveExOrderByOrderNo(listsDatas.get(position).getOrderNo());
                            } else {
                                fillCancelReasonDialog(listsDatas.get(position).getOrderNo());
                            }
                        } else if (operationButton.getKey().equalsIgnoreCase("3")) {//立即购买
                            curOrderEntity = listsDatas.get(position);
                            checkInventoryBeforePay(curOrderEntity);
                        } else if (operationButton.getKey().equalsIgnoreCase("4")) {//申请客服
                            applyCustomer(listsDatas.get(position));
                        } else if (operationButton.getKey().equalsIgnoreCase("5")) {//查看物流
                            AppUtil.LogisticsInformation(SearchOrderActivity.this, listsDatas.get(position).getOrderNo());
                        } else if (operationButton.getKey().equalsIgnoreCase("6")) {//再次购买
                            againBuy(listsDatas.get(position));
                        } else if (operationButton.getKey().equalsIgnoreCase("7")) {//确认收货

                            // Confirming receipt posts the order number and the user's shop name
                            // as the operator. The reply sets identification to 2 and refreshes
                            // the search.
                            LoadingDialog.getInstance().ShowLoading(SearchOrderActivity.this, contentView, true);
                            JSONObject params = new JSONObject();
                            try {
                                params.put("orderNo", listsDatas.get(position).getOrderNo());
                                params.put("receivedOperator", LesvinAppApplication.getUsers().getShopName());
                                client.postRequestJ("ConfirmReceived", URL.HTTP_URL_ConfirmReceived, params, getActivityKey(), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (operationButton.getKey().equalsIgnoreCase("8")) {//发表评论
                            // Opens the comment screen with an empty OrderId plus the order
                            // number, trader id and shop name, using request code 2000 as the
                            // detail screen does.
                            Intent intent = new Intent(SearchOrderActivity.this, OrderCommentActivity.class);
                            intent.putExtra("OrderId", "");
                            intent.putExtra("OrderNo", listsDatas.get(position).getOrderNo());
                            intent.putExtra("TraderUID", listsDatas.get(position).getTraderId());
                            intent.putExtra("ShopName", listsDatas.get(position).getTraderName());
                            startActivityForResult(intent, 2000);
                        } else if (operationButton.getKey().equalsIgnoreCase("17") || operationButton.getKey().equalsIgnoreCase("18")) {
                            salesDetail(listsDatas.get(position));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    // Only slots that receive a server button become visible; the rest stay hidden
                    // from setBackColor.
                    textView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Applies the default state to each given button: invisible, default background and black
         * text.
         */
        private void setBackColor(TextView[] textViews) {
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setVisibility(View.INVISIBLE);
                textViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_onselect));
                textViews[i].setTextColor(getResources().getColor(R.color.txt_black));
            }

        }

        /**
         * Cached views of one row, stored as the row's tag. The header and button-row fields are
         * found once at inflation, while the product fields are reassigned on every bind from
         * freshly inflated sub-layouts.
         */
        public final class ViewHolder {

            ImageView iv_pic;
            public TextView tv_ProductName;
            public TextView tv_productCount_count;
            public TextView tv_common_productcount;
            public TextView tv_productCount;
            public TextView tv_ListPrice;
            public TextView tv_real_price;
            public TextView tv_price;
            public TextView tv_count;
            public TextView tv_statues;
            public TextView tv_TotalListPrice;
            public TextView tv_coupons;
            public TextView tv_yunfei;
            public TextView btn_fukuan;
            public TextView btn_pingjia;
            public TextView btn_quxiao;
            public TextView btn_shouhou;
            public TextView tv_shopname;
            public TextView tv_message;//备注信息

            public LinearLayout linear_left;
            public LinearLayout linear_cenear;
            public LinearLayout liear_righ;
            public LinearLayout liear_most_righ;
            public LinearLayout linear_product_list;
            public LinearLayout linear_group_shop;
            public LinearLayout linear_product_zp_list;
            public LinearLayout linear_but;
            public LinearLayout linearlayout;
            public LinearLayout ll_check;
            public ImageView iv_product_img;
            public ImageView iv_product_img2;
            public ImageView iv_product_img3;
            public ImageView iv_product_img4;
            private RelativeLayout mycenter_ylb_tag_grid1, mycenter_ylb_tag_grid2, mycenter_ylb_tag_grid3, mycenter_ylb_tag_grid4;
            private TextView textView_ylb_tag;

            public TextView tv_check;
            public TextView tv_validateTime;
            public TextView tv_wholesaler_stock;
        }


    }// 适配器

    /**
     * Stops every countdown the adapter has started. Entries stay in the array, and getView
     * cancels again before replacing a key, which does no harm since cancelling a stopped timer
     * has no effect. Needs the adapter created in initView.
     */
    public void cancelAllTimers() {
        if(communityAdapter.countDownCouters == null){
            return;
        }
        int size = communityAdapter.countDownCouters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = communityAdapter.countDownCouters.get(communityAdapter.countDownCouters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 取消animation
     */
    private void cancelanimation() {
        // Only hides the progress bar; no animation object is stopped here.
        show_pressbar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled so that none fires onFinish and re-runs a search after the screen
        // is gone. The static merge listener is cleared so it is not held past this screen.
        super.onDestroy();
        cancelAllTimers();
        mOrderMergeListener = null;
        if (underStockDialog != null) {
            underStockDialog.close();
        }
    }

    /**
     * A static setter, so the listener applies to whichever instance shows the merge dialog next.
     */
    public static void setOrderMergeListener(OrderMergeListener orderMergeListener) {
        mOrderMergeListener = orderMergeListener;
    }

    /**
     * 库存不足提醒弹框
     */
    private void toastUnderStockDialog(List<String> prompt) {
        // Builds the dialog from the shortage messages and keeps the reference so onDestroy can
        // close it.
        underStockDialog = new UnderStockDialog(this, prompt);
    }

    /**
     * 立即购买前判断库存
     */
    private void checkInventoryBeforePay(OrderListItemModel orderEntity) {
        // Sends the order number with flag set to false and shows the blocking loader. The
        // checkInventoryBeforePay reply branch then chooses between the shortage dialog and
        // checkMergePay.
        JSONObject params = new JSONObject();

        try {
            params.put("orderNo", orderEntity.getOrderNo());
            params.put("flag", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        client.postRequestJ("checkInventoryBeforePay", URL.checkInventoryBeforePay, params, getActivityKey());
    }

    private void checkMergePay() {
        // Requires curOrderEntity, set by a buy tap. limitedPrice 2 asks for confirmation first:
        // confirming runs the same payment start as the else branch, and cancelling just closes
        // the dialog.
        if (curOrderEntity.getLimitedPrice() == 2) {
            new QCustomDialog.Builder(this)
                    .setContent("订单未通过审核，需要继续付款吗？")//内容
                    .setPositive("确定", dialog -> {
                        dialog.dismiss();
                        // Shown before the payment fragment is injected; onSuccess, onFail or
                        // declining the merge closes it.
                        progressUtil.show(getSupportFragmentManager());
                        PayFragment.injectIfNeededIn(this, curOrderEntity.getOrderType(),
                                curOrderEntity.getOrderNo(), new OrderTypeListener() {
                                    @Override
                                    public void onMerge(String s) {
                                        // Called when the order is linked to other orders. It
                                        // shows the combined amount s and lets the user pay for
                                        // all of them or back out. Confirming keeps the progress
                                        // dialog up and forwards onMerge to the static listener;
                                        // declining closes it and forwards onCancel. With no
                                        // listener set, only the dialogs change.
                                        new MergePayDialog.Builder(SearchOrderActivity.this)
                                                .setTitle("提示")
                                                .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                                                .setPrice("¥" + s)
                                                .setPositive("确定", mergeDialog -> {
                                                    mergeDialog.dismiss();
                                                    if (mOrderMergeListener != null) {
                                                        mOrderMergeListener.onMerge();
                                                    }
                                                }).setNegative("考虑一下", mergeDialog -> {
                                                    mergeDialog.dismiss();
                                                    progressUtil.dismiss();
                                                    if (mOrderMergeListener != null) {
                                                        mOrderMergeListener.onCancel();
                                                    }
                                                }).create().setD_FgTag("custom")
                                                .show(getSupportFragmentManager());
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progressUtil.dismiss();
                                    }

                                    @Override
                                    public void onFail(String s) {
                                        progressUtil.dismiss();
                                        // Shows the failure text s from the payment fragment at
                                        // the top of the screen.
                                        showTopLine(s);
                                    }
                                }, FROM.CUSTOM, "");
                    })//确定按钮文本
                    .setNegative("取消", dialog ->
                            dialog.dismiss()//取消按钮响应事件
                    ).create()
                    .setD_FgTag("unchecked")
                    .show(getSupportFragmentManager());
        } else {
            // The same payment start without the confirmation dialog; the order type and number
            // come from curOrderEntity.
            progressUtil.show(getSupportFragmentManager());
            PayFragment.injectIfNeededIn(this, curOrderEntity.getOrderType(),
                    curOrderEntity.getOrderNo(), new OrderTypeListener() {
                        @Override
                        public void onMerge(String s) {
                            // Same merge prompt as in the confirmed branch: confirming forwards
                            // onMerge with the progress dialog still shown, and declining closes
                            // it and forwards onCancel.
                            new MergePayDialog.Builder(SearchOrderActivity.this)
                                    .setTitle("提示")
                                    .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                                    .setPrice("¥" + s)
                                    .setPositive("确定", mergeDialog -> {
                                        mergeDialog.dismiss();
                                        if (mOrderMergeListener != null) {
                                            mOrderMergeListener.onMerge();
                                        }
                                    }).setNegative("考虑一下", mergeDialog -> {
                                        mergeDialog.dismiss();
                                        progressUtil.dismiss();
                                        if (mOrderMergeListener != null) {
                                            mOrderMergeListener.onCancel();
                                        }
                                    }).create().setD_FgTag("custom")
                                    .show(getSupportFragmentManager());
                        }

                        @Override
                        public void onSuccess() {
                            progressUtil.dismiss();
                        }

                        @Override
                        public void onFail(String s) {
                            progressUtil.dismiss();
                            // Shows the payment fragment's failure message after closing the
                            // progress dialog.
                            showTopLine(s);
                        }
                    }, FROM.CUSTOM, "");
        }
    }

}
