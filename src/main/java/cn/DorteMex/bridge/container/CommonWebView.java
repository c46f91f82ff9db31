/*
 * Wraps a pooled bridge web view in a FrameLayout and relays UI requests from page scripts to an
 * outside handler. Construction takes a web view from WebViewCachePool, builds a WebLifeCycleImpl
 * around it, registers this view as the bridge's UI callback, detaches the web view from any old
 * parent and adds it as a child. Page scripts then reach updateUI, which forwards to the
 * JSMakeUiCallback field if it is set.
 */
package cn.DorteMex.bridge.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.DorteMex.bridge.JSActionCallback;
import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebLifeCycleImpl;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.ew.util.LogUtil;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;

/**
 * JSBridgeWebview 只提供 基类的能力
 */
public class CommonWebView extends FrameLayout implements JSMakeUICallback {

    private THWebview bridgeWebView;
    private WebLifeCycleImpl webLifeCycle;

    private Context context;


    /**
     * May be called at any time after construction; UI requests that arrive while the field is
     * null are dropped in updateUI.
     */
    public void setJSMakeUiCallback(JSMakeUICallback JSMakeUiCallback) {
        this.JSMakeUiCallback = JSMakeUiCallback;
    }

    //临时存储的 UI 回调
    public JSMakeUICallback JSMakeUiCallback;


    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public THWebview getWebView() {
        return bridgeWebView;
    }

    private void init(Context context) {
        this.context = context;
        // The pool may return a web view that was used before and is still attached elsewhere;
        // Android's addView throws IllegalStateException for a child that already has a parent,
        // which is why the detach below must run first.
        bridgeWebView = WebViewCachePool.getInstance(context).getWebView(context);
        LogUtil.i("WebViewCachePool: 场景getWebView "+bridgeWebView.hashCode());
        webLifeCycle = new WebLifeCycleImpl(bridgeWebView);
        // Registering this container, not the outside handler, lets the handler be swapped through
        // setJSMakeUiCallback without touching the bridge again.
        bridgeWebView.getJsBridge().setUICallback(this);
        if (bridgeWebView.getParent() != null && bridgeWebView.getParent() instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) (bridgeWebView.getParent());
            vg.removeView(bridgeWebView);
        }
        addView(bridgeWebView);

    }


    public WebLifeCycleImpl getWebLifeCycle() {
        return webLifeCycle;
    }


    public void loadUrl(String url) {
        // Null or empty URLs are ignored silently; each accepted load is also passed to
        // JSHookAop.loadUrl.
        if (bridgeWebView != null && !TextUtils.isEmpty(url)) {
            LogUtil.d("JsBridgeDebug: loadUrl url:" + url);
            bridgeWebView.loadUrl(url);
            JSHookAop.loadUrl(bridgeWebView, url);
        }
    }

    public void loadUrl(String url, HashMap<String, String> headers) {
        if (bridgeWebView != null && !TextUtils.isEmpty(url)) {
            LogUtil.d("JsBridgeDebug: loadUrl url:" + url);
            // A null header map falls back to the plain load, so the header overloads are only
            // used with an actual map.
            if (headers == null) {
                bridgeWebView.loadUrl(url);
                JSHookAop.loadUrl(bridgeWebView, url);
            } else {
                bridgeWebView.loadUrl(url, headers);
                JSHookAop.loadUrl(bridgeWebView, url, headers);
            }

        }
    }

    public WebSettings getWebSettings() {
        // Relies on bridgeWebView set in init, which every constructor reaches.
        return bridgeWebView.getSettings();
    }


    @Override
    public void updateUI(Action action, String param, JSActionCallback jsActionCallback) {
        if (JSMakeUiCallback != null) {
            JSMakeUiCallback.updateUI(action, param, jsActionCallback);
        }
    }
}
