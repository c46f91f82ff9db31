/*
 * Maps host lifecycle callbacks onto a wrapped WebView. Each callback logs and sends a named event
 * to the page through JBUtils.sendMessage with an empty payload. Resume, pause and back also
 * resume or pause the WebView itself. If webView is null, every callback does nothing.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.os.Looper;

import cn.DorteMex.bridge.jsbridge.JBUtils;
import cn.DorteMex.ew.util.LogUtil;

import com.tencent.smtt.sdk.WebView;

public class WebLifeCycleImpl implements WebLifeCycle {
    private WebView webView;

    public WebLifeCycleImpl(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onCreate() {
        if (webView != null) {
            LogUtil.i("JsBridgeDebug step thappcreate");
            JBUtils.sendMessage("thappcreate", webView, "");
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            // The WebView is resumed before thappshow is sent. onPause uses the reverse order and
            // sends thapphide before pausing.
            webView.onResume();
            LogUtil.i("JsBridgeDebug:  thappshow");
            JBUtils.sendMessage("thappshow", webView, "");

        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            LogUtil.i("JsBridgeDebug:  thapphide");
            JBUtils.sendMessage("thapphide", webView, "");
            webView.onPause();
        }
    }

    @Override
    public void onBack() {
        if (webView != null) {
            LogUtil.i("JsBridgeDebug:  thappback");
            JBUtils.sendMessage("thappback", webView, "");
            // onBack ends in the same paused state as onPause and differs only in the event name
            // it sends.
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Off the main thread this returns silently, so no thappdestroy is sent. On either path
        // the WebView itself is not destroyed here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Any exception from sending is logged with its message and swallowed, so onDestroy never
        // throws.
        try {
            if (webView != null) {
                LogUtil.i("JsBridgeDebug:  thappdestroy");
                JBUtils.sendMessage("thappdestroy", webView, "");
                LogUtil.i("JsBridgeDebug: onDestroy");
            }

        } catch (Exception e) {
            LogUtil.e("PreloadWebView onDestroy err " + e.getMessage());
        }
    }
}
