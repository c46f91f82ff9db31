/*
 * Shows the delivery packages of one order. onCreate reads the order numbers from the launching
 * intent and posts a "QueryDeliveryPackages" request, while initView places a
 * DeliverStatusFragment in fl_content. The reply arrives in notifyDataChanged, which flattens
 * every wrapper's package list into one list, stamps each package with its "TH"-prefixed sub-order
 * number and hands the list and order number to that fragment. A rejected reply, empty data, an
 * exception while parsing, or an error message for that request all end in setData(null) on the
 * fragment. Two private helpers switch which of the two fragments is visible in the shared
 * container.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.evlatro.loadstate.NoNetWorkLoadViewState;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.HttpClient;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.fragment.DeliverOrderInfoWrapperFragment;
import com.lanrevik.renvara.fragment.DeliverStatusFragment;
import com.lanrevik.renvara.model.deliver.DeliveryDataWrapper;
import com.lanrevik.renvara.model.logistics.BodyWrapper;
import com.lanrevik.renvara.model.logistics.DeliveryInfo;
import com.lanrevik.renvara.model.logistics.DeliveryInfoWrapper;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverListInfoV2 extends BaseActivity implements View.OnClickListener {


    private DeliverStatusFragment deliverStatusFragment;

    /**
     * Keys of the string extras read in onCreate; only orderNo goes into the request body.
     */
    public static final String EXTRA_TH_ORDER_NO = "ThOrderNo";
    public static final String EXTRA_ORDER_NO = "orderNo";

    /**
     * Parsed once when the class loads into ARGB ints, so callers can pass them straight to
     * setTextColor.
     */
    public static final int COLOR_UNSELECTED = Color.parseColor("#333333");
    public static final int COLOR_SELECTED = Color.parseColor("#F03744");

    private String thOrderNo;
    private DeliverOrderInfoWrapperFragment deliverInfoByOrderFragment;

    private List<DeliveryDataWrapper> deliveryDataWrapperList;

    private String orderNo;

    /**
     * Plain string state values, so any comparison with server data must match case exactly, for
     * example "UnLoaded" with a capital L.
     */
    public static class DeliveryStatus {
        public static final String CANCELED = "Canceled";
        /**
         * 已装车
         */
        public static final String LOADED = "Loaded";
        /**
         * 未揽件
         */
        public static final String UNLOADED = "UnLoaded";
        /**
         * 已接单
         */
        public static final String NEW = "New";
        /**
         * 取消中
         */
        public static final String CANCELING = "Canceling";
    }

    /**
     * The constructor runs before any lifecycle callback, so the inherited layout id is already
     * set when super.onCreate runs.
     */
    public DeliverListInfoV2() {
        activity_LayoutId = R.layout.activity_deliver_list_info_v2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null for a missing extra, and JSONObject.put with a null value
        // drops the key, so the request then carries no orderNo.
        thOrderNo = getIntent().getStringExtra(EXTRA_TH_ORDER_NO);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        // Only one request is sent per creation; its result comes back asynchronously through
        // notifyDataChanged or handleErrorMessage.
        queryData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("物流详情");
        deliverStatusFragment = DeliverStatusFragment.newInstance();
        // commit is asynchronous, so isAdded() on this fragment can still be false until the
        // transaction runs.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content, deliverStatusFragment);
        fragmentTransaction.commit();
    }

    /**
     * 显示物流信息 fragment
     */
    private void showDeliverInfoByOrderFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // FragmentManager throws IllegalStateException if an already added fragment is added
        // again, so an added fragment is only shown.
        if (deliverInfoByOrderFragment.isAdded()) {
            fragmentTransaction.show(deliverInfoByOrderFragment);
        } else {
            fragmentTransaction.add(R.id.fl_content, deliverInfoByOrderFragment);
        }
        // Hiding rather than removing keeps the other fragment's state for when it is shown again.
        if (deliverStatusFragment.isAdded()) {
            fragmentTransaction.hide(deliverStatusFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * 显示切换包裹的 fragment
     */
    private void showDeliverStatusFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Mirror of the method above with the roles swapped: the status fragment is shown or
        // added, and the order-info fragment is hidden.
        if (deliverStatusFragment.isAdded()) {
            fragmentTransaction.show(deliverStatusFragment);
        } else {
            fragmentTransaction.add(R.id.fl_content, deliverStatusFragment);
        }
        if (deliverInfoByOrderFragment.isAdded()) {
            fragmentTransaction.hide(deliverInfoByOrderFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Shared client; the first argument of postRequestJ is the method tag that notifyDataChanged
     * and handleErrorMessage compare against.
     */
    public HttpClient client = HttpClient.instances();

    /**
     * Reused across replies and cleared before each refill, so the fragment receives only the
     * latest packages.
     */
    private List<DeliveryInfo> deliveryInfos = new ArrayList<>();

    private void queryData() {
        String string = URL.HTTP_QUERY_DELIVERY;
        JSONObject js_data = new JSONObject();
        try {
            js_data.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag "QueryDeliveryPackages" must stay identical to the strings checked in
        // notifyDataChanged and handleErrorMessage.
        client.postRequestJ("QueryDeliveryPackages", string, js_data, getActivityKey());
    }

    private void queryCompanyInfo() {
        JSONObject js_data = new JSONObject();

        try {
            js_data.put("option", "GetDictionaryInfoByOrder");
            js_data.put("orderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the "GetDictionaryInfoByOrder" option with the order number under the tag
        // "queryCompanyInfo".
        client.postRequestJ("queryCompanyInfo", URL.HTTP_URL_GetDictionaryInfoByOrderJ, js_data, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject jo) {
        try {
            String string_method = jo.optString("method");
            // The body is read twice: as text for Gson and as an object for the numeric code. If
            // the body is not a JSON object, object_body is null and the code check throws, which
            // the catch below turns into setData(null).
            String string_body = jo.optString("body");
            JSONObject object_body = jo.optJSONObject("body");

            if ("QueryDeliveryPackages".equals(string_method)) {
                hideLoadingDialog();
                BodyWrapper contentWrapper = new Gson().fromJson(string_body, BodyWrapper.class);
                // Either the raw code 10000 or the wrapper's own success flag is enough to accept
                // the reply.
                if (object_body.optInt("code") == 10000 || contentWrapper.isSuccess()) {
                    if (contentWrapper.getData() != null && contentWrapper.getData().size() > 0) {
                        List<DeliveryInfoWrapper> data = contentWrapper.getData();
                        deliveryInfos.clear();
                        // Example: wrappers with sub-orders "A1" (two packages) and "A2" (one
                        // package) give three items, the first two stamped "THA1" and the last
                        // "THA2". A null package list throws and lands in the catch.
                        for (DeliveryInfoWrapper wrapper : data) {
                            for (DeliveryInfo deliveryInfo : wrapper.getPackageInfoList()) {
                                deliveryInfo.setThOrderNo("TH" + wrapper.getThOrderNo());
                            }
                            deliveryInfos.addAll(wrapper.getPackageInfoList());
                        }
                        // The list is handed over before the order number; both come from this one
                        // reply.
                        deliverStatusFragment.setData(deliveryInfos);
                        deliverStatusFragment.setOrderNo(orderNo);
                    } else {
                        deliverStatusFragment.setData(null);
                    }
                } else {
                    deliverStatusFragment.setData(null);
                }
            } else if ("queryCompanyInfo".equals(string_method)) {


            }
        } catch (Exception e) {
            // Any parsing or null failure still dismisses the loading state and clears the
            // fragment, so the screen never stays waiting.
            hideLoadingDialog();
            deliverStatusFragment.setData(null);
        }
    }


    public void hideLoadingDialog() {
        // The no-network load view is hidden only while connected; offline it stays up.
        if (MassageUtils.isNetworkConnected(this) == true) {
            mLoadState.hideLoadViewState(NoNetWorkLoadViewState.class);
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        hideLoadingDialog();
        JSONObject jo = (JSONObject) msg.obj;
        String method = null;
        try {

            // The method tag is looked for inside the parsed body first; a body that is not JSON
            // is logged and the lookup falls back to the top-level "method".
            JSONObject jo_b = new JSONObject(jo.optString("body"));
            method = jo_b.optString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(method)) {
            method = jo.optString("method");
        }
        if ("QueryDeliveryPackages".equals(method)) {
            // Only a failed package query clears the fragment; other failures go straight to the
            // base handling.
            deliverStatusFragment.setData(null);
        }

        return super.handleErrorMessage(msg);
    }

    public List<DeliveryDataWrapper> getDeliveryDataWrapperList() {
        // Returns the field itself, not a copy.
        return deliveryDataWrapperList;
    }

    @Override
    public void onClick(View v) {



        // Reports the click to the Sensors Data auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
