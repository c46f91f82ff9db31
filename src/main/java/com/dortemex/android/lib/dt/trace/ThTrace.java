/*
 * Starts Matrix tracing with FPS and slow-method tracing switched on by the init parameters and
 * every other trace kind off, then uploads each issue Matrix reports. init stores app identity and
 * the user callback in static fields, which report later reads through the getters. report builds
 * app and device JSON, signs a per-report id, and POSTs it with the issue content. Slow-method
 * issues also carry a zip of a text file holding recorded action steps and the app info. That text
 * file and its zip are deleted when the request fails or succeeds, or when an exception is thrown
 * first.
 */
package com.dortemex.android.lib.dt.trace;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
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
import com.dortemex.android.lib.dt.core.util.FileUtils;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.ToolsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xcrash.ActionHandler;

/**
 * FPS慢函数监控
 */
public class ThTrace {

    /**
     * Set by init and read by report through the getters; each later init overwrites them.
     */
    public static String mAppId;
    private static String buildCode;
    private static String channel;
    private static ThDtHandleCallBack dTHandleCallBack;

    /**
     * Captured when the class is initialized; report subtracts it from the current time to get
     * executeDuration.
     */
    private final static long startTime = System.currentTimeMillis();

    /**
     * parameter is read before the null check, so it must be non-null; with a null application the
     * static fields are still set but tracing is never started.
     */
    public static void init(Application application, InitParameter parameter, ThTraceConfig mMatrixTraceConfig) {
        mAppId = parameter.getAppId();
        channel = parameter.getChannel();
        buildCode = parameter.getBuildCode();
        dTHandleCallBack = parameter.getdTHandleCallBack();
        if (application != null) {
            initTrace(application, parameter, mMatrixTraceConfig);
        } else {
            ThDtLog.i("ThTrace init ,context is null");
        }
    }

    private static void initTrace(final Application application, final InitParameter parameter, final ThTraceConfig mMatrixTraceConfig) {

        // DynamicConfigImp gives the plugin its slow-method threshold and FPS sample rate; the one
        // debug flag drives both isDebug and isDevEnv.
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(new DynamicConfigImp(mMatrixTraceConfig))
                .enableFPS(parameter.isEnableFPS())
                .enableEvilMethodTrace(parameter.isEnableSlowFunction())
                .enableAnrTrace(false)
                .enableStartup(false)//启动耗时统计
                .enableIdleHandlerTrace(false)//slow IdleHandler
                .enableMainThreadPriorityTrace(false)//收集时间内主线程优先级变化
                .enableSignalAnrTrace(false)
                .isDebug(parameter.isDebug())
                .isDevEnv(parameter.isDebug())
                .build();

        TracePlugin tracePlugin = new TracePlugin(traceConfig);

        Matrix.init(new Matrix.Builder(application)
                .pluginListener(new DefaultPluginListener(application) {
                    @Override
                    public void onReportIssue(Issue issue) {
                        super.onReportIssue(issue);
                        Log.i("ThTrace", "onReportIssue " + issue.toString());
                        ThDtLog.i("*******" + issue.toString());
                        // The upload runs inside a Runnable handed to HttpTaskManager rather than
                        // in the Matrix callback itself.
                        HttpTaskManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                report(application, issue);
                            }
                        });
                    }
                })
                .plugin(tracePlugin)
                .build());

        // Started only after Matrix.init has been given the plugin.
        tracePlugin.start();
    }

    /**
     * Returns null when init received no callback.
     */
    public static String getUserId() {
        if (dTHandleCallBack != null) {
            return dTHandleCallBack.getUserId();
        }
        return null;
    }

    public static ThDtHandleCallBack getDtHandleCallBack() {
        return dTHandleCallBack;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }

    /**
     * 上报慢函数解析到服务器
     */
    private static void report(final Application application, Issue issue) {
        // A null application or issue sends nothing.
        if (application == null) {
            return;
        }
        if (issue == null) {
            return;
        }
        // Declared outside the try so the catch block can delete whatever temporary files were
        // created before a failure.
        File filePath = null ;
        File outZip = null;
        try {

            final String appVersion = ContextUtils.getAppVersion(ContextHolders.getContext());
            final String buildCode = getBuildCode();
            final String channel = getChannel();
            //应用信息
            JSONObject appInfo = new JSONObject();
            appInfo.put("userId", getUserId());
            appInfo.put("channels", channel);//渠道
            appInfo.put("sdkVersion", DtVersion.version);
            // Integer division truncates, e.g. 125,900 ms since class load reports 125 seconds.
            appInfo.put("executeDuration", (System.currentTimeMillis() - startTime) / 1000);//应用启动到现在所经过的时间时长单位秒
            appInfo.put("foreground", ActivityMonitor.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appVersion", appVersion);
            appInfo.put("appId", getAppId());
            appInfo.put("appName", application.getPackageName());

            //设备信息
            JSONObject deviceInfo = new JSONObject();
            final String androidId = DeviceUtils.getAndroidId(ContextHolders.getContext());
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
            // The Android id, the current millis and a number from 1 to 99 are concatenated, e.g.
            // id abc, millis 1000 and 42 give abc100042.
            final String reportId = DeviceUtils.getAndroidId(application) + System.currentTimeMillis() + random();

            Map<String, String> params = new HashMap<>();
            params.put("appInfo", appInfo.toString());
            params.put("deviceInfo", deviceInfo.toString());
            params.put("reportId", reportId);
            // The signature covers reportId, appId, appVersion, buildCode, channel, SDK version
            // and Android id joined by '&' in this order; changing the order or any field changes
            // the signed string.
            params.put("sign", ToolsUtils.sign(reportId + "&" + getAppId() + "&" +
                    appVersion + "&" + buildCode + "&" + channel + "&" + DtVersion.version + "&" + androidId));

            JSONObject contentObject = issue.getContent();
            Map<String, File> uploadFile = null;

            // Only the FPS and slow-method tags attach their content; issues with another tag or
            // null content are still posted with just the app, device, id and signature fields.
            if (contentObject != null) {
                if ("Trace_FPS".equals(issue.getTag())) {
                    //FPS信息
                    params.put("fpsInfo", issue.getContent().toString());
                } else if ("Trace_EvilMethod".equals(issue.getTag())) {
                    //慢函数信息
                    params.put("slowFunctionInfo", issue.getContent().toString());
                    // The text file is named by the current millis and placed in the app's
                    // external files directory.
                    filePath = new File(ContextHolders.getContext().getExternalFilesDir(""), System.currentTimeMillis() + ".txt");
                    if (!filePath.exists()) {
                        filePath.createNewFile();
                    }
                    // A failure while reading the action steps or writing the file is only
                    // printed, so the file is still zipped and uploaded.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("actionSteps", ActionHandler.getInstance().readData());
                        jsonObject.put("runningInfo", appInfo);
                        FileUtils.writeFile(filePath, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String fileName = filePath.getName();
                    // The zip sits beside the text file with .zip appended, e.g. 123456.txt
                    // becomes 123456.txt.zip.
                    String outZipPath = filePath.getParent() + "/" + fileName + ".zip";
                    outZip = new File(outZipPath);
                    // An existing zip with that name is reused without zipping again.
                    if (!outZip.exists()) {
                        ToolsUtils.zip(outZipPath, filePath);
                    }
                    // uploadFile stays null in every other case, so only slow-method reports carry
                    // a file part, under the key file.
                    uploadFile = new HashMap<>();
                    uploadFile.put("file", outZip);
                }
            }

            // Final copies, because outZip and filePath are reassigned and so cannot be captured
            // by the anonymous callback.
            final File finalOutZip = outZip;
            final File finalFilePath = filePath;
            new RequestHelper.Builder(HttpMethod.POST, ThTraceApi.API_TRACE_REPORT)
                    .uploadfile(uploadFile)
                    .params(params)
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            ThDtLog.v("onFailure :" + msg);
                            // Both callbacks delete the zip and the text file; any exception
                            // thrown while deleting is ignored.
                            try {
                                if (finalOutZip != null && finalOutZip.exists()) {
                                    finalOutZip.delete();
                                }
                                if (finalFilePath != null && finalFilePath.exists()) {
                                    finalFilePath.delete();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            ThDtLog.v("onResponse :" + (response != null ? response.toString() : ""));
                            try {
                                if (finalOutZip != null && finalOutZip.exists()) {
                                    finalOutZip.delete();
                                }
                                if (finalFilePath != null && finalFilePath.exists()) {
                                    finalFilePath.delete();
                                }
                            } catch (Exception e) {

                            }
                        }
                    })
                    .execute();

        } catch (Exception e) {
            // On an exception the files created so far are deleted here, since the request
            // callbacks may never run.
            Log.e("ThTrace", "report issue failed", e);
            if (outZip != null && outZip.exists()) {
                outZip.delete();
            }
            if (filePath != null && filePath.exists()) {
                filePath.delete();
            }
        }
    }

    private static int random() {
        // Math.random gives [0,1); times 99 plus 1 gives [1,100), which truncates to an int from 1
        // to 99.
        return (int) ((Math.random() * 99) + 1);
    }


}
