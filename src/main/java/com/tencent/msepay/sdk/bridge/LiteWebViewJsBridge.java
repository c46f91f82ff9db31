/*
 * Script interface for LiteWebViewActivity. The page posts JSON strings to postMessage, and a
 * "method" of MicroPay.closeWindow finishes the activity. Any other method is ignored. Malformed
 * JSON or a missing "method" key is caught and only logged.
 */
package com.tencent.msepay.sdk.bridge;

import android.webkit.JavascriptInterface;

import com.tencent.msepay.sdk.activity.LiteWebViewActivity;
import com.tencent.msepay.sdk.util.Logger2;

import org.json.JSONObject;

public class LiteWebViewJsBridge {
    private static final String tag = "b";

    private final LiteWebViewActivity activity;

    public LiteWebViewJsBridge(LiteWebViewActivity activity) {
        this.activity = activity;
    }

    public void closeWindow() {
        activity.finish();
    }

    @JavascriptInterface
    public void postMessage(String m) {
        Logger2.logInfo(tag, "postMessage: " + m);
        try {
            JSONObject message = new JSONObject(m);
            String method = message.getString("method");
            if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(tag, "postMessage: " + e.getMessage());
        }
    }
}
