// Stand-in for the Tencent MSEPay SDK's WebViewActivity (vendor AAR, not served): shows the pay page
// of MSEPayStartParam's url with the MicroPay bridge and reports the page's onPayComplete to the
// start callback; closed without it, the payment is reported as cancelled (unpaid).
package com.tencent.msepay.sdk.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msepay.sdk.bridge.MicroPayJsBridge;
import com.tencent.msepay.sdk.openapi.MSEPayAPIImpl;
import com.tencent.msepay.sdk.util.CustomWebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebViewActivity extends BaseActivity2 {
    private WebView webView;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient(this));
        webView.addJavascriptInterface(new MicroPayJsBridge(this, WXAPIFactory.createWXAPI(this, MSEPayAPIImpl.appId, false)), "ReactNativeWebView");
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void callJSMethod(String method, String params) {
        if (webView != null && method != null) {
            webView.evaluateJavascript(method + "(" + params + ")", null);
        }
    }

    /**
     * json: the page's result, e.g. {"pay_status":"SUCCEEDED"}.
     */
    public void onPayComplete(JSONObject json) {
        Map<String, Object> result = new HashMap<>();
        try {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                result.put(k, json.get(k));
            }
        } catch (Exception e) {
            result.put("pay_status", "UNKNOWN");
        }
        if (!result.containsKey("pay_status")) {
            result.put("pay_status", "UNKNOWN");
        }
        completed = true;
        MSEPayAPIImpl.deliver(0, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!completed) {
            Map<String, Object> result = new HashMap<>();
            result.put("pay_status", "CANCELLED");
            MSEPayAPIImpl.deliver(-2, result);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
