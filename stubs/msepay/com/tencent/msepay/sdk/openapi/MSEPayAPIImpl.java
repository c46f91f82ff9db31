// Stand-in for the Tencent MSEPay SDK's MSEPayAPIImpl (vendor AAR, not served): start opens the
// SDK's pay page (WebViewActivity) for the order url and keeps the callback for its result.
package com.tencent.msepay.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.msepay.sdk.activity.WebViewActivity;

import java.util.Map;

public class MSEPayAPIImpl implements IMSEPayAPI {
    public static String appId;
    private static MSEPayCallback pending;
    private final Context context;

    public MSEPayAPIImpl(Context context, String appid) {
        this.context = context;
        appId = appid;
    }

    @Override
    public void start(MSEPayStartParam param, MSEPayCallback callback) {
        pending = callback;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", param.url);
        if (param.navigationBar != null) {
            intent.putExtra("color", param.navigationBar.color);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The pay page's result, handed once to the callback of the last start. */
    public static void deliver(int status, Map<String, Object> result) {
        MSEPayCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onResult(status, result);
        }
    }
}
