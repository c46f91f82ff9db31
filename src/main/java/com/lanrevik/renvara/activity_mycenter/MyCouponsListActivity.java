/*
 * Shows the user's coupons in a paged list with three tabs, where `typeCoupon` holds the status
 * code "0", "1" or "2" of the selected tab. A tab click, pull-to-refresh or load-more calls
 * `GetMyCoupons`, which sends `typeCoupon` and `page` in one of two request formats chosen by
 * `ApiUpdateSwitch.isApiUpdated`. Each request is tagged "GetMyCoupons" or "GetMyCoupons_old", and
 * `notifyDataChanged` uses that tag to pick the matching response parser. The parser replaces or
 * appends rows in `couponInfos`, advances `page`, and switches the empty view or the no-more-data
 * state. The adapter also reads `typeCoupon` while binding, so every row is styled by the tab in
 * effect when it is drawn.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.CouponInfo;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsListActivity extends BaseActivity {

    /**
     * Tab labels; the selected tab's text uses `price_carpart` and the other two use
     * `text_normal_color`.
     */
    TextView tv_unused;
    TextView tv_used;
    TextView tv_expired;

    /**
     * Status code of the selected tab; it is sent as the request's `typeCoupon` and also picks the
     * row styling, and it starts on the unused tab "0".
     */
    String typeCoupon = "0";

    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    CommonAdapter<CouponInfo> couponsAdapter;
    EmptyViewLayoutManager mEmptyViewManager;
    /**
     * Backing list handed to the adapter itself, so the response handler edits this list and then
     * calls `notifyDataSetChanged`.
     */
    List<CouponInfo> couponInfos = new ArrayList<>();

    int total = 1;
    /**
     * One-based number of the next page to request; it advances only after a non-empty page
     * arrives and is reset to 1 by a tab switch or a refresh.
     */
    int page = 1;

    public MyCouponsListActivity() {
        // Sets the layout resource through the inherited field in the constructor, before any
        // lifecycle method runs.
        activity_LayoutId = R.layout.mycoupons_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the status bar the white text colour with zero alpha, and light mode so its icons
        // contrast with the white bar.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        //空视图
        mEmptyViewManager = EmptyViewLayoutManager.newInstance().setLayoutRes(R.layout.no_coupon_data);
        whether_list = true;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的优惠券");

        tv_unused = findViewById(R.id.tv_unused);
        // These listeners use `tv_used`, `tv_expired` and `smartRefreshLayout`, which are assigned
        // later in `initView`; that works only because no click can arrive until `initView`
        // returns.
        tv_unused.setOnClickListener(v -> {
            typeCoupon = "0";
            page = 1;
            // Clears any earlier no-more-data state, so load-more works again for the new tab; the
            // old rows stay shown until the first-page response replaces them.
            smartRefreshLayout.setNoMoreData(false);
            GetMyCoupons();
            tv_unused.setTextColor(getResources().getColor(R.color.price_carpart));
            tv_used.setTextColor(getResources().getColor(R.color.text_normal_color));
            tv_expired.setTextColor(getResources().getColor(R.color.text_normal_color));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_used = findViewById(R.id.tv_used);
        tv_used.setOnClickListener(v -> {
            typeCoupon = "1";
            page = 1;
            smartRefreshLayout.setNoMoreData(false);
            GetMyCoupons();
            tv_unused.setTextColor(getResources().getColor(R.color.text_normal_color));
            tv_used.setTextColor(getResources().getColor(R.color.price_carpart));
            tv_expired.setTextColor(getResources().getColor(R.color.text_normal_color));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_expired = findViewById(R.id.tv_expired);
        tv_expired.setOnClickListener(v -> {
            typeCoupon = "2";
            page = 1;
            smartRefreshLayout.setNoMoreData(false);
            GetMyCoupons();
            tv_unused.setTextColor(getResources().getColor(R.color.text_normal_color));
            tv_used.setTextColor(getResources().getColor(R.color.text_normal_color));
            tv_expired.setTextColor(getResources().getColor(R.color.price_carpart));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row binder; holders are recycled, so each branch below must set the icon and the apply
        // button's visibility, or a row could keep the look of an earlier row.
        couponsAdapter = new CommonAdapter<CouponInfo>(this, R.layout.mycoupons_item_lay, couponInfos) {
            @Override
            protected void convert(ViewHolder holder, CouponInfo couponInfo, int position) {
                StringBuilder builder = new StringBuilder();

                TextView tv_data = holder.getView(R.id.tv_data);
                // Turns hyphens in both dates into dots and joins the two dates with an em dash
                // (U+2014) to form the validity range.
                builder.append(couponInfo.getStartDate().replace("-", "."));
                builder.append("\u2014");
                builder.append(couponInfo.getEndDate().replace("-", "."));
                tv_data.setText(builder.toString());

                TextView tv_ConditionString = holder.getView(R.id.tv_ConditionString);
                tv_ConditionString.setText(couponInfo.getConditionString());

                // Styling follows the selected tab, not a per-coupon status field.
                if (typeCoupon.equals("0")) {
                    // CrashType 1 or 2 selects the `on_money_cash` icon, and every other value
                    // selects `on_cash`; tabs "1" and "2" use the gray versions of the same two
                    // icons.
                    if(couponInfo.getCrashType() == 1 || couponInfo.getCrashType() == 2) holder.getView(R.id.iv_coupon).setBackgroundResource(R.drawable.on_money_cash);
                    else holder.getView(R.id.iv_coupon).setBackgroundResource(R.drawable.on_cash);

                    if (couponInfo.getIsSupportQ() == 1) holder.getView(R.id.tv_apply).setVisibility(View.VISIBLE);
                    else holder.getView(R.id.tv_apply).setVisibility(View.GONE);

                    // Rebound on every bind, so the listener always captures this row's coupon; it
                    // URL-encodes a JSON object holding `couponId` and hands the route to
                    // `EWUtils.handleEW`, and any exception is swallowed while the click is still
                    // tracked.
                    holder.getView(R.id.tv_apply).setOnClickListener(v -> {
                        try {
                            JSONObject parms = new JSONObject();
                            parms.put("couponId", couponInfo.getCouponId());

                            EWUtils.handleEW(MyCouponsListActivity.this, "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + URLEncoder.encode(parms.toString()));
                        } catch (Exception ignore) { }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else if (typeCoupon.equals("1")) {
                    // Used and expired coupons never show the apply button.
                    holder.getView(R.id.tv_apply).setVisibility(View.GONE);
                    if(couponInfo.getCrashType() == 1 || couponInfo.getCrashType() == 2) holder.getView(R.id.iv_coupon).setBackgroundResource(R.drawable.on_money_cash_gray);
                    else holder.getView(R.id.iv_coupon).setBackgroundResource(R.drawable.on_cash_gray);
                } else if (typeCoupon.equals("2")) {
                    if(couponInfo.getCrashType() == 1 || couponInfo.getCrashType() == 2) holder.getView(R.id.iv_coupon).setBackgroundResource(R.drawable.on_money_cash_gray);
                    else holder.getView(R.id.iv_coupon).setBackgroundResource(R.drawable.on_cash_gray);

                    holder.getView(R.id.tv_apply).setVisibility(View.GONE);
                }

                TextView tv_couponName = holder.getView(R.id.tv_couponName);
                tv_couponName.setText(couponInfo.getCouponName());

                TextView tv_CouponValue = holder.getView(R.id.tv_CouponValue);
                tv_CouponValue.setText(HtmlStringUtil.getCouponValue(couponInfo.getCouponValue(),20,14));

                // 券类型4、5不显示货币符号
                if (couponInfo.getCouponType() == 4 || couponInfo.getCouponType() == 5) {
                    holder.getView(R.id.tv_symbol).setVisibility(View.GONE);
                } else holder.getView(R.id.tv_symbol).setVisibility(View.VISIBLE);

                TextView tv_CondtionTypeString = holder.getView(R.id.tv_CondtionTypeString);
                tv_CondtionTypeString.setText(couponInfo.getConditionTypeString());
            }
        };

        recyclerView.setAdapter(couponsAdapter);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Load-more reuses `page`, which the last successful response has already moved past the
        // loaded data; refresh resets it to 1, so the next non-empty response replaces the list.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                GetMyCoupons();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                GetMyCoupons();
            }
        });
    }

    @Override
    protected void loadData() {
        GetMyCoupons();
    }

    /**
     * 获取个人优惠券
     */
    public void GetMyCoupons() {
        LoadingDialog.getInstance().ShowLoading(this, contentView,false);
        // The updated API takes a JSON body with `pageNum`, and the old one takes form params with
        // `pageIndex`; both ask for 10 rows, and each uses its own tag for `notifyDataChanged`.
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("option", "GetMyCoupons");
                jsonObject.put("typeCoupon", typeCoupon);
                jsonObject.put("pageNum", page + "");
                jsonObject.put("pageSize", "10");
            } catch (Exception e) { }

            client.postRequestJ("GetMyCoupons", URL.HTTP_URL_GetMyCoupons, jsonObject, getActivityKey());
        } else {
            RequestParams params = new RequestParams();

            params.put("option", "GetMyCoupons");
            params.put("typeCoupon", typeCoupon);
            params.put("pageIndex", page +"");
            params.put("pageSize", "10");

            client.postRequest("GetMyCoupons_old", URL.HTTP_URL_GetMyCoupons_OLD, params, getActivityKey());
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // Stops the refresh and load-more indicators on a failed request as well, before the base
        // class handles the error.
        finishLoad();
        return super.handleErrorMessage(msg);
    }

    /**
     * Finishes both indicators because the handler cannot tell which gesture started the request.
     */
    private void finishLoad() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // The response wraps the server JSON as a string under `body`, so it is parsed again
            // here.
            JSONObject body = new JSONObject(object.optString("body"));
            String method = object.optString("method");
            if ("GetMyCoupons".equals(method)) {
                finishLoad();
                // Removes any earlier empty view first; it is set again below only if page 1 turns
                // out empty.
                mEmptyViewManager.removeEmpty(contentView);
                JSONObject data = body.optJSONObject("data");
                // If `data` is missing, the list and `page` stay as they were, and the adapter is
                // still notified.
                if (data != null) {
                    List<CouponInfo> couponInfoList = null;
                    try {
                        // A missing `results` array throws on `toString()`, and that error, like a
                        // parse failure, is swallowed; the list stays null and is treated as an
                        // empty page.
                        couponInfoList = JSON.parseArray(data.optJSONArray("results").toString(), CouponInfo.class);
                    } catch (Exception ignored) { }

                    // Example: a tab switch sets page 1, and 10 rows arrive, so the list is
                    // cleared and refilled and page becomes 2; load-more then asks for page 2, and
                    // 3 rows arrive, so they are appended and page becomes 3; the next load-more
                    // returns nothing.
                    if ((null != couponInfoList) && (couponInfoList.size() > 0)) {
                        if (page == 1) couponInfos.clear();

                        page++;
                        couponInfos.addAll(couponInfoList);
                    } else {
                        // An empty page after page 1 only turns on no-more-data and keeps the
                        // rows; an empty first page clears the list and shows the empty layout.
                        if (page > 1){
                            smartRefreshLayout.setNoMoreData(true);
                        }else{
                            //空视图
                            couponInfos.clear();
                            mEmptyViewManager.setEmpty(contentView);
                        }
                    }
                }
                couponsAdapter.notifyDataSetChanged();
            } else if ("GetMyCoupons_old".equals(method)) {
                finishLoad();
                mEmptyViewManager.removeEmpty(contentView);
                body.optJSONArray("Data");

                // A missing "Data" array leaves the list null, which is handled as an empty page.
                List<CouponInfo> couponInfoList = body.optJSONArray("Data") == null ? null : JSON.parseArray(body.optJSONArray("Data").toString(), CouponInfo.class);

                // Same replace-or-append step as the new API: page 1 clears the list, and `page`
                // advances only when rows arrived.
                if ((null != couponInfoList) && (couponInfoList.size() > 0)) {
                    if (page == 1) couponInfos.clear();

                    page++;
                    couponInfos.addAll(couponInfoList);
                } else {
                    if (page > 1){
                        smartRefreshLayout.setNoMoreData(true);
                    }else{
                        //空视图
                        couponInfos.clear();
                        mEmptyViewManager.setEmpty(contentView);
                    }
                }
                couponsAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
