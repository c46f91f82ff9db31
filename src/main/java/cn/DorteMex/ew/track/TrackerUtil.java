/*
 * Builds the JSON payloads for the SDK's tracking events and sends them through
 * Tracker.getInstance().track under the event names performance_monitor, jsBridgeError, webError
 * and ewWorkFlow. Most helpers here are thin wrappers that fill in a fixed step name and a result
 * for one stage of package and configuration handling. They then call Tracker.actWorkFlowTrack,
 * which comes back to trackEwWorkFlow. There, isTrack decides whether the workflow event is sent
 * at all: failure and negative results, a few listed steps and debug apps always pass, and other
 * events are sampled by the tracker's monitor rate. JSON errors are caught and logged, never
 * thrown to the caller.
 */
package cn.DorteMex.ew.track;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtil;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerUtil {

    /**
     * 加载耗时入口.
     *
     * @param monitorBean 页面监控埋点信息
     */
    public static void trackForWebPerformanceMonitor(PerformanceMonitorBean monitorBean) {
        Tracker.getInstance().track("performance_monitor", monitorBean.getTrackJsonObj());
    }

    /**
     * Unlike the bean-based variant, this one sends pageUrl whole with its query string and has no
     * url, reason, scene or load-time data. The t0Type argument goes under the key t0_Type.
     */
    public static void trackForWebPerformanceMonitor(String pageUrl, long duration, String step, WebViewPlusConfigEntity config,
                                                     boolean h5ResIsDefault, String h5Url, String t0Type, List<String> resList,
                                                     String instanceId, String webviewType, String webViewInstant, String webviewUA) {
        try {
            JSONObject params = new JSONObject();
            params.put("category", "加载时间");
            params.put("step", StringUtil.getStrNotNull(step));
            params.put("duration", duration);
            params.put("pageUrl", StringUtil.getStrNotNull(pageUrl));
            params.put("h5ResIsDefault", h5ResIsDefault);
            params.put("h5Url", h5Url);
            params.put("t0_Type", t0Type);
            if (!TextUtils.isEmpty(instanceId)) {
                String deviceId = Tracker.getInstance().getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 8) {
                    instanceId = instanceId + deviceId.substring(deviceId.length() - 8, deviceId.length());
                } else if (!TextUtils.isEmpty(deviceId)) {
                    instanceId = instanceId + deviceId;
                }
                params.put("instanceId", instanceId);
            }
            LogUtil.i("JsBridgeDebug step trackForWeb instanceId = " + instanceId);
            params.put("webviewType", webviewType);
            params.put("webViewInstant", webViewInstant);
            if (resList != null && !resList.isEmpty()) {
                JSONArray jsonArray = new JSONArray(resList);
                params.put("resList", jsonArray);
            }
            params.put("webViewUA", TextUtils.isEmpty(webviewUA) ? "" : webviewUA);

            // The product is looked up by the config entity's H5 URL, not by the h5Url argument.
            if (config != null && config.getConfigureMap() != null && config.getConfigureMap().containsKey(config.getH5Url())) {
                Map<String, EwProduct> configureMap = config.getConfigureMap();
                EwProduct p = configureMap.get(config.getH5Url());
                if (p != null) {
                    params.put("h5ZipRemoteUrl", p.getUrl());
                    params.put("h5ZipLastModified", p.getZipLastModified());
                    params.put("h5ZipMD5", p.getZipMd5());
                }
            }

            Tracker.getInstance().track("performance_monitor", params);

            LogUtil.i("JsBridgeDebug step trackForWeb pageUrl：" + pageUrl + " step：" + step + " duration：" + duration + " t0Type " + t0Type + "  " + resList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Values are put as given; org.json drops any that are null, so missing details leave their
     * keys out.
     */
    public static void actErrorTrack(String reason, String funcName, String funcParam,
                              String errorMessage, String webUrl) {
        try {
            JSONObject params = new JSONObject();
            params.put("reason", reason);
            params.put("funcName", funcName);
            params.put("funcParam", funcParam);
            params.put("errorMessage", errorMessage);
            params.put("webUrl", webUrl);
            Tracker.getInstance().track("jsBridgeError", params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void actReceivedErrorTrack(String dataSource, String errorMessage, String resourceUrl) {
        try {
            JSONObject params = new JSONObject();
            params.put("dataSource", StringUtil.getStrNotNull(dataSource));
            // The reason is fixed; only the data source, message and resource URL vary, each
            // passed through getStrNotNull.
            params.put("reason", "web resource load error");
            params.put("errorMessage", StringUtil.getStrNotNull(errorMessage));
            params.put("resourceUrl", StringUtil.getStrNotNull(resourceUrl));
            Tracker.getInstance().track("webError", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackEwWorkFlow(String step, String result, String content, String errorMessage,
                                      double duration, String h5ZipRemoteUrl, String loadResList, String category, String publicPackageVersion,String businessPackageInfo){
        // Sampling happens before any JSON is built, so events that are not sampled cost only the
        // isTrack check.
        if (!isTrack(step,result)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("step",step);
            obj.put("result",result);
            obj.put("content",content);
            obj.put("errorMessage",errorMessage);
            obj.put("duration",duration);
            obj.put("h5ZipRemoteUrl",h5ZipRemoteUrl);
            obj.put("loadResList",loadResList);
            // Records the global X5 init flag as it stands at the time of the report.
            obj.put("x5IsReady", EwConfig.x5init);
            obj.put("category", category);
            obj.put("publicPackageVersion",publicPackageVersion);
            obj.put("businessPackageInfo",businessPackageInfo);

            Tracker.getInstance().track("ewWorkFlow",obj);
            LogUtil.i("JsBridgeDebug trackewWorkFlow：" + obj);
        } catch (JSONException e) {
            // Unlike the other builders, this one sends the failure to LogUtil.e instead of
            // printing a stack trace.
            LogUtil.e(e.getMessage());
        }
    }

    public static boolean isTrack(String step, String result) {
        String deviceId = Tracker.getInstance().getDeviceId();
        // The key mixes the device id with the current time, so repeated calls with the same
        // arguments fall into different buckets and each is sampled on its own.
        String key = (TextUtils.isEmpty(deviceId)? "" : deviceId) + System.currentTimeMillis();
        // The checks short-circuit in order: debug apps, the two negative results and the listed
        // steps pass without sampling. Otherwise the hash bucket from 0 to 9999 is compared with
        // the rate times 10000. A rate of 0.1 gives 1000, so buckets 0 to 999 pass, about one call
        // in ten. A rate of 0 lets no sampled call through, and a rate of 1 lets every one
        // through.
        return EWSDK.getInstance().isDebugApp() || "失败".equals(result) ||
                "否".equals(result) || "页面开始加载".equals(step) || "加载前检查".equals(step) ||
                "WebView状态检查".equals(step) || "加载公共包".equals(step) || Math.abs(key.hashCode()) % 10000 < Tracker.getInstance().getMonitorRate() * 10000;
    }

    public static void trackAssetConfigure(String category, final EwConfigure configure, final Map<String,Boolean> enableMapping){
        // Runs on a new thread, so the reports and the writes into enableMapping happen after this
        // method returns; the caller cannot expect the map to be filled immediately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (configure != null) {
                    // The public product is reported first, then every product in the list. Each
                    // report is tagged with the public product's version and the reported
                    // product's own name_version pair.
                    String name = configure.getPubProduct().getName();
                    Tracker.getInstance().actWorkFlowTrack("兜底包生效", "成功", name, "", 0, configure.getPubProduct().getUrl(),"",
                            category, configure.getPubProduct().getVersion(),configure.getPubProduct().getName()+"_"+configure.getPubProduct().getVersion());
                    List<EwProduct> products = configure.getProducts();
                    for (EwProduct product : products) {
                        // A product is marked enabled only when its enable value is exactly 1; any
                        // other value maps to false.
                        enableMapping.put(product.getName(), product.getEnable()==1);
                        String productName = product.getName();
                        Tracker.getInstance().actWorkFlowTrack("兜底包生效", "成功", productName, "", 0, product.getUrl(),"",
                                category, configure.getPubProduct().getVersion(),product.getName()+"_"+product.getVersion());
                    }
                } else {
                    // A null configure is reported as a failure with empty fields, which isTrack
                    // always lets through.
                    Tracker.getInstance().actWorkFlowTrack("兜底包生效", "失败", "", "", 0, "","","","","");
                }
            }
        }).start();
    }

    public static void TrackCacheValid(String category, String publicVersion,  String version, String productName, boolean isEnable){
        if (isEnable) {
            Tracker.getInstance().actWorkFlowTrack("缓存有效性", "是", productName, "", 0, "",
                    "",category,publicVersion, productName+"_"+version);
        } else {
            Tracker.getInstance().actWorkFlowTrack( "缓存有效性", "否", productName, "", 0, "",
                    "",category,publicVersion, productName+"_"+version);
        }
    }

    public static void trackCachedJson(String category, String content, int cacheSize){
        // Only a size of exactly 0 counts as never cached; any other value, negative included,
        // reports yes with the given content.
        if (cacheSize == 0){
            Tracker.getInstance().actWorkFlowTrack("是否缓存过", "否", "", "无前次请求的json", 0,
                    "","",category,"","");
        } else {
            Tracker.getInstance().actWorkFlowTrack("是否缓存过", "是",
                    content, "", 0, "","",category,"","");
        }
    }

    public static void TrackRequestConfig(String ewInfoJsonArray, boolean requestSuccess , String errorMsg){
        if (requestSuccess) {
            Tracker.getInstance().actWorkFlowTrack("请求EW配置", "成功", ewInfoJsonArray,
                    "", 0, "",""
                    ,"","","");
        } else {
            // The failure branch adds errorMsg, and as a failure it always passes isTrack, while
            // the success report is sampled.
            Tracker.getInstance().actWorkFlowTrack("请求EW配置", "失败", ewInfoJsonArray,
                    errorMsg, 0, "","",
                    "","","");
        }
    }

    public static void TrackParseEwConfigureFormat(boolean parseSuccess , String errorMsg){
        if (parseSuccess) {
            Tracker.getInstance().actWorkFlowTrack("解析EW配置数据", "成功", "",
                    "", 0, "","","","","");
        } else {
            Tracker.getInstance().actWorkFlowTrack("解析EW配置数据", "失败", "",
                    errorMsg, 0, "","","","","");
        }
    }

    /**
     * 上报版本比较是否更新的结果。
     * @param category
     * @param localInfo 作为公共包版本上报
     * @param cachedInfo  比较的产品信息
     * @param updated 是否更新
     */
    public static void TrackUpdate(String category, String localInfo, EwProduct cachedInfo, boolean updated){
        if (updated) {
            // For a product named home at version 1.2, the content is home|1.2 and the business
            // info is home_1.2; the URL is the product's own.
            Tracker.getInstance().actWorkFlowTrack( "比较是否更新", "是", cachedInfo.getName()+"|"+cachedInfo.getVersion(), ""
                    , 0, cachedInfo.getUrl(),"",category,localInfo, cachedInfo.getName()+"_"+cachedInfo.getVersion());
        } else {
            Tracker.getInstance().actWorkFlowTrack("比较是否更新", "否", cachedInfo.getName()+"|"+cachedInfo.getVersion(), ""
                    , 0,cachedInfo.getUrl(),"",category,localInfo, cachedInfo.getName()+"_"+cachedInfo.getVersion());
        }
    }

    public static void trackSyncAsset(boolean isSuccess, long duration){
        LogUtil.d("JsBridgeDebug EWSDK 同步兜底 " + (isSuccess ? "成功" : "失败") + " 耗时=" + duration);
        // The long duration widens to the double parameter unchanged.
        Tracker.getInstance().actWorkFlowTrack("同步兜底", isSuccess ?"成功" :"失败", "", "", duration, "", "","","","");
    }

    public static void trackCacheDataCheckResult(boolean checkSuccess){
        Tracker.getInstance().actWorkFlowTrack("缓存检查", checkSuccess ? "成功" :"失败", "", "", 0, "", "","","","");
    }

    public static void trackSentDataToEW(String activityPageName){
        // Sent with an empty result under a step that isTrack does not list, so it goes out only
        // in debug apps or when sampled.
        Tracker.getInstance().actWorkFlowTrack("sentDataToEW","", activityPageName, "", 0, "","","","","");
    }

}
