/*
 * Watches memory with the KOOM OOM monitor and uploads the JSON reports it writes, along with app
 * and device details, to the memory-file endpoint. init registers a monitor config when
 * ThOOMConfig is on. Whatever that config says, init then schedules a background pass that resends
 * every .json report left in the hprof-aly folder. report adds the recorded action steps to a
 * report file, signs it by its MD5, zips it beside the original and posts it as a multipart
 * upload. Only a response code of 10000 deletes the report, its sibling .hprof and the zip; any
 * other outcome leaves them for the next init to resend.
 */
package com.dortemex.android.lib.dt.oom;

import android.os.Build;

import com.kwai.koom.base.MonitorManager;
import com.kwai.koom.javaoom.monitor.OOMHprofUploader;
import com.kwai.koom.javaoom.monitor.OOMMonitor;
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig;
import com.kwai.koom.javaoom.monitor.OOMReportUploader;
import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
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
import xcrash.TombstoneManager;
import xcrash.Util;

public class ThOOMHandler {

    /**
     * Captured when the singleton is created at class load; report sends the seconds since then as
     * executeDuration, e.g. 125400 ms elapsed gives 125 after integer division.
     */
    private final long startTime = System.currentTimeMillis();
    private static final ThOOMHandler instance = new ThOOMHandler();

    private ThOOMHandler() {
    }

    public static ThOOMHandler getInstance() {
        return instance;
    }


    /**
     * The resend pass is queued even when oomMonitorInit returns early, so leftover reports are
     * still uploaded while monitoring is off.
     */
    public void init(ThOOMConfig oOMConfig) {
        oomMonitorInit(oOMConfig);
        // reupload last time memory file
        reUpReport();
    }

    private void reUpReport() {
        // One background task calls report for each file in turn; report catches its own errors,
        // so this catch only sees failures from listing the folder.
        HttpTaskManager.execute(() -> {
            try {
                File[] files = getAllFile();
                for (File f : files) {
                    report(f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    private File[] getAllFile() {
        // Reports are looked up under the app's external files directory; a missing folder or a
        // null listing gives an empty array, so the caller's loop needs no null check.
        File dir = new File(ContextHolders.getContext().getExternalFilesDir(""), "performance/memory/hprof-aly");
        File[] files = null;
        if (dir.exists() && dir.isDirectory()) {
            files = dir.listFiles((dir1, name) -> {
                if (name.endsWith(".json")) {
                    return true;
                } else {
                    return false;
                }
            });
        }
        if (files == null) {
            files = new File[0];
        }
        return files;
    }

    /**
     * Uses fixed thresholds; the analysis period 15 * 24 * 3600 * 1000 = 1,296,000,000 ms is
     * computed in int and stays below its 2,147,483,647 limit. Its report uploader calls report
     * directly on the uploader's thread rather than through HttpTaskManager.
     */
    private void testTODO() {
        OOMMonitorConfig config = new OOMMonitorConfig.Builder()
                .setThreadThreshold(40)
                .setFdThreshold(300)
                .setHeapThreshold(0.9f)
                .setVssSizeThreshold(1000000)
                .setMaxOverThresholdCount(1)
                .setAnalysisMaxTimesPerVersion(3)
                .setAnalysisPeriodPerVersion(15 * 24 * 3600 * 1000)
                .setLoopInterval(5000)
                .setEnableHprofDumpAnalysis(true)
                .setHprofUploader(new OOMHprofUploader() {
                    @Override
                    public void upload(File file, HprofType type) {
                    }
                })
                .setReportUploader(new OOMReportUploader() {
                    @Override
                    public void upload(File file, String s) {
                        ThDtLog.e(" report file path = " + file.getAbsolutePath() + ", s = " + s);
                        ThOOMHandler.this.report(file);
                    }
                })
                .build();
        MonitorManager.addMonitorConfig(config);
        OOMMonitor.INSTANCE.startLoop(true, false, 5000);
    }

    private void oomMonitorInit(ThOOMConfig oOMConfig) {


        // A null or disabled config registers no monitor and starts no loop.
        if (oOMConfig == null || !oOMConfig.isOn) {
            return;
        }
        OOMMonitorConfig.Builder builder = new OOMMonitorConfig.Builder();

        // Thread and heap thresholds are applied only when in range, otherwise the builder's own
        // defaults stay; e.g. a heapRatio of 0.85 is set, while 1.0 or 0 is skipped.
        if (oOMConfig.threadThreshold > 0) {
            builder.setThreadThreshold(oOMConfig.threadThreshold);

        }
        if (oOMConfig.heapRatio > 0 && oOMConfig.heapRatio < 1) {
            builder.setHeapThreshold((float) oOMConfig.heapRatio);
        }
        // Interval, FD and VSS values are passed through with no range check.
        builder.setLoopInterval(oOMConfig.interval);
        builder.setFdThreshold(oOMConfig.FDThreshold);
        builder.setVssSizeThreshold(oOMConfig.VSSThreshold);
        builder.setAnalysisMaxTimesPerVersion(10000);

        OOMMonitorConfig config = builder.setHprofUploader(new OOMHprofUploader() {
            @Override
            public void upload(File file, HprofType type) {
            }
        }).setReportUploader(new OOMReportUploader() {
            @Override
            public void upload(File file, String jsonStr) {
                ThDtLog.i("file = " + file.getAbsolutePath());
                // Moving the upload to HttpTaskManager lets the caller return without waiting on
                // the file and network work in report.
                HttpTaskManager.execute(() -> {
                    report(file);
                });
            }
        }).build();
        MonitorManager.addMonitorConfig(config);
        OOMMonitor.INSTANCE.startLoop(true, false, 5000);

    }

    /**
     * Reached from both the resend pass and the monitor's uploader. Any exception is caught and
     * printed, and the report file stays in place for a later resend.
     */
    private void report(File file) {
        try {
            String appVersion = ContextUtils.getAppVersion(ContextHolders.getContext());
            String buildCode = ThOOM.getBuildCode();
            String channel = ThOOM.getChannel();
            JSONObject appInfo = new JSONObject();
            appInfo.put("userId", ThOOM.getUserId());
            appInfo.put("channels", channel);
            appInfo.put("sdkVersion", DtVersion.version);
            appInfo.put("executeDuration", (System.currentTimeMillis() - startTime) / 1000);
            appInfo.put("foreground", ActivityMonitor.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appVersion", appVersion);
            appInfo.put("appId", ThOOM.getAppId());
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
            // The report is rewritten with an actionSteps entry before hashing, so the MD5 covers
            // the enriched content. Because put replaces the key, a resend overwrites the earlier
            // steps rather than nesting them. If reading or parsing fails, the file is uploaded
            // unchanged.
            try {
                String content = Util.getFileContent(file.getAbsolutePath());
                JSONObject object = new JSONObject(content);
                object.put("actionSteps", ActionHandler.getInstance().readData());
                FileUtils.writeFile(file, object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The MD5 doubles as memoryReportId and leads the sign input, followed by app id, app
            // version, build code, channel, SDK version and Android id, joined by '&'.
            String fileMD5 = ToolsUtils.getFileMD5(file);
            String sign = ToolsUtils.sign(fileMD5 + "&" +
                    ThOOM.getAppId() + "&" + appVersion + "&" + buildCode + "&" + channel + "&" + DtVersion.version + "&" + androidId);

            File zip;
            Map<String, String> params = new HashMap<>();
            // Unlike the network performance report, appInfo and deviceInfo travel as serialized
            // strings in form parameters next to the file.
            params.put("appInfo", appInfo.toString());
            params.put("deviceInfo", deviceInfo.toString());
            params.put("memoryReportId", fileMD5);
            params.put("sign", sign);
            String fileName = file.getName();
            String zipPath = file.getParent() + "/" + fileName + ".zip";
            zip = new File(zipPath);
            // A zip left from an earlier attempt is rebuilt so it matches the current file.
            if (zip.exists()) {
                zip.delete();
            }
            ToolsUtils.zip(zipPath, new File(file.getAbsolutePath()));
            Map<String, File> files = new HashMap<>();
            files.put("file", zip);
            new RequestHelper.Builder(HttpMethod.POST, ThOOMApi.API_MEMORY_FILE)
                    .uploadfile(files)
                    .params(params)
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onResponse(JSONObject json) {
                            ThDtLog.v("upload file onResponse = " + ((json == null) ? "" : json.toString()));
                            // optInt yields 0 for a missing code, so only an explicit 10000 counts
                            // as success.
                            if (json != null && json.optInt("code") == 10000) {//success
                                // The heap dump path swaps .json for .hprof, e.g. dir/a.json gives
                                // dir/a.hprof.
                                TombstoneManager.deleteTombstone(file.getAbsolutePath().replace(".json", ".hprof"));
                                TombstoneManager.deleteTombstone(file);
                                TombstoneManager.deleteTombstone(zipPath);
                            }
                        }

                        @Override
                        public void onFailure(int code, String exception) {
                            // Nothing is deleted on failure, so the next init's resend pass picks
                            // the report up again.
                            ThDtLog.v("upload file onFailure :" + exception);
                        }
                    }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
