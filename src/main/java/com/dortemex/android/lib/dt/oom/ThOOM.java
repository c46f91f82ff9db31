/*
 * Stores the app id, channel, build code and user callback from InitParameter in static fields,
 * which ThOOMHandler reads when it builds memory reports. It then sets up the KOOM monitor manager
 * and starts ThOOMHandler. Each getter returns null until init runs.
 */
package com.dortemex.android.lib.dt.oom;

import android.app.Application;

import com.kwai.koom.base.CommonConfig;
import com.kwai.koom.base.MonitorManager;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.util.ContextUtils;

public class ThOOM {
    public static String mAppId;

    private static String channel;
    private static ThDtHandleCallBack dTHandleCallBack;

    private static String buildCode;

    /**
     * The fields are written before the application check, so the getters return them even when
     * monitoring is skipped for a null application.
     */
    public static void init(Application application, InitParameter dTInitParameter, ThOOMConfig oomConfig) {
        mAppId = dTInitParameter.getAppId();
        channel = dTInitParameter.getChannel();
        buildCode = dTInitParameter.getBuildCode();
        dTHandleCallBack = dTInitParameter.getdTHandleCallBack();
        if (application != null) {
            // The version name is read once here, and the lambda returns that captured value for
            // the rest of the process.
            String versionName = ContextUtils.getAppVersion(application);
            // The common config is set and onApplicationCreate is called before ThOOMHandler
            // registers its OOM monitor config and starts its loop.
            MonitorManager.initCommonConfig(new CommonConfig.Builder()
                    .setDebugMode(dTInitParameter.isDebug())
                    .setApplication(application)
                    .setVersionNameInvoker(() -> versionName)
                    .build());
            MonitorManager.onApplicationCreate();
            ThOOMHandler.getInstance().init(oomConfig);
        } else {
            ThDtLog.i("oom init ,context is null");
        }
    }

    /**
     * Returns null when no callback was supplied, and memory reports then omit the userId key.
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
}
