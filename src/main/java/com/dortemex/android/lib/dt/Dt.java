/*
 * Configures the library once from an InitParameter and an Application, keeping the app id,
 * channel, build code and callback in static fields for the rest of the process. init sets up
 * logging, the device id, the context holder and the API environment, then starts the crash, OOM,
 * trace, network and usability monitors according to the parameter flags and per-feature JSON
 * settings cached in preferences. Those cached settings are written only by getConfig's
 * asynchronous request, so a fetch made during one launch affects which monitors start at the next
 * init. The config readers call ContextHolders.getContext(), so they must run after
 * ContextHolders.init.
 */
package com.dortemex.android.lib.dt;

import android.app.Application;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.DefaultLogger;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.restart.DtAppRestartManager;
import com.dortemex.android.lib.dt.core.restart.ThAppRestartConfig;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.dt.core.util.PreferenceUtil;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.dt.crash.ThDataActivityLifecycleCallbacks;
import com.dortemex.android.lib.dt.networkperformance.ThNetworkPerformance;
import com.dortemex.android.lib.dt.networkperformance.ThNetworkPerformanceConfig;
import com.dortemex.android.lib.dt.oom.ThOOM;
import com.dortemex.android.lib.dt.oom.ThOOMApi;
import com.dortemex.android.lib.dt.oom.ThOOMConfig;
import com.dortemex.android.lib.dt.trace.ThTrace;
import com.dortemex.android.lib.dt.trace.ThTraceConfig;
import com.dortemex.android.lib.dt.usability.ThUsability;
import com.dortemex.android.lib.dt.usability.ThUsabilityConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xcrash.ActionHandler;

/**
 * Dt entrance class
 *
 */
public class Dt {

    /**
     * Supplied through InitParameter; getUserId asks it for the user id and yields null while it
     * is unset.
     */
    private static ThDtHandleCallBack dTHandleCallBack;

    /**
     * These stay null until init has run with both arguments non-null.
     */
    private static String appId;

    private static String channel;
    private static String buildCode;

    /**
     * ThDt initialization
     *
     * @param application application
     * @param parameter   initialize parameter
     */
    public static void init(Application application, InitParameter parameter) {
        // A null argument returns before any state is set, so every getter keeps returning null.
        if (parameter == null || application == null) {
            return;
        }

        // The fallback is written back into the parameter object, so the modules handed the
        // parameter below see the filled-in build code rather than an empty one.
        if (TextUtils.isEmpty(parameter.getBuildCode())) {
            parameter.setBuildCode(ContextUtils.getAppVersionCode(application));
        }
        appId = parameter.getAppId();
        channel = parameter.getChannel();
        buildCode = parameter.getBuildCode();
        dTHandleCallBack = parameter.getdTHandleCallBack();
        //setting version
        DtVersion.version = "2.7.0";
        //whether is debug
        DefaultLogger.isDebug = parameter.isDebug();
        //set uuid
        DeviceUtils.androidID = parameter.getUuid();
        //ContextHolder init
        ContextHolders.init(application);
        //setting net work env
        Api.initApi(parameter.isWork());

        // Runs after ContextHolders.init, in every process that gets past the null check.
        ActivityMonitor.getInstance().initialize(application);

        //crash monitoring, only when exceptions are enabled
        if (parameter.isEnableException()) {
            // enableException defaults to true in InitParameter, so crash monitoring starts unless
            // the caller changed it.
            ThCrash.init(application, parameter);
        }

        // Reads preferences through ContextHolders, so it depends on ContextHolders.init having
        // run above.
        ThOOMConfig thOOMConfig = getOOMConfig(parameter);

        String processName = ContextUtils.getProcessName(application);
        // OOM init is skipped only when the config is off and the process name does not end with
        // ":heap_analysis"; a null name counts as not matching. Example: isOn false in a process
        // named "app:heap_analysis" still reaches ThOOM.init, and isOn true starts it in any
        // process.
        if (!thOOMConfig.isOn && (processName == null || !processName.endsWith(":heap_analysis"))) {
            ThDtLog.i("thOOMConfig is false and is not heap_analysis process");
        } else {
            ThDtLog.i("thOOMConfig.isOn = " + thOOMConfig.isOn + " processName = " + processName);
            ThOOM.init(application, parameter, thOOMConfig);
        }

        // application process
        if (ContextUtils.isCurrentAppProcess(application, processName)) {

            // The trace switch comes only from the cached remote settings; the parameter's FPS and
            // slow-function flags are not consulted at this point.
            ThTraceConfig thTraceConfig = getTraceConfig();
            if (thTraceConfig.isOn) {
                ThTrace.init(application, parameter, thTraceConfig);
            }

            ThNetworkPerformanceConfig networkPerformanceConfig = getNetworkConfig();
            if (networkPerformanceConfig.isOn) {
                ThNetworkPerformance.init(parameter, networkPerformanceConfig);
            }

            ThUsabilityConfig usabilityConfig = getUsabilityConfig();
            if (usabilityConfig.isOn) {
                // Only the isOn flag of the usability config is used here; the config object
                // itself is not passed on.
                ThUsability.init(application, parameter);
            }

            application.registerActivityLifecycleCallbacks(new ThDataActivityLifecycleCallbacks());
            // Stores its files in a directory under the app's internal files directory; 500 is
            // passed through unchanged.
            ActionHandler.getInstance().initialize(application.getFilesDir() + "/tombstoneses", 500);
            // Fetches settings in the background; the results are only stored, so already started
            // monitors are not reconfigured.
            getConfig();
        }

        // Unlike the block above, this runs in every process, with the restart settings read from
        // preferences.
        DtAppRestartManager.getInstance().init(getAppRestartConfig());
    }

    public static String getAppId() {

        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }

    /**
     * Returns null when no callback was given, or whatever the callback itself returns.
     */
    public static String getUserId() {
        String userId = null;
        if (dTHandleCallBack != null) {
            userId = dTHandleCallBack.getUserId();
        }
        return userId;
    }

    public static ThDtHandleCallBack getDtHandleCallBack() {
        return dTHandleCallBack;
    }

    /**
     * Explicit parameters take priority: when enableOOM is true the parameter thresholds are
     * copied and the cached remote settings are ignored. Otherwise the cached JSON is used, and if
     * that is empty or fails to parse, the new ThOOMConfig keeps its own field defaults.
     */
    private static ThOOMConfig getOOMConfig(InitParameter parameter) {
        String memConfig = PreferenceUtil.getString(ContextHolders.getContext(), "memory", "");
        ThOOMConfig thOOMConfig = new ThOOMConfig();
        if (parameter != null && parameter.isEnableOOM()) {
            thOOMConfig.isOn = parameter.isEnableOOM();
            thOOMConfig.FDThreshold = parameter.getFDThreshold();
            thOOMConfig.heapRatio = parameter.getHeapRatio();
            thOOMConfig.interval = parameter.getInterval();
            thOOMConfig.FDThreshold = parameter.getFDThreshold();
            thOOMConfig.VSSThreshold = parameter.getVSSThreshold();
            thOOMConfig.threadThreshold = parameter.getThreadThreshold();
        } else if (!TextUtils.isEmpty(memConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(memConfig);
                thOOMConfig.FDThreshold = jsonObject.optInt("FDThreshold");
                thOOMConfig.interval = jsonObject.optLong("interval");
                thOOMConfig.isOn = jsonObject.optBoolean("isOn");
                thOOMConfig.VSSThreshold = jsonObject.optInt("VSSThreshold");
                thOOMConfig.threadThreshold = jsonObject.optInt("threadThreshold");
                thOOMConfig.heapRatio = jsonObject.optDouble("heapRatio");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return thOOMConfig;
    }

    /**
     * Builds the trace settings from the "fpsAndSlowFunction" preference; isOn is false and
     * slowFunction 0 when those keys are missing.
     */
    private static ThTraceConfig getTraceConfig() {
        String traceConfig = PreferenceUtil.getString(ContextHolders.getContext(), "fpsAndSlowFunction", "");
        ThTraceConfig thTraceConfig = new ThTraceConfig();
        if (!TextUtils.isEmpty(traceConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(traceConfig);
                thTraceConfig.isOn = jsonObject.optBoolean("isOn");
                thTraceConfig.slowFunction = jsonObject.optInt("slowFunction");
                // sampleRate is assigned only when the key exists, so ThTraceConfig's own default
                // survives otherwise, instead of becoming NaN.
                if (jsonObject.has("sampleRate")) {
                    thTraceConfig.sampleRate = jsonObject.optDouble("sampleRate");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thTraceConfig;
    }

    /**
     * Builds the usability settings from the "usabilityMonitor" preference; missing lengthOfStay
     * or repeatOperationCount become 0.
     */
    private static ThUsabilityConfig getUsabilityConfig() {
        String usabilityConfig = PreferenceUtil.getString(ContextHolders.getContext(), "usabilityMonitor", "");
        ThUsabilityConfig thUsabilityConfig = new ThUsabilityConfig();
        if (!TextUtils.isEmpty(usabilityConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(usabilityConfig);
                thUsabilityConfig.isOn = jsonObject.optBoolean("isOn");
                thUsabilityConfig.lengthOfStay = jsonObject.optLong("lengthOfStay");
                thUsabilityConfig.repeatOperationCount = jsonObject.optInt("repeatOperationCount");
                // Guarded like sampleRate, so an absent key keeps the class default rather than 0.
                if (jsonObject.has("repeatOperationTime")) {
                    thUsabilityConfig.repeatOperationTime = jsonObject.optLong("repeatOperationTime");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thUsabilityConfig;
    }

    /**
     * A cached object without "networkMonitorRate" gives NaN for the rate, since optDouble has no
     * fallback here.
     */
    private static ThNetworkPerformanceConfig getNetworkConfig() {
        String networkPerformanceConfig = PreferenceUtil.getString(ContextHolders.getContext(), "networkPerformance", "");
        ThNetworkPerformanceConfig thNetworkPerformanceConfig = new ThNetworkPerformanceConfig();
        if (!TextUtils.isEmpty(networkPerformanceConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(networkPerformanceConfig);
                thNetworkPerformanceConfig.isOn = jsonObject.optBoolean("isOn");
                thNetworkPerformanceConfig.networkMonitorRate = jsonObject.optDouble("networkMonitorRate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thNetworkPerformanceConfig;
    }

    /**
     * Builds the restart settings from the "appRestart" preference; isOn falls back to false
     * explicitly and both time values to 0 when missing.
     */
    private static ThAppRestartConfig getAppRestartConfig() {
        String restartConfig = PreferenceUtil.getString(ContextHolders.getContext(), "appRestart", "");
        ThAppRestartConfig thAppRestartConfig = new ThAppRestartConfig();
        if (!TextUtils.isEmpty(restartConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(restartConfig);
                thAppRestartConfig.isOn = jsonObject.optBoolean("isOn", false);
                thAppRestartConfig.backGroundTime = jsonObject.optInt("backGroundTime");
                thAppRestartConfig.lowMenoryAndBackGroundTime = jsonObject.optInt("lowMenoryAndBackGroundTime");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thAppRestartConfig;
    }

    /**
     * Runs on HttpTaskManager and sends a GET to ThOOMApi.API_CONFIG asking for every config type
     * for this app id and app version. A failure is only logged, so earlier cached settings stay
     * in effect.
     */
    private static void getConfig() {
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> parames = new HashMap<>();
                parames.put("configType", "all");
                parames.put("appVersion", ContextUtils.getAppVersion(ContextHolders.getContext()));
                // appId is read from the static field when the task runs, after init has already
                // set it.
                parames.put("appId", appId);
                new RequestHelper.Builder(
                        HttpMethod.GET,
                        ThOOMApi.API_CONFIG
                ).params(parames).callback(new HttpCallback.JsonCallback() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        ThDtLog.v("onFailure :" + errorMsg);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        ThDtLog.v("api config onResponse = " + response);
                        try {

                            if (response != null) {
                                // Any other code, or a missing data or config object, leaves every
                                // cached setting unchanged.
                                if (response.optInt("code") == 10000) {
                                    JSONObject data = response.optJSONObject("data");
                                    if (null != data) {
                                        JSONObject config = data.optJSONObject("config");
                                        if (config != null) {
                                            // Each section is stored on its own; a section absent
                                            // from the response keeps its previously cached value.
                                            // The preference keys must match those read by the
                                            // getXConfig methods above.
                                            JSONObject memory = config.optJSONObject("memory");
                                            if (memory != null) {
                                                PreferenceUtil.setString(ContextHolders.getContext(), "memory", memory.toString());
                                            }
                                            JSONObject trace = config.optJSONObject("fpsAndSlowFunction");
                                            if (trace != null) {
                                                PreferenceUtil.setString(ContextHolders.getContext(), "fpsAndSlowFunction", trace.toString());
                                            }
                                            JSONObject usability = config.optJSONObject("usabilityMonitor");
                                            if (usability != null) {
                                                PreferenceUtil.setString(ContextHolders.getContext(), "usabilityMonitor", usability.toString());
                                            }

                                            JSONObject appRestart = config.optJSONObject("appRestart");
                                            if (appRestart != null) {
                                                PreferenceUtil.setString(ContextHolders.getContext(), "appRestart", appRestart.toString());
                                            }

                                            JSONObject networkPerformance = config.optJSONObject("networkPerformance");
                                            if (networkPerformance != null) {
                                                PreferenceUtil.setString(ContextHolders.getContext(), "networkPerformance", networkPerformance.toString());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
            }
        });
    }
}
