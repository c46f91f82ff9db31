/*
 * Runs a periodic heartbeat on the shared scheduled executor: each run logs device and app info,
 * then asks the server for a developer command. A command with a non-empty id list triggers an
 * upload of logs between its start and end dates, and its nextTimes value becomes the new run
 * interval, saved to ZiyaConfig and used to reschedule. start must be called to begin; later calls
 * return at once.
 */
package com.dortemex.android.lib.logbest;

import android.os.Build;

import com.dortemex.android.lib.logbest.callback.IGetCommandCallBack;
import com.dortemex.android.lib.logbest.config.ZiyaConfig;
import com.dortemex.android.lib.logbest.network.Report;
import com.dortemex.android.lib.logbest.thread.ZiyaScheduledThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiyaCommanHandler {

    private static ZiyaCommanHandler sZiyaCommanHandler;
    /**
     * Guards start so the heartbeat is scheduled only once on the singleton.
     */
    private Boolean isStart = false;

    private ZiyaCommanHandler() {
    }

    /**
     * One heartbeat; it is also the task rescheduled by saveAndExcetorNext, so each run may change
     * the period of the runs after it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            ZiyaLog.writeInfo("ziya_sdk_tag", getSystemInfoJsonStr(), ZiyaContant.LOG_TYPE_SYSTEM);

            ZiyaLog.f();
            Report.getInstance().getDeveloperCommand(ZiyaCommon.getContext(), new IGetCommandCallBack() {
                @Override
                public void onSuccess(JSONObject resultBean) {
                    try {
                        ZiyaLog.f();
                        JSONArray id = resultBean.optJSONArray("id");
                        if (null != id && id.length() > 0) {
                            String startDate = resultBean.optString("startDate");
                            String endDate = resultBean.optString("endDate");
                            reportLog(id, startDate, endDate);
                        }

                        // optLong gives 0 when nextTimes is missing, and that 0 is compared and
                        // stored like any other value.
                        long nextTime = resultBean.optLong("nextTimes");
                        saveAndExcetorNext(nextTime);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    ZiyaLog.f();
                    ZiyaLog.writeError("ziya_sdk_tag", "code:" + code + " errorMessage:" + errorMessage, ZiyaContant.LOG_TYPE_CODE);
                }
            });
        }
    };

    /**
     * Builds the snapshot from ZiyaCommon, filled by its init, and android.os.Build; on a JSON
     * error it logs the failure and returns a fixed message instead of JSON.
     */
    private String getSystemInfoJsonStr() {
        JSONObject object;

        try {
            object = new JSONObject();
            object.put("deviceId", ZiyaCommon.getDeviceId());
            object.put("appVersion", ZiyaCommon.getAppVersion());
            object.put("appBuildCode", ZiyaCommon.getBuildCode());
            object.put("model", Build.MODEL);
            object.put("product", Build.MANUFACTURER);
            object.put("brand", Build.BRAND);
            object.put("android_sdk", Build.VERSION.SDK_INT);
            return object.toString();
        } catch (Exception e) {
            ZiyaLog.writeError("ziya_sdk_tag", "获取系统信息失败", ZiyaContant.LOG_TYPE_CODE, e);
            return "获取系统信息失败";
        }
    }

    /**
     * Each id element is turned to text with toString before ZiyaLog.upload; the upload result is
     * only written back to the log, and any exception here is ignored.
     */
    private void reportLog(JSONArray id, String startDate, String endDate) {
        try {

            List<String> strings = new ArrayList<>();
            for (int i = 0; i < id.length(); i++) {
                strings.add(id.get(i).toString());
            }

            ZiyaLog.upload(startDate, endDate, strings, new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int statusCode, byte[] response) {
                    ZiyaLog.writeDebug("ziya_sdk_tag", "日志上传结果, http状态码: " + statusCode + ", 详细: " + (response != null ? new String(response) : ""), ZiyaContant.LOG_TYPE_CODE);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reschedules only when the interval changed: with 60 stored and 120 received, 120 is saved,
     * the executor is shut down, then mRunnable is scheduled with 120 as both first delay and
     * period. An equal value leaves the running schedule alone.
     */
    private void saveAndExcetorNext(long nextTime) {
        long storeTime = ZiyaConfig.getInstance().getTimeInterval();

        if (nextTime != storeTime) {
            ZiyaConfig.getInstance().setTimeInterval(nextTime);
            ZiyaScheduledThreadPoolExecutor.getInstance().shutdown();
            ZiyaScheduledThreadPoolExecutor.getInstance().scheduleWithFixedDelay(mRunnable, nextTime, nextTime);
        }
    }

    public static ZiyaCommanHandler getInstance() {
        if (null == sZiyaCommanHandler) {
            synchronized (ZiyaCommanHandler.class) {
                if (null == sZiyaCommanHandler) {
                    sZiyaCommanHandler = new ZiyaCommanHandler();
                }
            }
        }
        return sZiyaCommanHandler;
    }

    public void start() {
        if (isStart) return;
        isStart = true;

        long timeInterval = ZiyaConfig.getInstance().getTimeInterval();
        //第一次心跳包需要立即执行，后面的时间间隔根据配置表来
        ZiyaScheduledThreadPoolExecutor.getInstance().scheduleWithFixedDelay(mRunnable, 1, timeInterval);
    }
}
