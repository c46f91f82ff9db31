/*
 * Supplies the network platform with its request settings and reports request metrics to
 * analytics. Three tracking methods turn request results and timings into events. The two timing
 * methods only fire for URLs containing "/shop-receive" or "/shop-welcome/", and non-success
 * result codes also go to usability error tracking. customInterceptors builds the interceptor
 * list, ending with one that signs each request body with a calibrated timestamp and adds identity
 * and version headers. That interceptor writes the latest timestamp and signature into instance
 * fields and caches the app version name in a static field shared by all instances.
 */
package com.lanrevik.renvara.zjservice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.valralio.base.bridge.ContractInfoManager;
import com.valralio.base.network.MD5Utils;
import com.valralio.base.network.TimeCalibrationInterceptor;
import com.valralio.base.network.TimeManager;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.debug.OrionSwimInterceptor;
import com.lanrevik.renvara.utils.MassageUtils;
import com.dortemex.android.lib.dt.usability.ThUsability;
import com.dortemex.android.lib.http.interceptor.ThHeadersInterceptor;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.service.OnDialogCancelListener;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ThNetworkServiceImp implements IThNetworkService {
    /**
     * The tag handed to the logging interceptor.
     */
    private static String LOGTAG = "MALLAPP";
    /**
     * Filled lazily by the signing interceptor on its first request and then reused by every
     * instance for the process lifetime.
     */
    private static String versionName;

    /**
     * Every call sends a request_monitor event, with empty arguments omitted. The request id key
     * is spelled "requestid" in debug builds and "requestId" otherwise, so the two builds report
     * under different keys.
     */
    @Override
    public void trackPlatformNetwork(String requestId, String requestUrl, String responseInfo, String responseCode) {
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(requestUrl)) {
                obj.put("requestUrl", requestUrl);
            }
            if (!TextUtils.isEmpty(responseInfo)) {
                obj.put("responseInfo", responseInfo);
            }
            if (!TextUtils.isEmpty(responseCode)) {
                obj.put("responseCode", responseCode);
            }
            if (!TextUtils.isEmpty(requestId)) {
                if (MassageUtils.isApkInDebug(LesvinAppApplication.getContext())) {
                    obj.put("requestid", requestId);
                } else {
                    obj.put("requestId", requestId);
                }
            }
            //埋点数据, 只要过来就可以上报
            SensorBuryData.track("request_monitor", obj);

            //非成功的返回码作为请求错误上报
            if (!TextUtils.equals(responseCode, "10000")
                    && !TextUtils.equals(responseCode, "1")) {
                String exceptionFlow = "{'requestId':'" + requestId + "'}";
                ThUsability.trackRequestErrorEvent(requestUrl, responseCode + ":" + responseInfo, null, exceptionFlow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Durations are derived from the three timestamps. With start 1000, pre-handle 1030 and end
     * 1100, the pre-handle duration is 30 and the total is 100.
     */
    @Override
    public void trackPlatformNetworkInterceptor(String interceptor, String requestUrl, boolean needRefreshToken,
                                                long startTime, long preRunTime, long finalRunTime) {
        try {
            if (!TextUtils.isEmpty(requestUrl)
                    && (requestUrl.contains("/shop-receive") || requestUrl.contains("/shop-welcome/"))) {
                JSONObject obj = new JSONObject();
                obj.put("interceptorName", interceptor);
                obj.put("requestUrl", requestUrl);
                obj.put("needRefreshToken", needRefreshToken);
                obj.put("interceptStartTime", startTime);
                obj.put("interceptPreHandleTime", preRunTime);
                obj.put("interceptPreHandleDuration", preRunTime - startTime);
                obj.put("interceptEndTime", finalRunTime);
                obj.put("interceptTotalDuration", finalRunTime - startTime);
                SensorBuryData.track("request_interceptor_monitor", obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same URL filter as the interceptor tracker, but the durations are passed through as
     * given, without deriving anything.
     */
    @Override
    public void trackPlatformNetworkOperate(String requestId, String requestUrl, long prepareDura,
                                            long fristResponseDura, long parseDura, long finnalResponseDura, long totalDura) {
        try {
            if (!TextUtils.isEmpty(requestUrl)
                    && (requestUrl.contains("/shop-receive") || requestUrl.contains("/shop-welcome/"))) {
                JSONObject obj = new JSONObject();
                obj.put("responseRequestId", requestId);
                obj.put("requestUrl", requestUrl);
                obj.put("requestWrapperDuration", prepareDura);
                obj.put("firstHandleResponseDuration", fristResponseDura);
                obj.put("parseDataDuration", parseDura);
                obj.put("handleSuccessDuration", finnalResponseDura);
                obj.put("requestTotalDuration", totalDura);
                //埋点数据, 只要过来就可以上报
                SensorBuryData.track("request_operate_monitor", obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * These hold the timestamp and the signature (not the body) of the most recent signed request,
     * and each intercepted request overwrites them.
     */
    long md5_time;
    String md5_body = "";

    /**
     * Each call returns a fresh list with new interceptor instances. The signing interceptor is
     * appended last, after time calibration, logging, the headers interceptor and the debug
     * interceptor.
     */
    @Override
    public List<Interceptor> customInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        //加入了时间校准拦截器
        interceptors.add(new TimeCalibrationInterceptor());

        interceptors.add(new LoggerInterceptor(LOGTAG));
        interceptors.add(new ThHeadersInterceptor(null));

        interceptors.add(new OrionSwimInterceptor());

        interceptors.add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The body is copied into a buffer so it can be hashed. A request without a body
                // signs an empty string.
                Buffer requestBuffer = new Buffer();
                if (request != null && request.body() != null) {
                    request.body().writeTo(requestBuffer);
                }
                String body = requestBuffer.readUtf8();

                // Integer division truncates, so a service time of 5000999 yields 5000. The same
                // value goes into both the hash and the timestamp header, so the two must stay in
                // step.
                long reqTime = TimeManager.getInstance().getServiceTime() / 1000;
                // The signature is the lowercase MD5 of body, then a fixed salt string, then the
                // timestamp, in that order.
                String reqSign = MD5Utils.MD5(body + "SIGN_SALT_PLACEHOLDER" + reqTime).toLowerCase();
                md5_time = reqTime;
                md5_body = reqSign;

                Request newRequest;
                if (versionName == null) {
                    versionName = LesvinAppApplication.getApplication().getVersionName();
                }
                // addHeader appends, so it can duplicate a header already present, while header()
                // replaces any existing "version". User-Agent is removed first so only the
                // combined value remains.
                newRequest = request
                        .newBuilder()
                        .addHeader("timestamp", "" + reqTime)
                        .addHeader("sign", reqSign)
                        .addHeader("authType", "qpl_shop")
                        .addHeader("UserAgent", "QPL/ANDROID-" + versionName)
                        .addHeader("QPL-INFO", "QPL/APP-ANDROID-" + versionName)
                        .addHeader("channelCode", "qplAppAndroid") //渠道code
                        .header("version", ContractInfoManager.getInstance().getContract().getAppVersion()) // 增加版本号控制.
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", getUserAgent() + " QPL/ANDROID-" + versionName)
                        .build();
                // The buffer was fully consumed by readUtf8 and is closed before the request moves
                // on.
                requestBuffer.close();
                return chain.proceed(newRequest);

            }
        });

        return interceptors;
    }


    private static String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(LesvinAppApplication.getApplication());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the same fixed base address for every call.
     */
    @Override
    public String getBaseUrl() {
        return "https://mall.shop.example/";
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean needDefaultTokenInterceptor() {
        return false;
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public Dialog getLoadingDialog(Activity activity, boolean isNeedDisabled, OnDialogCancelListener cancelListener) {
        return null;
    }
}
