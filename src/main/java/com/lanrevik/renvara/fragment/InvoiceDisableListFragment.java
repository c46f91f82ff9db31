/*
 * Shows, page by page, the orders that cannot be invoiced for one selected invoice type. The type
 * index comes from the fragment arguments or from changeStatus, and it picks an InvoiceTypeModel
 * from InvoiceCenterActivity.invoiceTypeModelList. GetNotCanApplyForInvoiceOrdersByUserid builds
 * the request from that model and the page field. onSuccess and onFail handle the reply that
 * carries this request's method tag. A page 1 reply replaces the records in recoedInfos and later
 * pages append to them. Pull modes and a no-more footer follow the record total the server
 * reports.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.InvoiceCenterActivity;
import com.lanrevik.renvara.adapter.InvoiceDisableListAdapter;
import com.lanrevik.renvara.model.RecoedOrderInfo;
import com.lanrevik.renvara.model.invoice.InvoiceTypeModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不可开票
 *
 */

public class InvoiceDisableListFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    public static final String TAG = "InvoiceDisableListFragment";
    /**
     * Tag sent with each request and compared with the reply's method field, so onSuccess and
     * onFail only act on replies to this list request.
     */
    private static final String REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST = "HTTP_URL_GET_INVOICE_ORDER_LIST";
    private ListView listView;
    private View mRootView;
    private View nonetwork;
    private View foot_view;
    private PullToRefreshListView xpulltotefreshlistView;
    private ViewGroup no_linear_lay;
    /**
     * Empty list the adapter is built with; the loaded records are kept in recoedInfos and reach
     * the adapter through onRefer.
     */
    private   ArrayList<RecoedOrderInfo> RecoedOrderInfo=new ArrayList<>();
    private  InvoiceTypeModel invoiceTypeModel;
    private InvoiceDisableListAdapter adapter;
    /**
     * Records from page 1 through the current page, in arrival order; cleared when a page 1 reply
     * arrives.
     */
    private   ArrayList<RecoedOrderInfo> recoedInfos=new ArrayList<>();
    /**
     * 1-based page index sent as pageIndex; pull-up raises it before the request and onFail lowers
     * it again.
     */
    private int page=1;
    private boolean isPullDownRefresh=false;
    /**
     * Replaced only by a reply whose total is above zero.
     */
    private int total=1;//总共多少条
    private int selectedInvoiceType;//选中的发票类型

    public static  InvoiceDisableListFragment newInstance(int invoice_type){
        Bundle args=new Bundle();
        // The key must match the one onCreateView reads, spelled invice_index as here.
        args.putInt("invice_index",invoice_type);
        InvoiceDisableListFragment fragment=new InvoiceDisableListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A repeat of the current type is ignored, and any other type restarts from page 1. Both
     * selectedInvoiceType and invoiceTypeModel change here, and the request body is built from
     * invoiceTypeModel.
     */
    public void changeStatus(int invoice_type){
        if(selectedInvoiceType==invoice_type){
            return;
        }
        selectedInvoiceType=invoice_type;
        try {
            // A failed lookup is swallowed, so the previous invoiceTypeModel stays in use while
            // selectedInvoiceType already holds the new index.
            invoiceTypeModel = InvoiceCenterActivity.invoiceTypeModelList.get(invoice_type);
        }catch (Exception ex){
        }
        page=1;
        load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowCheckNet = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle=getArguments();
        try {
             // Any exception in these two lines, such as missing arguments, no list or an index
             // out of range, falls back to the model below, whose code 1 makes the request ask for
             // VATInvoice.
             selectedInvoiceType= bundle.getInt("invice_index");
            invoiceTypeModel = InvoiceCenterActivity.invoiceTypeModelList.get(selectedInvoiceType);
        }catch (Exception ex){
            invoiceTypeModel=new InvoiceTypeModel();
            invoiceTypeModel.invoiceTypeDesc="增值税专用发票";
            invoiceTypeModel.invoiceTypeCode=1;
            invoiceTypeModel.isPaper=1;
            invoiceTypeModel.parentType=1;
        }
        mRootView = inflater.inflate(R.layout.fragment_invoice_disable_list, container, false);
        initView();
        return mRootView;
    }
    private void initView() {
        no_linear_lay = mRootView.findViewById(R.id.no_linear_lay);
        xpulltotefreshlistView = mRootView.findViewById(R.id.xListView);
        xpulltotefreshlistView.setOnRefreshListener(this);
        listView =xpulltotefreshlistView.getRefreshableView();
        // Pulling stays off until the first reply with records picks BOTH or PULL_FROM_START.
        xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new InvoiceDisableListAdapter(getContext(), RecoedOrderInfo);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        nonetwork = mRootView.findViewById(R.id.nonetwork);
        // Retries only once the network is back; otherwise the tap leaves the no-network view
        // showing.
        nonetwork.setOnClickListener(v -> {
            if(MassageUtils.isNetworkConnected(getContext())){
                nonetwork.setVisibility(View.GONE);
                page = 1;
                load();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume with a connection reloads from page 1, so coming back to the screen drops
        // pages that were appended.
        if(MassageUtils.isNetworkConnected(getContext())){
            page = 1;
            load();
        }else {
            nonetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();


    }

    @Override
    protected void reload() {
        super.reload();
        page = 1;
         load();
    }


    private void load() {
        GetNotCanApplyForInvoiceOrdersByUserid();
    }

    private void GetNotCanApplyForInvoiceOrdersByUserid() {
        JSONObject jsonParam = new JSONObject();
        try {
            // Codes 1 and 4 map to VATInvoice and codes 2, 3 and 5 map to PlainInvoice; any other
            // code sends no applyInvoiceType at all.
            if (invoiceTypeModel.invoiceTypeCode == 1) {
                jsonParam.put("applyInvoiceType", "VATInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 2) {
                jsonParam.put("applyInvoiceType", "PlainInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 3) {
                jsonParam.put("applyInvoiceType", "PlainInvoice");
            } else if (invoiceTypeModel.invoiceTypeCode == 4) {
                jsonParam.put("applyInvoiceType", "VATInvoice");
            }else if (invoiceTypeModel.invoiceTypeCode == 5) {
                jsonParam.put("applyInvoiceType", "PlainInvoice");
            }
            // The page index and the page size of 50 are both sent as strings.
            jsonParam.put("pageIndex", page + "");
            jsonParam.put("pageSize", 50 + "");
            jsonParam.put("requestTabType", "NotCanApplyInvoiceOrderType");
            jsonParam.put("channel", "1");
            // The final requestJ argument is true only for the first page.
            if (page == 1) {
                requestJ(jsonParam, REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST, URL.HTTP_URL_GET_INVOICE_ORDER_LIST, true);
            } else {
                requestJ(jsonParam, REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST, URL.HTTP_URL_GET_INVOICE_ORDER_LIST, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSuccess(String response) {
        // Ends the pull indicator before parsing, so a reply that fails to parse still stops it.
        onLoad();
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject body = json.optJSONObject("body");
            String method = json.optString("method");
           if (REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST.equals(method)) {
               JSONObject data = body.optJSONObject("data");
               // A page 1 reply replaces the list. For example, with total 120 and 50 per page,
               // page 1 gives 50 records, page 2 gives 100 and page 3 gives 120, which reaches
               // total.
               if(page==1){
                   recoedInfos.clear();
               }
               if(data.optInt("total")>0) {
                   total = data.optInt("total");
                   xpulltotefreshlistView.setVisibility(View.VISIBLE);
                   no_linear_lay.setVisibility(View.GONE);
                   List<RecoedOrderInfo> currentdata = JSON.parseArray(data.optString("results"), com.lanrevik.renvara.model.RecoedOrderInfo.class);
                   recoedInfos.addAll(currentdata);
                   adapter.onRefer(recoedInfos);
                   // total is read from the response, so once the loaded records reach it the
                   // no-more footer shows and pull-up is switched off.
                   if (total > 0 && recoedInfos.size() >= total) {
                       // The footer is inflated once and reused, and removing it before adding it
                       // keeps a single copy when several replies reach the end.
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
               }else {
                   xpulltotefreshlistView.setVisibility(View.GONE);
                   no_linear_lay.setVisibility(View.VISIBLE);
               }
           }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void onLoad(){
        xpulltotefreshlistView.onRefreshComplete();
    }

    @Override
    protected void onFail(String response) {
        super.onFail(response);
        onLoad();
        // Undoes the increment from onPullUpToRefresh: when page 3 fails, page drops back to 2 and
        // the next pull-up asks for page 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
         // The empty layout replaces the list only when nothing is loaded, so records already
         // shown stay visible when a later page fails.
         if (recoedInfos == null || recoedInfos.size() == 0) {
            xpulltotefreshlistView.setVisibility(View.GONE);
            no_linear_lay.setVisibility(View.VISIBLE);
         }
        try {
            JSONObject json = new JSONObject(response);
            String method = json.optString("method");
            // Only failures of this list request are reported for monitoring; a reply that is not
            // JSON is ignored without a report.
            if (REQUEST_HTTP_URL_GET_INVOICE_ORDER_LIST.equals(method)) {
                //云监控上传接口
                AppUtil.reportMonitorEvent("invoice_order_list");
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
        // Restarts from page 1, and the reply then clears the collected records.
        isPullDownRefresh=true;
        page=1;
        load();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; if that request fails, onFail lowers page again.
        page++;
        load();
    }
}
