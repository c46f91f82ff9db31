/*
 * Native handlers for calls a web page makes through the JS bridge, grouped under the module name
 * "native". They cover page state, analytics, load timing, closing, opening external apps, proxied
 * network requests and a key-value app store. Each handler takes the page's JSON string and a
 * JBCallback. Most handlers reply by passing a JSApiResEntity to WebModuleHelper.setCallback, and
 * add a JSBridgeErrorEntity on failure. The web view and context come from JsModule, and private
 * helpers resolve the FragmentActivity and the current CommonWebViewFragment from them.
 */
package cn.DorteMex.bridge.jsbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.CallBackFunction;
import cn.DorteMex.bridge.container.CommonWebViewFragment;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.entity.JSApiNetReqEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSBridgeErrorEntity;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.util.JsBridgeUtil;
import cn.DorteMex.bridge.util.NetworkUtil;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.cache.AppLocalStorageImpl;
import cn.DorteMex.ew.manage.ResLockManager;
import cn.DorteMex.ew.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EWCommonModule extends JsModule {

    @Override
    public String getModuleName() {
        return "native";
    }

    @JSBridgeMethod
    public void getIntentExtras(String jsString,JBCallback callBackFunction) {
        // The page URL, or placeholder text when there is no web view, is used only to fill
        // JSBridgeErrorEntity on failure; the same pattern repeats in the handlers below.
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            Map<String, Object> data = new HashMap<>();
            // Extras come from the hosting activity's Intent, so a context that is not a
            // FragmentActivity is reported as a failure with an error entity.
            if (getContext() instanceof FragmentActivity) {
                Intent intent = ((FragmentActivity) getContext()).getIntent();
                // When there is no intent or no extras, the page gets a plain success whose result
                // is null.
                if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                    Map<String, Object> ext = new HashMap<>();
                    // Null values are skipped and the rest are copied as-is. For example, an extra
                    // id=5 is returned as {"ext":{"id":5}}.
                    for (String key : intent.getExtras().keySet()) {
                        Object value = intent.getExtras().get(key);
                        if (null == value) {
                            continue;
                        }
                        ext.put(key, value);
                    }
                    data.put("ext", ext);
                    WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(true, "", data));
                } else {
                    WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity());
                }
            } else {
                WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, "上下文异常"), new JSBridgeErrorEntity("getIntentExtras", jsString, url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getIntentExtras", jsString, url));
        }
    }

    /**
     * Called by the page once it has loaded. The callback is used only if the work below throws,
     * so a normal run sends no reply.
     */
    @JSBridgeMethod
    public void onH5Load(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug Module JSBridgeMethod: onH5Load params: " + jsString);
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        if (getWebView() != null) {
            // The lock keyed by this web view's hashCode is released before the preload
            // bookkeeping below, whatever its outcome.
            ResLockManager.getInstance().releaseWebView(getWebView().hashCode());
        }
        try {
            // Only a THWebview is flagged as preloaded, typed TYPE_PRELOAD, given the raw onH5Load
            // parameters and handed to the cache pool; other web views are left unchanged.
            if (getWebView() != null && getWebView() instanceof THWebview) {
                THWebview ewWebView = (THWebview) getWebView();
                ewWebView.setHasPreloaded(true);
                ewWebView.setWebviewType(THWebview.TYPE_PRELOAD);
                ewWebView.setOnH5LoadParams(jsString);
                WebViewCachePool.getInstance(getContext()).onPreloadFinish(ewWebView);
                LogUtil.i("JsBridgeDebug Module WebView预热完成");
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("onH5Load", jsString, url));
        }
    }

    @JSBridgeMethod
    public void getNetWorkStatus(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: getNetWorkStatus params: " + jsString);
        LogUtil.d("WebModule JSBridgeMethod: getNetWorkStatus params:" + jsString);
        // The NetworkUtil info goes to the callback directly, not wrapped in JSApiResEntity; with
        // a null callback nothing happens.
        if (callBackFunction != null) {
            callBackFunction.apply(NetworkUtil.getNetInfo(getContext()));
        }
    }

    @JSBridgeMethod
    public void trackSA(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: trackSA params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsString);
            // When the helper returns true for eventName, this method returns at once and sends no
            // reply of its own.
            if (WebModuleHelper.getInstance().checkParamsIsEmpty("trackSA", jsString, url, callBackFunction, jsonObject, "eventName")) {
                return;
            }
            String eventName = jsonObject.optString("eventName");
            if (jsonObject.has("metadata")) {
                String metadata = jsonObject.optString("metadata");
                String refer = jsonObject.optString("refer");
                String targetUrl = jsonObject.optString("url");
            } else if (jsonObject.has("data")) {
                JSONObject data = jsonObject.optJSONObject("data");
                EWSDK.getInstance().getTracker().track(eventName, data);
            }
            // Success is reported whichever branch ran, including when neither metadata nor data
            // is present.
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity());
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("trackSA", jsString, url));
        }
    }

    @JSBridgeMethod
    public void trackKeyLoadStepDuration(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: trackKeyLoadStepDuration params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        // Checked up front because getCurrentWebViewFragment below walks this activity's
        // fragments.
        if (getFragmentActivity() == null) {
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, "上下文异常"), new JSBridgeErrorEntity("trackKeyLoadStepDuration", jsString, url));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsString);
            String name = jsonObject.optString("name");
            LogUtil.i("JsBridgeDebug step trackForWeb pageUrl name: " + name);
            String loadDataSource = jsonObject.optString("loadDataSource");
            LogUtil.i("JsBridgeDebug step trackForWeb pageUrl loadDataSource: " + loadDataSource);
            String pageId = jsonObject.optString("pageId");
            // A missing timestamp defaults to 0 and stays 0; any other value is replaced below.
            long timestamp = jsonObject.optLong("timestamp", 0);
            // 上报的时间点统一替换为原生的 uptime
            if (timestamp != 0) {
                timestamp = SystemClock.uptimeMillis();
            }
            CommonWebViewFragment currentEwFragment = getCurrentWebViewFragment();
            if (currentEwFragment != null) {
                // An h5_loadCacheEnd step stamps the fragment's end time before it is tracked, so
                // a later cache-sourced h5_loadEnd can reuse that time.
                if (TextUtils.equals(name, "h5_loadCacheEnd")) {
                    currentEwFragment.setEndTime();
                }
                // Example: suppose an earlier h5_loadCacheEnd set getEndTime() to 5000. A later
                // h5_loadEnd with loadDataSource cache then reports 5000. Any other name or
                // source, or an end time of 0, reports timestamp.
                currentEwFragment.trackForWebPerformanceMonitor(name, (TextUtils.equals(name, "h5_loadEnd") && TextUtils.equals(loadDataSource, "cache")) && currentEwFragment.getEndTime() > 0 ? currentEwFragment.getEndTime() : timestamp, pageId);
            }
            // Success is sent even when no CommonWebViewFragment is found and nothing was tracked.
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(true, ""));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("trackKeyLoadStepDuration", jsString, url));
        }
    }

    /**
     * Finishes only when getContext() itself is an Activity; close() instead uses the
     * FragmentActivity resolved through the helper.
     */
    @JSBridgeMethod
    public void closeWebView() {
        if (getContext() != null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @JSBridgeMethod
    public void close() {
        if (getFragmentActivity() != null) {
            getFragmentActivity().finish();
        }
    }

    /**
     * The whole parameter string is URL-decoded as UTF-8 before JSON parsing, and a url key is
     * required. A missing key or bad JSON is only printed. There is no callback, so the page gets
     * no reply either way.
     */
    @JSBridgeMethod
    public void openSystemBrowser(String jsString) {
        if (getFragmentActivity() != null) {
            try {
                String data = URLDecoder.decode(jsString, "UTF-8");
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.getString("url");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                getFragmentActivity().startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the page's parameters to JsBridgeUtil and relays its string reply to the page
     * unchanged. Unlike openAppLink and checkThirdApp, it runs without a FragmentActivity check.
     */
    @JSBridgeMethod
    public void openThirdApplication(String jsString,JBCallback callBackFunction) {
        JsBridgeUtil.getsInstance().openThirdApplication(getContext(), jsString, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                callBackFunction.apply(data);
            }
        });
    }

    /**
     * Runs only when a FragmentActivity can be resolved; otherwise the page gets no reply. The
     * string from JsBridgeUtil is relayed unchanged.
     */
    @JSBridgeMethod
    public void openAppLink(String jsString,JBCallback callBackFunction) {
        if (getFragmentActivity() != null) {
            JsBridgeUtil.getsInstance().openAppLink(getFragmentActivity(), jsString, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    callBackFunction.apply(data);
                }
            });
        }
    }

    /**
     * Same shape as openAppLink: skipped without a FragmentActivity, otherwise the JsBridgeUtil
     * reply is relayed unchanged.
     */
    @JSBridgeMethod
    public void checkThirdApp(String jsString,JBCallback callBackFunction) {
        if (getFragmentActivity() != null) {
            JsBridgeUtil.getsInstance().checkThirdApp(getFragmentActivity(), jsString, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    callBackFunction.apply(data);
                }
            });
        }
    }

    /**
     * Always answers with a failure and an error entity that names the method passed in as the
     * third argument.
     */
    @JSBridgeMethod
    public void nativeUndefined(String jsString,JBCallback callBackFunction, String method) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: " + method + " params: " + jsString);
        LogUtil.i("JsBridgeDebug JSBridgeMethod: " + method + " params: " + jsString);
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, "原生没有定义该方法"), new JSBridgeErrorEntity(method, jsString, url));
    }

    @JSBridgeMethod
    public void networkRequest(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: networkRequest params: " + jsString);
        LogUtil.d("WebModule JSBridgeMethod: networkRequest params:" + jsString);
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        // One JSApiResEntity is created up front and shared with whichever path runs below, so
        // each outcome fills the same object.
        JSApiResEntity jsApiResEntity = new JSApiResEntity();
        try {
            JSApiNetReqEntity jsApiNetReqEntity = WebModuleHelper.getInstance().parseData(jsString);
            // Rejected before dispatch when parsing gives null, the url is empty, or flag is still
            // at its -1 default.
            if (jsApiNetReqEntity == null || (TextUtils.isEmpty(jsApiNetReqEntity.url)) || jsApiNetReqEntity.flag == -1) {
                jsApiResEntity.errorMessage = "参数异常";
                WebModuleHelper.getInstance().setNetworkRequestCallback(jsString, url, null, jsApiResEntity, callBackFunction);
                return;
            }
            // Flags 0, 1 and 2 select the three request kinds documented on
            // JSApiNetReqEntity.flag. Any other value, e.g. 3, reaches default and no callback is
            // made here.
            switch (jsApiNetReqEntity.flag) {
                case 0:
                    WebModuleHelper.getInstance().resNetworkRequest(jsString, url, jsApiNetReqEntity, jsApiResEntity, callBackFunction);
                    break;
                case 1:
                    WebModuleHelper.getInstance().apiNetworkRequest(jsString, url, jsApiNetReqEntity, jsApiResEntity, callBackFunction);
                    break;
                case 2:
                    WebModuleHelper.getInstance().apiNetworkRequestFormJson(jsString, url, jsApiNetReqEntity, jsApiResEntity, callBackFunction);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from parsing or dispatch go back through the network-request callback path,
            // with a null request and the exception message.
            jsApiResEntity.errorMessage = e.getMessage();
            WebModuleHelper.getInstance().setNetworkRequestCallback(jsString, url, null, jsApiResEntity, callBackFunction);
        }
    }

    @JSBridgeMethod
    public void setAppData(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: setAppData params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsString);
            // Both key and data are checked; when the helper returns true, this method returns
            // without replying itself.
            if (WebModuleHelper.getInstance().checkParamsIsEmpty("setAppData", jsString, url, callBackFunction, jsonObject, "key", "data")) {
                return;
            }
            String key = jsonObject.optString("key");
            // optString turns a non-string data value into its text form, so an object or number
            // is stored as JSON text.
            String data = jsonObject.optString("data");

            AppLocalStorageImpl.getInstance().setAppData(key, data);
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity());
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("setAppData", jsString, url));
        }
    }

    @JSBridgeMethod
    public void getAppData(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: getAppData params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsString);
            if (WebModuleHelper.getInstance().checkParamsIsEmpty("getAppData", jsString, url, callBackFunction, jsonObject, "key")) {
                return;
            }
            String key = jsonObject.optString("key");
            String data = AppLocalStorageImpl.getInstance().getAppData(key);
            // A missing or empty stored value is returned as an empty string rather than null.
            data = TextUtils.isEmpty(data) ? "" : data;
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(true, "", data));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getAppData", jsString, url));
        }
    }

    @JSBridgeMethod
    public void getDataKeys(String jsString,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: getDataKeys params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            // The store's key collection is returned as the result; no parameters are read.
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(true, "", AppLocalStorageImpl.getInstance().getDataKeys()));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getDataKeys", jsString, url));
        }
    }

    @JSBridgeMethod
    public void removeAppData(String jsString ,JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: removeAppData params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsString);
            if (WebModuleHelper.getInstance().checkParamsIsEmpty("removeAppData", jsString, url, callBackFunction, jsonObject, "key")) {
                return;
            }
            String key = jsonObject.optString("key");
            AppLocalStorageImpl.getInstance().removeAppData(key);
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity());
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("removeAppData", jsString, url));
        }
    }

    @JSBridgeMethod
    public void getDataCount(String jsString, JBCallback callBackFunction) {
        LogUtil.i("JsBridgeDebug JSBridgeMethod: getDataCount params: " + jsString + " time:" + System.currentTimeMillis());
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        } else {
            url = "webView为空";
        }
        try {
            // Same as getDataKeys, but with the store's entry count as the result.
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(true, "", AppLocalStorageImpl.getInstance().getDataCount()));
        } catch (Exception e) {
            e.printStackTrace();
            WebModuleHelper.getInstance().setCallback(callBackFunction, new JSApiResEntity(false, e.getMessage()), new JSBridgeErrorEntity("getDataCount", jsString, url));
        }
    }

    /**
     * Resolves the FragmentActivity for the current context through WebModuleHelper; callers treat
     * null as having no usable host.
     */
    private FragmentActivity getFragmentActivity(){
        return WebModuleHelper.getInstance().getWebContext(getContext());
    }

    /**
     * Attaches an activity-result callback to the current web fragment; when there is no such
     * fragment, the callback is dropped.
     */
    private void setActivityResult(ActivityResultCallback resultCallback) {
        CommonWebViewFragment currentEwFragment = getCurrentWebViewFragment();
        if (currentEwFragment != null) {
            currentEwFragment.setActivityResultCallback(resultCallback);
        }
    }

    /**
     * Prefers the cached currentEwFragment when it belongs to the current activity. Otherwise it
     * returns the first CommonWebViewFragment in the activity's fragment manager, or null when
     * there is none. The activity must be non-null here.
     */
    private CommonWebViewFragment getCurrentWebViewFragment() {
        if (currentEwFragment != null && currentEwFragment.getActivity() == getFragmentActivity()) {
            return currentEwFragment;
        } else {
            for (Fragment fragment : (getFragmentActivity()).getSupportFragmentManager().getFragments()) {
                if(fragment instanceof CommonWebViewFragment){
                    return (CommonWebViewFragment) fragment;
                }
            }
        }
        return null;
    }

}
