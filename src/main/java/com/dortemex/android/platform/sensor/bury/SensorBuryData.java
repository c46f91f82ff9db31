/*
 * Wraps THTrackSDK for analytics events. init builds a THTrackConfig, registers super and profile
 * properties obtained from ISensorBuryService, enables six auto-tracked event types, sets a device
 * id, and then initialises the SDK. The element overloads fill in an empty trackId and a fixed
 * event name, then pass to track. track builds a JSON object containing only the non-empty fields
 * and hands it to track(String, JSONObject), where every event path ends. updateProperties pulls
 * the properties again, so values registered earlier are replaced.
 */
package com.dortemex.android.platform.sensor.bury;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.dortemex.android.lib.track.THAutoTrackEventType;
import com.dortemex.android.lib.track.THDebugMode;
import com.dortemex.android.lib.track.THTrackConfig;
import com.dortemex.android.lib.track.THTrackSDK;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提供sa埋点初始化以及埋点打点调用
 */
public class SensorBuryData {

    /**
     * Any exception is printed and swallowed. A failure anywhere leaves the SDK possibly
     * uninitialised without reaching the caller.
     */
    public static void init(Context context, THDebugMode debugMode, String trackBaseUrl, String project) {
        try {
            // 神策初始化
            THTrackConfig trackConfig = new THTrackConfig(trackBaseUrl, debugMode);
            trackConfig.setProject(project);
            trackConfig.setOpenAllTrack(true);
            trackConfig.setOpenTrackTest(false);
            trackConfig.setOpenTATrack(false);
            trackConfig.setOpenVirUrlCollection(true);

            // 设置public properties
            publicProperties();
            // 设置user properties
            userProperties();
            List<THAutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
            autoTrackEventTypeList.add(THAutoTrackEventType.APP_START);
            autoTrackEventTypeList.add(THAutoTrackEventType.APP_END);
            autoTrackEventTypeList.add(THAutoTrackEventType.APP_VIEW_SCREEN);
            autoTrackEventTypeList.add(THAutoTrackEventType.APP_CLICK);
            autoTrackEventTypeList.add(THAutoTrackEventType.APP_PAGE_VIEW);
            autoTrackEventTypeList.add(THAutoTrackEventType.APP_PAGE_STAY);
            trackConfig.setAutoTrackEventTypeList(autoTrackEventTypeList);

            // The device id comes from SensorsDataUtils.getIdentifier rather than from a value the
            // caller passes in.
            trackConfig.setDeviceId(getSensorsAndroidID(context));
            // Uses the same base URL as the track config. The bridge lets web pages in a WebView
            // send events through the SDK.
            SAConfigOptions options = new SAConfigOptions(trackBaseUrl);
            // 开启 JS 交互
            options.enableJavaScriptBridge(true);
            trackConfig.setSaConfigOptions(options);
            THTrackSDK.getInstance().trackFragmentAppViewScreen();
            THTrackSDK.getInstance().init(context, trackConfig);
            // The registered callback always returns null.
            THTrackSDK.getInstance().registerDynamicSuperProperties(() -> null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overloads without a trackId pass "", which track then leaves out of the JSON.
     */
    public static void trackClickElement(String componentName, String componentUrl, String keyword, String codeType) {
        trackClickElement("", componentName, componentUrl, keyword, codeType);
    }

    public static void trackClickElement(String trackId, String componentName, String componentUrl, String keyword, String codeType) {
        String event = "clickElement";
        track(trackId, event, componentName, componentUrl, keyword, codeType);
    }

    public static void trackStatusElement(String component_name, String component_url, String keyword, String codeType) {
        trackStatusElement("", component_name, component_url, keyword, codeType);
    }

    public static void trackStatusElement(String trackId, String component_name, String component_url, String keyword, String codeType) {
        String event = "elementStatus";
        track(trackId, event, component_name, component_url, keyword, codeType);
    }

    public static void trackShowElement(String componentName, String componentUrl, String keyword, String codeType) {
        trackShowElement("", componentName, componentUrl, keyword, codeType);
    }
    public static void trackShowElement(String trackId, String componentName, String componentUrl, String keyword, String codeType) {
        String event = "showElement";
        track(trackId, event, componentName, componentUrl, keyword, codeType);
    }

    public static void updateProperties() {
        publicProperties();
        userProperties();
    }

    public static void track(String eventName, String componentName, String componentUrl, String keyword, String codeType) {
        track("", eventName, componentName, componentUrl, keyword, codeType);
    }

    /**
     * elementId is put unconditionally, and org.json removes the key when the value is null. For
     * example, trackClickElement("scan", "", "123", null) sends clickElement with
     * {"elementId":"scan","elementContent":"123"}.
     */
    public static void track(String trackId, String eventName, String component_name, String component_url, String keyword, String codeType) {
        try {
            JSONObject json = new JSONObject();
            json.put("elementId", component_name);
            if (!TextUtils.isEmpty(component_url)) {
                json.put("url", component_url);
            }
            if (!TextUtils.isEmpty(keyword)) {
                json.put("elementContent", keyword);
            }
            if (!TextUtils.isEmpty(codeType)) {
                json.put("elementType", codeType);
            }
            if (!TextUtils.isEmpty(trackId)) {
                json.put("track_id", trackId);
            }
            track(eventName, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param moduleName 所在页面地址
     * @param duration   加载时间
     */
    public static void trackPagePerformanceMonitor(String moduleName, long duration) {
        try {
            JSONObject json = new JSONObject();
            json.put("category", "加载时间");
            json.put("duration",duration);
            // pageUrl becomes "" when moduleName is null, blank or "null".
            json.put("pageUrl", getStrNotNull(moduleName));

            track("performance_monitor", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报重要事件，一些统计事件
     */
    public static void trackAppKeyEvent(String keyEventType, String keyEventId, String keyEventDesc) {
        try {
            JSONObject json = new JSONObject();
            json.put("keyEventType", keyEventType);
            json.put("keyEventId", keyEventId);
            json.put("keyEventDesc", keyEventDesc);

            track("appKeyEvent", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event method in this class ends here.
     */
    public static void track(String eventName, JSONObject properties) {
        THTrackSDK.getInstance().track(eventName, properties);
    }

    private static void publicProperties() {
        // The service is looked up on each call, so its current values are what get registered.
        THTrackSDK.getInstance().registerSuperProperties(THServiceManager.get(ISensorBuryService.class).getSuperProperties());
    }

    private static void userProperties() {
        THTrackSDK.getInstance().profileSet(THServiceManager.get(ISensorBuryService.class).getUserProperties());
    }

    public static String getSensorsAndroidID(Context context) {
        return SensorsDataUtils.getIdentifier(context);
    }

    private static String getStrNotNull(String str) {
        return strIsNull(str) ? "" : str;
    }

    private static boolean strIsNull(String str) {
        // "  " and "NULL" both count as null. "null " with a trailing space does not, because
        // equalsIgnoreCase compares the untrimmed string.
        return TextUtils.isEmpty(str) || str.trim().equals("") || "null".equalsIgnoreCase(str);
    }
}
