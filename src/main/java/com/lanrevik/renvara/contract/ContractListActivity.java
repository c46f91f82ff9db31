/*
 * Shows a paged list of contracts. When a row is tapped, it fetches that contract's PDF link and
 * opens either a signing screen or a plain PDF viewer. Both requests go through the base class's
 * client, keyed by a method name. Every response returns through notifyDataChanged, which branches
 * on that name, and failures return through handleErrorMessage. The shared pageNum drives paging:
 * onResume and pull-down reset it to 1, pull-up increments it, and a failed list request
 * decrements it again.
 */
package com.lanrevik.renvara.contract;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lanrevik.renvara.contract.model.ContractModel;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractListActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * These method names are sent with each request and read back from each reply to tell the two
     * replies apart.
     */
    public static final String QUERY_CONTRACT_LIST = "query_contract_list";
    public static final String QUERY_CONTRACT_DETAIL = "query_contract_detail";

    private PullToRefreshListView ptrListView;
    private ListView listView;
    private LinearLayout llNoDataView;
    /**
     * 底部展示没有更多的视图
     */
    private View footView;
    private ContractListAdapter adapter;
    /**
     * Collects rows across pages. The adapter holds this same list object, so clearing or
     * appending here changes what it shows once it is notified.
     */
    private ArrayList<ContractModel> dataList = new ArrayList<>();
    private int pageNum = 1;
    /**
     * The row last tapped, which the detail reply uses to pick the screen to open. A second tap
     * before that reply arrives replaces it.
     */
    private ContractModel currentModel;

    /**
     * A loading dialog with no dimming that cannot be cancelled. It is shown before each request
     * and dismissed on every reply or error.
     */
    LoadingDialogKt progressUtil;

    public ContractListActivity() {
        activity_LayoutId = R.layout.activity_contract_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#f6f6f6"), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();

        progressUtil = LoadingDialogKt.newInstance();
        progressUtil.	setD_FgTag("loading").setD_DimAmount(0.0F).setD_OutCancel(false);
    }

    @Override
    public void initView() {
        super.initView();
        ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_list_view);
        ptrListView.setOnRefreshListener(this);
        llNoDataView = (LinearLayout) findViewById(R.id.ll_no_data);
        listView = ptrListView.getRefreshableView();
        // Pulling stays disabled until the first list reply with rows decides whether more pages
        // exist.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setDivider(null);
        adapter = new ContractListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row here: position 1 maps to dataList index 0.
                // Positions outside 1 to size are ignored, so a tap on the footer loads nothing.
                if (null != dataList && position >= 1 && position <= dataList.size()) {
                    currentModel = dataList.get(position - 1);
                    progressUtil.show(getSupportFragmentManager());
                    queryContractDetail(currentModel.getContractCode(), currentModel.getContractId());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back).setOnClickListener((View v) -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the front, so returning from the
        // signing or viewer screen shows fresh statuses.
        progressUtil.show(getSupportFragmentManager());
        pageNum = 1;
        queryData();
    }

    private void queryData() {
        JSONObject object = new JSONObject();
        try {
            object.put("pageNum", pageNum);
            // Each request asks for a fixed page of 20 rows.
            object.put("pageSize", 20);
            client.postRequestJ(QUERY_CONTRACT_LIST, URL.HTTP_CONTRACT_LIST, object, getActivityKey(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryContractDetail(String code, String contractId) {
        JSONObject object = new JSONObject();
        try {
            object.put("contractCode", code);
            object.put("contractId", contractId);
            client.postRequestJ(QUERY_CONTRACT_DETAIL, URL.HTTP_CONTRACT_DETAIL, object, getActivityKey(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        progressUtil.dismiss();
        try {
            // The body arrives as a JSON string inside the envelope, so it is parsed again. A
            // missing or malformed body throws, and the catch shows a server-data-error toast.
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String method = jsonObject.optString("method");

            if (method.equals(QUERY_CONTRACT_LIST)) {
                ptrListView.onRefreshComplete();
                // Page 1 replaces the list, and later pages append to it.
                if (pageNum == 1) {
                    dataList.clear();
                }

                JSONObject data = body.optJSONObject("data");
                JSONArray results = data.optJSONArray("results");
                // An empty or missing results array adds nothing, so a final page with no rows
                // leaves the earlier pages as they were.
                if (results != null && results.length() > 0) {
                    List<ContractModel> list = new Gson().fromJson(data.optString("results"), new TypeToken<List<ContractModel>>() {
                    }.getType());
                    dataList.addAll(list);
                }
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
                // With no rows at all, the list is hidden behind the empty view and the pull mode
                // is left unchanged.
                if (dataList.size() == 0) {
                    ptrListView.setVisibility(View.GONE);
                    llNoDataView.setVisibility(View.VISIBLE);
                } else {
                    llNoDataView.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                    boolean hasNext = data.optBoolean("hasNext");
                    // When more pages exist, the no-more footer is dropped and pulling up to load
                    // the next page is allowed alongside pulling down.
                    if (hasNext) {
                        if (footView != null) {
                            listView.removeFooterView(footView);
                        }
                        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        if (footView == null) {
                            footView = getLayoutInflater().inflate(R.layout.list_no_more,
                                    null);
                        }
                        // Removing before adding keeps the footer from being added twice when
                        // several last-page replies arrive.
                        listView.removeFooterView(footView);
                        listView.addFooterView(footView);
                        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
            } else if (method.equals(QUERY_CONTRACT_DETAIL)) {
                progressUtil.dismiss();
                JSONObject data = body.optJSONObject("data");
                String pdfUrl = data.optString("contractPdfUrl");
                String mobile = data.optString("mobile");
                //跳转对应页面
                if (currentModel != null) {
                    // Only this one status pair opens the signing screen, which also receives the
                    // mobile number and the whole model. Every other pair opens the read-only PDF
                    // viewer with just the link.
                    if (currentModel.getPkStatus() == 5 && currentModel.getSignStatusEnum() == 50) {
                        //签署
                        startActivity(new Intent(this, SignContractActivity.class).putExtra("pdf_url", pdfUrl)
                                .putExtra("mobile", mobile)
                                .putExtra("contract", currentModel)
                        );
                    } else {
                        //预览并返回
                        startActivity(new Intent(this, CommonPdfViewActivity.class).putExtra("pdf_url", pdfUrl));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast("服务器数据错误");
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        progressUtil.dismiss();
        try {
            JSONObject jsonObject = (JSONObject) msg.obj;
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            // The method name is looked for inside the body first and then in the envelope.
            String method = body.optString("method");
            method = TextUtils.isEmpty(method) ? jsonObject.optString("method") : method;
            if(QUERY_CONTRACT_LIST.equals(method)){
                AppUtil.reportMonitorEvent( "contract_list");
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again. For example, a failed request for page 3 sets pageNum back to
                // 2. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        } catch (Exception e) {

        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Turns a year-month-day string into the year/month/day form with Chinese characters, dropping
     * one leading zero from month and day. For instance, Y-04-09 becomes Y年4月9日. Empty input gives
     * a dash, and input with fewer than three dash-separated parts throws inside the try and is
     * returned unchanged.
     */
    private String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "-";
        }
        try {
            String[] dateStr = date.split("-");

            String month = dateStr[1];
            month = month.startsWith("0") ? month.substring(1) : month;
            String day = dateStr[2];
            day = day.startsWith("0") ? day.substring(1) : day;
            return dateStr[0] + "年" + month + "月" + day + "日";
        } catch (Exception e) {
            //格式化异常,直接返回接口返回的值
            return date;
        }
    }

    /**
     * Treats null and the literal text "null", in any case, as missing and returns an empty
     * string. Any other text is returned trimmed.
     */
    public String getEffectiveText(String text) {
        return (text == null || "null".equalsIgnoreCase(text)) ? "" : text.trim();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down restarts at page 1, and that reply then clears and refills the list.
        pageNum = 1;
        progressUtil.show(getSupportFragmentManager());
        queryData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up asks for the following page, and if the request fails, handleErrorMessage
        // lowers pageNum again.
        pageNum++;
        progressUtil.show(getSupportFragmentManager());
        queryData();
    }

    /**
     * Renders the rows of the list handed to setData. The click handler reads dataList directly
     * rather than through getItem.
     */
    class ContractListAdapter extends BaseAdapter {
        private List<ContractModel> list;
        /**
         * Points at the holder of the row being bound, reassigned on every getView call.
         */
        Holder holder;

        public void setData(List<ContractModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view inflates the layout once and caches its child views in a Holder
            // stored as the view's tag. Recycled views reuse that Holder.
            if (null == convertView) {
                holder = new Holder();
                convertView = LayoutInflater.from(ContractListActivity.this).inflate(R.layout.layout_contract_list_item, null);
                holder.llWrapper = (LinearLayout) convertView.findViewById(R.id.ll_wrapper);
                holder.tvOwner = (TextView) convertView.findViewById(R.id.tv_owner);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tvContractName = (TextView) convertView.findViewById(R.id.tv_contract_name);
                holder.tvEffectiveDate = (TextView) convertView.findViewById(R.id.tv_effective_date);
                holder.signStatus = (TextView) convertView.findViewById(R.id.tv_sign_status);
                holder.signDate = (TextView) convertView.findViewById(R.id.tv_sign_date);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ContractModel model = list.get(position);
            // Applies a white background and an 8dp value converted to pixels on every bind.
            ViewBgUtil.setShapeBg(holder.llWrapper, getResources().getColor(R.color.white), (int) UIUtils.dip2px(ContractListActivity.this, 8));
            holder.tvOwner.setText("负责人: " + getEffectiveText(model.getPersonInChargeName()));
            holder.tvStatus.setText(model.getPkStatusDesc());
            holder.tvContractName.setText("合同名称: " + getEffectiveText(model.getContractName()));
            // Both ends go through formatDate, so a missing end shows as a dash on its side of the
            // range.
            holder.tvEffectiveDate.setText("有效期: " + formatDate(model.getEffectiveDate()) + "-" + formatDate(model.getExpiryDate()));
            holder.signStatus.setText(model.getSignStatus());
            holder.signDate.setText(formatDate(model.getSignDate()));

            return convertView;
        }

        class Holder {
            public LinearLayout llWrapper;
            public TextView tvOwner;
            public TextView tvStatus;
            public TextView tvContractName;
            public TextView tvEffectiveDate;
            public TextView signStatus;
            public TextView signDate;
        }
    }

}
