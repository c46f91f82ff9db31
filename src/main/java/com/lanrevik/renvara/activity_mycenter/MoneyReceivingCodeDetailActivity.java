/*
 * Shows one payment QR code's summary totals and its order list, fetched by the code's UID from
 * the launching intent. The list can be filtered by an order number typed into the search box.
 * getQrCodeList shows a loading dialog and posts GetQrCodeList with both values. notifyDataChanged
 * then dismisses the dialog, parses the reply's data field with fastjson into PayCodeDetail, fills
 * the totals, refills dataList and the adapter, and appends a "no more" footer. Pressing the
 * search key, or tapping outside the focused search box, runs the query again. Tapping an order
 * opens a detail screen chosen by the order's type, and a failed GetQrCodeList reports a monitor
 * event.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.MoneyRecevingCodeDetailAdapter;
import com.lanrevik.renvara.model.PayCodeDetail;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.KeyboardUtils;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 收款码详情
 */
public class MoneyReceivingCodeDetailActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Intent extra key under which the caller passes the QR code UID; initView reads it before the
     * first query.
     */
    public static final String EXTRA_QR_CODE_UID = "qrCodeUid";

    private LinearLayout ll_back;
    private TextView tv_total_amount;
    private TextView tv_order_total;
    private TextView tv_pay_status;
    private TextView tv_order_amount;
    private TextView tv_after_amount;
    private ListView mListView;
    private LinearLayout no_data_view;
    private MoneyRecevingCodeDetailAdapter mAdapter;
    private View footView;
    private EditText editTxt;
    private LinearLayout ll_search_wrap;
    private RelativeLayout rl_content;
    private View noNetworkView;
    private String qrCodeUid;
    private String qplOrderNo;
    /**
     * Mirrors the adapter's rows, and the item-click handler indexes it by list position.
     */
    private List<PayCodeDetail.OrderDetail> dataList;

    public MoneyReceivingCodeDetailActivity() {
        activity_LayoutId = R.layout.activity_money_receiving_code_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        cancelFullProgressView();
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"), 0);
        StatusBarUtil.setLightMode(MoneyReceivingCodeDetailActivity.this);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back);
        ll_search_wrap = (LinearLayout) findViewById(R.id.ll_search_wrap);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        tv_order_total = (TextView) findViewById(R.id.tv_order_total);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
        tv_after_amount = (TextView) findViewById(R.id.tv_after_amount);
        mListView = (ListView) findViewById(R.id.rv_order_list);
        no_data_view = (LinearLayout) findViewById(R.id.no_data_view);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        editTxt = (EditText) findViewById(R.id.editTxt);
        noNetworkView = findViewById(R.id.nonetwork);

        ViewBgUtil.setShapeBg(ll_search_wrap, Color.parseColor("#FFF7F7F7"), (int) UIUtils.dip2px(getBaseContext(), 18));

        mAdapter = new MoneyRecevingCodeDetailAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(0x00FFFFFF));
        mListView.setDividerHeight((int) UIUtils.dip2px(getBaseContext(), 8));
        // The footer added after each load sits at position dataList.size(), so the bounds check
        // makes taps on it only get tracked.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < dataList.size()) {
                PayCodeDetail.OrderDetail orderDetail = dataList.get(position);
                int type = orderDetail.getType();
                // Type 1 opens the order detail by id and number, types 3 and 5 share the inquiry
                // detail opened by number, and any other type does nothing.
                switch (type) {
                    case TypeStatus.COMMON: {//普通订单
                        AppUtil.toOrderDetail(MoneyReceivingCodeDetailActivity.this,
                                orderDetail.getQplOrderId(), orderDetail.getQplOrderNo());
                        break;
                    }
                    case TypeStatus.PYHSICAL://物理订单
                    case TypeStatus.FREIGHT: {//代办运费
                        AppUtil.toInquiryOrderDetail(MoneyReceivingCodeDetailActivity.this,
                                orderDetail.getQplOrderNo());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        ll_back.setOnClickListener(this);

        // Must be read before getQrCodeList below, which sends it as qrCodeUid.
        qrCodeUid = getIntent().getStringExtra(EXTRA_QR_CODE_UID);
        editTxt.setOnEditorActionListener(this);
        dataList = new ArrayList<>();

        getQrCodeList();

        // Retries only when a connection is back; otherwise the no-network view stays visible.
        noNetworkView.setOnClickListener(v -> {
            if (MassageUtils.isNetworkConnected(getBaseContext())) {
                getQrCodeList();
                noNetworkView.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only ever shows the view here; it is hidden by the retry click once the request can be
        // sent.
        if (!MassageUtils.isNetworkConnected(getBaseContext())) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取收款码列表详情
     */
    private void getQrCodeList() {
        // Dismissed either in notifyDataChanged or in handleErrorMessage, whichever reply arrives.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject object = new JSONObject();
        // The trimmed search text is sent every time; a blank box sends an empty order number.
        qplOrderNo = editTxt.getText().toString().trim();
        try {
            object.put("qrCodeUid", qrCodeUid);
            object.put("qplOrderNo", qplOrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetQrCodeList", URL.GET_QR_CODE_LIST, object, this.getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject json) {
        super.notifyDataChanged(json);
        LoadingDialog.getInstance().DissLoading(this);
        try {
            JSONObject body = new JSONObject(json.optString("body"));
            String option = json.optString("method");
            if (option.equals("GetQrCodeList")) {
                PayCodeDetail payCodeDetail = JSON.parseObject(body.optString("data"), PayCodeDetail.class);
                // A null parse result hides the content area and shows the empty-state view
                // instead.
                if (payCodeDetail == null) {
                    no_data_view.setVisibility(View.VISIBLE);
                    rl_content.setVisibility(View.GONE);
                } else {
                    no_data_view.setVisibility(View.GONE);
                    rl_content.setVisibility(View.VISIBLE);

                    tv_total_amount.setText(payCodeDetail.getAllTotalAmount() + "元");
                    tv_order_total.setText(payCodeDetail.getOrderNum() + "");
                    tv_pay_status.setText(payCodeDetail.getAccountPayStatus());
                    tv_order_amount.setText(payCodeDetail.getAllOrderAmount() + "元");
                    tv_after_amount.setText(payCodeDetail.getAllAfterAmount() + "元");

                    dataList.clear();
                    dataList.addAll(payCodeDetail.getOrderList());
                    mAdapter.refreshData(dataList);

                    // The footer is inflated once and reused. Removing it before adding keeps
                    // repeated searches from stacking several footers.
                    if (footView == null) {
                        footView = this.getLayoutInflater().inflate(R.layout.list_no_more, null);
                    }
                    mListView.removeFooterView(footView);
                    mListView.addFooterView(footView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.dortemex.android.platform.dispatch.R.id.ll_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(editTxt);
            getQrCodeList();
        }
        // Returning false lets the IME's default handling for the action continue.
        return false;
    }

    /**
     * On ACTION_DOWN, a touch outside the focused search box hides the keyboard and re-runs the
     * query before normal dispatch. Other actions go straight to the window and fall back to
     * onTouchEvent when nothing consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                KeyboardUtils.hideSoftInput(editTxt);
                getQrCodeList();
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The comparisons are strict, so edge pixels count as outside. For example, with
     * the box at left 40 and width 300, x=20 and x=340 both return true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Takes the method name from the nested body first and falls back to the top-level field. Any
     * exception is swallowed so that super.handleErrorMessage always runs.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(this);
        try {
            JSONObject body = (JSONObject) msg.obj;
            String methodName = "";
            try {
                methodName = new JSONObject(body.optString("body")).optString("method");
            } catch (JSONException ignored) {
            }
            String option = TextUtils.isEmpty(methodName) ? body.optString("method") : methodName;
            if ("GetQrCodeList".equals(option)) {
                AppUtil.reportMonitorEvent("pay_after_delivery_pay_code");
            }
        } catch (Exception e) {
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Type codes returned for each order and matched in the item-click handler.
     */
    private interface TypeStatus {
        int COMMON = 1;     //普通订单
        int PYHSICAL = 3;   //物理订单
        int FREIGHT = 5;     //代办运费
    }

}
