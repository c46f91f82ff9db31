package cn.DorteMex.bridge.jsbridge.module;

import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.JBUtils;
import cn.DorteMex.bridge.jsbridge.common.IWebView;

import com.tencent.smtt.sdk.WebView;

/**
 * js 监听 Api 协议子类需要继承此类
 */
public abstract class JsListenerModule extends JsModule {

    /**
     * js 方法回调
     *
     * @param callBackName js 回调方法名
     * @param mWebView     WebView 实例
     * @param objects      回调参数（可变参数）
     */
    protected static final void callJsListener(String callBackName, WebView mWebView, Object... objects) {
        // A blank callback name or a null WebView skips the call silently, so the page gets no
        // notification.
        if (!TextUtils.isEmpty(callBackName) && mWebView != null) {
            JBUtils.callJsMethod(callBackName, mWebView, objects);
        }
    }

    /**
     * js 方法回调
     *
     * @param callBackName js 回调方法名
     * @param mIWebView    IWebView 接口
     * @param objects      回调参数（可变参数）
     */
    protected static final void callJsListener(String callBackName, IWebView mIWebView, Object... objects) {
        // Same guard as the WebView overload; this one is for pages hosted behind the IWebView
        // interface.
        if (!TextUtils.isEmpty(callBackName) && mIWebView != null) {
            JBUtils.callJsMethod(callBackName, mIWebView, objects);
        }
    }

}
