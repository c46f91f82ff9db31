/*
 * Sends crash and app-start reports over HTTP. reportException hands work to HttpTaskManager,
 * where reportExceptionDes re-parses the crash log with TombstoneParser, splits the result into
 * exception, app and device maps, drops or relabels filtered reports, and posts a signed JSON
 * body. A reply code of 10000 then triggers reportExceptionFile, which zips the log beside itself,
 * uploads it as multipart and deletes both files on a second 10000 reply. reportAppStart posts a
 * separate signed body built from live device and app values. Filter and sub-process settings are
 * read from static fields when a report runs.
 */
package com.dortemex.android.lib.dt.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DTConstant;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.dt.core.util.FileUtils;
import com.dortemex.android.lib.dt.core.util.TimeUtils;
import com.dortemex.android.lib.dt.core.util.ToolsUtils;
import com.dortemex.android.lib.dt.crash.network.ThCrashApi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.Util;

public class Report {

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static Report instance = new Report();
    /**
     * These are compared with the parsed "Crash type" field in getExceptionMap; java and native
     * equal the CrashTypeEnum values, while anr has no enum constant.
     */
    private static final String javaCrashType = "java";
    private static final String nativeCrashType = "native";
    private static final String anrCrashType = "anr";

    public static Report getInstance() {
        return instance;
    }

    private Report() {
    }

    /**
     * 启动接口数据上报
     */
    public void reportAppStart(final Context context, final String from) {
        ThDtLog.v("reportAppStart");
        // Runs off the caller's thread; the body is posted only when
        // ContextUtils.isCurrentAppProcess accepts the current process name, and replies are only
        // logged.
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                String processName = ContextUtils.getProcessName(context);
                if (ContextUtils.isCurrentAppProcess(context, processName)) {
                    new RequestHelper
                            .Builder(HttpMethod.POST, ThCrashApi.API_APP_START)
                            .jsonData(getAppStartData(from))
                            .callback(new HttpCallback.JsonCallback() {

                                @Override
                                public void onFailure(int code, String errorMsg) {
                                    ThDtLog.v("onFailure :" + errorMsg);
                                }

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    ThDtLog.v("onResponse = " + jsonObject.toString());
                                }
                            })
                            .execute();
                }
            }
        });
    }

    /**
     * 异常数据上报
     */
    public void reportException(final String logPath, final String emergency) {
        // Returns at once; parsing, filtering and the HTTP post happen in reportExceptionDes on an
        // HttpTaskManager thread.
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                reportExceptionDes(logPath, emergency);
            }
        });
    }

    private void reportExceptionDes(final String logPath, final String emergency) {

        try {
            // Parses the log file itself; any exception here or in the helpers below is caught at
            // the end of this method and only printed, so nothing is sent.
            Map<String, String> parsedMap = TombstoneParser.parse(logPath, emergency);
            final Map<String, String> exceptionInfo = getExceptionMap(parsedMap);
            final Map<String, String> appInfo = getAppInfo(parsedMap);
            // In the check below && binds tighter than ||, so the file is deleted when the map is
            // null or when both exceptionName and exceptionDesc are empty; one non-empty field is
            // enough to continue.
            Map<String, String> deviceInfo = getDeviceInfo(parsedMap);
            //If is empty,delete log file
            if (exceptionInfo == null || TextUtils.isEmpty(exceptionInfo.get("exceptionName")) && TextUtils.isEmpty(exceptionInfo.get("exceptionDesc"))) {
                ThDtLog.e("delete empty file = " + FileUtils.delFile(logPath));
                return;
            }
            // A filtered report is still sent, relabelled as FilterException, when
            // DTConstant.isChangeToCustom is set; otherwise its log file is deleted and nothing is
            // sent.
            if (!isUpload(exceptionInfo.get("exceptionDesc"))) {
                if (DTConstant.isChangeToCustom) {
                    exceptionInfo.put("exceptionType", "FilterException");
                } else {
                    ThDtLog.e("delete empty file = " + FileUtils.delFile(logPath));
                    return;
                }
            }
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("exceptionInfo", exceptionInfo);
            postParams.put("deviceInfo", deviceInfo);
            postParams.put("appInfo", appInfo);
            // The nested maps become nested JSON objects; sign is added afterwards, so it is not
            // part of its own input.
            final JSONObject postdata = new JSONObject(postParams);

            // The signed string joins exception, app and device fields with & in this fixed order;
            // a missing value contributes the text null, and any change to the order or set of
            // fields changes the signature.
            String exceptionSign = exceptionInfo.get("exceptionId") + "&" + exceptionInfo.get("exceptionName") + "&" + exceptionInfo.get("exceptionDesc");
            String appSign = appInfo.get("appId") + "&" + appInfo.get("appVersion") + "&" + appInfo.get("appBuildCode") + "&" + appInfo.get("channels") + "&" + appInfo.get("sdkVersion");
            String sign = ToolsUtils.sign(exceptionSign + "&" + appSign + "&" + deviceInfo.get("uuid"));
            postdata.put("sign", sign);
            new RequestHelper.Builder(HttpMethod.POST, ThCrashApi.API_EXCEPTION)
                    .jsonData(postdata.toString())
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String errorMsg) {
                            ThDtLog.v("onFailure :" + errorMsg);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            ThDtLog.v("onResponse = " + jsonObject.toString());
                            //上传文件
                            if (jsonObject != null && jsonObject.optInt("code") == 10000) {
                                // Reached only when the reply's code field is 10000; optInt gives
                                // 0 when code is absent, so any other reply leaves the log on
                                // disk.
                                Report.getInstance().reportExceptionFile(logPath, exceptionInfo.get("exceptionId"), appInfo.get("appVersion"), appInfo.get("appBuildCode"));
                            }
                        }
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads the log as a zip beside it named after the log plus .zip, with appId, exceptionId,
     * versions and a signature as form fields; an empty path returns early and a missing file is
     * only logged.
     */
    private void reportExceptionFile(final String logPath, String exceptionId, String appVersion, String appBuildCode) {

        if (TextUtils.isEmpty(logPath)) {
            ThDtLog.v("threport = " + logPath + " is null ");
            return;
        }
        File file = new File(logPath);
        if (file.exists()) {
            String name = file.getName();
            final String zipPath = file.getParent() + "/" + name + ".zip";
            final File zipFile = new File(zipPath);
            // An existing zip is reused without rebuilding, so text added to the log after it was
            // made is not sent.
            if (!zipFile.exists()) {
                ToolsUtils.zip(zipPath, new File(logPath));
            }
            ThDtLog.v(zipPath + " length = " + zipFile.length());
            Map<String, String> params = new HashMap<>();
            String appId = ThCrash.getAppId();
            params.put("appId", appId);
            params.put("exceptionId", exceptionId);
            params.put("appVersion", appVersion);
            params.put("appBuildCode", appBuildCode);
            params.put("sdkVersion", DtVersion.version);
            params.put("osType", "Android");
            // The signed fields are joined in this order with &; osType is sent but not signed.
            String appSign = appId + "&" + exceptionId + "&" + appVersion + "&" + appBuildCode + "&" + DtVersion.version;
            params.put("sign", ToolsUtils.sign(appSign));

            Map<String, File> fileMap = new HashMap<>();
            fileMap.put("file", zipFile);
            new RequestHelper.Builder(HttpMethod.POST, ThCrashApi.API_EXCEPTION_FILE)
                    .uploadfile(fileMap)
                    .params(params)
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String errorMsg) {
                            ThDtLog.v("upload file onFailure :" + errorMsg);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            ThDtLog.v("upload file onResponse = " + jsonObject.toString());
                            // Both files are deleted only on code 10000; after any other reply or
                            // a failure they stay on disk.
                            if (jsonObject != null && jsonObject.optInt("code") == 10000) {
                                try {
                                    TombstoneManager.deleteTombstone(logPath);
                                    TombstoneManager.deleteTombstone(zipPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    })
                    .execute();

        } else {
            ThDtLog.v("threport = " + logPath + " is not exist");
        }

    }

    /**
     * Copies device fields from the parsed log, stripping the MB suffix from sizes, e.g. "2048MB"
     * becomes "2048"; root, uuid and resolution are read from the running device at report time,
     * not from the log.
     */
    private Map<String, String> getDeviceInfo(Map<String, String> parsedMap) {
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("brand", parsedMap.get("Brand"));
        deviceInfo.put("model", parsedMap.get("Model"));
        deviceInfo.put("osType", "Android");//类型统一java crash、native crash、ANR 为Android
        deviceInfo.put("osVersion", parsedMap.get("OS version"));
        String architecture = parsedMap.get("ABI");
        // Falls back to the ABI list when the single ABI field is empty or missing.
        architecture = TextUtils.isEmpty(architecture) ? parsedMap.get("ABI list") : architecture;
        deviceInfo.put("architecture", architecture);
        deviceInfo.put("root", DeviceUtils.isRoot() ? "true" : "false");
        deviceInfo.put("ramSize", parsedMap.get("Max memory").replace("MB", ""));
        deviceInfo.put("ramFree", parsedMap.get("Free memory").replace("MB", ""));
        deviceInfo.put("diskSize", parsedMap.get("Total Disk").replace("MB", ""));
        deviceInfo.put("diskFree", parsedMap.get("Available Disk Size").replace("MB", ""));
        deviceInfo.put("uuid", Util.getDeviceId());
        deviceInfo.put("resolution", Util.getResolution());
        deviceInfo.put("network", parsedMap.get("Network type"));
        return deviceInfo;
    }

    /**
     * appName takes the log's App ID while appId is the value configured in ThCrash; foreground
     * reflects the app state when the report runs, not at the crash.
     */
    private Map<String, String> getAppInfo(Map<String, String> parsedMap) {
        Map<String, String> map = new HashMap<>();
        map.put("appName", parsedMap.get("App ID"));
        map.put("appId", ThCrash.getAppId());
        map.put("appVersion", parsedMap.get("App version"));
        map.put("appBuildCode", parsedMap.get("App build code"));
        boolean isForeground = ActivityMonitor.getInstance().isApplicationForeground();
        map.put("foreground", isForeground ? "true" : "false");
        // Difference of the crash and start times as converted by TimeUtils.getTimeFormatterStr,
        // sent as a decimal string.
        long duration = TimeUtils.getTimeFormatterStr(parsedMap.get("Crash time")) - TimeUtils.getTimeFormatterStr(parsedMap.get("Start time"));
        map.put("executeDuration", duration + "");
        map.put("sdkVersion", DtVersion.version);
        map.put("channels", ThCrash.getChannel());
        map.put("userId", ThCrash.getUserId());
        return map;
    }

    /**
     * Returns false when the description contains the plain filter string or the
     * regular-expression filter finds a match in it; e.g. with filter "OutOfMemoryError", a
     * description starting "java.lang.OutOfMemoryError" is not uploaded. Empty descriptions and
     * unset filters give true, and any exception, such as an invalid pattern, is caught and also
     * gives true.
     */
    private boolean isUpload(String exceptionDesc) {
        try {
            if (!TextUtils.isEmpty(exceptionDesc)) {
                if (!TextUtils.isEmpty(DTConstant.mExceptionFilter)) {
                    ThDtLog.i("Exception Filter for exception stack is : " + DTConstant.mExceptionFilter);
                    if (exceptionDesc.contains(DTConstant.mExceptionFilter)) {
                        ThDtLog.i("This exception contains the filter string set.");
                        return false;
                    }
                }

                if (!TextUtils.isEmpty(DTConstant.mExceptionRegularFilter)) {
                    ThDtLog.i("Exception Filter for exception stack is : " + DTConstant.mExceptionFilter);
                    // 查看当前stack是否存在正则规则
                    Pattern p = Pattern.compile(DTConstant.mExceptionRegularFilter);
                    // The pattern is compiled on every call, and find accepts a match anywhere in
                    // the description rather than requiring the whole of it to match.
                    Matcher m = p.matcher(exceptionDesc);
                    if (m != null && m.find()) {
                        ThDtLog.i("This exception contains the filter string set.");
                        return false;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Maps the parsed log to exceptionInfo fields by crash type. Java crashes take name and
     * description from the stack trace, native crashes use the signal and first backtrace line,
     * flutter copies its own fields, anr scans the other threads, and any other type is a custom
     * report whose type and name are the crash type string itself. Only java and native go through
     * filterSubProcess. Process, thread, time and id fields are added for every type.
     */
    private Map<String, String> getExceptionMap(Map<String, String> parsedMap) {
        Map<String, String> map = new HashMap<>();
        String crashType = parsedMap.get("Crash type");
        if (TextUtils.equals(crashType, javaCrashType)) {
            map.put("exceptionType", "crash");
            map.put("exceptionSubType", crashType);
            HashMap<String, String> exceptionDesMap = parseJavaExceptionDes(parsedMap.get("java stacktrace"));
            map.put("exceptionDesc", exceptionDesMap.get("exceptionDesc"));
            map.put("exceptionName", exceptionDesMap.get("exceptionName"));
            filterSubProcess(parsedMap, map);
        } else if (TextUtils.equals(crashType, nativeCrashType)) {
            map.put("exceptionType", "crash");
            map.put("exceptionSubType", crashType);
            map.put("exceptionName", parsedMap.get("signal"));
            map.put("exceptionDesc", parseNativeExceptionDes(parsedMap.get("backtrace")));
            filterSubProcess(parsedMap, map);
        } else if (TextUtils.equals(crashType, CrashTypeEnum.FLUTTER.getValue())) {
            map.put("exceptionType", "crash");
            map.put("exceptionSubType", crashType);
            map.put("exceptionDesc", parsedMap.get("ExceptionDes"));
            map.put("exceptionName", parsedMap.get("ExceptionName"));
        } else if (TextUtils.equals(crashType, anrCrashType)) {
            map.put("exceptionType", "ANR");
            map.put("exceptionName", "ANR_EXCEPTION");
            map.put("exceptionDesc", parseAnrExceptionDes(parsedMap.get("other threads")));
        } else {
            // Also reached when Crash type is missing, in which case type and name are null.
            map.put("exceptionType", crashType);
            map.put("exceptionName", crashType);

            String desStr = parsedMap.get("customExceptionDes");
            // A supplied customExceptionDes is used verbatim; only otherwise is the stack
            // flattened and shortened.
            if (desStr != null) {
                map.put("exceptionDesc", desStr);
            } else {
                map.put("exceptionDesc", parseCustomExceptionDes(parsedMap.get("java stacktrace")));
            }

            String customExceptionTypes = parsedMap.get("customExceptionTypes");
            if (!TextUtils.isEmpty(customExceptionTypes)) {
                // Newlines are stripped from both optional fields, and each is added only when
                // non-empty.
                customExceptionTypes = customExceptionTypes.replace("\n", "");
                map.put("customExceptionTypes", customExceptionTypes);
            }

            String rnSourceMap = parsedMap.get("rnMapList");
            if (!TextUtils.isEmpty(rnSourceMap)) {
                rnSourceMap = rnSourceMap.replace("\n", "");
                map.put("rnSourceMapList", rnSourceMap);
            } else {
                ThDtLog.i("rnSourceMapList is null");
            }
        }
        map.put("exceptionProcess", parsedMap.get("pname"));
        map.put("exceptionThread", parsedMap.get("tname"));
        // Reads the crash time with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ and rewrites it as
        // yyyy-MM-dd HH:mm:ss.
        String occurTime = TimeUtils.millToDate(TimeUtils.dateToMill(parsedMap.get("Crash time"), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"), "yyyy-MM-dd HH:mm:ss");
        map.put("exceptionOccurrenceTime", occurTime);
        map.put("exceptionModuleName", "");
        map.put("exceptionId", parsedMap.get("ExceptionId"));
        return map;
    }

    /**
     * When the sub-process filter is enabled with a non-empty target type and the process name
     * differs from the App ID, removes exceptionSubType and replaces exceptionType with that type;
     * e.g. pname "app:push" with App ID "app" is relabelled.
     */
    private void filterSubProcess(Map<String, String> parsedMap, Map<String, String> map) {
        String pname = parsedMap.get("pname");
        String appName = parsedMap.get("App ID");

        if (ThCrashConstants.mSubProcessFilterEnable && !TextUtils.isEmpty(ThCrashConstants.mSubProcessToCustomType)
                && !TextUtils.equals(pname, appName)) {
            map.remove("exceptionSubType");
            map.put("exceptionType", ThCrashConstants.mSubProcessToCustomType);
        }

    }

    /**
     * Returns the text after the last "Caused by: ", or the whole input when the marker is absent,
     * since split then yields one element; null comes back for null input or when split leaves no
     * elements.
     */
    private String findCausedBy(String exceptionDesc) {
        if (exceptionDesc != null) {
            String[] ss = exceptionDesc.split("Caused by: ");
            if (ss != null && ss.length > 0) {
                return ss[ss.length - 1];
            }
        }
        return null;
    }

    /**
     * Splits at colons: the first piece is the name, and the rest are joined without their colons
     * and then trimmed. For "java.lang.IllegalStateException: bad: state" that gives name
     * "java.lang.IllegalStateException" and desc "bad state". Without a colon the whole line is
     * the name and desc is empty.
     */
    private HashMap<String, String> parseFirstLine(String firstLine) {
        HashMap<String, String> map = new HashMap<>();
        String exceptionName = firstLine;
        String exceptionDes = "";
        try {
            if (firstLine != null && (firstLine.indexOf(":") > -1)) {
                String[] ss = firstLine.split(":");
                if (ss != null && ss.length > 0) {
                    String exceptionName0 = "";
                    String exceptionDes0 = "";
                    for (int i = 0; i < ss.length; i++) {
                        if (i == 0) {
                            exceptionName0 = ss[i];
                        } else {
                            exceptionDes0 = exceptionDes0 + ss[i];
                        }
                    }
                    exceptionName = exceptionName0;
                    exceptionDes = exceptionDes0;
                }
            }
            map.put("exceptionName", exceptionName);
            map.put("exceptionDesc", exceptionDes.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Removes tabs and every occurrence of "at ", then returns null for frames starting with
     * android (which also covers androidx), com.android. or java.; e.g. a tab then "at
     * com.example.Foo.run(Foo.java:12)" gives "com.example.Foo.run(Foo.java:12)".
     */
    private String isNotSystemCode(String codeLine) {
        if (codeLine != null) {
            codeLine = codeLine.replace("\t", "").replace("at ", "");
            if (codeLine.startsWith("android") || codeLine.startsWith("com.android.") || codeLine.startsWith("java.")) {
                return null;
            } else {
                return codeLine.trim();
            }
        }
        return null;
    }

    /**
     * Works on the last Caused by section, or on the whole trace without one. Its first line gives
     * name and message, and the first frame outside the system packages is appended after a
     * newline. E.g. "Caused by: java.lang.NullPointerException: x", then a java.util frame, then a
     * com.example.Foo.run frame gives desc "x", a newline and the com.example.Foo.run frame.
     */
    private HashMap<String, String> parseJavaExceptionDes(String exceptionDetailDetail) {
        HashMap<String, String> exceptionDes = null;
        ThDtLog.e("parseJavaExceptionDes stack = " + exceptionDetailDetail);
        if (exceptionDetailDetail != null) {
            try {
                String[] ss;
                String exceptionCausedByDes = findCausedBy(exceptionDetailDetail);
                if (exceptionCausedByDes != null) {
                    ss = exceptionCausedByDes.split("\n");
                } else {
                    ss = exceptionDetailDetail.split("\n");
                }
                if (ss != null && ss.length > 0) {
                    exceptionDes = parseFirstLine(ss[0]);
                    if (ss.length > 1) {
                        //Append the first non-system frame
                        for (int i = 1; i < ss.length; i++) {
                            String resultLine = isNotSystemCode(ss[i]);
                            if (resultLine != null && exceptionDes != null) {
                                String desc = exceptionDes.get("exceptionDesc");
                                if (desc != null) {
                                    exceptionDes.put("exceptionDesc", desc + "\n" + resultLine);
                                } else {
                                    exceptionDes.put("exceptionDesc", resultLine);
                                }
                                // Only the first application frame is kept.
                                break;
                            }
                        }
                        // When no application frame was found and the first line had no message,
                        // the second line is used with tabs and "at " removed, whatever package it
                        // belongs to.
                        if (exceptionDes != null && TextUtils.isEmpty(exceptionDes.get("exceptionDesc"))) {
                            //If null,choose directly
                            if (ss[1] != null) {
                                exceptionDes.put("exceptionDesc", ss[1].replace("\t", "").replace("at ", ""));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null input leaves both keys as empty strings, which reportExceptionDes treats as an
        // empty report, deleting the file.
        if (exceptionDes == null) {
            exceptionDes = new HashMap<>();
            exceptionDes.put("exceptionName", "");
            exceptionDes.put("exceptionDesc", "");
        }

        return exceptionDes;
    }

    /**
     * Returns the first backtrace line, trimmed, or "" for a null or empty backtrace.
     */
    private String parseNativeExceptionDes(String backtrace) {
        ThDtLog.e("backtrace = " + backtrace);
        String desc = "";
        if (!TextUtils.isEmpty(backtrace)) {
            int index = backtrace.indexOf("\n");
            desc = index >= 0 ? backtrace.substring(0, index) : backtrace;
        }
        return desc.trim();
    }

    /**
     * Keeps the last main-thread header line seen, but stops at the first frame line outside the
     * java and android packages, returning that line without its "  at " prefix. Null input ends
     * in the catch and gives "".
     */
    private String parseAnrExceptionDes(String otherThreadStack) {
        String value = "";
        try {
            // Matches the main thread's header: a quoted main, a single-digit prio, then tid
            // followed by anything, so multi-digit tids still match.
            String patternStr = "^\"main\"\\sprio=\\d\\stid=\\d.*$";
            Pattern pattern0 = Pattern.compile(patternStr);
            String line;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(otherThreadStack.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
            while ((line = bufferedReader.readLine()) != null) {
                Matcher m0 = pattern0.matcher(line);
                if (m0.find()) {
                    ThDtLog.e("otherThread find line = " + line);
                    value = line;
                }

                // Two whitespace characters, at, whitespace, then a negative lookahead that
                // rejects frames starting with java or android, which also excludes javax and
                // androidx; the pattern is recompiled for each line.
                String patternStr1 = "^\\s\\sat\\s(?!java|android).*$";
                Pattern pattern1 = Pattern.compile(patternStr1);
                Matcher m1 = pattern1.matcher(line);
                if (m1.find()) {
                    value = line.replace("  at ", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value.trim();
    }

    /**
     * Turns tabs, newlines and carriage returns into spaces, then keeps only the first 99
     * characters of anything longer than 100: a 150-character stack becomes 99 characters, while
     * one of exactly 100 is kept whole. Null gives "".
     */
    private String parseCustomExceptionDes(String backtrace) {

        String desc = backtrace;
        try {
            if (!TextUtils.isEmpty(desc)) {
                desc = desc.replace("\t", " ").replace("\n", " ").replace("\r", " ");
            }
            if (!TextUtils.isEmpty(desc) && desc.length() > 100) {
                desc = desc.substring(0, 99);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desc != null ? desc.trim() : "";
    }

    /**
     * Builds the app-start body from live device and app values. startId concatenates the device
     * id, the current milliseconds and ToolsUtils.getRandom, so each call produces a new one. A
     * JSONException stops filling in fields, and the partly built body is returned.
     */
    private String getAppStartData(String from) {
        JSONObject postData = new JSONObject();
        try {
            String deviceId = Util.getDeviceId();
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", DeviceUtils.getMobileModel());
            deviceInfo.put("osType", "Android");//类型统一java crash、native crash、ANR 为Android
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("architecture", DeviceUtils.getAbi());
            deviceInfo.put("root", DeviceUtils.isRoot());
            deviceInfo.put("uuid", deviceId);
            deviceInfo.put("resolution", Util.getResolution());
            postData.put("deviceInfo", deviceInfo);

            String appId = ThCrash.getAppId();
            String appVersion = Util.getAppVersion();
            String buildCode = Util.getBuildCode();
            String startId = Util.getDeviceId() + System.currentTimeMillis() + ToolsUtils.getRandom();
            String channel = ThCrash.getChannel();
            String userId = ThCrash.getUserId();
            JSONObject appInfo = new JSONObject();
            appInfo.put("appName", Util.getAppId());
            appInfo.put("appVersion", appVersion);
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appId", appId);
            appInfo.put("channels", ThCrash.getChannel());
            appInfo.put("userId", userId);
            appInfo.put("sdkVersion", DtVersion.version);
            postData.put("appInfo", appInfo);

            postData.put("startId", startId);
            postData.put("from", from);
            // The signed string joins these eight values with & in this order; of the device
            // fields only the device id is part of it.
            String sign = ToolsUtils.sign(deviceId + "&" + appId + "&" + appVersion + "&" + buildCode + "&" + channel + "&" + userId + "&" + startId + "&" + DtVersion.version);
            postData.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData.toString();
    }

}
