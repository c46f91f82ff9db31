/*
 * Gets a SaaS access token for the hosting web page and returns it through the shared
 * HybridCallbackAdapter. loginSaas sends the stored account to the token endpoint and reads the
 * login info from the response. If that info lists no stores, the token and requestId go straight
 * back to the page. Otherwise the first selected store's accountId drives a second call,
 * loginToStore, whose token replaces the first one. Each failure path ends in exactly one
 * errorCallback, with one exception: a finishing activity in loginToStore ends the flow with no
 * callback at all.
 */
package com.lanrevik.renvara.hybrid.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.hybrid.api.model.SaasLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权API帮助类
 */
public class AuthorizationHelper {

    /**
     * Both fields are set once in the constructor. The context must be a BaseActivity for either
     * request to run.
     */
    private Context context;
    private HybridCallbackAdapter callbackAdapter;

    public AuthorizationHelper(Context context, HybridCallbackAdapter adapter) {
        this.context = context;
        this.callbackAdapter = adapter;
    }

    /**
     * Saas登录：获取saas token并回调给页面
     */
    public void loginSaas() {
        // The activity key tags both requests, and loginToStore later casts the same context
        // without checking it, so this guard protects that cast.
        if (!(context instanceof BaseActivity)) {
            callbackAdapter.errorCallback(HybridUtils.getSystemError());
            return;
        }
        // An empty stored value counts as not logged in, so no request is sent.
        String account = MassageUtils.getFromSP(context, "LOGIN_TYPE", "phone");
        if (TextUtils.isEmpty(account)) {
            callbackAdapter.errorCallback(HybridUtils.getUnLoginError());
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            BaseActivity activity = (BaseActivity) context;
            RequestUtil.getInstance().requestJ("getSaasToken", params, activity.getActivityKey(), URL.HTTP_URL_SAAS_TOKEN, new RequestResultCallBack() {
                @Override
                public void Success(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The response carries the login info as a JSON string under body.data,
                        // which Gson then parses into SaasLoginInfo.
                        JSONObject data = jsonObject.getJSONObject("body");
                        String resultStr = data.getString("data");
                        SaasLoginInfo saasLoginInfo = new Gson().fromJson(resultStr, SaasLoginInfo.class);
                        String accessToken = saasLoginInfo.getAccessToken();
                        String requestId = saasLoginInfo.getRequestId();
                        List<SaasLoginInfo.UserStoreInfo> userStoreList = saasLoginInfo.getUserShopInfoList();

                        // If the list is null or empty, the first token is already final. For
                        // example, a response with userShopInfoList [] returns {accessToken,
                        // requestId} straight away.
                        if (saasLoginInfo.getUserShopInfoList() == null || saasLoginInfo.getUserShopInfoList().size() == 0) {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("accessToken", accessToken);
                            resultMap.put("requestId", requestId);
                            callbackAdapter.dataCallback(resultMap);
                        } else {
                            String accountId = "";
                            // Only the first store flagged as selected is used. If the list has
                            // stores but none is selected, accountId stays empty and a server
                            // error is reported.
                            for (SaasLoginInfo.UserStoreInfo info : userStoreList) {
                                if (info.isSelected()) {
                                    accountId = info.getAccountId();
                                    break;
                                }
                            }

                            if (TextUtils.isEmpty(accountId)) {
                                callbackAdapter.errorCallback(HybridUtils.getServerError());
                            } else {
                                loginToStore(requestId, accountId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackAdapter.errorCallback(HybridUtils.getServerError());
                    }
                }

                @Override
                public void Fail(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject body = jsonObject.getJSONObject("body");
                        // -100 is a sentinel for a missing code. A body with "code" uses code and
                        // message; a body without it must have errorCode and errorMsg, or the
                        // JSONException path reports a server error.
                        int code = body.optInt("code", -100);
                        if (code != -100) {
                            String msg = body.optString("message", "");
                            callbackAdapter.errorCallback(code, msg);
                        } else {
                            int errorCode = body.getInt("errorCode");
                            String errorMsg = body.getString("errorMsg");
                            callbackAdapter.errorCallback(errorCode, errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackAdapter.errorCallback(HybridUtils.getServerError());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callbackAdapter.errorCallback(HybridUtils.getServerError());
        }
    }

    /**
     * This is the second login step. It trades the requestId and the selected store's accountId
     * for a store token, and it reuses the original requestId in the result.
     */
    private void loginToStore(String requestId, String accountId) {
        Map<String, String> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("accountId", accountId);

        BaseActivity activity = (BaseActivity) context;
        // If the activity is closing, it returns without any callback, so the page gets neither
        // data nor an error.
        if (activity.isFinishing()) {
            return;
        }

        // With no logged-in user, an empty uid is sent.
        String uid = LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID();

        RemoteService.getInstance().get(uid, Constants.MALL_Token, SaasUtil.getLoginStoreUrl(), map, new OutUseCallback() {
            @Override
            public void Success(JSONObject object, Map<String, Object> parameters) {
                try {
                    // This lock is on the anonymous callback instance, so it only serializes calls
                    // made on this one callback object.
                    synchronized (this) {
                        JSONObject data = object.getJSONObject("data");
                        JSONObject token = data.getJSONObject("token");
                        // The expected shape is data.token.access_token. A missing level throws
                        // and is reported as a server error.
                        String accessToken = token.getString("access_token");

                        Map<String, String> resultMap = new HashMap<>();
                        resultMap.put("accessToken", accessToken);
                        resultMap.put("requestId", requestId);
                        callbackAdapter.dataCallback(resultMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackAdapter.errorCallback(HybridUtils.getServerError());
                }
            }

            @Override
            public void Fail(Throwable e, Map<String, Object> parameters) {
                try {
                    synchronized (this) {
                        // A timeout and any other failure both map to code 500 and differ only in
                        // the message text.
                        String message = e instanceof SocketTimeoutException ? "服务器请求超时！" : "服务器请求异常！";
                        callbackAdapter.errorCallback(500, message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callbackAdapter.errorCallback(HybridUtils.getServerError());
                }
            }
        }, "loginStore", activity.getActivityKey());
    }
}
