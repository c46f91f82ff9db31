/*
 * Builds JavaScript call strings and runs them in a page, through evaluateJavascript on a WebView
 * or a javascript: URL on an IWebView. sendMessage and callback both go through callJsMethod.
 * callJsMethod turns a function name and its arguments into a guarded call with buildCall and
 * toJs, then moves to the main thread with runOnMain. The bridge object name is read from the
 * global JsBridgeConfigImpl protocol on every call, so a protocol change affects later calls at
 * once.
 */
package cn.DorteMex.bridge.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.common.IWebView;
import cn.DorteMex.bridge.jsbridge.module.JsObject;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生调用页面 JS：调用全局函数、回调 JS 调用方、分发原生事件
 * <p>
 * 页面上的桥对象名即协议名（JsBridgeConfig.setProtocol），它提供：
 * {@code <protocol>.callback(callbackId, ...args)} 接收异步结果，
 * {@code <protocol>.receiveMessage(name, data)} 接收原生事件（thappshow、ewDataReceiver 等）。
 */
public final class JBUtils {

    /**
     * A static handler on the main looper, used by runOnMain to post work from background threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JBUtils() {
    }

    /**
     * 向页面发送原生事件，data 以字符串传给页面
     */
    public static void sendMessage(String name, WebView webView, String data) {
        if (webView == null || TextUtils.isEmpty(name)) {
            return;
        }
        // A null data value becomes an empty string, so the page's receiveMessage always gets a
        // string as its second argument.
        callJsMethod(bridgeObject() + ".receiveMessage", webView, name, data == null ? "" : data);
    }

    /**
     * 调用页面函数 name(args...)，参数按 JS 字面量传入
     */
    public static void callJsMethod(String name, WebView webView, Object... args) {
        if (webView == null || TextUtils.isEmpty(name)) {
            return;
        }
        // The script is built before the thread hop, so the arguments are turned into text at call
        // time rather than when the posted runnable runs.
        final String js = buildCall(name, args);
        JBLog.d("callJsMethod " + js);
        // The null result callback means any value the script returns is discarded.
        runOnMain(() -> webView.evaluateJavascript(js, null));
    }

    public static void callJsMethod(String name, IWebView webView, Object... args) {
        if (webView == null || TextUtils.isEmpty(name)) {
            return;
        }
        final String js = buildCall(name, args);
        JBLog.d("callJsMethod " + js);
        // IWebView exposes no evaluate call here, so the script is run as a javascript: URL
        // instead.
        runOnMain(() -> webView.loadUrl("javascript:" + js));
    }

    /**
     * 回调 JS 调用方：{@code <protocol>.callback(callbackId, ...args)}
     */
    static void callback(Object webView, String callbackId, Object... args) {
        // Requests sent without a callbackId get no asynchronous answer at all.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // Places callbackId first, so args ("ok", 1) with id "cb_1" become ["cb_1", "ok", 1],
        // which is what the page's callback(callbackId, ...args) expects.
        Object[] all = new Object[(args == null ? 0 : args.length) + 1];
        all[0] = callbackId;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        String name = bridgeObject() + ".callback";
        // Any other object, including null after JsBridge.release clears its web view, matches
        // neither branch, so the callback is silently dropped.
        if (webView instanceof WebView) {
            callJsMethod(name, (WebView) webView, all);
        } else if (webView instanceof IWebView) {
            callJsMethod(name, (IWebView) webView, all);
        }
    }

    private static String bridgeObject() {
        String protocol = JsBridgeConfigImpl.getInstance().getProtocol();
        // With no protocol configured, the bridge object falls back to window.JsBridge.
        return "window." + (TextUtils.isEmpty(protocol) ? "JsBridge" : protocol);
    }

    static String buildCall(String name, Object... args) {
        StringBuilder sb = new StringBuilder();
        // 页面还没有该函数时不报错
        if (name.contains(".")) {
            // For example, name "window.JsBridge.callback" with args ("cb_1", 5) builds
            // window.JsBridge&&typeof
            // window.JsBridge.callback==='function'&&window.JsBridge.callback("cb_1",5).
            sb.append(name, 0, name.lastIndexOf('.')).append("&&");
        }
        sb.append("typeof ").append(name).append("==='function'&&").append(name).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(toJs(args[i]));
            }
        }
        return sb.append(')').toString();
    }

    static String toJs(Object value) {
        // Java null and JSONObject.NULL both become the JS literal null.
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        // JBMapImpl and JBArrayImpl values write themselves as JS object and array literals.
        if (value instanceof JsObject) {
            return ((JsObject) value).convertJS();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof CharSequence || value instanceof Character) {
            // JSONObject.quote adds the quotes and escapes quotes, backslashes and control
            // characters, so "a\"b" arrives in the page as the same string.
            return JSONObject.quote(value.toString());
        }
        // Any other object is serialized as JSON by a new Gson instance on each call.
        return new Gson().toJson(value);
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread the script runs at once, so it keeps its order relative to
        // the caller's other work; otherwise it is posted to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
