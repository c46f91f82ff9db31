/*
 * Sends the SDK's three kinds of server calls: fetching log configuration, fetching developer
 * commands, and uploading zipped log files. Each call goes through RequestHelper.Builder with a
 * JSON callback, and most of the work is handed to HttpTaskManager so it runs off the caller's
 * thread. The config and command requests are only sent when Util reports that the current process
 * is the app's own process; otherwise their callbacks are never invoked. Uploading zips the
 * existing log files, posts them with device and app fields, and then deletes the temporary zip on
 * a background task, plus the source logs on success.
 */
package com.dortemex.android.lib.logbest.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.logbest.SendLogCallback;
import com.dortemex.android.lib.logbest.ToolsUtils;
import com.dortemex.android.lib.logbest.Util;
import com.dortemex.android.lib.logbest.ZiyaCommon;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.logbest.callback.IGetCommandCallBack;
import com.dortemex.android.lib.logbest.callback.IGetConfigCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Report {
    /**
     * Eagerly created single instance; the private constructor keeps other code from making more.
     */
    private static Report instance = new Report();

    public static Report getInstance() {
        return instance;
    }

    private Report() {

    }

    /**
     * The process check and the GET request both run inside the HttpTaskManager task. If the
     * process is not the app's own, nothing is sent and neither callback method is called.
     */
    public void getZiyaConfig(final Context context, final IGetConfigCallBack iGetConfigCallBack) {
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                final String process = Util.getProcessName(context);
                boolean isCurrentApp = Util.isCurrentAppProcess(context, process);
                if (isCurrentApp) {
                    new RequestHelper.Builder(HttpMethod.GET, Api.API_LOG_CONFIG)
                            .callback(new HttpCallback.JsonCallback() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    iGetConfigCallBack.onFailed(code, msg);
                                }

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    iGetConfigCallBack.onSuccess(jsonObject);
                                }
                            })
                            .execute();
                }
            }
        });
    }

    /**
     * Unlike getZiyaConfig, the process check and the request setup run on the caller's thread,
     * not inside an HttpTaskManager task.
     */
    public void getDeveloperCommand(Context context, final IGetCommandCallBack iGetCommandCallBack) {
        final String processName = Util.getProcessName(context);
        boolean currentAppProcess = Util.isCurrentAppProcess(context, processName);
        if (currentAppProcess) {
            // Can be null if building the JSON failed; it is still passed to jsonData.
            final String requestMap = getDeveloperCommandRequestMap();
            new RequestHelper.Builder(HttpMethod.POST, Api.API_LOG_COMMAND_LIST)
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            iGetCommandCallBack.onFailed(code, msg);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // optJSONObject yields null when "data" is missing or not an
                                // object, so onSuccess can receive null.
                                JSONObject data = jsonObject.optJSONObject("data");
                                iGetCommandCallBack.onSuccess(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .jsonData(requestMap)
                    .execute();
        }
    }

    /**
     * Builds the command request body from ZiyaCommon identifiers and a fixed SDK version string;
     * any exception during building returns null.
     */
    private String getDeveloperCommandRequestMap() {
        try {
            JSONObject data = new JSONObject();
            data.put("appId", ZiyaCommon.getAppId());
            data.put("userId", ZiyaCommon.getUserId());
            data.put("deviceId", ZiyaCommon.getDeviceId());
            data.put("sdkVersion", "012000");
            return data.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same upload with no completion callback.
     */
    public void reportLogFile(final List<String> taskIds, final List<String> logPath, String startTime, String endTime) {
        reportLogFile(taskIds, logPath, startTime, endTime, null);
    }

    /**
     * No callback is made on either early return below; it is only made after the request reports
     * success or failure.
     */
    public void reportLogFile(final List<String> taskIds, final List<String> logPath, String startTime, String endTime, final SendLogCallback callback) {
        // A null or empty path list ends the call with no request and no log entry.
        if (logPath == null || logPath.isEmpty()) return;
        List<File> fileList = new ArrayList<>();
        String parentPath = null;
        File outFile = null;
        // Only paths that exist are collected, and parentPath ends up as the directory of the last
        // existing one. For paths a/1.log (exists) and b/2.log (missing), parentPath is a and only
        // a/1.log is zipped.
        for (String path : logPath) {
            File file = new File(path);
            if (file.exists()) {
                parentPath = file.getParent();
                fileList.add(file);
            }
        }
        // The call stops only when no file exists and there are no task ids; task ids alone still
        // produce an upload with no file.
        if (TextUtils.isEmpty(parentPath) && (taskIds == null || taskIds.isEmpty())) {
            ZiyaLog.writeError("ziya_sdk_tag", "上报日志，日志文件为空" + "startDate:" + startTime + " endTime:" + endTime, 3);
            return;
        }
        if (!TextUtils.isEmpty(parentPath)) {
            // The zip goes next to the last existing log and is named from the current time in
            // milliseconds.
            String zipPath = parentPath + "/" + System.currentTimeMillis() + ".zip";
            outFile = new File(zipPath);
            // No zip is written when a file with that name already exists.
            if (!outFile.exists()) {
                ToolsUtils.zip(zipPath, fileList);
            }
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appId", ZiyaCommon.getAppId());
        params.put("unionId", ZiyaCommon.getUserId());
        params.put("appBuildCode", ZiyaCommon.getBuildCode());
        params.put("appVersion", ZiyaCommon.getAppVersion());
        params.put("deviceId", ZiyaCommon.getDeviceId());
        params.put("platform", "1");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // Joins ids with commas and drops the trailing one: ["7","9"] builds "7,9," and sends
        // "7,9".
        if (taskIds != null && !taskIds.isEmpty()) {
            String strId = "";
            for (String id : taskIds) {
                strId += (id + ",");
            }
            params.put("taskIdList", strId.substring(0, strId.length() - 1));
        }
        // Status "2" marks an upload with no file, and "1" marks one that carries a zip.
        if (TextUtils.isEmpty(parentPath)) {
            params.put("nativeFileStatus", "2");
        } else {
            params.put("nativeFileStatus", "1");
        }
        final Map<String, File> fileMaps = new HashMap<>();
        // When no log file existed, outFile is null and the map holds null under "file".
        fileMaps.put("file", outFile);
        // A final copy so the anonymous callbacks below can capture it.
        final File finalOutFile = outFile;
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                new RequestHelper.Builder(HttpMethod.POST, Api.API_LOG_UPLOAD)
                        .uploadfile(fileMaps)
                        .params(params)
                        .callback(new HttpCallback.JsonCallback() {
                            @Override
                            public void onFailure(int code, String msg) {
                                // On failure only the zip is deleted, in a separate background
                                // task; the source log files stay in place.
                                HttpTaskManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalOutFile != null) {
                                            finalOutFile.delete();
                                        }
                                    }
                                });
                                if (callback != null) {
                                    // The callback gets -1 on failure and 200 on success, with
                                    // null as the second argument both times.
                                    callback.onLogSendCompleted(-1, null);
                                }
                                ZiyaLog.writeError("ziya_sdk_tag", "ziya上报日志失败 code:" + code + " errorMessage:" + msg, 3);
                            }

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                HttpTaskManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Source logs are deleted only when a zip was made; a
                                            // task-id-only upload deletes nothing.
                                            if (finalOutFile != null) {
                                                finalOutFile.delete();
                                                // Walks the original path list again, so it also
                                                // checks paths that were missing before the upload.
                                                for (String path : logPath) {
                                                    File file = new File(path);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                if (callback != null) {
                                    callback.onLogSendCompleted(200, null);
                                }
                                // Logs the full server response as an info entry.
                                ZiyaLog.writeInfo("ziya_sdk_tag", "ziya上报日志成功:" + jsonObject.toString(), 3);
                            }
                        })
                        .execute();
            }
        });
    }
}
