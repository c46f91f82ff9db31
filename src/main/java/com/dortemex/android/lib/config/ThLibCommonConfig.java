/*
 * Fetches remote app configuration from "host + /md-lanhu-app-service/app/config/get-config" and
 * serves it from two in-memory snapshots. init stores the HTTP adapter and app id, triggers a full
 * refresh through setHost, then loads the snapshot persisted by an earlier successful refresh into
 * historyData. A full refresh replaces currentData and persists it, but historyData is only read
 * during init, so refreshed values reach it in a later process. The async methods send a single
 * configType and hand the result to a listener without touching either snapshot.
 */
package com.dortemex.android.lib.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ThLibCommonConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThLibCommonConfig thLibCommonConfig;
    private String host;
    private String appId;
    /**
     * Set only by a successful full refresh; read by syncCurrentConfigJson.
     */
    private JSONObject currentData;
    /**
     * Set only in init from preferences; read by syncConfigJson.
     */
    private JSONObject historyData;
    private ThLibConfigHttp thLibConfigHttp;
    private ThLibCommonConfig() {
    }

    public static ThLibCommonConfig getInstance() {
        if (thLibCommonConfig == null) {
            synchronized (ThLibCommonConfig.class) {
                if (thLibCommonConfig == null) {
                    thLibCommonConfig = new ThLibCommonConfig();
                }
            }
        }
        return thLibCommonConfig;
    }

    // 初始化
    public void init(Context context, ThLibConfigHttp thLibConfigHttp, String host) {
        // Uses "0" as the app id, the same value getRequestBody sends for an empty id.
        init(context, thLibConfigHttp, host, "0");
    }

    // 初始化
    public void init(Context context, ThLibConfigHttp thLibConfigHttp, String host, String appId) {
        // thLibConfigHttp must be set before setHost, because setHost fetches at once and
        // onResumeConfig returns early without it. Preferences are initialised only after that
        // fetch starts. A success delivered synchronously would set currentData, but the storage
        // write would throw inside the logging catch and nothing would be persisted.
        this.thLibConfigHttp = thLibConfigHttp;
        this.appId = appId;
        setHost(host);
        ThLibConfigSharedPreferences.getInstance().init(context);
        try {
            // When nothing was stored, the parse may yield null or throw. Either way historyData
            // stays null and the sync history getters return empty objects.
            String historyDataStr = ThLibConfigSharedPreferences.getInstance().getValue("historyData");
            historyData = JSONObject.parseObject(historyDataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置host
    public void setHost(String host) {
        this.host = host;
        onResumeConfig();
    }

    // 刷新所有配置项信息
    public void onResumeConfig() {
        // Reads the field once so the null check and the request use the same adapter.
        ThLibConfigHttp loadThLibConfigHttp = thLibConfigHttp;
        if (loadThLibConfigHttp == null) {
            Log.e("lib_common_config", "ThLibCommonConfig未初始化");
            return;
        }
        // On success the response's "config" object replaces currentData whole. If that field is
        // missing, currentData is kept and the failure is logged, so
        // nothing is stored.
        JSONObject dataJson = getRequestBody("all");
        loadThLibConfigHttp.requestUrl(host + "/md-lanhu-app-service/app/config/get-config", dataJson, new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String responseMsg) {
                try {
                    JSONObject rootJson = JSONObject.parseObject(responseMsg);
                    JSONObject configJson = rootJson.getJSONObject("config");
                    if (configJson == null) {
                        Log.e("lib_common_config", "刷新配置失败：config missing");
                        return;
                    }
                    currentData = configJson;
                    ThLibConfigSharedPreferences.getInstance().apply("historyData", currentData.toJSONString());
                } catch (Exception e) {
                    Log.e("lib_common_config", "刷新配置失败：" + e.getMessage());
                }
            }

            @Override
            public void fail(int code, String msg) {
                Log.e("lib_common_config", "刷新配置失败：" + msg);
            }
        });
    }

    /**
     * Builds the shared request body. The appId field falls back to "0" when null or empty, and
     * appOS is fixed at 1. If an exception occurs, the partly filled object is still returned.
     */
    private JSONObject getRequestBody(String configType) {
        JSONObject dataJson = new JSONObject();
        try {
            // 初始化数据
            dataJson.put("appId", TextUtils.isEmpty(appId) ? "0" : appId);
            dataJson.put("appOS", 1);
            dataJson.put("osVersion", Build.VERSION.RELEASE);
            dataJson.put("brand", Build.BRAND);
            dataJson.put("model", Build.MODEL);
            dataJson.put("configType", configType);
            // All three callers return early when the adapter is null, so this branch is normally
            // taken. The check guards direct use.
            if (thLibConfigHttp != null) {
                dataJson.put("shopId", thLibConfigHttp.getShopId());
                dataJson.put("appVersion", thLibConfigHttp.getAppVersion());
                dataJson.put("deviceId", thLibConfigHttp.getDeviceId());
                dataJson.put("appBuildcode", thLibConfigHttp.getAppBuildCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataJson;
    }

    // 同步根据key获取配置项信息
    public JSONObject syncConfigJson(String key) {
        try {
            if (historyData == null) {
                return new JSONObject();
            }
            return historyData.getJSONObject(key);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    // 同步根据key获取当前配置项信息
    public JSONObject syncCurrentConfigJson(String key) {
        try {
            if (currentData == null) {
                return new JSONObject();
            }
            return currentData.getJSONObject(key);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    // 同步根据key获取switch开关是否命中，返回历史数据
    public boolean getSwitchByKey(String key) {
        JSONObject configItem = syncConfigJson(key);
        // Example: with historyData {"a":{"isOn":true}}, key "a" gives true. Key "b" gives null,
        // so the result is false. An item without "isOn" also reads as false.
        return configItem != null ? configItem.getBooleanValue("isOn") : false;
    }

    // 同步根据key获取switch开关是否命中，返回当前数据
    public boolean getCurrentSwitchByKey(String key) {
        // Reads the snapshot from the latest refresh in this process, not the persisted history.
        JSONObject configItem = syncCurrentConfigJson(key);
        return configItem != null ? configItem.getBooleanValue("isOn") : false;
    }

    // 异步接口
    public void asyncCommonConfig(String configType, ThLibConfigHttpListener thLibConfigHttpListener) {
        ThLibConfigHttp loadThLibConfigHttp = thLibConfigHttp;
        if (loadThLibConfigHttp == null) {
            Log.e("lib_common_config", "ThLibCommonConfig未初始化");
            if (thLibConfigHttpListener != null) {
                thLibConfigHttpListener.fail(-1, "ThLibCommonConfig未初始化");
            }
            return;
        }

        JSONObject dataJson = getRequestBody(configType);
        Log.e("lib_common_config", JSONObject.toJSONString(dataJson));
        loadThLibConfigHttp.requestUrl(host + "/md-lanhu-app-service/app/config/get-config", dataJson, new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String responseMsg) {
                if (thLibConfigHttpListener != null) {
                    try {
                        JSONObject rootJson = JSON.parseObject(responseMsg);
                        JSONObject configJson = rootJson.getJSONObject("config");
                        // If the response has no "config" object, this call throws, and the catch
                        // reports fail(-1, ...) instead of onSuccess.
                        thLibConfigHttpListener.onSuccess(configJson.toJSONString());
                    } catch (Exception e) {
                        thLibConfigHttpListener.fail(-1, "刷新配置失败:" + e.getMessage());
                    }
                }
            }

            @Override
            public void fail(int code, String msg) {
                Log.e("lib_common_config", "刷新配置失败：" + msg);
                if (thLibConfigHttpListener != null) {
                    thLibConfigHttpListener.fail(code, msg);
                }
            }
        });
    }

    /**
     * Reads "isOn" straight from the returned "config" object. On success msg is null. Every
     * failure, including a missing config object, reports false with a message.
     */
    public void asyncSwitchByKey(String configType, ThLibConfigSwtichListener thLibConfigSwtichListener) {
        ThLibConfigHttp loadThLibConfigHttp = thLibConfigHttp;
        if (loadThLibConfigHttp == null) {
            Log.e("lib_common_config", "ThLibCommonConfig未初始化");
            if (thLibConfigSwtichListener != null) {
                thLibConfigSwtichListener.switchResult(false, "ThLibCommonConfig未初始化");
            }
            return;
        }

        JSONObject dataJson = getRequestBody(configType);
        Log.e("lib_common_config", JSONObject.toJSONString(dataJson));
        loadThLibConfigHttp.requestUrl(host + "/md-lanhu-app-service/app/config/get-config", dataJson, new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String responseMsg) {
                if (thLibConfigSwtichListener != null) {
                    try {
                        JSONObject rootJson = JSON.parseObject(responseMsg);
                        JSONObject configJson = rootJson.getJSONObject("config");
                        boolean switchResult = configJson.getBooleanValue("isOn");
                        thLibConfigSwtichListener.switchResult(switchResult, null);
                    } catch (Exception e) {
                        thLibConfigSwtichListener.switchResult(false, "刷新配置失败:" + e.getMessage());
                    }
                }
            }

            @Override
            public void fail(int code, String msg) {
                Log.e("lib_common_config", "刷新配置失败：" + msg);
                if (thLibConfigSwtichListener != null) {
                    thLibConfigSwtichListener.switchResult(false, msg);
                }
            }
        });
    }

}
