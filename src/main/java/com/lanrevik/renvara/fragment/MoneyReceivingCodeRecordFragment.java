/*
 * Lists money receiving code records ten per page, filtered by the isEffectCode value from the
 * arguments, an order id search and a half-year or all-records toggle. onCreateView builds the
 * views and sends the first page at once. Pull-down, a toggle tap, a new order id and the
 * no-network retry all restart at page 1 through reSearch, while pull-up appends the next page.
 * Replies to the list request and to the code image request both arrive in onSuccess and onFail,
 * which tell them apart by their method tag. Tapping a row opens the detail screen, and the
 * adapter's detail callback fetches an image that is shown in a dialog.
 */
package com.lanrevik.renvara.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.MoneyReceivingCodeDetailActivity;
import com.lanrevik.renvara.adapter.MoneyReceivingCodeRecordAdapter;
import com.lanrevik.renvara.dialog.MoneyRecevingCodeDialog;
import com.lanrevik.renvara.model.moneyreceivingcoderecord.MoneyReceivingCodeModel;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyReceivingCodeRecordFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /**
     * Argument key; onCreate reads the same literal string.
     */
    private static final String IS_EFFECTCODE = "isEffectCode";
    private final int PAGE_SIZE = 10;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private int isEffectCode;
    /**
     * 1-based page sent as pageIndex; every reSearch and pull-down resets it to 1.
     */
    private int pageIndex = 1;
    private LinearLayout noDataView;
    private List<MoneyReceivingCodeModel> dataList;
    private MoneyReceivingCodeRecordAdapter adapter;
    /**
     * Tags echoed in the reply's method field, which onSuccess and onFail use to route each reply.
     */
    private final String QUERY_RECORD_LIST = "QUERY_RECORD_LIST";
    private final String QUERY_RECEVING_DETAIL_TAG = "QUERY_RECEVING_DETAIL";
    /**
     * Zero until the first list reply, and pull-up sends nothing while it is zero.
     */
    private int total = 0;//总共多少条
    private TextView half_year, all_data;
    private View rootView;
    private View footView;
    private View noNetworkView;
    /**
     * Order id filter sent with every list request; it stays empty until reSearch(String) receives
     * a new id.
     */
    private String orderId = "";
    /**
     * Time range flag: 0 while half_year is selected, which is the default, and 1 for all_data.
     */
    private int time = 0;

    public static MoneyReceivingCodeRecordFragment newInstance(int isEffectCode) {
        MoneyReceivingCodeRecordFragment moneyReceivingCodeRecordFragment = new MoneyReceivingCodeRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IS_EFFECTCODE, isEffectCode);
        moneyReceivingCodeRecordFragment.setArguments(bundle);
        return moneyReceivingCodeRecordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEffectCode = getArguments().getInt("isEffectCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_money_receiving_code_record, container, false);
        // dataList must exist before initView and reSearch, because both the item listener and the
        // first reply use it.
        dataList = new ArrayList<>();
        initView();
        // Sends the first page request as soon as the view is built.
        reSearch();
        return rootView;
    }


    /*初始化View*/
    private void initView() {
        noDataView = rootView.findViewById(R.id.no_linear_lay);
        mPullToRefreshListView = rootView.findViewById(R.id.xListView);
        half_year = rootView.findViewById(R.id.half_year);
        all_data = rootView.findViewById(R.id.all_data);
        noNetworkView = rootView.findViewById(R.id.nonetwork);
        mPullToRefreshListView.setOnRefreshListener(this);
        listView = mPullToRefreshListView.getRefreshableView();
        // Pulling stays off until a reply with records sets BOTH or PULL_FROM_START.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new MoneyReceivingCodeRecordAdapter((getActivity()));
        listView.setAdapter(adapter);
        // As an ARGB int, 0xFFFFFF has alpha zero, so the divider is transparent and only leaves
        // an 8dp gap between rows.
        listView.setDivider(new ColorDrawable(0xFFFFFF));
        listView.setDividerHeight((int) UIUtils.dip2px(getContext(), 8));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!UIUtils.isClickValid())
                return;
            MoneyReceivingCodeModel model = null;
            // Subtracts one for the header row ahead of the data. The bound check drops taps
            // outside the data, such as position 0, which gives -1, or the no-more footer, which
            // gives dataList.size().
            int index = position - 1;
            if (index < dataList.size() && index >= 0) {
                model = dataList.get(index);
                Bundle bundle = new Bundle();
                bundle.putString("qrCodeUid", model.getQrCodeUid());
                Intent intent = new Intent(getActivity(), MoneyReceivingCodeDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setClickDetailListener(clickDetailListener);

        // The initial styling marks half_year as selected, matching time = 0.
        half_year.setTextColor(Color.parseColor("#FFF03744"));
        all_data.setTextColor(Color.parseColor("#FF333333"));

        ViewBgUtil.setShapeBg(half_year, Color.parseColor("#ffffff"), Color.parseColor("#FFF03744"), 1, (int) UIUtils.dip2px(getContext(), 12));
        ViewBgUtil.setShapeBg(all_data, Color.parseColor("#ffffff"), Color.parseColor("#FFEEEEEE"), 1, (int) UIUtils.dip2px(getContext(), 12));
        half_year.setOnClickListener(this);
        all_data.setOnClickListener(this);
        // Retries only once a connection is back; onResume shows this view but never hides it or
        // reloads.
        noNetworkView.setOnClickListener(view -> {
            if (MassageUtils.isNetworkConnected(getContext())) {
                reSearch();
                noNetworkView.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MassageUtils.isNetworkConnected(getContext())) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    //上拉加载下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        queryRecordList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only asks for more while fewer records are loaded than the server total; with total 0
        // nothing is requested.
        if (dataList.size() < total && total != 0) {
            pageIndex++;
            queryRecordList();
        }
    }

    /*查询记录列表*/
    private void queryRecordList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageSize", PAGE_SIZE);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("isEffectCode", isEffectCode);

            jsonObject.put("orderId", orderId);
            jsonObject.put("time", time);
            // The final argument is true only for page 1.
            requestJ(jsonObject, QUERY_RECORD_LIST, URL.QUERY_MONEY_RECEVING_CODE_LIST, pageIndex == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the image of one order's receiving code; initDialog handles the reply.
     */
    private void queryRecevingDetail(String qplOrderNo) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qplOrderNo", qplOrderNo);
            requestJ(jsonObject, QUERY_RECEVING_DETAIL_TAG, URL.GET_PAY_IMG, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*请求成功返回*/
    @Override
    protected void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject body = json.optJSONObject("body");
            String method = json.optString("method");
            if (QUERY_RECORD_LIST.equals(method)) {
                initUIWithData(body);
            } else if (QUERY_RECEVING_DETAIL_TAG.equals(method)) {
                initDialog(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*请求失败返回*/
    @Override
    protected void onFail(String response) {
        super.onFail(response);
        // A reply that is not JSON is printed and then ignored.
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        String method = json.optString("method");

        // A failed list request hides the list and shows the empty view, whatever page was asked
        // for; a failed image request shows nothing.
        if (method.equals(QUERY_RECORD_LIST)) {
            mPullToRefreshListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);//无结果
        }
    }

    /*展示二维码图片*/
    private void initDialog(JSONObject body) {
        // These defaults are used when data, imagUrl or isEffectCode is missing, and the dialog is
        // shown either way.
        String imageUrl = "";
        int effective = 1;
        try {
            JSONObject jsonObject = (JSONObject) body.get("data");
            imageUrl = (String) jsonObject.get("imagUrl");
            effective = (int) jsonObject.get("isEffectCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MoneyRecevingCodeDialog moneyRecevingCodeDialog = new MoneyRecevingCodeDialog();
        moneyRecevingCodeDialog.setD_FgTag("MoneyReceving");
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putInt("effective", effective);
        moneyRecevingCodeDialog.setArguments(bundle);
        moneyRecevingCodeDialog.show(getFragmentManager());

    }

    /*处理请求成功的数据*/
    private void initUIWithData(JSONObject body) {


        // Stops the pull indicator before the data is checked.
        mPullToRefreshListView.onRefreshComplete();
        if (pageIndex == 1) {
            dataList.clear();
        }

        // For example, with total 25 and ten per page, pages 1, 2 and 3 leave 10, 20 and 25
        // records; only at 25 does the size equal total, and only then does the footer appear.
        total = body.optJSONObject("data").optInt("total");
        if (total > 0) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            List<MoneyReceivingCodeModel> currentPage = JSON.parseArray(body.optJSONObject("data").optString("results"), MoneyReceivingCodeModel.class);
            dataList.addAll(currentPage);
            adapter.refreshData(dataList);
            if (dataList.size() == total) {
                // The footer is inflated once, and removing it before adding it keeps a single
                // copy.
                if (footView == null) {
                    footView = getLayoutInflater().inflate(R.layout.list_no_more, null);
                }
                listView.removeFooterView(footView);
                listView.addFooterView(footView);
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.removeFooterView(footView);
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//2.这个要调用
            }

        } else {
            // A total of zero shows the empty view, and a page 1 reply has already cleared
            // dataList.
            mPullToRefreshListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);//无结果
        }

    }

    /**
     * Given to the adapter, which calls it with an order id to request that order's code image.
     */
    private Callback<String> clickDetailListener = new Callback<String>() {
        @Override
        public void callback(String qplOrderId) {
            queryRecevingDetail(qplOrderId);


        }
    };

    public void reSearch(String orderId) {
        // Ignores null and an unchanged id, so entering the same id twice sends only one request.
        // A new id restarts at page 1 and keeps the current time filter.
        if (orderId != null && !orderId.equals(this.orderId)) {
            this.orderId = orderId;
            reSearch();
        }
    }

    private void reSearch() {
        pageIndex = 1;
        queryRecordList();
    }

    @Override
    public void onClick(View v) {
        // Each button marks itself selected with red text and border, greys the other button, sets
        // time and restarts at page 1. Tapping the already selected button still reloads.
        switch (v.getId()) {
            case R.id.all_data:
                all_data.setTextColor(Color.parseColor("#FFF03744"));
                half_year.setTextColor(Color.parseColor("#FF333333"));
                ViewBgUtil.setShapeBg(all_data, Color.parseColor("#ffffff"), Color.parseColor("#FFF03744"), 1, (int) UIUtils.dip2px(getContext(), 12));
                ViewBgUtil.setShapeBg(half_year, Color.parseColor("#ffffff"), Color.parseColor("#FFEEEEEE"), 1, (int) UIUtils.dip2px(getContext(), 12));
                time = 1;
                reSearch();
                break;
            case R.id.half_year:
                half_year.setTextColor(Color.parseColor("#FFF03744"));
                all_data.setTextColor(Color.parseColor("#FF333333"));
                ViewBgUtil.setShapeBg(half_year, Color.parseColor("#ffffff"), Color.parseColor("#FFF03744"), 1, (int) UIUtils.dip2px(getContext(), 12));
                ViewBgUtil.setShapeBg(all_data, Color.parseColor("#ffffff"), Color.parseColor("#FFEEEEEE"), 1, (int) UIUtils.dip2px(getContext(), 12));
                time = 0;
                reSearch();
                break;
            default:
                break;
        }
    }


}
