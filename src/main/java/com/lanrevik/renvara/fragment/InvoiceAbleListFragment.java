/*
 * Shows the orders that can still be invoiced for one invoice type as a paged list, lets the user
 * tick orders up to a server-given cap, and passes the chosen orders and totals on to the
 * confirmation screen. onCreateView resolves the invoice type and then calls initView, which wires
 * the listeners and requests page 1 and the after-sale summary. Both replies come back through
 * onSuccess, routed by the "method" key. Every selection change rescans infoList and calls
 * updateSelectAllInfo, which stores finalApplyAmount and finalApplyNoOilAmount; goToBill then
 * checks those before leaving. The shared state is page, total, infoList, maxOrderNum and the
 * after-sale sumNonOilMoney, which is subtracted from every selection total.
 */
package com.lanrevik.renvara.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.AfterSaleDetailActivity;
import com.lanrevik.renvara.activity_mycenter.ConfirmBillInfoActivity;
import com.lanrevik.renvara.activity_mycenter.InvoiceCenterActivity;
import com.lanrevik.renvara.model.RecoedOrderInfo;
import com.lanrevik.renvara.model.RecoedSimpleOrderInfo;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.model.invoice.InvoiceTypeModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-to-refresh callbacks: pulling down reloads page 1, and pulling up asks for
 * the next page.
 */
public class InvoiceAbleListFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request keys sent through requestJ. Each reply echoes its key in "method", which onSuccess
     * and onFail use to pick a branch.
     */
    private static final String REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST = "HTTP_URL_GET_INVOICE_ORDER_LIST";
    private static final String REQUEST_HTTP_URL_AFTER_SALE_SUMMARY_INFO = "HTTP_URL_AFTER_SALE_SUMMARY_INFO";

    /**
     * Holds every page loaded so far, in server order. The adapter is given this same list object,
     * so a change here shows on the next notifyDataSetChanged.
     */
    private ArrayList<RecoedOrderInfo> infoList = new ArrayList<>();

    public static final String TAG = "InvoiceAbleListFragment";

    private PullToRefreshListView xpulltotefreshlistView;
    private View foot_view;
    private MyAdapter adapter;
    private CheckBox cbAll;
    private ListView listView;
    /**
     * 当前页
     */
    private int page = 1;
    /**
     * The server's total number of invoiceable orders. It is compared with infoList.size() to tell
     * whether the last page has been loaded, and the after-sale branch also checks it before
     * showing the tip.
     */
    private int total = 0;
    private TextView next_btn;
    private View mRootView;
    private TextView tv_selected_info;
    private TextView tv_apply_amount_total;
    private LinearLayout ll_select_all_pop;
    private TextView tv_select_all_tip;
    private View nonetwork;
    private ViewGroup no_linear_lay;
    private InvoiceTypeModel invoiceTypeModel;
    private ConstraintLayout clActionBar;
    /**
     * Count of after-sale orders from the summary reply. The tip line is only shown when this is
     * above zero.
     */
    private int afterSaleNum = 0;
    private TextView tv_tip;
    /**
     * The cap on how many orders may be selected at once. It stays at 600 until initMaxNum's reply
     * replaces it, and it is written from a network callback, which is why it is volatile.
     */
    private volatile int maxOrderNum = 600;
    /**
     * Index into InvoiceCenterActivity.invoiceTypeModelList. It is forwarded to
     * ConfirmBillInfoActivity as "invice_index".
     */
    private int selecedInvoiceType;

    public InvoiceAbleListFragment() {
        // Required empty public constructor
    }

    /**
     * Set only by updateSelectAllInfo when at least one order is selected: the oil sum plus the
     * adjusted non-oil sum.
     */
    private BigDecimal finalApplyAmount;

    /**
     * Selected non-oil sum minus the after-sale non-oil amount. goToBill requires it to be
     * non-negative.
     */
    private BigDecimal finalApplyNoOilAmount;

    /**
     * Filled from the after-sale summary reply and zero until that reply arrives.
     * selectedAllFinalAmount and updateSelectAllInfo subtract it from selections. The select-all
     * loops and the page-append loop declare locals with the same name, and those locals hold only
     * the selected orders' sum.
     */
    BigDecimal sumNonOilMoney = BigDecimal.ZERO;//非油品金额

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // arguments comes from newInstance. If it is null, or the index is outside
        // invoiceTypeModelList, the exception lands in the catch, which builds a default model
        // with type code 1.
        Bundle arguments = getArguments();
        try {
            selecedInvoiceType = arguments.getInt("invice_index");
            invoiceTypeModel = InvoiceCenterActivity.invoiceTypeModelList.get(selecedInvoiceType);
        } catch (Exception e) {
            invoiceTypeModel = new InvoiceTypeModel();
            invoiceTypeModel.invoiceTypeDesc = "增值税专用发票";
            invoiceTypeModel.invoiceTypeCode = 1;
            invoiceTypeModel.isPaper = 1;
            invoiceTypeModel.parentType = 1;
        }

        // The root view must be inflated before initView, because initView looks up every child
        // view through mRootView and also starts the first requests.
        mRootView = inflater.inflate(R.layout.fragment_invoice_able_list, container, false);
        initView();
        initMaxNum();
        return mRootView;
    }

    /**
     * Posts the channel and user id to the max-size endpoint. On success "data" becomes
     * maxOrderNum. On failure, or if the reply has no int "data", the previous cap is kept. A null
     * user makes json.put throw, which is caught, so the request goes out without a userId.
     */
    private void initMaxNum() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", 1);
            json.put("userId", LesvinAppApplication.getUsers().getUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String token = Constants.MALL_Token;
        RemoteService.getInstance().postJson(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), token, URL.HTTP_getApplyInvoiceMaxSize, json.toString(), new OutUseCallback() {
            @Override
            public void Success(JSONObject result, Map<String, Object> map) {
                try {
                    maxOrderNum = result.getInt("data");
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void Fail(Throwable throwable, Map<String, Object> map) {
            }
        }, "getApplyInvoiceMaxSize");
    }

    /**
     * Stores the invoice type index under "invice_index", the key onCreateView reads back.
     */
    public static InvoiceAbleListFragment newInstance(int status) {
        InvoiceAbleListFragment f = new InvoiceAbleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("invice_index", status);
        f.setArguments(bundle);
        return f;
    }

    private void initView() {
        tv_selected_info = mRootView.findViewById(R.id.tv_selected_info);
        no_linear_lay = mRootView.findViewById(R.id.no_linear_lay);
        xpulltotefreshlistView = mRootView.findViewById(R.id.xListView);
        xpulltotefreshlistView.setOnRefreshListener(this);
        listView = xpulltotefreshlistView.getRefreshableView();
        // Pulling stays disabled until the first list reply switches the mode to PULL_FROM_START
        // or BOTH, depending on whether more pages remain.
        xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        tv_tip = mRootView.findViewById(R.id.tv_tip);

        cbAll = mRootView.findViewById(R.id.cb_select_all);
        cbAll.getPaint().setFakeBoldText(true);
        tv_apply_amount_total = mRootView.findViewById(R.id.tv_apply_amount_total);
        ll_select_all_pop = mRootView.findViewById(R.id.ll_select_all_pop);
        tv_select_all_tip = mRootView.findViewById(R.id.tv_select_all_tip);
        clActionBar = mRootView.findViewById(R.id.cl_actionbar);
        ViewBgUtil.setShapeBg(tv_select_all_tip, Color.parseColor("#C0000000"), (int) UIUtils.dip2px(getContext(), 4));
        // When the click listener runs, the checkbox has already flipped. Unchecked means clear
        // every row; checked means select orders in list order up to maxOrderNum and sum their
        // invoiceable, oil and non-oil amounts. Empty amount strings count as zero.
        cbAll.setOnClickListener(v -> {
            if (!cbAll.isChecked()) {
                for (RecoedOrderInfo model : infoList) {
                    model.setSelected(false);
                }
                adapter.notifyDataSetChanged();
                updateSelectAllInfo(false, selectedAllFinalAmount(BigDecimal.ZERO), 0, BigDecimal.ZERO, BigDecimal.ZERO);
            } else {
                BigDecimal sumAmount = BigDecimal.ZERO;
                BigDecimal sumOilMoney = BigDecimal.ZERO;
                BigDecimal sumNonOilMoney = BigDecimal.ZERO;
                int selectedCount = 0;
                for (RecoedOrderInfo model : infoList) {
                    // Same as selectedCount >= maxOrderNum. For example, with a cap of 600 and 650
                    // rows loaded, rows 1 to 600 are selected and rows 601 to 650 are cleared.
                    if (selectedCount > maxOrderNum - 1) {
                        model.setSelected(false);
                    } else {
                        selectedCount++;
                        model.setSelected(true);
                        if (!TextUtils.isEmpty(model.getAbleApplyInvoiceAmount())) {
                            sumAmount = sumAmount.add(new BigDecimal(model.getAbleApplyInvoiceAmount()));
                        }
                        if (!TextUtils.isEmpty(model.getOilMoney())) {
                            sumOilMoney = sumOilMoney.add(new BigDecimal(model.getOilMoney()));
                        }
                        if (!TextUtils.isEmpty(model.getNonOilMoney())) {
                            sumNonOilMoney = sumNonOilMoney.add(new BigDecimal(model.getNonOilMoney()));
                        }
                    }
                }
                // When not every row could be selected, the box is unticked again so it does not
                // claim all rows are chosen, and a toast explains the cap.
                if (infoList.size() > maxOrderNum) {
                    cbAll.setChecked(false);
                    ToastUtil.getInstance().showCommonToast(getActivity(), "发票开具申请超出最大订单数限制，请分批申请。");
                }
                adapter.notifyDataSetChanged();
                // isActive is false here, so the "selected N orders" popup stays hidden. Only the
                // page-append path shows it.
                updateSelectAllInfo(false, selectedAllFinalAmount(sumAmount), selectedCount, sumOilMoney, sumNonOilMoney);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        adapter = new MyAdapter();
        listView.setDivider(null);


        next_btn = mRootView.findViewById(R.id.next_btn);
        next_btn.getPaint().setFakeBoldText(true);


        ViewBgUtil.setShapeBg(next_btn, Color.parseColor("#F03744"), (int) UIUtils.dip2px(getContext(), 20));

        next_btn.setOnClickListener(v -> {
            goToBill();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        nonetwork = mRootView.findViewById(R.id.nonetwork);
        // The retry view does nothing while still offline. Once online it reloads from page 1,
        // which also clears the old list in onSuccess.
        nonetwork.setOnClickListener(v -> {
            if (MassageUtils.isNetworkConnected(getContext())) {
                page = 1;
                getCanApplyForInvoiceOrdersByUserId();
                getSaleSummaryInfo();
                nonetwork.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The adapter calls this after each row toggle. It rescans all of infoList rather than
        // adjusting by one row, so counts and sums always match the rows' flags. An empty list
        // leaves isAllSelected true, so the box shows as checked.
        adapter.setSelectStatusListener(param -> {
            BigDecimal sumAmount = BigDecimal.ZERO;

            BigDecimal sumOilMoney = BigDecimal.ZERO;

            BigDecimal sumNonOilMoney = BigDecimal.ZERO;

            boolean isAllSelected = true;
            int selectedCount = 0;
            for (RecoedOrderInfo model : infoList) {
                if (model.isSelected()) {
                    selectedCount++;

                    if (!TextUtils.isEmpty(model.getAbleApplyInvoiceAmount())) {
                        sumAmount = sumAmount.add(new BigDecimal(model.getAbleApplyInvoiceAmount()));
                    }
                    if (!TextUtils.isEmpty(model.getOilMoney())) {
                        sumOilMoney = sumOilMoney.add(new BigDecimal(model.getOilMoney()));
                    }
                    if (!TextUtils.isEmpty(model.getNonOilMoney())) {
                        sumNonOilMoney = sumNonOilMoney.add(new BigDecimal(model.getNonOilMoney()));
                    }
                } else {
                    isAllSelected = false;
                }
            }
            if (isAllSelected) {
                cbAll.setChecked(true);
            } else {
                cbAll.setChecked(false);
            }
            // With nothing selected, zeros are passed so updateSelectAllInfo takes its empty
            // branch, which shows only the negative after-sale amount.
            if (selectedCount == 0) {
                updateSelectAllInfo(false, selectedAllFinalAmount(BigDecimal.ZERO), 0, BigDecimal.ZERO, BigDecimal.ZERO);
            } else {
                updateSelectAllInfo(false, selectedAllFinalAmount(sumAmount), selectedCount, sumOilMoney, sumNonOilMoney);

            }
        });
        // First load, run once per view creation. Offline, only the retry view is shown and no
        // request is made.
        if (MassageUtils.isNetworkConnected(getContext())) {
            page = 1;
            getCanApplyForInvoiceOrdersByUserId();
            getSaleSummaryInfo();
        } else {
            nonetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subtracts the after-sale non-oil amount from the given sum. For example, 100.00 selected
     * with 20.00 after-sale gives 80.00, and a zero selection gives -20.00.
     */
    public BigDecimal selectedAllFinalAmount(BigDecimal selectedAmount){
        return selectedAmount.subtract(sumNonOilMoney);
    }

    /**
     * Refreshes the footer labels. With no selection, the non-oil figure is the after-sale amount
     * shown with a minus sign, unless it is zero. Otherwise non-oil is the selected non-oil sum
     * minus the after-sale amount, and the total is oil plus that. For example, oil 300.00,
     * selected non-oil 50.00 and after-sale 20.00 give non-oil 30.00 and a total of 330.00.
     */
    private void updateSelectAllInfo(boolean isActive, BigDecimal sumAmount, int selectedCount, BigDecimal sumOilMoney, BigDecimal sumNonOilMoneySelected) {
        StringBuffer str = new StringBuffer();
        String finalAmount = "";
        if (selectedCount == 0) {
            if(sumNonOilMoney.compareTo(BigDecimal.ZERO) != 0){
                finalAmount = "-"+UIUtils.formatCashNumber(sumNonOilMoney);
            }else{
                finalAmount = UIUtils.formatCashNumber(sumNonOilMoney);
            }
            tv_apply_amount_total.setText("¥" + finalAmount);
        } else {
            // Only this branch stores finalApplyAmount and finalApplyNoOilAmount. Clearing the
            // selection leaves the last non-empty values in place, so goToBill checks the selected
            // count first.
            BigDecimal nooilAmount = sumNonOilMoneySelected.subtract(sumNonOilMoney);
            finalAmount = UIUtils.formatCashNumber(nooilAmount);
            finalApplyNoOilAmount = nooilAmount;
            finalApplyAmount = sumOilMoney.add(nooilAmount);
            tv_apply_amount_total.setText("¥" + UIUtils.formatCashNumber(finalApplyAmount));
        }
        // The summary is built as HTML so that the count, the oil amount and the non-oil amount
        // can each be coloured through font tags. Html.fromHtml turns it into styled text.
        str.append("共<font color='#f03744'>").append(selectedCount).append("</font>单, 油品<font color='#f03744'>¥").append(UIUtils.formatCashNumber(sumOilMoney)).append("</font>, 非油品<font color='#f03744'>¥").append(finalAmount).append("</font>");
        tv_selected_info.setText(Html.fromHtml(str.toString()));

        // When isActive is true, the popup shows the selected count and hides itself after 3000
        // ms.
        if (isActive) {
            ll_select_all_pop.setVisibility(View.VISIBLE);
            tv_select_all_tip.setText("共选择了" + selectedCount + "个订单");
            // A Handler created with no arguments uses the current thread's looper. This method
            // runs on the UI thread, so the delayed hide also runs there.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Activity activity = InvoiceAbleListFragment.this.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // Activity.isDestroyed exists only from API 17. On older devices the
                        // isFinishing check alone decides.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
                            ll_select_all_pop.setVisibility(View.GONE);
                        }
                    }

                }
            }, 3000);
        } else {
            ll_select_all_pop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When offline on resume, the list, the selection box and the totals are reset to empty,
        // and the retry view is shown.
        if (!MassageUtils.isNetworkConnected(getContext())) {
            nonetwork.setVisibility(View.VISIBLE);
            infoList.clear();
            adapter.notifyDataSetChanged();
            cbAll.setChecked(false);
            updateSelectAllInfo(false, selectedAllFinalAmount(BigDecimal.ZERO), 0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * Asks for the after-sale summary. Its reply sets afterSaleNum and sumNonOilMoney in
     * onSuccess.
     */
    private void getSaleSummaryInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalSourceType", 1);
            this.requestJ(jsonObject, REQUEST_HTTP_URL_AFTER_SALE_SUMMARY_INFO, URL.HTTP_URL_AFTER_SALE_SUMMARY_INFO, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * Builds the query for the current page. Type codes 1 and 4 send "VATInvoice", codes 2, 3 and
     * 5 send "PlainInvoice", and any other code sends no applyInvoiceType. Pages hold a fixed 50
     * orders.
     */
    private void getCanApplyForInvoiceOrdersByUserId() {
        JSONObject param = new JSONObject();
        try {

            if (invoiceTypeModel.invoiceTypeCode == 1) {
                param.put("applyInvoiceType", "VATInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 2) {
                param.put("applyInvoiceType", "PlainInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 3) {
                param.put("applyInvoiceType", "PlainInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 4) {
                param.put("applyInvoiceType", "VATInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 5) {
                param.put("applyInvoiceType", "PlainInvoice");
            }
            param.put("pageIndex", "" + page);
            param.put("pageSize", "50");
            param.put("requestTabType", "AbleApplyInvoiceOrderType");
            param.put("channel", "1");

            // The fourth requestJ argument is true only for the first page; later pages pass
            // false.
            if (page == 1) {
                this.requestJ(param, REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST, URL.HTTP_URL_GET_INVOICE_ORDER_LIST, true);
            } else {
                this.requestJ(param, REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST, URL.HTTP_URL_GET_INVOICE_ORDER_LIST, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 10001 reloads the list and the summary from page 1. If offline, it only shows the
     * retry view.
     */
    @Override
    public void onUserEvent(NormalEvent event) {
        if (event != null) {
            if (event.getWhat() == 10001) {//通知刷新
                if (MassageUtils.isNetworkConnected(getContext())) {
                    page = 1;
                    getCanApplyForInvoiceOrdersByUserId();
                    getSaleSummaryInfo();
                } else {
                    nonetwork.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Parses the reply envelope and branches on "method". Any exception, such as a missing body or
     * data, or a malformed amount, is printed and dropped, leaving the list as it was.
     */
    @Override
    protected void onSuccess(String rspsonse) {
        try {
            JSONObject rsponse = new JSONObject(rspsonse);
            JSONObject body = rsponse.optJSONObject("body");
            String method = rsponse.optString("method");
            if (REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST.equals(method)) {
                onLoad();
                super.onSuccess(rspsonse);
                JSONObject data = body.optJSONObject("data");
                // A page-1 reply replaces the list instead of appending to it, and it resets the
                // select-all box and the totals before the new rows go in.
                if (page == 1) {
                    infoList.clear();
                    cbAll.setChecked(false);
                    updateSelectAllInfo(false, selectedAllFinalAmount(BigDecimal.ZERO), 0, BigDecimal.ZERO, BigDecimal.ZERO);
                }
                // fastjson maps each object in "results" to a RecoedOrderInfo. A missing or empty
                // array yields null or an empty list, which the size check below handles.
                List<RecoedOrderInfo> tempDays = JSON.parseArray(data.optString("results"), RecoedOrderInfo.class);
                total = data.optInt("total");
                // A total of zero means the user has nothing to invoice for this type, so the
                // empty layout replaces the list.
                if (total > 0) {
                    xpulltotefreshlistView.setVisibility(View.VISIBLE);
                    no_linear_lay.setVisibility(View.GONE);

                    if (tempDays != null && tempDays.size() > 0) {
                        clActionBar.setVisibility(View.VISIBLE);
                        infoList.addAll(tempDays);
                        // While select-all is checked, a newly loaded page joins the selection.
                        // The sums are rebuilt over the whole list, up to maxOrderNum orders, and
                        // the count shown is the number selected.
                        if (cbAll.isChecked() && page != 1) {
                            for (RecoedOrderInfo model : tempDays) {
                                model.setSelected(true);
                            }
                            BigDecimal sumAmount = BigDecimal.ZERO;
                            BigDecimal sumOilMoney = BigDecimal.ZERO;
                            BigDecimal sumNonOilMoney = BigDecimal.ZERO;
                            int selectedCount = 0;
                            for (RecoedOrderInfo model : infoList) {
                                if (selectedCount >= maxOrderNum) {
                                    model.setSelected(false);
                                    continue;
                                }
                                selectedCount++;
                                model.setSelected(true);
                                if (!TextUtils.isEmpty(model.getAbleApplyInvoiceAmount())) {
                                    sumAmount = sumAmount.add(new BigDecimal(model.getAbleApplyInvoiceAmount()));
                                }
                                if (!TextUtils.isEmpty(model.getOilMoney())) {
                                    sumOilMoney = sumOilMoney.add(new BigDecimal(model.getOilMoney()));
                                }
                                if (!TextUtils.isEmpty(model.getNonOilMoney())) {
                                    sumNonOilMoney = sumNonOilMoney.add(new BigDecimal(model.getNonOilMoney()));
                                }
                            }
                            if (infoList.size() > maxOrderNum) {
                                cbAll.setChecked(false);
                                ToastUtil.getInstance().showCommonToast(getActivity(), "发票开具申请超出最大订单数限制，请分批申请。");
                            }
                            // isActive is true here, so the popup briefly shows how many orders
                            // are selected after the append.
                            updateSelectAllInfo(true, selectedAllFinalAmount(sumAmount), selectedCount, sumOilMoney, sumNonOilMoney);
                        }
                    } else {
                        clActionBar.setVisibility(View.GONE);
                    }

                    // The adapter is attached only on page 1. Later pages reuse it, and setData
                    // hands over the same infoList reference each time.
                    if (page == 1) {
                        listView.setAdapter(adapter);
                    }
                    adapter.setData(infoList);
                    adapter.notifyDataSetChanged();

                    // Once every order is loaded, the "no more" footer is shown and pull-up is
                    // turned off. Removing the footer before adding it keeps a repeated last-page
                    // reply from stacking two footers.
                    if (total > 0 && infoList.size() >= total) {
                        if (foot_view == null) {
                            foot_view = getLayoutInflater().inflate(R.layout.list_no_more, null);
                        }
                        listView.removeFooterView(foot_view);
                        listView.addFooterView(foot_view);
                        xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.removeFooterView(foot_view);
                        xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
                    }


                    // The list and summary replies can arrive in either order. This branch checks
                    // afterSaleNum, and the summary branch checks total, so the tip appears once
                    // both have arrived.
                    if (afterSaleNum > 0) {
                        updateTipUI();
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                } else {
                    xpulltotefreshlistView.setVisibility(View.GONE);
                    no_linear_lay.setVisibility(View.VISIBLE);
                    clActionBar.setVisibility(View.GONE);
                }

            } else if (REQUEST_HTTP_URL_AFTER_SALE_SUMMARY_INFO.equals(method)) {
                JSONObject data = body.optJSONObject("data");
                if (data != null) {
                    afterSaleNum = data.optInt("afterSalesNum");
                    String sumNonOilMoneyStr = data.optString("sumNonOilMoney");
                    // An empty or non-numeric "sumNonOilMoney" makes the BigDecimal constructor
                    // throw. The outer catch swallows it, so the old amount and tip stay as they
                    // were, though afterSaleNum has already been updated.
                    sumNonOilMoney = new BigDecimal(sumNonOilMoneyStr);
                    if (afterSaleNum > 0 && total > 0) {
                        updateTipUI();
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                } else {
                    tv_tip.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the after-sale amount and count. The click opens AfterSaleDetailActivity with the
     * formatted amount and the count as extras. The listener is set again on each call, replacing
     * the previous one.
     */
    private void updateTipUI() {
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText("退款非油品总金额：¥" + UIUtils.formatCashNumber(sumNonOilMoney) + "，退货总单数：" + afterSaleNum + "单 >");
        tv_tip.setOnClickListener(v -> {
            Intent infoIntent = new Intent(getActivity(), AfterSaleDetailActivity.class);
            infoIntent.putExtra("ORDER_AMOUNT", UIUtils.formatCashNumber(sumNonOilMoney));
            infoIntent.putExtra("ORDER_COUNT", afterSaleNum);

            startActivity(infoIntent);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Stops the pull-to-refresh spinner. It is called on both success and failure of the list
     * request.
     */
    private void onLoad() {
        xpulltotefreshlistView.onRefreshComplete();
    }

    /**
     * A list adapter over the shared infoList, once setData has run. Each row's checkbox writes
     * the selected flag straight into its RecoedOrderInfo and then calls selectStatusListener,
     * which initView sets before any list reply can attach this adapter.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<RecoedOrderInfo> itemList = new ArrayList<>();

        private Callback selectStatusListener;

        public void setSelectStatusListener(Callback back) {
            selectStatusListener = back;
        }


        @Override
        public int getCount() {

            if (itemList == null)
                return 0;
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through a Holder kept in the view tag. The click listener is attached
         * again on every bind, so it always refers to the model now at this position and not to
         * the row that first used the view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_invoice, null);
                holder.llWrapper = convertView.findViewById(R.id.ll_wrapper);
                holder.cb_select = convertView.findViewById(R.id.cb_select);
                holder.tv_orderId = convertView.findViewById(R.id.tv_orderId);
                holder.tv_orderId.getPaint().setFakeBoldText(true);
                holder.tv_xj_order = convertView.findViewById(R.id.tv_xj_order);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_price = convertView.findViewById(R.id.tv_price);
                holder.tv_adjust_amount = convertView.findViewById(R.id.tv_adjust_amount);
                holder.tv_able_apply_invoice_amount = convertView.findViewById(R.id.tv_able_apply_invoice_amount);
                holder.tv_able_apply_invoice_amount.getPaint().setFakeBoldText(true);
                holder.tv_shopname = convertView.findViewById(R.id.tv_shopname);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ViewBgUtil.setShapeBg(holder.llWrapper, getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));

            @SuppressWarnings("all") final RecoedOrderInfo model = itemList.get(position);
            holder.cb_select.setVisibility(View.VISIBLE);
            holder.cb_select.setChecked(model.isSelected());
            holder.cb_select.setTag(position);
            holder.cb_select.setOnClickListener(v1 -> {
                final CheckBox cb = ((CheckBox) v1);
                // Before a box is checked, the rows already selected are counted. This row is not
                // yet flagged, so it is excluded from the count. With a cap of 600 and 600 already
                // selected, the tick is undone and a toast is shown.
                if (cb.isChecked()) {
                    int selectedCount = 0;
                    for (RecoedOrderInfo selectedModel : infoList) {
                        if (selectedModel.isSelected()) {
                            selectedCount++;
                        }
                    }
                    if (selectedCount >= maxOrderNum) {
                        cb.setChecked(false);
                        model.setSelected(false);
                        ToastUtil.getInstance().showCommonToast(getActivity(), "发票开具申请超出最大订单数限制，请分批申请。");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                        return;
                    }
                }
                // Copies the box state into the model and lets the fragment rescan and recompute
                // its totals.
                if (cb.isChecked()) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
                selectStatusListener.callback(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            holder.tv_shopname.setText(model.getTraderName());

            holder.tv_orderId.setText("单号：" + model.getOrderNo());
            // Only order type 1 shows the extra tag, with the type name from the model.
            if (model.getOrderType() != 1) {
                holder.tv_xj_order.setVisibility(View.GONE);
            } else {
                holder.tv_xj_order.setVisibility(View.VISIBLE);
                holder.tv_xj_order.setText(model.getOrderTypeName());
                ViewBgUtil.setShapeBg(holder.tv_xj_order, Color.parseColor("#FDF1F1"), (int) UIUtils.dip2px(getActivity(), 8));
            }
            if (model.getOrderCreateTime() != null) {
                holder.tv_time.setText(UIUtils.formatDateWithStyle1(model.getOrderCreateTime()));
            } else {
                holder.tv_time.setText("--");
            }
            // The adjust column is the order amount minus the invoiceable amount. For example,
            // 120.00 minus 100.00 gives 20.00. Both columns stay 0.00 when the invoiceable amount
            // is empty, and all values are rounded half-up to two places.
            BigDecimal orderAmount = new BigDecimal(model.getOrderAmount());
            holder.tv_price.setText("¥" + orderAmount.setScale(2, BigDecimal.ROUND_HALF_UP));
            BigDecimal ableApplyInvoiceAmount = BigDecimal.ZERO;
            BigDecimal adjustAmount = BigDecimal.ZERO;
            if (!TextUtils.isEmpty(model.getAbleApplyInvoiceAmount())) {
                ableApplyInvoiceAmount = new BigDecimal(model.getAbleApplyInvoiceAmount());
                adjustAmount = orderAmount.subtract(ableApplyInvoiceAmount);
            }
            holder.tv_able_apply_invoice_amount.setText("" + ableApplyInvoiceAmount.setScale(2, BigDecimal.ROUND_HALF_UP));
            holder.tv_adjust_amount.setText("¥" + adjustAmount.setScale(2, BigDecimal.ROUND_HALF_UP));


            return convertView;
        }

        /**
         * Stores the list reference itself, so later changes to infoList are seen without calling
         * this again.
         */
        public void setData(ArrayList<RecoedOrderInfo> temp) {
            itemList = temp;
        }


        class Holder {

            private CheckBox cb_select;
            private TextView tv_orderId;
            private TextView tv_xj_order;
            private TextView tv_time;
            private TextView tv_price;
            private TextView tv_adjust_amount;
            private TextView tv_able_apply_invoice_amount;
            private TextView tv_shopname;
            private LinearLayout llWrapper;
        }
    }

    /**
     * When the list request fails, the spinner is stopped and a page that was already advanced by
     * pull-up is stepped back, so the next pull asks for the same page. Page 1 is never lowered. A
     * reply that cannot be parsed is ignored.
     */
    @Override
    protected void onFail(String rspsonse) {
        super.onFail(rspsonse);
        try {
            JSONObject rsponse = new JSONObject(rspsonse);
            String method = rsponse.optString("method");
            if (REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST.equals(method)) {
                onLoad();
                if (page > 1) {
                    page--;
                }
                AppUtil.reportMonitorEvent("invoice_order_list");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Pulling down restarts from page 1. That reply clears the list, and the summary is fetched
     * again.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getCanApplyForInvoiceOrdersByUserId();
        getSaleSummaryInfo();
    }

    /**
     * page is advanced before the request. onFail steps it back if that page fails to load.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        getCanApplyForInvoiceOrdersByUserId();
        getSaleSummaryInfo();
    }

    /**
     * Does nothing when the index equals the current one. Otherwise it switches the invoice type
     * model and reloads from page 1, and the page-1 reply clears the old rows and the selection.
     */
    public void changeStatus(int invoiceIndex) {

        if(this.selecedInvoiceType==invoiceIndex){
            return;
        }
        page = 1;
        selecedInvoiceType = invoiceIndex;
        invoiceTypeModel = InvoiceCenterActivity.invoiceTypeModelList.get(invoiceIndex);
        getCanApplyForInvoiceOrdersByUserId();
        getSaleSummaryInfo();
    }

    //去确认开票信息
    public void goToBill() {
        // Collects the order number and type of each selected row, the only fields the
        // confirmation screen receives. With none selected, a toast is shown and nothing else
        // happens.
        ArrayList<RecoedSimpleOrderInfo> simpleinfo = new ArrayList<>();
        int seledtedCount = 0;
        for (RecoedOrderInfo info : infoList) {
            if (info.isSelected()) {
                seledtedCount++;
                RecoedSimpleOrderInfo simple = new RecoedSimpleOrderInfo();
                simple.setOrderNo(info.getOrderNo());
                simple.setOrderType(info.getOrderType());
                simpleinfo.add(simple);
            }
        }
        if (seledtedCount == 0) {
            Toast("请选择订单");
            return;
        }
        // compareTo returns -1, 0 or 1, so ">= 1" means the total is positive and "!= -1" means
        // the non-oil part is not negative. For example, oil 0.00 with non-oil 10.00 minus 15.00
        // after-sale gives -5.00, which leads to the dialog.
        if (finalApplyAmount.compareTo(BigDecimal.ZERO) >= 1 && finalApplyNoOilAmount.compareTo(BigDecimal.ZERO) != -1) {
            startActivity(
                    new Intent(getActivity(), ConfirmBillInfoActivity.class)
                            .putExtra("order_list", simpleinfo)
                            .putExtra("invice_index", selecedInvoiceType)
                            .putExtra("apply_amount", UIUtils.formatCashNumber(finalApplyAmount))
                            .putExtra("non_oil_money", UIUtils.formatCashNumber(sumNonOilMoney)));
        } else {
            // Shown when the amounts rule out online invoicing, for instance when refunds outweigh
            // the selected non-oil sum. Nothing is passed on.
            new SimpleDialog(getActivity(),
                    "提示",
                    "您所选择的部分订单暂时无法进行线上开票，此部分订单请拨4000000000转3进行人工处理"
            ).show();
        }
    }


}
