/*
 * Attaches the app's common headers to requests and times the interception. The header set is the
 * app and API versions, the channel, shop type and id from the login service, the device id, the
 * user agent, and two fixed markers. It also includes the URL-encoded operator channel when
 * present, a bearer token read under TokenKeeper's lock, and an HMAC-SHA256 signature over device
 * id, timestamp and nonce. getHeader builds this set as a JSON object. dynamicRequest writes it
 * onto OkHttp requests, adding the signature only when isSign() holds. dynamic adds a signature
 * and shopId to body parameters when isDynamicParam() holds.
 */
package com.dortemex.android.platform.network.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;
import com.dortemex.android.lib.util.encrypt.THLanHuEncryptUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenKeeper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：公共参数拦截器<p>
 */
public class CommonInterceptor extends ThBaseDynamicInterceptor<CommonInterceptor> {

    /**
     * 将公共header参数统一添加
     *
     * @return JSONObject
     */
    public static JSONObject getHeader() {
        //设置请求头
        JSONObject setHeaderObj = new JSONObject();
        //api版本号
        setHeaderObj.put("apiVersion", HttpPlatform.mParams.getApiVersion());
        //app版本号
        setHeaderObj.put("appVersion", HttpPlatform.mParams.getAppVersion());
        //渠道号
        setHeaderObj.put("umengChannel", HttpPlatform.mParams.getUmengChannel());
        //门店类型
        setHeaderObj.put("shopType", THServiceManager.get(ILoginDispatch.class).getShopTypeValue() + "");
        //门店ID
        setHeaderObj.put("shopid", THServiceManager.get(ILoginDispatch.class).getShopId());
        setHeaderObj.put("deviceId", HttpPlatform.mParams.getDeviceId());
        setHeaderObj.put("user-agent", HttpPlatform.mParams.getUserAgent());
        setHeaderObj.put("FROM_JISHI", "1");
        setHeaderObj.put("authType", "oidc");
        try {
            if (!TextUtils.isEmpty(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion())) {
                // URL-encoded as UTF-8; when the operator text is empty, the key is left out.
                setHeaderObj.put("Channel", URLEncoder.encode(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The read takes TokenKeeper's lock, and unLockToken right after releases it whether or
        // not a token was found. An empty token leaves authorization out.
        String token = TokenKeeper.getInstance().getTokenValueWithLock();
        if (!TextUtils.isEmpty(token)) {
            setHeaderObj.put("authorization", "Bearer " + token);
        }
        TokenKeeper.getInstance().unLockToken();

        //签名key
        Map<String, String> treeMap = new HashMap<>(3);
        //设备ID
        treeMap.put("deviceid", HttpPlatform.mParams.getDeviceId());
        //时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The same timestamp and nonce go into both the signed map and the headers, so the values
        // sent are the values signed.
        treeMap.put("timeStamp", timestamp);
        //随机数
        String nonceStr = THLanHuEncryptUtil.generateVer3UUID().toString();
        treeMap.put("nonceStr", nonceStr);

        setHeaderObj.put("timeStamp", timestamp);
        setHeaderObj.put("nonceStr", nonceStr);
        //签名
        setHeaderObj.put("sign", THLanHuEncryptUtil.getHMACSHA256Signature(treeMap, ""));

        JSONObject result = new JSONObject();
        // The headers are nested under httpHeaders rather than returned flat.
        result.put("httpHeaders", setHeaderObj);

        return result;
    }

    /**
     * 执行拦截并记录耗时
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 保留响应时间
        long start = System.currentTimeMillis();
        String url = chain.request().url().toString();
        // The measured span covers everything super.intercept does.
        Response response = super.intercept(chain);
        //记录响应时间
        long end = System.currentTimeMillis();
        // Reports this class's simple name, the URL read before the call, and the start and end
        // times. start is passed for both of the first two time arguments.
        THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(getClass().getSimpleName(), url, false, start, start, end);
        return response;
    }

    /**
     * 动态请求-->添加请求头
     *
     * @param request
     * @return
     */
    @Override
    public Request dynamicRequest(Request request) {

        // header() replaces any value the request already has under the same name, so these common
        // values override caller-set ones.
        Request.Builder requestBuild = request.newBuilder();

        //api版本号
        requestBuild.header("apiVersion", HttpPlatform.mParams.getApiVersion())
                //app版本号
                .header("appVersion", HttpPlatform.mParams.getAppVersion())
                //渠道号
                .header("umengChannel", HttpPlatform.mParams.getUmengChannel());
        //门店类型
        requestBuild.header("shopType", THServiceManager.get(ILoginDispatch.class).getShopTypeValue() + "");
        //门店ID
        requestBuild.header("shopId", THServiceManager.get(ILoginDispatch.class).getShopId());

        requestBuild.header("deviceId", HttpPlatform.mParams.getDeviceId())
                .header("user-agent", HttpPlatform.mParams.getUserAgent());
        requestBuild.header("FROM_JISHI", "1");
        requestBuild.header("authType", "oidc");
        try {
            if (!TextUtils.isEmpty(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion())) {
                // OkHttp rejects header values outside printable ASCII, so the operator text is
                // URL-encoded as UTF-8 first.
                requestBuild.header("Channel", URLEncoder.encode(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same order as in getHeader: read under the lock, release it at once, and add
        // Authorization only for a non-empty token.
        String token = TokenKeeper.getInstance().getTokenValueWithLock();
        if (!TextUtils.isEmpty(token)) {
            requestBuild.header("Authorization", "Bearer " + token);
        }
        TokenKeeper.getInstance().unLockToken();

        // Without isSign(), no timestamp, nonce or sign header is sent.
        if (isSign()) {
            //签名key
            Map<String, String> treeMap = new HashMap<>(3);
            //设备ID
            treeMap.put("deviceId", HttpPlatform.mParams.getDeviceId());
            //时间戳
            String timestamp = String.valueOf(System.currentTimeMillis());
            treeMap.put("timeStamp", timestamp);
            //随机数
            String nonceStr = THLanHuEncryptUtil.generateVer3UUID().toString();
            treeMap.put("nonceStr", nonceStr);

            requestBuild.header("timeStamp", timestamp)
                    .header("nonceStr", nonceStr)
                    .header("sign", THLanHuEncryptUtil.getHMACSHA256Signature(treeMap, ""));
        }
        return requestBuild.build();
    }

    /**
     * 动态请求-->可添加body参数
     *
     * @param treeMap
     * @return
     */
    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> treeMap) {
        // Body parameters change only when isDynamicParam() is true; otherwise the map is returned
        // as passed in.
        if (isDynamicParam()) {
            if (!THServiceManager.get(ILoginDispatch.class).getIsLogin()) {
                // Only logged-out requests are signed here. The signature covers the parameters
                // present at this point, including any caller-set shopId, but not a shopId added
                // just below.
                treeMap.put("sign", THLanHuEncryptUtil.getHMACSHA256Signature(treeMap, ""));
            }


            // A caller-supplied shopId is kept.
            if (!treeMap.containsKey("shopId")){
                treeMap.put("shopId", THServiceManager.get(ILoginDispatch.class).getShopId());
            }

        }

        return treeMap;
    }


}
