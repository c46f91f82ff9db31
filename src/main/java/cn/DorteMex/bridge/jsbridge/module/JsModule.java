/*
 * Base for JS bridge modules. It holds the context, fragment, web view object and UI callback that
 * a module works with, and it sends results back to JavaScript. Asynchronous replies go through
 * the WebModuleHelper singleton's setCallback with a JSApiCommonResEntity. Error replies also
 * carry a JSBridgeErrorEntity with the method name, the raw params and the page URL. Synchronous
 * replies are returned as JSON strings built by GsonUtil.
 */
package cn.DorteMex.bridge.jsbridge.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.CommonWebViewFragment;
import cn.DorteMex.bridge.jsbridge.CallBackCode;
import cn.DorteMex.bridge.jsbridge.common.IWebView;
import cn.DorteMex.bridge.jsbridge.entity.JSApiCommonResEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSBridgeErrorEntity;
import cn.DorteMex.ew.util.GsonUtil;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS协议基类
 */
public abstract class JsModule {
    public final static String defaultName = "native";

    Context mContext;

    Fragment mFragment;

    /**
     * Held as Object because it may be either a WebView or an IWebView, and the typed getters
     * below cast it.
     */
    Object mWebView;

    JSMakeUICallback uiCallback;

    /**
     * Static, so one fragment reference is shared by every module instance.
     */
    public static CommonWebViewFragment currentEwFragment;

    public Context setContext(Context context) {
        return mContext = context;
    }

    public final Context getContext() {
        return mContext;
    }

    public final Fragment getFragment() {
        return mFragment;
    }

    /**
     * This is a plain cast, so callers must know the stored object is an IWebView or a
     * ClassCastException is thrown. A null value passes through as null.
     */
    public IWebView getIWebView() {
        return (IWebView) mWebView;
    }

    public WebView getWebView() {
        return (WebView) mWebView;
    }

    public void setWebView(Object webView) {
        mWebView = webView;
    }

    public Object getWebViewObject() {
        return mWebView;
    }

    /**
     * Returns null for any context that is not an Activity, such as an application context.
     */
    protected Activity getActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    public void setUICallback(JSMakeUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public JSMakeUICallback getUICallback() {
        return uiCallback;
    }

    /**
     * JS协议名称
     *
     * @return 当前协议名称
     */
    public abstract String getModuleName();

    /**
     * Reads the URL only when mWebView is a WebView; with no view or another view type the URL
     * is "".
     */
    protected String getWebUrl() {
        return mWebView instanceof WebView ? ((WebView) mWebView).getUrl() : "";
    }

    /**
     * Returns true when it has already sent an error to jbCallback, so the caller should stop;
     * false means every listed param is present. For example, moduleParams {"id":"7"} with params
     * "id","name" finds name absent, replies with the name message and returns true.
     */
    protected boolean checkParams(String methodName, String moduleParams, JBCallback jbCallback, String... params) {
        if (TextUtils.isEmpty(moduleParams)) {
            setErrorCallBack(jbCallback, CallBackCode.invalidParams.getCode(), "参数列表不能为空", methodName, moduleParams);
            return true;
        }

        // With no names to check, non-empty params pass without being parsed.
        if (params == null) return false;
        String webUrl = getWebUrl();
        try {
            JSONObject jsonObject = new JSONObject(moduleParams);
            for (String paramName : params) {
                // A missing key and an empty string value both fail, because optString yields an
                // empty string for an absent key.
                if (TextUtils.isEmpty(jsonObject.optString(paramName))) {
                    WebModuleHelper.getInstance()
                            .setCallback(jbCallback,
                                    new JSApiCommonResEntity(
                                            CallBackCode.invalidParams.getCode(),
                                            "参数：" + paramName + " 不能为空"),
                                    new JSBridgeErrorEntity(
                                            methodName, moduleParams, webUrl));
                    return true;
                }
            }
        } catch (JSONException e) {
            // Invalid JSON is also reported through the callback, and the method returns true just
            // as for a missing field.
            e.printStackTrace();
            WebModuleHelper.getInstance()
                    .setCallback(jbCallback,
                            new JSApiCommonResEntity(CallBackCode.invalidParams.getCode(), "参数解析失败:error=" + e.getMessage()),
                            new JSBridgeErrorEntity(methodName, moduleParams, webUrl));
            return true;
        }

        return false;
    }

    /**
     * Synchronous counterpart of checkParams. It returns the message for the first empty param, or
     * an empty string when all pass or when either argument is null.
     */
    protected String checkParamsSync(JSONObject jsonObject, String... params) {
        if (params != null && jsonObject != null) {
            for (String paramName : params) {
                if (TextUtils.isEmpty(jsonObject.optString(paramName))) {
                    return "参数：" + paramName + " 不能为空";
                }
            }
        }

        return "";
    }

    /**
     * Wraps data in a success entity and serializes it, for methods that return their result
     * directly instead of calling back.
     */
    protected String setSyncCallBack(Object data) {
        return GsonUtil.GsonString(new JSApiCommonResEntity(data));
    }

    protected void setCallBack(JBCallback jbCallback, Object data) {
        WebModuleHelper.getInstance().setCallback(jbCallback, new JSApiCommonResEntity(data));
    }

    protected void setCallBack(JBCallback jbCallback, CallBackCode callBackCode) {
        WebModuleHelper.getInstance().setCallback(jbCallback, new JSApiCommonResEntity(callBackCode));
    }

    protected void setCallBack(JBCallback jbCallback, int i) {
        WebModuleHelper.getInstance().setCallback(jbCallback, new JSApiCommonResEntity(i));
    }

    protected String setSyncErrorCallBack(int code, String msg) {
        return GsonUtil.GsonString(new JSApiCommonResEntity(code, msg));
    }

    /**
     * Error replies attach the method name, raw params and page URL alongside the code and
     * message.
     */
    protected void setErrorCallBack(JBCallback jbCallback, int code, String resultMsg
            , String methodName, String moduleParams) {
        WebModuleHelper.getInstance()
                .setCallback(jbCallback, new JSApiCommonResEntity(code, resultMsg),
                        new JSBridgeErrorEntity(methodName, moduleParams, getWebUrl()));
    }

    protected void setErrorCallBack(JBCallback jbCallback, CallBackCode callBackCode
            , String methodName, String moduleParams) {
        WebModuleHelper.getInstance()
                .setCallback(jbCallback, new JSApiCommonResEntity(callBackCode),
                        new JSBridgeErrorEntity(methodName, moduleParams, getWebUrl()));
    }
}
