/*
 * Entry point that WebView JavaScript calls to reach the native bridge. Each call string is logged
 * and then handed to the THWebview's JS bridge on the main thread. The two-argument overload first
 * logs how long the message took to arrive, then delegates to the one-argument form.
 */
package cn.DorteMex.bridge.jsbridge.module;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.ew.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {
    private static final String JS_INTERFACE_METHOD = "commonJsInterfaceMethod";
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static final String JS_INTERFACE_NAME = "CommonJsInterface";
    private String tag = JS_INTERFACE_NAME;
    private THWebview webview;

    public CommonJsInterface(THWebview webView) {
        this.webview = webView;
    }

    @JavascriptInterface
    public void commonJsInterfaceMethod(final String jsString, long jsTime) {
        // 打点
        sensorTime(jsString, jsTime);
        commonJsInterfaceMethod(jsString);
    }

    @JavascriptInterface
    public void commonJsInterfaceMethod(final String jsString) {
        LogUtil.d("JsBridgeDebug " + JS_INTERFACE_METHOD + " " + jsString);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted; if no bridge is attached
                // at that moment, the message is dropped.
                if (webview.getJsBridge() != null) {
                    webview.getJsBridge().callJsInterface(jsString);
                }
            }
        });
    }

    private void sensorTime(String jsString, long jsTime) {
        long androidTime = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        try {
            String method = new JSONObject(jsString).optString("method");
            data.put("method", method);
            // Example: jsTime 1000 and androidTime 1250 give a duration of "250". A parse error
            // still logs data, just without these fields.
            data.put("duration", String.valueOf(androidTime - jsTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("js到原生耗时信息：" + data.toString());
    }

}
