/*
 * Reports single network request samples to a monitoring endpoint once configuration turns this
 * on. init copies the app id, channel, build code, user callback and performance config from
 * InitParameter into static fields. Until init runs with a config whose isOn is true, trackNetwork
 * returns without doing anything. trackNetwork hands each sample to HttpTaskManager, and report
 * then puts app and device details, a report id and a signature into one JSON body. That body is
 * posted to ThNetworkPerformanceApi's endpoint, and responses and failures are only logged, with
 * no retry.
 */
package com.dortemex.android.lib.dt.networkperformance;

import android.os.Build;

import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.ToolsUtils;
import com.dortemex.android.lib.util.DateUtil;

import org.json.JSONObject;

public class ThNetworkPerformance {

    public static String mAppId;
    private static String channel;
    /**
     * Null until init runs; together with its isOn flag it gates every upload in trackNetwork.
     */
    private static ThNetworkPerformanceConfig sThNetworkPerformanceConfig;
    /**
     * Source of the user id; when null, reports carry no userId key and the sign input holds the
     * text null in its place.
     */
    private static ThDtHandleCallBack dTHandleCallBack;

    private static String buildCode;

    /**
     * Requires a non-null InitParameter; a null performanceConfig keeps tracking off, and calling
     * init again replaces every stored value.
     */
    public static void init(InitParameter dTInitParameter, ThNetworkPerformanceConfig performanceConfig) {
        mAppId = dTInitParameter.getAppId();
        channel = dTInitParameter.getChannel();
        buildCode = dTInitParameter.getBuildCode();
        dTHandleCallBack = dTInitParameter.getdTHandleCallBack();
        sThNetworkPerformanceConfig = performanceConfig;
    }

    public static ThNetworkPerformanceConfig getNetworkConfig() {
        return sThNetworkPerformanceConfig;
    }

    /**
     * The third argument is sent as the report's takeTime field, not as occurTime, which report
     * fills with the clock reading at send time.
     */
    public static void trackNetwork(String url, String code, long occurTime) {
        //没有初始化或者不开启performance，不进行上传数据
        if (sThNetworkPerformanceConfig == null || !sThNetworkPerformanceConfig.isOn)
            return;
        //transport to sub thread
        HttpTaskManager.execute(() -> {
            report(url, code, occurTime);
        });
    }


    /**
     * Runs on the HttpTaskManager task; any exception while building the JSON or starting the
     * request is caught and logged, so the sample is dropped rather than thrown to the caller.
     */
    private static void report(String requestUrl, String responseCode, long takeTime) {

        try {

            String appVersion = ContextUtils.getAppVersion(ContextHolders.getContext());
            String buildCode = ThNetworkPerformance.buildCode;
            String channel = ThNetworkPerformance.channel;
            JSONObject appInfo = new JSONObject();
            appInfo.put("userId", getUserId());
            appInfo.put("channels", channel);
            appInfo.put("sdkVersion", DtVersion.version);
            appInfo.put("foreground", ActivityMonitor.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appVersion", appVersion);
            appInfo.put("appId", mAppId);
            appInfo.put("appName", ContextHolders.getContext().getPackageName());


            JSONObject deviceInfo = new JSONObject();
            String androidId = DeviceUtils.getAndroidId(ContextHolders.getContext());
            deviceInfo.put("diskSize", DeviceUtils.getTotalDiskSize());
            deviceInfo.put("diskFree", DeviceUtils.getAvailableDiskSize());
            deviceInfo.put("ramFree", DeviceUtils.getMemUnused());
            deviceInfo.put("ramSize", DeviceUtils.getTotalMemory());
            deviceInfo.put("network", NetworkUtils.networkType(ContextHolders.getContext()));
            deviceInfo.put("root", DeviceUtils.isRoot() ? "true" : "false");
            deviceInfo.put("uuid", androidId);
            deviceInfo.put("architecture", DeviceUtils.getAbi());

            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("osType", "Android");
            deviceInfo.put("model", DeviceUtils.getMobileModel());
            deviceInfo.put("brand", Build.BRAND);
            JSONObject params = new JSONObject();
            params.put("appInfo", appInfo);
            params.put("deviceInfo", deviceInfo);
            // The id is a plain string join, e.g. Android id abc, 1234567 ms and 42 from random()
            // give abc123456742.
            String reportId = DeviceUtils.getAndroidId(ContextHolders.getContext()) + System.currentTimeMillis() + random();
            params.put("reportId", reportId);
            params.put("repsoneCode", responseCode);
            params.put("requestUrl", requestUrl);
            params.put("takeTime", takeTime);
            params.put("occurTime", DateUtil.getNowSystemTime());
            // Eight values are joined with '&' in a fixed order, so changing the order or the set
            // of fields changes the signature; a null value is concatenated as the text null,
            // while org.json drops a key put with null from appInfo.
            String sign = ToolsUtils.sign(androidId + "&" +
                    mAppId + "&" + appVersion + "&" + buildCode + "&" +
                    channel + "&" + getUserId() + "&"
                    + reportId + "&" + DtVersion.version
            );
            params.put("sign", sign);
            new RequestHelper.Builder(HttpMethod.POST, ThNetworkPerformanceApi.API_NETWORK_PREFORMANCE_REPORT)
                    .jsonData(params.toString())
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            ThDtLog.v("onResponse :" + ((jsonObject == null) ? "" : jsonObject.toString()));
                        }

                        @Override
                        public void onFailure(int code, String exception) {
                            ThDtLog.v("onFailure :" + exception);
                        }
                    }).execute();

        } catch (Exception e) {
            ThDtLog.e("exception :" + e.getMessage());
        }

    }

    /**
     * 获取uid
     *
     * @return uid
     */
    private static String getUserId() {
        // Called twice per report, once for appInfo and once for the sign input, so a callback
        // that returns different ids between calls makes the two disagree.
        if (dTHandleCallBack != null) {
            return dTHandleCallBack.getUserId();
        }
        return null;
    }

    /**
     * Math.random() lies in [0, 1), so the expression spans [1, 100) and the cast truncates it to
     * 1..99; e.g. 0.5 gives 50.5, then 50.
     */
    private static int random() {
        return (int) (Math.random() * (99 - 1 + 1) + 1);
    }
}
