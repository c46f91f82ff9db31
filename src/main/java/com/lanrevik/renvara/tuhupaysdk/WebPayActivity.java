/*
 * Test screen that fetches a pay token from the backend and then starts the cashier with it.
 * getToken posts an "AppToken" request, and notifyDataChanged stores the body's Data field when
 * that method's response arrives. The start button either requests the token again or passes a
 * fixed test bundle and the token to QplTuhuPaySdkActivity.goPay.
 */
package com.lanrevik.renvara.tuhupaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.RequestParams;

import org.json.JSONObject;

public class WebPayActivity extends BaseActivity {

    TextView tv_start;
    String token;
    public WebPayActivity() {
        // The layout id is set in the constructor so it is in place before onCreate runs.
        activity_LayoutId = R.layout.activity_tuhupaysdk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_start = (TextView) findViewById(R.id.tv_start);
        Bundle bundle = new Bundle();
        bundle.putString("pay", "pay_test");
          // token stays null until the "AppToken" response arrives; a tap before then requests it again.
          getToken();
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (token == null || token.isEmpty()) {
                    getToken();
                } else {
                    QplTuhuPaySdkActivity.goPay(WebPayActivity.this,false,bundle,token);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

private void  getToken(){
    RequestParams params = new RequestParams();
    params.put("order_no", "");
    params.put("terminalType", "Android");
    client.postRequest("AppToken", "https://pay.shop.example/tuhupay/AppToken", params, getActivityKey());
}

    @Override
    public void notifyDataChanged(JSONObject messageData) {
        super.notifyDataChanged(messageData);
        try{
            // The body arrives as a JSON string. A malformed body throws and is only logged, which
            // leaves token unchanged. A missing Data gives an empty string, which the button
            // treats the same as no token.
            JSONObject body = new JSONObject(messageData.optString("body"));
            if ("AppToken".equals(messageData.optString("method"))) {
                token = body.optString("Data");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
