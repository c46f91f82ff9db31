/*
 * Collects usability events (page stay time, repeated operations, caught exceptions, missing data
 * and failed requests) and posts each as one JSON document. That document holds app info, device
 * info, the event and a signature. init stores app identity in static fields and registers a
 * PageStayMonitor whose stays feed the same report path. Each public track method checks that init
 * has run and that its key argument is set, then hands report to HttpTaskManager; the repeat check
 * does so only once its threshold is hit. The stay check, the repeat check and report reread the
 * switch and thresholds from JSON stored in preferences under usabilityMonitor, and report sends
 * nothing unless isOn is true.
 */
package com.dortemex.android.lib.dt.usability;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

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
import com.dortemex.android.lib.dt.core.util.PreferenceUtil;
import com.dortemex.android.lib.dt.core.util.TimeUtils;
import com.dortemex.android.lib.dt.core.util.ToolsUtils;

import org.json.JSONObject;

/**
 * 易用性监测
 */
public class ThUsability {
    public static String mAppId;
    private static String buildCode;
    private static String channel;
    /**
     * Null until init; every track method returns early while it is null.
     */
    private static Application mApplication;
    private static ThDtHandleCallBack dTHandleCallBack;

    /**
     * One model is shared by all items: only the latest item is counted, and a different item
     * restarts the count.
     */
    private static RepeatOperationModel operationModel;

    /**
     * application and parameter must be non-null, since both are dereferenced here.
     */
    public static void init(Application application, InitParameter parameter) {
        mApplication = application;
        mAppId = parameter.getAppId();
        channel = parameter.getChannel();
        buildCode = parameter.getBuildCode();
        dTHandleCallBack = parameter.getdTHandleCallBack();
        //页面停留时长
        mApplication.registerActivityLifecycleCallbacks(new PageStayMonitor(new PageStayMonitor.PageStay() {
            @Override
            public void calStayDuration(String activityName, long duration) {
                ThUsabilityConfig mThUsabilityConfig = getUsabilityConfig();
                // The threshold is reread for each stay, e.g. a lengthOfStay of 3000 passes a 5000
                // stay and drops a 2000 one; report still checks isOn afterwards.
                if (duration >= mThUsabilityConfig.lengthOfStay) {
                    final JSONObject userInfo = new JSONObject();
                    try {
                        // org.json drops a key put with a null value, so with no user id this
                        // yields {}.
                        userInfo.put("userId", getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The duration string becomes eventValue and the activity class name becomes
                    // eventDesc.
                    HttpTaskManager.execute(() -> report(UsabilityType.lengthofstay, String.valueOf(duration), activityName, userInfo.toString(), null));
                }
            }
        }));
    }

    /**
     * 页面停留时长监测
     *
     * @param duration  停留时长时长
     * @param eventDesc 页面名称
     * @param userInfo  其他用户id
     * @param extraInfo 扩展参数
     */
    private static void trackPageStayEvent(final long duration, final String eventDesc, final String userInfo, final String extraInfo) {

        if (mApplication == null) {
            ThDtLog.e("application 不能为空");
            return;
        }
        // Only a duration of exactly 0 is skipped; no threshold is applied here.
        if (duration == 0) {
            ThDtLog.e("duration小于阈值无需记录");
            return;
        }
        HttpTaskManager.execute(() -> report(UsabilityType.lengthofstay, String.valueOf(duration), eventDesc, userInfo, extraInfo));
    }

    /**
     * 重复操作监测
     *
     * @param operationItem 重复操作事项，比如商品编号
     * @param eventDesc     事件描述
     * @param userInfo      异常用户Id
     * @param extraInfo     扩展字段
     */
    public static void trackRepeatOperationEvent(final String operationItem, final String eventDesc, final String userInfo, final String extraInfo) {
        if (mApplication == null) {
            ThDtLog.e("application 不能为空");
            return;
        }
        // A null or empty item is rejected before the shared model is touched.
        if (TextUtils.isEmpty(operationItem)) {
            ThDtLog.e("repeatItem 重复操作事项不能为空");
            return;
        }
        if (operationModel == null) {
            operationModel = new RepeatOperationModel();
        }
        // A new item restarts the count at 1 and sends nothing on this call.
        if (!TextUtils.equals(operationItem, operationModel.operationItem)) {
            //事项不一致，进行重新计算
            operationModel.operationItem = operationItem;
            operationModel.operationNum = 1;
            operationModel.firstOperationTime = System.currentTimeMillis();
            return;
        }
        final ThUsabilityConfig mThUsabilityConfig = getUsabilityConfig();
        // A zero window falls back to 10 seconds; the config object is rebuilt on each call, so
        // this default is never stored.
        if (mThUsabilityConfig.repeatOperationTime == 0) {
            mThUsabilityConfig.repeatOperationTime = 10 * 1000;
        }
        // The window runs from the first operation of the current run, not from the previous call.
        long offsetTime = System.currentTimeMillis() - operationModel.firstOperationTime;
        //如果相隔时间大于最近操作最大间隔
        if (offsetTime > mThUsabilityConfig.repeatOperationTime) {
            //超出间隔，重新计算
            operationModel.operationItem = operationItem;
            operationModel.operationNum = 1;
            operationModel.firstOperationTime = System.currentTimeMillis();
        } else if (operationModel.operationNum < mThUsabilityConfig.repeatOperationCount) {
            // Counting goes on until operationNum reaches repeatOperationCount; after that, each
            // further call inside the window reports without resetting. E.g. with a count of 3 and
            // a 10 s window, calls at 0, 2 and 4 s count 1, 2 and 3, and calls at 6 and 7 s each
            // report.
            operationModel.operationNum += 1;
        } else {
            // The event value sent is the operation item itself.
            HttpTaskManager.execute(() ->report(UsabilityType.repeatoperation, operationItem, eventDesc, userInfo, extraInfo));
        }
    }

    /**
     * 捕获的异常
     *
     * @param ex        异常信息
     * @param userInfo  异常用户Id
     * @param extraInfo 扩展字段
     */
    public static void trackTryCatchEvent(final Exception ex, final String userInfo, final String extraInfo) {
        if (mApplication == null) {
            ThDtLog.e("application 不能为空");
            return;
        }
        if (ex == null) {
            ThDtLog.e("ex 不能为空");
            return;
        }
        // The exception message, possibly null, becomes eventValue, and the formatted stack frames
        // become eventDesc.
        HttpTaskManager.execute(() -> report(UsabilityType.codeerror, ex.getMessage(), getExceptionAllInfo(ex), userInfo, extraInfo));
    }

    /**
     * 用户定义统计异常
     *
     * @param eventValue 事件
     * @param eventDesc  事件描述或JSON格式
     * @param userInfo   异常用户Id
     * @param extraInfo  扩展字段
     */
    public static void trackTryCatchEvent(final String eventValue, final String eventDesc, final String userInfo, final String extraInfo) {
        if (mApplication == null) {
            ThDtLog.e("application 不能为空");
            return;
        }
        // A null or empty eventValue is rejected before anything is queued.
        if (TextUtils.isEmpty(eventValue)) {
            ThDtLog.e("eventValue 事件不能为空");
            return;
        }
        HttpTaskManager.execute(() -> report(UsabilityType.codeerror, eventValue, eventDesc, userInfo, extraInfo));
    }

    /**
     * 数据缺失
     *
     * @param eventValue 事件名称
     * @param eventDesc  数据缺失详情
     * @param userInfo   用户信息
     * @param extraInfo  扩展参数
     */
    public static void trackDataMissingEvent(final String eventValue, final String eventDesc, final String userInfo, final String extraInfo) {
        // Kind 0 maps to datamissing in trackNetWorkEvent.
        trackNetWorkEvent(0, eventValue, eventDesc, userInfo, extraInfo);
    }

    /**
     * 请求失败
     *
     * @param eventValue 请求地址
     * @param eventDesc  errorCode+errorMsg
     * @param userInfo   用户信息
     * @param extraInfo  扩展参数
     */
    public static void trackRequestErrorEvent(final String eventValue, final String eventDesc, final String userInfo, final String extraInfo) {
        trackNetWorkEvent(1, eventValue, eventDesc, userInfo, extraInfo);
    }

    /**
     * Kind 1 reports requesterror and any other value reports datamissing; an empty eventValue is
     * rejected for both.
     */
    public static void trackNetWorkEvent(final int kind, final String eventValue, final String eventDesc, final String userInfo, final String extraInfo) {
        if (mApplication == null) {
            ThDtLog.e("application 不能为空");
            return;
        }
        if (TextUtils.isEmpty(eventValue)) {
            ThDtLog.e("requestUrl 请求地址不能为空");
            return;
        }
        if (kind == 1) {
            HttpTaskManager.execute(() ->  report(UsabilityType.requesterror,  eventValue, eventDesc, userInfo, extraInfo));
        } else {
            HttpTaskManager.execute(() -> report(UsabilityType.datamissing, eventValue, eventDesc, userInfo, extraInfo));
        }
    }

    private static void report(final UsabilityType type, final String eventValue, final String eventDesc, final String userInfo, final String extraInfo) {
        // When the stored JSON lacks isOn, optBoolean sets it false and nothing is sent; with no
        // stored JSON it keeps ThUsabilityConfig's own initial value.
        if (!getUsabilityConfig().isOn) {
            return;
        }
        try {
            final String appVersion = ContextUtils.getAppVersion(ContextHolders.getContext());
            final String buildCode = ThUsability.buildCode;
            final String channel = ThUsability.channel;
            //应用信息
            final JSONObject appInfo = new JSONObject();
            appInfo.put("userId", getUserId());
            appInfo.put("channels", channel);//渠道
            appInfo.put("sdkVersion", DtVersion.version);
            appInfo.put("foreground", ActivityMonitor.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appVersion", appVersion);
            appInfo.put("appId", mAppId);
            appInfo.put("appName", mApplication.getPackageName());

            //设备信息
            final JSONObject deviceInfo = new JSONObject();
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

            //易用性监控信息
            final JSONObject usabilityMonitor = new JSONObject();
            // If getTopActivity returns null, the resulting exception is caught below and the
            // event is not sent.
            String className = ActivityMonitor.getInstance().getTopActivity().getLocalClassName();
            usabilityMonitor.put("eventClassName", className);
            usabilityMonitor.put("eventType", type.value);
            usabilityMonitor.put("eventValue", eventValue);
            usabilityMonitor.put("eventDesc", eventDesc);
            usabilityMonitor.put("eventTime", TimeUtils.getCurrentDataByUTC());
            // A null userInfo or extraInfo leaves its key out of the event.
            if (userInfo != null) {
                usabilityMonitor.put("eventUserInfo", userInfo);
            }
            if (extraInfo != null) {
                usabilityMonitor.put("eventExtraInfo", extraInfo);
            }


            // The nested objects go into one JSON body, unlike ThTrace, which passes a string map.
            final JSONObject params = new JSONObject();
            params.put("appInfo", appInfo);
            params.put("deviceInfo", deviceInfo);
            final String reportId = DeviceUtils.getAndroidId(mApplication) + System.currentTimeMillis() + random();
            params.put("reportId", reportId);

            params.put("usabilityMonitorInfo", usabilityMonitor);
            // The signature joins Android id, appId, appVersion, buildCode, channel, user id,
            // reportId, SDK version, class name and eventValue with '&'; a null user id or channel
            // is concatenated as the text null.
            params.put("sign", ToolsUtils.sign(androidId + "&" + mAppId + "&" + appVersion + "&" +
                    buildCode + "&" + channel + "&" + getUserId() + "&" + reportId + "&" + DtVersion.version + "&" + className + "&" + eventValue));

            new RequestHelper.Builder(HttpMethod.POST, ThUsabilityApi.API_USABILITY_REPORT)
                    .jsonData(params.toString())
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            ThDtLog.v("onFailure :" + msg);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            ThDtLog.v("onResponse :" + (response != null ? response.toString() : ""));
                        }
                    })
                    .execute();

        } catch (Exception e) {
            // Any failure while building or sending is logged, and the event is dropped.
            ThDtLog.e("exception :" + e.getMessage());
        }
    }


    private static String getUserId() {
        if (dTHandleCallBack != null) {
            return dTHandleCallBack.getUserId();
        }
        return null;
    }

    private static int random() {
        // Returns 1 to 99, which is appended to reportId.
        return (int) ((Math.random() * 99) + 1);
    }

    /**
     * Builds a fresh config on every call: opt* gives false or 0 for missing keys,
     * repeatOperationTime keeps whatever ThUsabilityConfig starts it at unless the key is present,
     * and empty or malformed JSON leaves every field at its initial value.
     */
    private static ThUsabilityConfig getUsabilityConfig() {
        String content = PreferenceUtil.getString(ContextHolders.getContext(), "usabilityMonitor", "");
        ThUsabilityConfig mThUsabilityConfig = new ThUsabilityConfig();
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                mThUsabilityConfig.isOn = jsonObject.optBoolean("isOn");
                mThUsabilityConfig.lengthOfStay = jsonObject.optLong("lengthOfStay");
                mThUsabilityConfig.repeatOperationCount = jsonObject.optInt("repeatOperationCount");
                if (jsonObject.has("repeatOperationTime")) {
                    mThUsabilityConfig.repeatOperationTime = jsonObject.optLong("repeatOperationTime");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mThUsabilityConfig;
    }

    /**
     * Formats each stack frame as a tab, "at ", the frame and CRLF; neither the message nor the
     * causes are included.
     */
    public static String getExceptionAllInfo(Exception e) {
        StringBuilder buffer = new StringBuilder();
        StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            buffer.append("\tat ").append(element).append("\r\n");
        }
        return buffer.toString();
    }

}
