/*
 * Serves as the JavaScript bridge for the web page inside a FastEntryActivity. Every
 * @JavascriptInterface method first reports its name, the page URL and the raw paramData to
 * AutoTrackUtil. Most then parse paramData as {"callback": name, "params": {...}} and act through
 * the activity, the HTTP helpers, dialogs or the pay screens. Replies go through dataCallback,
 * jsonObjectCallback or an errorCallback overload, which wrap the payload as {"data": ...} or
 * {"error": ...}. callbackToH5 then runs the named page function in the activity's WebView on the
 * UI thread, and an empty callback name turns any reply into a no-op. Three public fields record
 * callback names from the select-car dialog and the route calls.
 */
package com.lanrevik.renvara.hybrid.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lanrarel.router.Router;
import com.google.gson.Gson;
import com.valralio.base.network.api.HttpHelper;
import com.valralio.base.network.api.NetworkRawCallback;
import com.valralio.base.network.api.RequestBodyWrapper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.Stores_CertificationActivity;
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewMVPActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.AddToShoppingCartDialog;
import com.lanrevik.renvara.dialog.MVPSelectCarBottomDialog;
import com.lanrevik.renvara.dialog.MergePayDialog;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.model.ShareModel;
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.ImageFileUploadHelper;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.RxjavaUtils;
import com.lanrevik.renvara.utils.alipay.PayResult;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js call native java API
 * 普通H5页面与native交互js api实现
 */

public class CommonH5JsApi {
    /**
     * Key of the object that holds a call's arguments inside paramData.
     */
    private final String PARAMS = "params";
    /**
     * Key of the page function that receives replies; e.g. {"callback":"onInfo"} makes a reply run
     * onInfo({...}) in the page.
     */
    private final String CALLBACK_FUN_NAME = "callback";
    /**
     * Host screen that owns the WebView, runs the UI work and receives most bridge actions; set
     * once by the constructor.
     */
    private FastEntryActivity activity;
    /**
     * Callback name from the latest showSelectCarDialog call; it starts empty and is overwritten
     * on each such call.
     */
    public String carCallback = "";
    /**
     * Callback name saved when route opens the order-confirm screen; null until the first such
     * route call.
     */
    public String openOrderConfirmPageCallbackFun = null;
    /**
     * Callback name saved when route opens a product detail page; null until the first such route
     * call.
     */
    public String openProductDetailPageCallbackFun = null;
    public CommonH5JsApi(FastEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * Ignores paramData apart from tracking and asks the activity to pop; the page gets no reply.
     */
    @JavascriptInterface
    public void htmlpop(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlpop", paramData);
        activity.htmlpop();
    }

    /**
     * Gates the page on the user's state: no user opens login, and a user whose check status is
     * not "1" goes to store certification. A checked user leads to nothing, and no reply is ever
     * sent.
     */
    @JavascriptInterface
    public void verifyuser(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "verifyuser", paramData);
        if (LesvinAppApplication.getUsers() == null) {
            // The user is not logged in.
            Bundle bundle = new Bundle();
            // The login route gets a need_to_login extra and request code 666.
            bundle.putString("need_to_login", "need_to_login");
            Router.getInstance().openUri(activity, "valralio://www.valralio.cn/LoginActivity", bundle, 666);
        }else {
            final String user_status = LesvinAppApplication.getUsers().getIsCheck();
            // Any status other than "1", null included, opens certification and finishes this
            // activity, closing the H5 page.
            if(!"1".equals(user_status)){
                Intent intent = new Intent(activity, Stores_CertificationActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * Re-queries the cart product count with the activity's client and activity key; paramData
     * only feeds tracking.
     */
    @JavascriptInterface
    public void refreshShoppingcar(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "refreshShoppingcar", paramData);
        ShoppingCartUtils.queryCartProductCount(activity.client, activity.getActivityKey());
    }

    /**
     * Answers an info query chosen by params.type: user, all, app, device or device_mac. Any other
     * type, or an absent one read as "", gets no reply at all.
     */
    @JavascriptInterface
    public void htmlgetinfo(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlgetinfo", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            // getString throws when the callback key is absent; callbackFunName then stays null,
            // so the method returns without any reply.
            callbackFunName = jsonObject.getString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            // A name is set here only when params is missing or not an object, and that case gets
            // a parameter error.
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        String type = dataObject.optString("type");
        // Shared result object; the all branch replaces it with the user info so device and app
        // fields are added to it.
        JSONObject jsonObject = new JSONObject();
        try {
            if ("user".equals(type)) {
                jsonObjectCallback(callbackFunName, HybridUtils.getUserInfo());
            } else if ("all".equals(type)) {
                String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
                String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
                // The IP source follows the connection: the Wi-Fi lookup on Wi-Fi, getIpAddress
                // otherwise.
                String ip = MassageUtils.isWifi(LesvinAppApplication.getContext()) ?
                        MassageUtils.getIP(LesvinAppApplication.getContext()) : MassageUtils.getIpAddress();
                jsonObject = HybridUtils.getUserInfo();
                // Here device_version joins Build.MODEL and the SDK level with fixed labels, while
                // the device branch sends the bare SDK level.
                String device_version = "型号" + android.os.Build.MODEL + "版本"
                        + android.os.Build.VERSION.SDK;
                jsonObject.put("device_version", device_version);
                jsonObject.put("device_mac", mac);
                jsonObject.put("device_ip", ip);
                // Location city and app token are read from shared preferences under the Constants
                // keys, so they are whatever was last stored there.
                jsonObject.put("device_location", MassageUtils.getFromSP(activity,
                        Constants.Location_info, Constants.Location_info_cityname));
                jsonObject.put("device_screen", MassageUtils.getSceenWidth()
                        + "x" + MassageUtils.getSceenHeight());
                jsonObject.put("device_uiid", uuid);
                jsonObject.put("app_version", MassageUtils.getVerName());
                jsonObject.put("app_token", MassageUtils.getFromSP(activity,
                        Constants.ID_info, Constants.Token));
                jsonObjectCallback(callbackFunName, jsonObject);
            } else if ("app".equals(type)) {
                // The app branch sends only the version and token, without user or device fields.
                jsonObject.put("app_version", MassageUtils.getVerName());
                jsonObject.put("app_token", MassageUtils.getFromSP(activity,
                        Constants.ID_info, Constants.Token));
                jsonObjectCallback(callbackFunName, jsonObject);
            } else if ("device".equals(type)) {
                // The device branch sends the same device fields as all, but without user info or
                // app fields.
                String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
                String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
                String ip = MassageUtils.isWifi(LesvinAppApplication.getContext()) ?
                        MassageUtils.getIP(LesvinAppApplication.getContext()) : MassageUtils.getIpAddress();

                jsonObject.put("device_version", android.os.Build.VERSION.SDK);
                jsonObject.put("device_mac", mac);
                jsonObject.put("device_ip", ip);
                jsonObject.put("device_location", MassageUtils.getFromSP(activity,
                        Constants.Location_info, Constants.Location_info_cityname));
                jsonObject.put("device_screen", MassageUtils.getSceenWidth()
                        + "x" + MassageUtils.getSceenHeight());
                jsonObject.put("device_uiid", uuid);
                jsonObjectCallback(callbackFunName, jsonObject);
            } else if ("device_mac".equals(type)) {
                // The device_mac branch replies with only the MAC, e.g.
                // {"data":{"device_mac":"..."}}.
                String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
                jsonObject = new JSONObject();
                jsonObject.put("device_mac", mac);
                jsonObjectCallback(callbackFunName, jsonObject);
            }
        } catch (JSONException e) {
            // A put failure on any branch is replied as a system error rather than a parameter
            // error.
            errorCallback(callbackFunName, HybridUtils.getSystemError());
        }
    }

    @JavascriptInterface
    public void html2app(String paramData) {
        // Hands the params object to the activity's assignmentJump to act on; the callback is used
        // only to report a parse error.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "html2app", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        activity.assignmentJump(dataObject);
    }

    @JavascriptInterface
    public void htmlheadershow(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlheadershow", paramData);
        // Asks the activity to show its native header; no parsing and no reply.
        activity.htmlHeaderShow();
    }

    @JavascriptInterface
    public void htmlheaderhidden(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlheaderhidden", paramData);
        // Asks the activity to hide its native header; no parsing and no reply.
        activity.htmlheaderhidden();
    }

    @JavascriptInterface
    public void htmltitle(String paramData) {
        // Sets the native title from params.title; an absent or empty title gets a parameter error
        // and leaves the title unchanged.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmltitle", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        String title = dataObject.optString("title");
        if (TextUtils.isEmpty(title)) {
            errorCallback(callbackFunName, HybridUtils.getParamError());
            return;
        }
        activity.setTitleFromJsApi(title);
    }

    @JavascriptInterface
    public void htmlheaderback(String paramData) {
        // Registers params.fun with the activity through setHeaderBackJsFun; an empty fun is
        // refused with a parameter error.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlheaderback", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        String fun = dataObject.optString("fun");
        if (TextUtils.isEmpty(fun)) {
            errorCallback(callbackFunName, HybridUtils.getParamError());
            return;
        }
        activity.setHeaderBackJsFun(fun);
    }

    @JavascriptInterface
    public void htmlheadershopcart(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlheadershopcart", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        final String status = dataObject.optString("status");
        // An empty status is refused only when there is a callback name to tell; with no callback
        // the empty status still reaches the activity.
        if (TextUtils.isEmpty(status) && !TextUtils.isEmpty(callbackFunName)) {
            errorCallback(callbackFunName, HybridUtils.getParamError());
            return;
        }
        // The icon change is posted to the UI thread, as the other view changes in this class are.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setShoppingCartIconStatus(status);
            }
        });
    }

    @JavascriptInterface
    public void htmlDownload(String paramData) {
        // Opens params.url with a VIEW intent so the system picks a handling app; an empty url
        // gets a parameter error.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlDownload", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        String url = dataObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            errorCallback(callbackFunName, HybridUtils.getParamError());
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction("android.intent.action.VIEW");
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void htmlapi(String paramData) {
        // Sends an HTTP request for the page: params.url, method, serializerType and data pick the
        // call, and the raw result goes to httpResultCallback.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlapi", paramData);
        String url;
        String method;
        JSONObject requestBody;
        int serializerType;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            JSONObject dataObject = jsonObject.getJSONObject(PARAMS);
            url = dataObject.optString("url");
            method = dataObject.optString("method");
            // optInt gives 0 when serializerType is absent, which selects the form encoding below.
            serializerType = dataObject.optInt("serializerType");
            requestBody = dataObject.optJSONObject("data");
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        final String callback = callbackFunName;
        // Only POST, in any letter case, is posted; any other method, an absent one included, goes
        // to HttpHelper.get with data passed as given.
        if ("POST".equalsIgnoreCase(method)) {
            RequestBodyWrapper requestBodyWrapper;
            // serializerType 1 sends data as a JSON body; any other value, e.g. 0, flattens it to
            // a string map, so nested objects go as their JSON text.
            if (serializerType == 1) {
                // data_type must be json
                requestBodyWrapper = new RequestBodyWrapper(requestBody);
            } else {
                // data_type must be form
                requestBodyWrapper = new RequestBodyWrapper(json2HashMap(requestBody != null ? requestBody : new JSONObject()));
            }
            HttpHelper.post(false, url, null, requestBodyWrapper, activity, new NetworkRawCallback<JSONObject>() {
                @Override
                public void onCallback(JSONObject result) {
                    httpResultCallback(callback, result);
                }
            });
        } else {
            HttpHelper.get(false, url, null, requestBody, activity, new NetworkRawCallback<JSONObject>() {
                @Override
                public void onCallback(JSONObject result) {
                    httpResultCallback(callback, result);
                }
            });
        }
    }

    /**
     * 路由
     *
     * @param paramData
     */
    @JavascriptInterface
    public void route(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "route", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        // Only these two urls are handled, compared ignoring case; any other url returns without a
        // reply.
        String url = dataObject.optString("url");
        if ("qpl://productDetail".equalsIgnoreCase(url)) {
            JSONObject data = dataObject.optJSONObject("data");
            if (data == null) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
                return;
            }
            // Saved before the product page opens; a missing data object leaves earlier, keeping
            // the previous name.
            openProductDetailPageCallbackFun = callbackFunName;
            //1.打开商品详情页
            String userProductId = data.optString("userProductId");
            EWUtils.toProductDetail(activity, userProductId);
        } else if ("qpl://orderConfirm".equalsIgnoreCase(url)) {
            // data is read as text and mapped with Gson; an absent data gives "", which Gson maps
            // to null, so the call ends with no reply.
            String params = dataObject.optString("data");
            Gson gson = new Gson();
            WriteOrderNewMVPActivity.GetOrderInfoParams getOrderInfoParams = gson.fromJson(params, WriteOrderNewMVPActivity.GetOrderInfoParams.class);
            if (getOrderInfoParams != null) {
                // Only businessType "MVP" continues; any other type, or a null mapping, returns
                // without a reply.
                if (!"MVP".equals(getOrderInfoParams.getBusinessType())) {
                    return;
                }
            } else {
                return;
            }
            openOrderConfirmPageCallbackFun = callbackFunName;
            Intent intent = new Intent(activity, WriteOrderNewMVPActivity.class);
            intent.putExtra("params", getOrderInfoParams);
            // The confirm screen is started for a result with request code 7001, and the parsed
            // params travel as the "params" extra.
            activity.startActivityForResult(intent, 7001);
        }
    }

    /**
     * Maps a raw HTTP result to a reply: error_code 80006 sends the server error and 80007 the
     * network error. Anything else, including an absent code read as 0, sends the body object as
     * data, and a missing body gives {} with no data key.
     */
    public void httpResultCallback(String callbackFunctionName, JSONObject resultData) {
        int errorCode = resultData.optInt("error_code");
        if (errorCode == 80006) {
            errorCallback(callbackFunctionName, HybridUtils.getServerError());
        } else if (errorCode == 80007) {
            errorCallback(callbackFunctionName, HybridUtils.getNetworkError());
        } else {
            JSONObject data = resultData.optJSONObject("body");
            jsonObjectCallback(callbackFunctionName, data);
        }
    }

    @JavascriptInterface
    public void h5CallAppPay(String paramData) {
        // Pays params.orderNos for params.totalPrice through the imported PayTask SDK and reports
        // the outcome only with toasts; the page gets no reply.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "h5CallAppPay", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        String orderNosStr = dataObject.optString("orderNos");
        // The order string comes from HybridUtils, built from fixed subject texts, the price, the
        // order numbers and the page URL; an absent price is sent as "".
        String orderInfo = HybridUtils.getAliPayOrderInfo("Android客户端", "示例商城",
                dataObject.optString("totalPrice") + "", orderNosStr, activity.getUrl(), "");
        String sign = activity.sign(orderInfo);
        try {
            // The signature from activity.sign is URL-encoded before being quoted into payInfo; if
            // UTF-8 encoding threw, the raw signature would be kept.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // payInfo layout: orderInfo, then &sign="<encoded>", then the sign-type pair from
        // HybridUtils.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + HybridUtils.getAliPaySignType();
        // PayTask.pay runs inside the Observable, and the RxjavaUtils.observableToMain transformer
        // is applied before accept handles the result string.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                e.onNext(result);
            }
        }).compose(RxjavaUtils.observableToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        PayResult payResult = new PayResult(s);
                        String resultStatus = payResult.getResultStatus();
                        // Status 9000 is the only success case and also calls finshActivity on the
                        // application; every other status, known or not, just shows its toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            LesvinAppApplication.getContext().finshActivity();
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                Toast.makeText(activity, "订单支付失败", Toast.LENGTH_SHORT).show();

                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(activity, "用户中途取消", Toast.LENGTH_SHORT).show();

                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值判断为支付失败
                                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 调用app去还款
     *
     * @param paramData
     */
    @JavascriptInterface
    public void h5CallAppCreditRepayment(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "h5CallAppCreditRepayment", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        // Absent fields become empty strings through optString and are still sent as bill_no and
        // price.
        String planId = dataObject.optString("repaymentPlanId");
        String repayAmount = dataObject.optString("repayAmount");

        RequestParams requestParams = new RequestParams();
        requestParams.put("bill_no", planId);
        requestParams.put("price", repayAmount);
        requestParams.put("terminalType", "Android");
        final String callback = callbackFunName;
        // Requests a pay token for the repayment; on success the token in body.Data starts the pay
        // screen, and on failure the error text is relayed to the page.
        RequestUtil.getInstance().request("apprepaytoken", requestParams,
                activity.getActivityKey(), URL.HTTP_apprepaytoken, new RequestResultCallBack() {
                    @Override
                    public void Success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing body throws JSONException, replied as a parameter error
                            // below; a missing Data gives "" and is still passed to goPay.
                            String responseData = jsonObject.getJSONObject("body").optString("Data");
                            Bundle bundle = new Bundle();
                            bundle.putString("orderIds", planId);
                            bundle.putString("totalPrice", repayAmount);
                            bundle.putString("from", FROM.H5.getValue());
                            QplTuhuPaySdkActivity.goPay(activity, false, bundle, responseData);
                            // The listener is set after goPay starts the screen; it replies with
                            // only the resultType string as data and ignores bundles without that
                            // key.
                            QplTuhuPaySdkActivity.setPayResultListener(new
                                    QplTuhuPaySdkActivity.IPayResultListener() {
                                        @Override
                                        public void payResult(Bundle bundle) {
                                            if (null != bundle && bundle.containsKey("resultType")) {
                                                dataCallback(callback, bundle.getString("resultType"), null);
                                            }
                                        }
                                    });
                        } catch (JSONException e) {
                            errorCallback(callback, HybridUtils.getParamError());
                        }
                    }

                    @Override
                    public void Fail(String result) {
                        // errorCallback(String) parses result as JSON object text; if it is not,
                        // the parse throws inside and no reply is sent.
                        errorCallback(callback, result);
                    }
                });
    }

    @JavascriptInterface
    public void htmlShareData(String paramData) {
        // Builds the share content that the activity uses for sharing from params; the page gets
        // no reply.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlShareData", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        // The null default keeps absent keys as null rather than "".
        String url = dataObject.optString("url", null);
        String title = dataObject.optString("title", null);
        String subTitle = dataObject.optString("subTitle", null);
        String thumbnailUrl = dataObject.optString("thumbnailUrl", null);
        ShareModel shareModel = new ShareModel();
        // A blank title, e.g. "   ", falls back to a fixed promotional title; whichever title is
        // used always gets the fixed shop prefix.
        title = TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim()) ? "限时促销"
                : title;
        shareModel.setTitle("示例商城-" + title);
        // A blank subtitle likewise falls back to a fixed promotional line; a non-blank one is
        // kept untrimmed.
        subTitle = TextUtils.isEmpty(subTitle) || TextUtils.isEmpty(subTitle.trim())
                ?
                "正品自营击穿底价，爆款商品限时限量抢购中！" : subTitle;
        shareModel.setDesc(subTitle);
        // Image and target URLs are set as given, so either may be null.
        shareModel.setImageUrl(thumbnailUrl);
        shareModel.setTargetUrl(url);
        shareModel.setFrom("QPL_activity_share");
        activity.setShareModel(shareModel);
    }

    @JavascriptInterface
    public void nativePay(String paramData) {
        // Starts the pay screen with params.url as its pay data and relays the pay result; an
        // empty url gets a parameter error.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "nativePay", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        String url = dataObject.optString("url", null);
        if (TextUtils.isEmpty(url)) {
            errorCallback(callbackFunName, HybridUtils.getParamError());
            return;
        }
        final String callback = callbackFunName;
        Bundle bundle = new Bundle();
        bundle.putString("from", FROM.H5.getValue());
        QplTuhuPaySdkActivity.goPay(activity, false, bundle, url);
        // Only bundles carrying resultType reach the page, as {"data": resultType}.
        QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
            @Override
            public void payResult(Bundle bundle) {
                if (null != bundle && bundle.containsKey("resultType")) {
                    dataCallback(callback, bundle.getString("resultType"), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void html2Pay(String paramData) {
        // Pays existing orders: params are copied into a FastEntry, then PayFragment is attached
        // to the activity, and its listener drives the merge prompt, the loading dialog and the
        // reply.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "html2Pay", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        final int orderType;
        FastEntry mFastEntry;
        try {
            mFastEntry = new FastEntry();
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
            // ContentType must be a decimal integer string; absent or non-numeric text, e.g. "" or
            // "a1", throws NumberFormatException and ends in a parameter error, while "12" is
            // stored back as "12".
            int contentType = Integer.parseInt(dataObject.optString("ContentType"));
            mFastEntry.setUserProductID(dataObject.optString("UserProductID"));
            mFastEntry.setBrandID(dataObject.optString("BrandID"));
            mFastEntry.setBrandNmae(dataObject.optString("BrandName"));
            mFastEntry.setCategoryID(dataObject.optString("CategoryID"));
            mFastEntry.setCategoryName(dataObject.optString("CategoryName"));
            mFastEntry.setTraderID(dataObject.optString("TraderID"));
            mFastEntry.setTraderIDName(dataObject.optString("TraderIDName"));
            mFastEntry.setContentKey(dataObject.optString("ContentKey"));
            mFastEntry.setPositionMackTitle(dataObject.optString("PositionMack"));
            mFastEntry.setContentType(contentType + "");
            mFastEntry.setOrderIds(dataObject.optString("orderIds"));
            mFastEntry.setOrderNos(dataObject.optString("orderNos"));
            mFastEntry.setTotalPrice(dataObject.optString("totalPrice"));
            mFastEntry.setModelDetailMarkId(dataObject.optString("ModelDetailMarkId"));
            mFastEntry.setMarkTitle(dataObject.optString("MarkTitle"));
            mFastEntry.setOrderType(dataObject.optString("orderType"));
            // orderType is 1 when the field is empty or "1" and 2 for anything else; e.g. "3"
            // gives 2.
            orderType = TextUtils.isEmpty(mFastEntry.getOrderType()) || mFastEntry.getOrderType().equals("1") ? 1 : 2;
        } catch (JSONException | NumberFormatException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        final String callback = callbackFunName;
        // The dialogs and fragment are handled on the UI thread; the loading dialog shown here is
        // dismissed on success, on failure or by the merge dialog's cancel button.
        activity.runOnUiThread(() -> {
            activity.getLoadingDialogKt().show(activity.getSupportFragmentManager());
            PayFragment.injectIfNeededIn(activity, orderType, mFastEntry.getOrderNos(), new OrderTypeListener() {
                @Override
                public void onMerge(String totalMoney) {
                    // Related orders must be paid together, so the dialog shows totalMoney with a
                    // ¥ prefix. Confirm keeps the loading dialog up and calls the activity's merge
                    // listener, cancel dismisses it and calls onCancel, and both skip a null
                    // listener.
                    new MergePayDialog.Builder(activity).setTitle("提示").setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                            .setPrice("¥" + totalMoney).setPositive("确定", dialog -> {
                        dialog.dismiss();
                        if (activity.getOrderMergeListener() != null)
                            activity.getOrderMergeListener().onMerge();
                    })
                            .setNegative("考虑一下", dialog -> {
                                dialog.dismiss();
                                activity.getLoadingDialogKt().dismiss();
                                if (activity.getOrderMergeListener() != null)
                                    activity.getOrderMergeListener().onCancel();
                            })
                            .create().setD_FgTag("pay").show(activity.getSupportFragmentManager());
                }

                @Override
                public void onSuccess() {
                    activity.getLoadingDialogKt().dismiss();
                    // The pay result listener is registered only once the fragment reports
                    // success; it replies with the resultType string alone.
                    QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
                        @Override
                        public void payResult(Bundle bundle) {
                            if (null != bundle && bundle.containsKey("resultType")) {
                                dataCallback(callback, bundle.getString("resultType"), null);
                            }
                        }
                    });
                }

                @Override
                public void onFail(String message) {
                    activity.getLoadingDialogKt().dismiss();
                    // A failure shows the message in the activity's top line; the page gets no
                    // reply.
                    activity.showTopLine(message);
                }
            }, FROM.H5, "");
        });
    }

    @JavascriptInterface
    public void htmlSelectImageAndUpload(String paramData) {
        // Lets the user pick up to params.maxCount images, default 1, uploads them and replies
        // with their network URLs.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "htmlSelectImageAndUpload", paramData);
        JSONObject dataObject;
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.optString(CALLBACK_FUN_NAME);
            dataObject = jsonObject.getJSONObject(PARAMS);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        final int maxCount = dataObject.optInt("maxCount", 1);
        final String callback = callbackFunName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Camera and file storage permission are requested first; a denial is replied as
                // the no-permission error.
                PermissionUtil.requestCameraAndFileStoragePermission(activity,
                        new PermissionUtil.PermissionListener() {
                            @Override
                            public void onGrant() {
                                RxGalleryFinalApi rxGalleryFinalApi = RxGalleryFinalApi.getInstance(activity);
                                rxGalleryFinalApi.setType(801, 2);
                                RxGalleryFinalApi.openMultiSelectImage(activity, maxCount, new RxBusResultDisposable<ImageMultipleResultEvent>() {
                                    @Override
                                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                        List<MediaBean> imageFiles = imageMultipleResultEvent.getResult();
                                        // A null or empty selection is replied as a user cancel.
                                        if (imageFiles == null || imageFiles.size() == 0) {
                                            errorCallback(callback, HybridUtils.getUserCancelError());
                                            return;
                                        }
                                        List<String> imageFilePathList = new ArrayList<>();
                                        for (int i = 0; i < imageFiles.size(); i++) {
                                            imageFilePathList.add(imageFiles.get(i).getOriginalPath());
                                        }
                                        // Each pick's original file path is uploaded under the
                                        // activity key; e.g. two picks give a two-path list.
                                        new ImageFileUploadHelper(activity).getTokenAndUpload(activity.getActivityKey(), imageFilePathList,
                                                new Callback<Pair<Integer, Object>>() {
                                                    @Override
                                                    public void callback(Pair<Integer, Object> pairs) {
                                                        // Code 100 is handled as success with a List<String>
                                                        // of URLs, replied as a data array such as
                                                        // ["u1","u2"]. Any other code is replied as an Error
                                                        // built from the code and the message string, and a
                                                        // null pair sends nothing.
                                                        if (pairs != null && pairs.first.intValue() == 100) {

                                                            List<String> networkImageUrls = (List<String>) pairs.second;
                                                            dataCallback(callback, networkImageUrls.toArray(), null);
                                                        } else if (pairs != null) {
                                                            HybridUtils.Error error = new HybridUtils.Error(pairs.first.intValue(), (String) pairs.second);
                                                            errorCallback(callback, error);
                                                        }
                                                    }
                                                });
                                    }
                                });
                            }

                            @Override
                            public void onDenied() {
                                errorCallback(callback, HybridUtils.getNoPermissionError());
                            }
                        });
            }
        });

    }

    @JavascriptInterface
    public void getVehicleInfo(String paramData) {
        // Replies with the current vehicle fields from AppUtil.getCarInfo, or with {"data":{}}
        // when there is none; an absent callback key ends the call silently.
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "getVehicleInfo", paramData);
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            callbackFunName = jsonObject.getString(CALLBACK_FUN_NAME);
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        JSONObject data = new JSONObject();
        try {
            MVPToH5CarInfo carInfo = AppUtil.getCarInfo();
            if (carInfo != null) {
                data.put("paiLiang", carInfo.getPaiLiang());
                data.put("nian", carInfo.getNian());
                data.put("tid", carInfo.getTid());
                data.put("vehicleId", carInfo.getVehicleId());
                data.put("vin", carInfo.getVin());
                data.put("logoUrl", carInfo.getLogoUrl());
                data.put("brandName", carInfo.getBrandName());
                data.put("salesName", carInfo.getSalesName());
                data.put("vehicleName", carInfo.getVehicleName());
                jsonObjectCallback(callbackFunName, data);
            } else {
                jsonObjectCallback(callbackFunName, data);
            }
        } catch (JSONException e) {
            errorCallback(callbackFunName, HybridUtils.getSystemError());
        }

    }

    /**
     * 主动选车接口
     *
     * @param paramData
     */
    @JavascriptInterface
    public void showSelectCarDialog(String paramData) {
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "showSelectCarDialog", paramData);
        String callbackFunName = null;
        String vin = "";
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            // The callback name is required and is stored in carCallback before params are parsed,
            // so it survives a params error.
            callbackFunName = jsonObject.getString(CALLBACK_FUN_NAME);
            carCallback = callbackFunName;
            jsonObject = new JSONObject(paramData);
            // params is re-parsed from its text form; an absent params gives "", which throws and
            // is answered with a parameter error.
            JSONObject params = new JSONObject(jsonObject.optString(PARAMS));
            String vinJson = params.optString("data");
            // params.data is JSON text parsed with fastjson; when it maps to null, vin stays "".
            MVPToH5CarInfo carinfo = JSON.parseObject(vinJson, MVPToH5CarInfo.class);
            vin = carinfo != null ? carinfo.getVin() : "";
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
            return;
        }
        JSONObject data = new JSONObject();
        try {

            MVPSelectCarBottomDialog mvpSelectCarBottomDialog = new MVPSelectCarBottomDialog();
            Bundle bundle = new Bundle();
            // The dialog always gets the webview flag, and the vin only when it is non-empty.
            bundle.putBoolean("webview", true);
            if (vin != null && !TextUtils.isEmpty(vin)) {
                bundle.putString("vin", vin);
            }
            mvpSelectCarBottomDialog.setArguments(bundle);
            mvpSelectCarBottomDialog.show(activity.getSupportFragmentManager(), "mvpSelect");

        } catch (Exception e) {
            // Any exception while building or showing the dialog is replied as a system error; no
            // success reply is sent from here.
            errorCallback(callbackFunName, HybridUtils.getSystemError());
        }

    }

    @JavascriptInterface
    public void showAddingToCartDialog(String paramData) {
        // Opens the add-to-cart dialog for params.userProductId with action (default 0),
        // fulfillmentSendType (default 0) and count (default 1).
        AutoTrackUtil.INSTANCE.trackBridgeEvent(activity.getUrl(), "showAddingToCartDialog", paramData);
        String callbackFunName = null;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            String callbackFun = jsonObject.optString(CALLBACK_FUN_NAME);
            callbackFunName = callbackFun;

            JSONObject params = jsonObject.getJSONObject(PARAMS);
            final String userProductId = params.optString("userProductId");

            int action = params.optInt("action");

            final int sendType = params.optInt("fulfillmentSendType", 0);
            final int count = params.optInt("count", 1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AddToShoppingCartDialog dialog = AddToShoppingCartDialog.newInstance(activity);
                    dialog.show("AddToShoppingCartDialog", activity.getSupportFragmentManager());
                    // setData runs after show; its lambda replies with the dialog's result object
                    // through dataCallback.
                    dialog.setData(userProductId, action, sendType, count, vo -> dataCallback(callbackFun, vo, null));
                }
            });
        } catch (Exception ex) {
            // Any exception in parsing or in posting the task, not only JSONException, becomes a
            // parameter error once a callback name was read.
            if (!TextUtils.isEmpty(callbackFunName)) {
                errorCallback(callbackFunName, HybridUtils.getParamError());
            }
        }


    }

    /**
     * Serializes {"data": data, "error": error} with Gson, leaving out null parts, and re-parses
     * it as a JSONObject for callbackToH5. E.g. the String "SUCCESS" gives {"data":"SUCCESS"}. Any
     * exception is printed and nothing is sent.
     */
    private void dataCallback(String callbackFunctionName, Object data, HybridUtils.Error error) {
        Map dataMap = new HashMap();
        try {
            if (data != null) {
                dataMap.put("data", data);
            }
            if (error != null) {
                dataMap.put("error", error);
            }
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(dataMap));
            callbackToH5(callbackFunctionName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies {"error": {...}} with the Error's fields as Gson writes them; a null error sends {}
     * to the callback.
     */
    private void errorCallback(String callbackFunctionName, HybridUtils.Error error) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (error != null) {
                Gson gson = new Gson();
                jsonObject.put("error", new JSONObject(gson.toJson(error)));
            }
            callbackToH5(callbackFunctionName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects error as JSON object text, e.g. {"code":1} gives {"error":{"code":1}}; other text
     * throws, is printed, and no reply is sent.
     */
    private void errorCallback(String callbackFunctionName, String error) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (error != null) {
                jsonObject.put("error", new JSONObject(error));
            }
            callbackToH5(callbackFunctionName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps data under "data" and sends it; null data sends {}.
     */
    public void jsonObjectCallback(String callbackFunctionName, JSONObject data) {
        JSONObject resultObject = new JSONObject();
        try {
            if (data != null) {
                resultObject.put("data", data);
            }
            callbackToH5(callbackFunctionName, resultObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens a JSON object to strings for form posts, skipping values that read as "" or "null";
     * e.g. {"a":1,"b":null,"c":""} yields {a=1}. Nested values become their JSON text.
     */
    private Map<String, String> json2HashMap(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        Map<String, String> params = new HashMap<>();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            String val = jsonObject.optString(key);
            if (val.equals("") || val.equals("null")) {
                continue;
            }
            params.put(key, val);
        }
        return params;
    }

    /**
     * Calls the named page function by loading a javascript: URL on the UI thread, and an empty
     * name drops the reply. E.g. cb with {"data":{}} loads javascript:cb({"data":{}}).
     */
    private void callbackToH5(final String callbackFunName, final JSONObject execJson) {
        if (TextUtils.isEmpty(callbackFunName)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView mWebView = activity.getWebView();
                String js = "javascript:" + callbackFunName + "(" + execJson + ")";
                mWebView.loadUrl(js);
                // The same URL is also passed to JSHookAop.loadUrl, after the WebView has loaded
                // it.
                JSHookAop.loadUrl(mWebView, js);
            }
        });

    }
}
