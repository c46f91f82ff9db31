/*
 * Builds request parameters enriched with shared fields from HttpPlatform.mParams and from the
 * login service found through THServiceManager. getExpandedParams wraps a JSON body for POST
 * requests. expandedVerificationParams builds a flat map and adds a sign when no user is logged
 * in, or a token keyed by the shop secret otherwise.
 */
package com.dortemex.android.platform.util;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.encrypt.THLanHuEncryptUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.io.IOException;
import java.util.Map;

public class THHttpRequestParamsExpansionHelper {
    /**
     * 自动对POST请求参数扩展通用的字段
     *
     * @param params  原始参数
     * @param shopper 是否是本地APP
     * @return 扩展了公共字段的参数
     */
    public static JSONObject getExpandedParams(JSONObject params, boolean shopper) {
        // The caller's params are nested under postData rather than merged, and left out when
        // CheckNull.checkNotNull rejects them.
        JSONObject JsonParams = new JSONObject();
        if (CheckNull.checkNotNull(params)) {
            JsonParams.put("postData", params);
        }
        JsonParams.put("apiVersion", HttpPlatform.mParams.getApiVersion());
        JsonParams.put("umengChannel", HttpPlatform.mParams.getUmengChannel());
        // Login-derived fields are added only when the login service is registered; shopType is
        // stored as a string.
        if (THServiceManager.get(ILoginDispatch.class) != null) {
            JsonParams.put("shopType", THServiceManager.get(ILoginDispatch.class).getShopTypeValue() + "");
        }
        JsonParams.put("channel", HttpPlatform.mParams.getCurrentOperatorInfoWithVersion());
        // Only shopper requests carry ShopId and deviceId; other requests send neither.
        if (shopper) {
            if (THServiceManager.get(ILoginDispatch.class) != null) {
                JsonParams.put("ShopId", THServiceManager.get(ILoginDispatch.class).getShopId());
            }
            JsonParams.put("deviceId", HttpPlatform.mParams.getDeviceId());
        }
        return JsonParams;
    }

    /**
     * 对拼接参数进行扩展
     *
     * @param url    请求地址
     * @param Params 原始参数
     * @return 扩展并签名后的参数
     */
    public static Map<String, String> expandedVerificationParams(String url, Map<String, String> Params) {
        Map<String, String> verificationParams = new ArrayMap<>();

        verificationParams.put("apiVersion", HttpPlatform.mParams.getApiVersion());
        verificationParams.put("umengChannel", HttpPlatform.mParams.getUmengChannel());
        // Millisecond timestamp, so each call produces different signature input.
        verificationParams.put("requesttime", String.valueOf(System.currentTimeMillis()));
        verificationParams.put("Channel", HttpPlatform.mParams.getCurrentOperatorInfoWithVersion());
        verificationParams.put("deviceId", HttpPlatform.mParams.getDeviceId());

        // Common fields go in first and the caller's map is merged after them, so a caller entry
        // with the same key replaces the common value before signing.
        verificationParams.putAll(Params);

        // When there is no login service or no logged-in user, the whole map is signed with
        // HMAC-SHA256 and the result is stored as sign.
        if (null == THServiceManager.get(ILoginDispatch.class) || !THServiceManager.get(ILoginDispatch.class).getIsLogin()) {
            verificationParams.put("sign", THLanHuEncryptUtil.getHMACSHA256Signature(verificationParams, ""));
        } else {
            verificationParams.put("shopType", THServiceManager.get(ILoginDispatch.class).getShopTypeValue() + "");

            //生成token
            try {
                // The url, with https rewritten to http, is added only as signature input and
                // removed once the token is computed. On IOException no token is added, and the
                // error goes to the usability tracker when one is registered.
                verificationParams.put("url", url.replace("https://", "http://"));
                String token = THLanHuEncryptUtil.getSignature(verificationParams, THServiceManager.get(ILoginDispatch.class).getShopSecret());
                verificationParams.remove("url");
                verificationParams.put("token", token);
            } catch (IOException e) {
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
                e.printStackTrace();
            }
        }

        return verificationParams;
    }
}
