/*
 * Searches invoice application records by order number and shows them in a pull-to-refresh list
 * that loads ten records per page. A search click or a pull gesture sets the page and calls
 * loaddata, which posts the query. The shared response handler notifyDataChanged matches the
 * request by its method name, appends the parsed records to listdata, and pushes a copy of that
 * list into the adapter. A failed request steps the page counter back. Tapping a row opens the
 * invoice detail screen for that record's UID and IID.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.RecoedInfo;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBillZSFPRecordActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Holds every record loaded so far for the current search. It is cleared when page 1 arrives
     * and grows with each later page.
     */
    ArrayList<RecoedInfo> listdata = new ArrayList<>();
    List<RecoedInfo> data = new ArrayList<>();
    ListView listView;
    LinearLayout no_linear_lay ;
    RelativeLayout show_pressbar ;
    /**
     * Record count reported by the server for the last response. onLoad compares it with PAGE_SIZE
     * to decide whether pull-up paging stays enabled.
     */
    long total = 1;
    /**
     * One-based page index sent as pageIndex. Searches and pull-downs reset it to 1, pull-ups
     * increment it, and errors decrement it.
     */
    int page = 1;
    /**
     * Used both as the requested pageSize and as the threshold in onLoad.
     */
    public static final int PAGE_SIZE = 10;
    RelativeLayout realative_center;
    private PullToRefreshListView pullListview;
    MyAdapter adapter;
    TextView tv_search;
    EditText et_search;
    ImageView ivDeleteText;
    /**
     * Order number captured when the search button is clicked. Later pulls reuse it, so editing
     * the text box alone does not change what refresh or load-more queries.
     */
    private String  orderNo;

    {
        // Assigned in an instance initializer, which runs at construction, so the value is already
        // set before onCreate.
        activity_LayoutId = R.layout.searchbillzsfrecord;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    protected void initView() {
        super.initView();
        setTitleText("搜索订单");
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullListview.setOnRefreshListener(this);
        // This mode is overwritten two lines below, so the list starts in BOTH mode until onLoad
        // adjusts it.
        pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListview.setScrollingWhileRefreshingEnabled(true);
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullListview.getRefreshableView();
        no_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);
        show_pressbar = (RelativeLayout) findViewById(R.id.show_pressbar);
        show_pressbar.setVisibility(View.GONE);


        realative_center = (RelativeLayout) findViewById(R.id.realative_center);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search =(EditText) findViewById(R.id.et_search);
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it closes even when the input is
                // empty and only a toast is shown.
                MassageUtils.hideSoftInput(tv_search);
                if (TextUtils.isEmpty(et_search.getText().toString())){
                    Toast.makeText(SearchBillZSFPRecordActivity.this, "请输入订单号", Toast.LENGTH_SHORT).show();
                    // Click tracking runs on both the early-return path and the normal path.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                LoadingDialog.getInstance().ShowLoading(SearchBillZSFPRecordActivity.this,contentView,false);
                // The text is copied into orderNo and the page is reset, so a new search always
                // starts from the first page and replaces the old results.
                orderNo = et_search.getText().toString();
                page = 1;

                loaddata();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear-text icon is visible only while the box holds at least one character.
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

        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        // The adapter copies listdata here while it is still empty. Later rows arrive only through
        // ReferData.
        adapter = new MyAdapter(listdata);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns null, so the record is read from its backing list
                // instead. The click position is one ahead of the record index, which is why one
                // is subtracted.
                ArrayList<RecoedInfo> paymentRecordInfos = adapter.getRecoedInfos();
                String applyId = paymentRecordInfos.get(position-1).getUID();
                int iid = paymentRecordInfos.get(position-1).getIID();
                // Request code 100 is passed, but onActivityResult only forwards to the
                // superclass.
                startActivityForResult(new Intent(SearchBillZSFPRecordActivity.this,
                        BillInfoActivity.class).putExtra("ApplyId",applyId).putExtra("iid",iid),100);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The keyboard is opened 500 ms after setup on a Handler bound to the current thread,
        // which gives the input view time to be laid out and focused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MassageUtils.showSoftInput(et_search);
            }
        },500);
    }

    private void loaddata() {
        // With no captured order number, no request is sent, and the pull spinner is stopped here.
        // Without this, a pull gesture before any search would leave the spinner running.
        if (TextUtils.isEmpty(orderNo)){
            Toast("搜索关键词为空");
            pullListview.onRefreshComplete();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("orderNo", orderNo);
            params.put("pageIndex", page);
            params.put("pageSize", PAGE_SIZE);
            // The first argument is the key echoed back as "method", which notifyDataChanged
            // checks before handling the body. If building the params throws, nothing is sent and
            // the refresh is never completed.
            client.postRequestJ("GetInvoiceApplyByOrderno", URL.HTTP_URL_GetInvoiceApplyByOrderno, params, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void notifyDataChanged(JSONObject response) {
        super.notifyDataChanged(response);
        JSONObject body;
        try {
            // The body arrives as a JSON string inside the response and is parsed again here. If
            // that parse fails, onLoad is skipped.
            body = new JSONObject(response.optString("body"));
            if (("GetInvoiceApplyByOrderno").equals(response.optString("method"))) {
                cancelanimation();
                JSONObject data = body.optJSONObject("data");
                // The clear happens before the null checks, so a first page with no data still
                // empties the old results.
                if (page == 1) {
                    listdata.clear();
                }
                JSONArray results = data != null ? data.optJSONArray("results") : null;
                if (data != null&& results != null) {
                    ArrayList<RecoedInfo> RecoedInfos = (ArrayList<RecoedInfo>) JSON.parseArray(results.toString(), RecoedInfo.class);
                    total = data.optInt("total");
                    listdata.addAll(RecoedInfos);
                    adapter.ReferData(listdata);
                    // The empty view appears only when the first page reports total 0. A later
                    // page with zero new records keeps the existing list visible.
                    if (page == 1 && total == 0) {
                        pullListview.setVisibility(View.GONE);
                        no_linear_lay.setVisibility(View.VISIBLE);
                    } else {
                        pullListview.setVisibility(View.VISIBLE);
                        no_linear_lay.setVisibility(View.GONE);
                    }
                } else {
                    pullListview.setVisibility(View.GONE);
                    no_linear_lay.setVisibility(View.VISIBLE);
                }
            }
            // This runs for every parsed response, even ones for other methods, and it stops the
            // refresh indicator and resets the pull mode.
            onLoad();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(SearchBillZSFPRecordActivity.this);
        // This undoes the increment from onLoadMore, so retrying a failed pull-up asks for the
        // same page again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        pullListview.onRefreshComplete();
        cancelanimation();
        return super.handleErrorMessage(msg);
    }

    /**
     * 取消加载旋转 动画
     */
    private void cancelanimation() {
        show_pressbar.setVisibility(View.GONE);
    }

    public void GoToBill(View view) {
        startActivityForResult(new Intent(this,
                InvoiceCenterActivity.class),5000);
    }

    private void onLoad() {
        pullListview.onRefreshComplete();
        // Example: total 7 is below 10, so only pull-down remains. With total 25, pull-up stays
        // enabled.
        if (total < PAGE_SIZE) {
            pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onLoadMore();
    }

    /**
     * A pull-down re-runs the current search from page 1, and notifyDataChanged then replaces the
     * list.
     */
    public void onRefresh() {
        page = 1;
        loaddata();
    }

    /**
     * The page is advanced before the request. handleErrorMessage rolls it back if the request
     * fails.
     */
    public void onLoadMore() {
        page++;
        loaddata();
    }

    /**
     * Keeps its own copy of the records instead of sharing listdata. Each ReferData call replaces
     * that copy and redraws the list.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * A single holder field is shared by all getView calls and reassigned on each one. It is
         * inflated fresh or read back from the recycled view's tag.
         */
        Holder holder = null;
        ArrayList<RecoedInfo> recoedInfos = new ArrayList<>();

        public MyAdapter(ArrayList<RecoedInfo> recoedInfos) {
            this.recoedInfos.clear();
            this.recoedInfos.addAll(recoedInfos);
        }

        @Override
        public int getCount() {
            return recoedInfos.size();
        }

        public void ReferData(ArrayList<RecoedInfo> recoedInfos) {
            this.recoedInfos.clear();
            this.recoedInfos.addAll(recoedInfos);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ArrayList<RecoedInfo> getRecoedInfos() {
            return recoedInfos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.record_activity_item, null);
                holder.tv_pending_invoice = (TextView) convertView.findViewById(R.id.tv_pending_invoice);
                holder.tv_pending_price = (TextView) convertView.findViewById(R.id.tv_pending_price);
                holder.tv_pending_time = (TextView) convertView.findViewById(R.id.tv_pending_time);
                holder.tv_pending_type = (TextView) convertView.findViewById(R.id.tv_pending_type);
                holder.realative_center = (RelativeLayout) convertView.findViewById(R.id.realative_center);
                holder.image_left = (ImageView) convertView.findViewById(R.id.image_left);
                holder.image_right = (ImageView) convertView.findViewById(R.id.image_right);
                // The center block is measured unconstrained to get its natural height, and both
                // side images are sized from that height.
                holder.realative_center.measure(0,0);
                int measuredHeight = holder.realative_center.getMeasuredHeight();

                LinearLayout.LayoutParams jiaoLayoutParams =
                        (LinearLayout.LayoutParams) holder.image_left.getLayoutParams();
                // The side images keep a 92:488 width-to-height ratio. For example, a measured
                // height of 244 gives a width of 46. The same params object is applied to both
                // images.
                jiaoLayoutParams.width = (int) (92.0F * measuredHeight / 488.0F);
                jiaoLayoutParams.height = measuredHeight;
                holder.image_left.setLayoutParams(jiaoLayoutParams);
                holder.image_right.setLayoutParams(jiaoLayoutParams);

                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) holder.realative_center.getLayoutParams();
                // The center takes the list width minus both side images and 16 dp. With a 46 px
                // image width, it gets the list width minus 92 px minus dip2px(16).
                layoutParams.width = listView.getMeasuredWidth() -jiaoLayoutParams.width*2-MassageUtils.dip2px(16);
                holder.realative_center.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            RecoedInfo recoedInfo = recoedInfos.get(position);
            holder.tv_pending_invoice.setText(recoedInfo.getApplyState_Str());
            try {
                // The shown amount is the invoice price minus the deduction, and an empty
                // deduction counts as zero. For example, "100.00" minus "12.50" shows the
                // formatted 87.50. If either string is not a number, the row shows "--" instead.
                BigDecimal subtract = new BigDecimal(recoedInfo.getInvoicePrice())
                        .subtract(TextUtils.isEmpty(recoedInfo.getDeductionAmount()) ? BigDecimal.ZERO
                                : new BigDecimal(recoedInfo.getDeductionAmount()));
                holder.tv_pending_price.setText("¥"+UIUtils.formatCashNumber(subtract));
            }catch (Exception e){
                holder.tv_pending_price.setText("--");
            }
            String createdDate = UIUtils.formatDateWithStyle1(recoedInfo.getCreatedDate());
            holder.tv_pending_time.setText(createdDate);
            // Rows without invoice info show "--" as the type rather than keeping text left over
            // from a recycled view.
            if (recoedInfo.getInvoiceInfo() != null){
                holder.tv_pending_type.setText(recoedInfo.getInvoiceInfo().getInvoiceTypeStr());
            }else{
                holder.tv_pending_type.setText("--");
            }
            return convertView;
        }

        class Holder {
            TextView tv_pending_invoice;
            TextView tv_pending_price;
            TextView tv_pending_time;
            TextView tv_pending_type;
            RelativeLayout realative_center;
            ImageView image_left;
            ImageView image_right;
        }
    }
}
