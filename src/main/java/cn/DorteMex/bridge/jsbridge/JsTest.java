/*
 * Lets page script pass a function name, builds a javascript: call to it with sendcallback, and
 * evaluates that on the main thread, logging the result.
 */
package cn.DorteMex.bridge.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.DorteMex.ew.util.LogUtil;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class JsTest {
    private WebView web;

    public JsTest(WebView webView) {
        this.web = webView;
    }

    @JavascriptInterface
    public void test(final String reqParams) {
        // For example, reqParams "foo" gives "javascript:foo(sendcallback)".
        final String data = "javascript:" + reqParams + "(sendcallback)";
        LogUtil.i("JsTest:  "+data);
        // JavascriptInterface methods run off the UI thread, so evaluation is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(() -> web.evaluateJavascript(data, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                //在这里可以接收到JS传过来的数据
                LogUtil.i("JsTest callback :  "+s);
            }
        }));
    }
}
