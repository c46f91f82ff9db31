/*
 * Routes named actions sent from a web page through the JS bridge to native work on the hosting
 * FastEntryActivity, replying through the bridge's CallBackFunction. The three-argument handler
 * picks a method by comparing the action string. Most methods parse the data string as a JSON
 * object and report bad input as a param error through HybridUtils. UI changes are posted with
 * runOnUiThread. Network actions reply once the request finishes. Pay actions register a listener
 * with the pay SDK activity and forward its resultType string to the page.
 */
package com.lanrevik.renvara.hybrid.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.dialog.MergePayDialog;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.http.Utils;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.ShareModel;
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.RxjavaUtils;
import com.lanrevik.renvara.utils.alipay.PayResult;
import com.dortemex.mpos.bridge.BridgeHandler;
import com.dortemex.mpos.bridge.CallBackFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one activity reference. Every action reads from it or acts on it, so a handler is bound to
 * the single page it was built for.
 */
@Deprecated
public class ActionHandler implements BridgeHandler {

    /**
     * Shared by every handler method. It serves as the Android context, the UI-thread poster, the
     * fragment manager owner, and the target of title, header, share and jump calls.
     */
    public FastEntryActivity activity;

    public ActionHandler(FastEntryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The action must be non-null, because equals is called on it. An action that matches no
     * branch is ignored, and its callback is never invoked. The htmlpop, htmlheaderhidden and
     * show-header branches also never call the callback.
     */
    public void handler(String action, String data, CallBackFunction callback) {
        if (action.equals(Constants.AndroidToJS.Action_htmlpop)) {
            htmlPop();
        } else if (action.equals(Constants.AndroidToJS.Action_htmlgetinfo)) {
            htmlGetInfo(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_html2app)) {
            html2App(data, callback);
        } else if (action.equals("htmlheaderhidden")) {
            activity.htmlheaderhidden();
        } else if (action.equals(Constants.AndroidToJS.Action_Title)) {
            htmlTitle(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_HeadBack)) {
            htmlHeaderBack(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_HeadShop)) {
            htmlHeadersShopcart(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_Api)) {
            htmlApi(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_ApiJ)) {
            htmlApiJ(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_h5CallAppPay)) {
            h5CallAppPay(data, callback);
        } else if (action.equals("h5CallAppCreditRepayment")) {
            h5CallAppCreditRepayment(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_htmlDownload)) {
            htmlDownload(data, callback);
        } else if (action.equals(Constants.AndroidToJS.Action_SHARE_DATA)) {
            htmlShareData(data, callback);
        } else if (action.equals(Constants.AndroidToJS.ACTION_NATIVE_PAY)) {
            nativePay(data, callback);
        } else if (action.equals(Constants.AndroidToJS.ACTION_HTML2PAY)) {
            html2Pay(data, callback);
        } else if (action.equals(Constants.AndroidToJS.ACTION_DOWNLOAD_IMAGE)) {
            // A new helper is built for each call, with the bridge callback wrapped in
            // HybridCallbackAdapter, so no helper state carries over between image downloads.
            CommonApiHelper commonApiHelper = new CommonApiHelper(activity, new HybridCallbackAdapter(callback));
            commonApiHelper.downloadImage(data);
        } else if (action.equals(Constants.AndroidToJS.ACTION_SCREEN_SHOT)) {
            CommonApiHelper commonApiHelper = new CommonApiHelper(activity, new HybridCallbackAdapter(callback));
            // The data string is not used here; the capture target is the activity's own web view.
            commonApiHelper.screenShot(activity.getWebView());
        } else if (action.equals(Constants.AndroidToJS.ACTION_SHOW_HEADER)) {
            activity.htmlHeaderShow();
        }
    }

    //关闭内嵌网页
    public void htmlPop(){
        // The result code is set before finish so that it is delivered to whichever activity
        // started this one.
        activity.setResult(123456);
        activity.finish();
    }

    //向H5返回用户信息、设备信息
    public void htmlGetInfo(String data,CallBackFunction callback){
        // A null return is the only failure checked here, and it becomes a param error reply.
        JSONObject jsonObject = HybridUtils.getParamObject(data);
        if(jsonObject == null){
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }

        // optString yields "" when "type" is missing, so a missing type reaches the final else and
        // no reply is sent.
        String type = jsonObject.optString("type");
        String md = "";
        JSONObject result = new JSONObject();

        try{
            // The "user" type replies through HybridUtils.dataCallback with the user info and
            // returns early, skipping the manual {"data": ...} wrapping and the shared onCallBack
            // below.
            if(type.equals("user")){

                //返回用户信息
                JSONObject json = HybridUtils.getUserInfo();
                HybridUtils.dataCallback(callback, json);

                return;
            }else if(type.equals("all")){

                String device_mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
                String device_uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
                String device_ip = "";

                // The IP comes from a different helper depending on whether the device is on
                // Wi-Fi.
                if (MassageUtils.isWifi(LesvinAppApplication.getContext())) {
                    //当前使用无线网络
                    device_ip = MassageUtils.getIP(LesvinAppApplication.getContext());
                } else {
                    device_ip = MassageUtils.getIpAddress();
                }

                JSONObject json = HybridUtils.getUserInfo();
                // Unlike the "device" type, this value joins the model name and SDK level with
                // text labels, not the SDK level alone.
                json.put("device_version", "型号" + Build.MODEL + "版本" + Build.VERSION.SDK);
                json.put("device_mac", device_mac);
                json.put("device_ip",device_ip);
                // Location and token are read back from stored preferences, not queried live, so
                // they reflect whatever was last saved under those keys.
                json.put("device_location", MassageUtils.getFromSP(activity, Constants.Location_info, Constants.Location_info_cityname));
                json.put("device_screen", MassageUtils.getSceenWidth() + "x" + MassageUtils.getSceenHeight());
                json.put("device_uiid", device_uuid);
                json.put("app_version", MassageUtils.getVerName());
                json.put("app_token",MassageUtils.getFromSP(activity,Constants.ID_info,Constants.Token));

                // The reply has the shape {"data":{...}}; md holds the serialized string until the
                // single onCallBack after the branches.
                result.put("data",json);
                md = result.toString();



            }else if(type.equals("app")){

                // A fresh object is used here, so the "app" reply carries only the version and
                // token, with no user fields.
                JSONObject json = new JSONObject();
                json.put("app_version", MassageUtils.getVerName());
                json.put("app_token",MassageUtils.getFromSP(activity,Constants.ID_info,Constants.Token));

                result.put("data",json);
                md = result.toString();

            }else if(type.equals("device")){
                String device_mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
                String device_uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
                String device_ip = "";

                if (MassageUtils.isWifi(LesvinAppApplication.getContext())) {
                    //当前使用无线网络
                    device_ip = MassageUtils.getIP(LesvinAppApplication.getContext());
                } else {
                    device_ip = MassageUtils.getIpAddress();
                }

                JSONObject json = new JSONObject();
                // Here device_version is the bare SDK value, while the "all" type prefixes model
                // and SDK with labels.
                json.put("device_version", Build.VERSION.SDK);
                json.put("device_mac", device_mac);
                json.put("device_ip",device_ip);
                json.put("device_location", MassageUtils.getFromSP(activity, Constants.Location_info, Constants.Location_info_cityname));
                json.put("device_screen", MassageUtils.getSceenWidth() + "x" + MassageUtils.getSceenHeight());
                json.put("device_uiid", device_uuid);

                result.put("data",json);
                md = result.toString();

            }else if (type.equals("device_mac")) {
                // Gives the page only the MAC value, as {"data":{"device_mac":...}}.
                String device_mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());

                JSONObject macJson = new JSONObject();
                macJson.put("device_mac", device_mac);

                result.put("data", macJson);
                md = result.toString();
            }else {
                //未知类型不回调
                return;
            }

            // Reached only by the "all", "app", "device" and "device_mac" branches, each of which
            // has set md to its wrapped JSON.
            callback.onCallBack(md);

        }catch(JSONException e){

            // A JSONException from any put is reported as a system error rather than a param
            // error.
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
        }
    }

    //H5通知APP跳转到指定入口
    public void html2App(String data,CallBackFunction callback){
        // Only JSON parsing is checked here; field handling and the reply are left to
        // assignmentJump.
        JSONObject jsonObject = HybridUtils.getParamObject(data);
        if(jsonObject == null){
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }

        assignmentJump(jsonObject, callback);

    }

    //H5调起订单支付
    private void html2Pay(String data,  CallBackFunction callback){
        JSONObject jsonObject = HybridUtils.getParamObject(data);
        if(jsonObject == null){
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }
        // A numeric ContentType is normalized through parseInt, so "08" becomes "8". Empty stays
        // empty.
        String contenttype = jsonObject.optString("ContentType");
        if (!TextUtils.isEmpty(contenttype)) {
            contenttype = Integer.parseInt(contenttype) + "";
        }
        // Each field is copied with optString, so a missing key becomes "" on the entry rather
        // than null.
        FastEntry fastEntry  = new FastEntry();
        fastEntry.setUserProductID(jsonObject.optString("UserProductID"));
        fastEntry.setBrandID(jsonObject.optString("BrandID"));
        fastEntry.setBrandNmae(jsonObject.optString("BrandName"));
        fastEntry.setCategoryID(jsonObject.optString("CategoryID"));
        fastEntry.setCategoryName(jsonObject.optString("CategoryName"));
        fastEntry.setTraderID(jsonObject.optString("TraderID"));
        fastEntry.setTraderIDName(jsonObject.optString("TraderIDName"));
        fastEntry.setContentKey(jsonObject.optString("ContentKey"));
        fastEntry.setPositionMackTitle(jsonObject.optString("PositionMack"));
        fastEntry.setContentType(contenttype+"");
        fastEntry.setOrderIds(jsonObject.optString("orderIds"));
        fastEntry.setOrderNos(jsonObject.optString("orderNos"));
        fastEntry.setTotalPrice(jsonObject.optString("totalPrice"));
        fastEntry.setModelDetailMarkId(jsonObject.optString("ModelDetailMarkId"));
        fastEntry.setMarkTitle(jsonObject.optString("MarkTitle"));
        fastEntry.setOrderType(jsonObject.optString("orderType"));
        // An empty or "1" orderType gives payType 1, and any other value, such as "3", gives 2.
        final int payType;
        if (TextUtils.isEmpty(fastEntry.getOrderType())
                || fastEntry.getOrderType().equals("1")) {
            payType = 1;
        } else {
            payType = 2;
        }
        // The loading dialog and the fragment injection need the main thread, so both run in one
        // posted block. The loading dialog is shown first, and each listener path below is
        // responsible for dismissing it.
        activity.runOnUiThread(() -> {
            activity.getLoadingDialogKt().show(activity.getSupportFragmentManager());
            PayFragment.injectIfNeededIn(activity
                    , payType
                    , fastEntry.getOrderNos()
                    , new OrderTypeListener(){
                        @Override
                        public void onMerge(String totalMoney) {
                            // The positive button dismisses only this dialog and leaves the
                            // loading dialog up. The negative button dismisses both.
                            new MergePayDialog.Builder(activity)
                                    .setTitle("提示")
                                    .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，" +
                                            "支付金额为下单时的合计金额。")
                                    .setPrice("¥" + totalMoney)
                                    .setPositive("确定", dialog -> dialog.dismiss())
                                    .setNegative("考虑一下", dialog -> {
                                        dialog.dismiss();
                                        activity.getLoadingDialogKt().dismiss();
                                    })
                                    .create()
                                    .setD_FgTag("pay")
                                    .show(activity.getSupportFragmentManager());
                        }

                        @Override
                        public void onSuccess() {
                            // The loading dialog is closed, and a listener is registered so a
                            // later pay result reaches the page. A result bundle without
                            // "resultType" sends nothing back.
                            activity.getLoadingDialogKt().dismiss();
                            QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
                                @Override
                                public void payResult(Bundle bundle) {
                                    if (bundle != null && bundle.containsKey("resultType")) {
                                        HybridUtils.dataCallback(callback, bundle.getString("resultType"));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String msg) {
                            // The failure message is shown natively. The page's callback is not
                            // called on this path.
                            activity.getLoadingDialogKt().dismiss();
                            activity.showTopLine(msg);
                        }
                    }
                    , FROM.H5
                    , "");

        });




    }

    //修改标题
    public void htmlTitle(String data, final CallBackFunction callBackFunction) {
        JSONObject jsonObject = HybridUtils.getParamObject(data);
        if (jsonObject == null) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }


        // The single-argument URLDecoder.decode turns percent escapes back into characters and '+'
        // into a space before the title is applied.
        final String titleStr = URLDecoder.decode(jsonObject.optString("title"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A JSON null title is read by optString as the text "null", so both that and an
                // empty string clear the title.
                if (TextUtils.isEmpty(titleStr) || "null".equals(titleStr)) {
                    activity.setTitleByJs("");
                } else {
                    activity.setTitleByJs(titleStr);
                }
            }
        });

    }

    //H5重写返回键
    public void htmlHeaderBack(String data,CallBackFunction callBackFunction){

        try {

            // getString throws when "fun" is missing. The catch of Exception turns both that and
            // bad JSON into a param error. Success sends no reply.
            JSONObject jsonObject = new JSONObject(data);
            String backJsFun = jsonObject.getString("fun");
            activity.setHeaderBackJsFun(backJsFun);

        } catch (Exception e) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
        }
    }

    //H5控制购物车图标的显示与隐藏
    public void htmlHeadersShopcart(String data,CallBackFunction callBackFunction){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        // A missing "status" is passed on as "", and the activity decides what that means for the
        // icon.
        final String status = jsonObject.optString("status");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setShoppingCartIconStatus(status);
            }
        });
    }

    //C#http请求
    public void htmlApi(String data, final CallBackFunction callBackFunction) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        // Both apiPath and method are required, and either one empty gives a param error before
        // any request is made.
        String apiPath = jsonObject.optString("apiPath");
        if (TextUtils.isEmpty(apiPath)) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        String method = jsonObject.optString("method");
        if (TextUtils.isEmpty(method)) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        // Only one leading slash is removed, so "/order/list" becomes "order/list" when joined to
        // the base URL, while "//x" still keeps one slash.
        if (apiPath.startsWith("/")) {
            apiPath = apiPath.substring(1);
        }

        String urlStr = URL.getMobileURL() + apiPath;
        String dataStr = jsonObject.optString("data");
        // The "data" value is read as a string and flattened into a string map. The null check
        // below allows for this map being null.
        HashMap<String, String> dataMap = Utils.jsonString2Map(dataStr);

        // The comparison ignores case, so "GET" and "get" both take this branch. Any other method
        // value goes through RequestUtil.request.
        if (method.equalsIgnoreCase("get")) {
            String userId = "";
            // With no logged-in user, the GET is sent with an empty user id.
            if (LesvinAppApplication.getUsers() != null) {
                userId = LesvinAppApplication.getUsers().getUID();
            }

            RemoteService.getInstance().get(userId, Constants.MALL_Token, urlStr, dataMap, new OutUseCallback() {

                @Override
                public void Success(JSONObject content, Map<String, Object> param) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("data", content);
                        callBackFunction.onCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                    }
                }

                @Override
                public void Fail(Throwable error, Map<String, Object> param) {
                    // The throwable is dropped, and the page gets only a generic server error.
                    HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                }
            }, apiPath, activity.getActivityKey());
        } else {
            // An empty parameter set is used when the data string produced no map.
            RequestParams params = new RequestParams();
            if (dataMap != null) {
                params = new RequestParams(dataMap);
            }

            RequestUtil.getInstance().request(".NetServerHttpRequest", params, activity.getActivityKey(), urlStr, new RequestResultCallBack() {

                @Override
                public void Success(String result) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        JSONObject json = new JSONObject();
                        json.put("data", resultObj.optJSONObject("body"));
                        callBackFunction.onCallBack(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                    }
                }

                @Override
                public void Fail(String error) {
                    try {
                        JSONObject errorObj = new JSONObject(error);
                        JSONObject json = new JSONObject();
                        json.put("error", errorObj.optJSONObject("body"));
                        callBackFunction.onCallBack(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                    }
                }
            });
        }

    }

    //Java http请求
    public void htmlApiJ(String data, final CallBackFunction callBackFunction){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        String apiPath = jsonObject.optString("apiPath");
        if (TextUtils.isEmpty(apiPath)) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        String method = jsonObject.optString("method");
        if (TextUtils.isEmpty(method)) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        if (apiPath.startsWith("/")) {
            apiPath = apiPath.substring(1);
        }

        // Same flow as htmlApi, but the path is joined to the mall URL instead of the mobile URL.
        String urlStr = URL.getMallURLJ() + apiPath;
        String dataStr = jsonObject.optString("data");
        HashMap<String, String> dataMap = Utils.jsonString2Map(dataStr);

        if(method.equalsIgnoreCase("get")) {
            String userId = "";
            if (LesvinAppApplication.getUsers() != null) {
                userId = LesvinAppApplication.getUsers().getUID();
            }

            // The GET here always passes a non-null map, even when the data string gave none.
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }

            RemoteService.getInstance().get(userId, Constants.MALL_Token, urlStr, dataMap, new OutUseCallback() {

                @Override
                public void Success(JSONObject content, Map<String, Object> param) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("data", content);
                        callBackFunction.onCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                    }
                }


                @Override
                public void Fail(Throwable error, Map<String, Object> param) {
                    HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                }
            }, apiPath, activity.getActivityKey());
        }else{
            // For non-GET calls the "data" value is sent as a JSON object, not flattened, so the
            // dataMap built above goes unused on this path. A missing or non-object value becomes
            // an empty object.
            JSONObject params = jsonObject.optJSONObject("data");

            if (params == null) {
                params = new JSONObject();
            }

            RequestUtil.getInstance().requestJ("JavaServerHttpRequest", params, activity.getActivityKey(), urlStr, new RequestResultCallBack() {

                @Override
                public void Success(String result) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        JSONObject json = new JSONObject();
                        json.put("data", resultObj.optJSONObject("body"));
                        callBackFunction.onCallBack(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                    }
                }

                @Override
                public void Fail(String error) {
                    try {
                        JSONObject errorObj = new JSONObject(error);
                        JSONObject json = new JSONObject();
                        json.put("error", errorObj.optJSONObject("body"));
                        callBackFunction.onCallBack(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HybridUtils.errorCallback(callBackFunction, HybridUtils.getServerError());
                    }
                }
            });
        }
    }

    //H5调取APP支付
    public void h5CallAppPay(String data, final CallBackFunction callbackFunction) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);

        } catch (JSONException e1) {
            HybridUtils.errorCallback(callbackFunction, HybridUtils.getParamError());
            return;
        }

        // The "orderNos" value is used as the order identifier in the pay info, and the activity's
        // current URL is passed along with it.
        final String orderIds = jsonObject.optString("orderNos");
        String payInfo = HybridUtils.getAliPayOrderInfo("Android客户端", "汽配龙", "" + jsonObject.optString("totalPrice"), orderIds, activity.getUrl(), "");

        // The unsigned order string is signed first; the signature is then appended in the form
        // &sign="..." followed by the sign type.
        String sign = activity.sign(payInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        payInfo = payInfo + "&sign=\"" + sign + "\"&" + HybridUtils.getAliPaySignType();

        final String finalOrderInfo = payInfo;
        // PayTask.pay returns only when the payment flow ends, so it runs inside the Observable
        // body. The RxjavaUtils transformer is composed before subscribing.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(finalOrderInfo, true);
                e.onNext(result);
            }
        }).compose(RxjavaUtils.<String>observableToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                PayResult payResult = new PayResult(s);
                String resultInfo = payResult.getResultStatus();
                // The status string goes to the page before any toast, so the page receives every
                // status, including ones not listed below.
                HybridUtils.dataCallback(callbackFunction, resultInfo);

                // Each listed status gets its own toast, and any other status falls to the last
                // toast. Only the first branch also calls finshActivity on the application.
                if (TextUtils.equals(resultInfo, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    LesvinAppApplication.getContext().finshActivity();
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultInfo, "4000")) {
                    Toast.makeText(activity, "订单支付失败", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultInfo, "6001")) {
                    Toast.makeText(activity, "用户中途取消", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultInfo, "6002")) {
                    Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    //用系统打开链接
    public void htmlDownload(String data, CallBackFunction callbackFunction) {
        // Bad JSON, and any exception thrown while starting the activity, are both reported as a
        // param error. A successful launch sends no reply.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");

            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // The string equals Intent.ACTION_VIEW, so the system picks whichever app handles the
            // parsed URI.
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);

        } catch (Exception e) {
            HybridUtils.errorCallback(callbackFunction, HybridUtils.getParamError());
        }
    }

    //H5调起原生支付
    public void nativePay(String data,final CallBackFunction callBackFunction){

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            HybridUtils.errorCallback(callBackFunction, HybridUtils.getParamError());
            return;
        }

        // The "url" key carries the id passed to goPay. The null fallback together with isEmpty
        // rejects both a missing key and "".
        String orderIds = jsonObject.optString("url",null);
        if(TextUtils.isEmpty(orderIds)){
            HybridUtils.errorCallback(callBackFunction,HybridUtils.getParamError());
            return;
        }

        Bundle bundle = new Bundle();
        // The "from" extra marks the pay flow as started from H5, the same origin the fragment
        // paths pass as FROM.H5.
        bundle.putString("from", FROM.H5.getValue());

        QplTuhuPaySdkActivity.goPay(activity, false,bundle,orderIds);

        // The listener is registered right after goPay, and it forwards only a bundle that
        // contains "resultType".
        QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
            @Override
            public void payResult(Bundle bundle) {
                if (bundle != null && bundle.containsKey("resultType")) {
                    HybridUtils.dataCallback(callBackFunction, bundle.getString("resultType"));
                }
            }
        });
    }

    private void h5CallAppCreditRepayment(String data, final CallBackFunction callback) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);

        } catch (JSONException e1) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }

        final String repaymentPlanId = jsonObject.optString("repaymentPlanId");
        final String repayAmount = jsonObject.optString("repayAmount");

        RequestParams params = new RequestParams();
        // The request sends the plan id as bill_no and the amount as price, both as given by the
        // page, without checks. Missing keys are sent as "".
        params.put("bill_no", repaymentPlanId);
        params.put("price", repayAmount);
        params.put("terminalType", "Android");

        RequestUtil.getInstance().request("apprepaytoken", params, activity.getActivityKey(), URL.HTTP_apprepaytoken, new RequestResultCallBack() {

            @Override
            public void Success(String resultStr) {
                try {
                    JSONObject result = new JSONObject(resultStr);
                    // The token is the response's "Data" string. If that key is missing it is "",
                    // and goPay is still called with it.
                    String token = result.optString("Data");

                    final Bundle b = new Bundle();
                    b.putString("orderIds", repaymentPlanId);
                    b.putString("totalPrice", repayAmount);
                    b.putString("from", FROM.H5.getValue());
                    // The bundle carries the plan id, amount and origin, so the pay screen can
                    // show them alongside the token.
                    QplTuhuPaySdkActivity.goPay(activity,false,b,token);

                    QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
                        @Override
                        public void payResult(Bundle bundle) {
                            if (bundle != null && bundle.containsKey("resultType")) {
                                HybridUtils.dataCallback(callback, bundle.getString("resultType"));
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    HybridUtils.errorCallback(callback, HybridUtils.getServerError());
                }

            }

            @Override
            public void Fail(String error) {
                // Unlike the other handlers, the raw failure text is passed straight to
                // errorCallback, not replaced by a generic server error.
                HybridUtils.errorCallback(callback, error);
            }
        });


    }

    /**
     * 分享活动页面
     */
    private void htmlShareData(String data, CallBackFunction callback) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }
        // The null fallbacks let a missing key be told apart from a present one, and the checks
        // below treat missing and blank alike.
        String url = jsonObject.optString("url", null);
        String title = jsonObject.optString("title", null);
        String subTitle = jsonObject.optString("subTitle", null);
        String thumbnailUrl = jsonObject.optString("thumbnailUrl", null);

        ShareModel model = new ShareModel();
        // A title that is empty or only whitespace, such as "  ", is replaced by a fixed default.
        // Otherwise a fixed prefix is added before it.
        model.setTitle(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim()) ? "汽配龙-" + title : "汽配龙-限时促销");
        model.setDesc(TextUtils.isEmpty(subTitle) || TextUtils.isEmpty(subTitle.trim()) ? "正品自营击穿底价，爆款商品限时限量抢购中！" : subTitle);
        model.setImageUrl(thumbnailUrl);
        model.setTargetUrl(url);
        model.setFrom("QPL_activity_share");

        // The model is only stored on the activity, and the page gets no reply, so sharing depends
        // on the activity using it later.
        activity.setShareModel(model);

    }

    //页面跳转
    private void assignmentJump(final JSONObject jsonObject,CallBackFunction callBackFunction){
        // The same "08" to "8" normalization as html2Pay, which lets a padded ContentType still
        // match the "8" check below.
        String contenttype = jsonObject.optString("ContentType");
        if (!TextUtils.isEmpty(contenttype)) {
            contenttype = Integer.parseInt(contenttype) + "";
        }
        FastEntry fastEntry  = new FastEntry();
        fastEntry.setUserProductID(jsonObject.optString("UserProductID"));
        fastEntry.setBrandID(jsonObject.optString("BrandID"));
        fastEntry.setBrandNmae(jsonObject.optString("BrandName"));
        fastEntry.setCategoryID(jsonObject.optString("CategoryID"));
        fastEntry.setCategoryName(jsonObject.optString("CategoryName"));
        fastEntry.setTraderID(jsonObject.optString("TraderID"));
        fastEntry.setTraderIDName(jsonObject.optString("TraderIDName"));
        fastEntry.setContentKey(jsonObject.optString("ContentKey"));
        fastEntry.setPositionMackTitle(jsonObject.optString("PositionMack"));
        fastEntry.setContentType(contenttype+"");
        fastEntry.setOrderIds(jsonObject.optString("orderIds"));
        fastEntry.setOrderNos(jsonObject.optString("orderNos"));
        fastEntry.setTotalPrice(jsonObject.optString("totalPrice"));
        fastEntry.setModelDetailMarkId(jsonObject.optString("ModelDetailMarkId"));
        fastEntry.setMarkTitle(jsonObject.optString("MarkTitle"));
        fastEntry.setOrderType(jsonObject.optString("orderType"));
        // Default reply value. It is kept only when the pay branch runs, because both other
        // branches overwrite it with the activity's jump result.
        String string = "1";
        // Any ContentType other than "8", including "", goes straight to the activity's jump. Only
        // "8" together with ContentKey "21" opens the pay flow.
        if (TextUtils.isEmpty(fastEntry.getContentType()) || !fastEntry.getContentType().equals("8")) {


            string = activity.assignmentJump(fastEntry, null);
        } else {
            // For example, ContentType "08" with ContentKey "21" opens the pay flow here.
            // ContentType "8" with ContentKey "5" falls to the activity's jump.
            if (!TextUtils.isEmpty(fastEntry.getContentKey()) && fastEntry.getContentKey().equals("21")) {
                final int payType;
                if (TextUtils.isEmpty(fastEntry.getOrderType())
                        || fastEntry.getOrderType().equals("1")) {
                    payType = 1;
                } else {
                    payType = 2;
                }
                // Same pay flow as html2Pay. Here the later pay result goes to the same callback
                // that also receives the immediate echo reply below.
                activity.runOnUiThread(() -> {
                    activity.getLoadingDialogKt().show(activity.getSupportFragmentManager());
                    PayFragment.injectIfNeededIn(activity
                            , payType
                            , fastEntry.getOrderNos()
                            , new OrderTypeListener(){
                                @Override
                                public void onMerge(String totalMoney) {
                                    new MergePayDialog.Builder(activity)
                                            .setTitle("提示")
                                            .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，" +
                                                    "支付金额为下单时的合计金额。")
                                            .setPrice("¥" + totalMoney)
                                            .setPositive("确定", dialog -> dialog.dismiss())
                                            .setNegative("考虑一下", dialog -> {
                                                dialog.dismiss();
                                                activity.getLoadingDialogKt().dismiss();
                                            })
                                            .create()
                                            .setD_FgTag("pay")
                                            .show(activity.getSupportFragmentManager());
                                }

                                @Override
                                public void onSuccess() {
                                    activity.getLoadingDialogKt().dismiss();
                                    QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
                                        @Override
                                        public void payResult(Bundle bundle) {
                                            if (bundle != null && bundle.containsKey("resultType")) {
                                                HybridUtils.dataCallback(callBackFunction, bundle.getString("resultType"));
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String msg) {
                                    activity.getLoadingDialogKt().dismiss();
                                    activity.showTopLine(msg);
                                }
                            }
                            , FROM.H5
                            , "");

                });
            } else {
                string = activity.assignmentJump(fastEntry, null);
            }
        }
        try {
            // The incoming JSON object itself is modified, so the reply echoes every field the
            // page sent plus "success". For the pay branch the reply is sent even before any
            // payment result.
            jsonObject.put("success", string);
        } catch (JSONException e) {}

        // The reply is posted to the UI thread, after the jump or pay setup has been requested.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HybridUtils.dataCallback(callBackFunction, jsonObject);
            }
        });
    }

    /**
     * The bridge's action-less entry point does nothing and never calls its callback, so only the
     * three-argument form does any work.
     */
    @Override
    public void handler(String data, CallBackFunction callback) {
    }

}
