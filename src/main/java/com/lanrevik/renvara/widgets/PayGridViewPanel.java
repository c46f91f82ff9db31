/*
 * Builds a row of five payment shortcuts from the local_grid_view_panel layout and sends each tap
 * to a screen. Two taps open fixed web pages, one opens a web page whose address comes from the
 * server, and two start native activities. The constructor only inflates the layout. init must be
 * called afterwards to look up the rows and attach their listeners; until then taps do nothing.
 * Every tap is also reported to the Sensors analytics helper after the navigation call.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.valralio.base.bridge.ContractInfoManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.InvoiceCenterActivity;
import com.lanrevik.renvara.activity_mycenter.PaymentAfterArrivalOrderActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

public class PayGridViewPanel extends LinearLayout {

    private LinearLayout ll_yufukuan, ll_edu, ll_baitiao, ll_myzhangdan, ll_kaipiao;

    private Context context;

    public PayGridViewPanel(Context context) {
        this(context, null);
    }

    public PayGridViewPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayGridViewPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation happens here, but the child lookups wait for init, so the rows exist without
        // listeners until init runs.
        inflate(getContext(), R.layout.local_grid_view_panel, this);
        this.context = context;
    }



    /**
     * Calling this again finds the same rows and replaces their listeners, so repeated calls do
     * not stack handlers.
     */
    public void init() {

        ll_yufukuan = (LinearLayout) findViewById(R.id.ll_yufukuan);
        ll_edu = (LinearLayout) findViewById(R.id.ll_edu);
        ll_baitiao = (LinearLayout) findViewById(R.id.ll_baitiao);
        ll_myzhangdan = (LinearLayout) findViewById(R.id.ll_myzhangdan);
        ll_kaipiao = (LinearLayout) findViewById(R.id.ll_kaipiao);

        initClickListener();

    }

    private void initClickListener() {

        ll_yufukuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the host from URL.getInquiryOrderDetailH5Host with a fixed relative path,
                // adding no separator of its own.
                startH5Activity(URL.getInquiryOrderDetailH5Host()+"Wx/pages/login/rechargeToken");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_edu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens at once here. The page appears only after the asynchronous request
                // in gotoEdu succeeds, while the click is tracked immediately.
                gotoEdu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_baitiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               startH5Activity(URL.getInquiryOrderDetailH5Host()+"Wx/pages/Financiallous/index");
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_myzhangdan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PaymentAfterArrivalOrderActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_kaipiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,InvoiceCenterActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Posts to the credit-quota endpoint with headers carrying the mall token under two names, the
     * contract's V2 token, the user id (an empty string when no user is logged in) and the app
     * version. It then opens the returned link. A reply is used only when its code field equals
     * 10000. Any other code, or a transport failure, shows the same centered toast and opens
     * nothing.
     */
    private void gotoEdu() {

        THHttpPlatFormRequest.builder(null, URL.HTTP_URL_getCreditQuotaUrl)
                .needOnlyData(false)
                .addHeader("auth.token", Constants.MALL_Token)
                .addHeader("Authorization",Constants.MALL_Token)
                 .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", LesvinAppApplication.getUsers()==null ? "" :LesvinAppApplication.getUsers().getUID())
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .response(new THHttpPlatFormResponse<JSONObject>() {
                    @Override
                    public void success(JSONObject data) {

                        try {

                            if(data.getInteger("code") != 10000)
                            {
                                ToastUtil.getInstance().showCenterToast(context,"获取跳转链接失败");
                                return;
                            }

                            // The link is read from data.url. If that object is absent or reading
                            // it throws, the catch below only prints the stack trace, and neither
                            // a page nor a toast appears.
                            JSONObject jsonObject = data.getJSONObject("data");

                            String url = jsonObject.getString("url");
                            startH5Activity(url);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String model) {

                        ToastUtil.getInstance().showCenterToast(context,"获取跳转链接失败");
                    }

                }).build().postBody();
    }

    /**
     * Packs the URL into a FastEntryActivity intent with an empty title and EXTRA_USE_RED_STATUS
     * set to true. It passes that intent through MassageUtils.getFastEntryIntent and starts
     * whatever intent comes back.
     */
    private void startH5Activity(String url)
    {
        Intent intent = new Intent(context, FastEntryActivity.class);
        intent.putExtra("title","");
        intent.putExtra("url",url);
        intent.putExtra("EXTRA_USE_RED_STATUS",true);
        context.startActivity(MassageUtils.getFastEntryIntent(intent));
    }

}
