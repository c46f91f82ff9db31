/*
 * Writes a report file for an exception handed in through catchException and then passes the file
 * path to a callback. initialize must run first; it fixes the process, app and dump options that
 * every report uses. catchException builds a tombstone file name and writes a header with the
 * given exception details. It then adds optional logcat, fd, network and other-thread dumps,
 * memory info, foreground state, RN source-map entries, the custom type and description, and the
 * action steps read from ActionHandler. Each stage catches its own exceptions, so a failure in one
 * still lets the later stages and the callback run. One eagerly created instance holds the
 * configuration.
 */
package xcrash;

import android.os.Process;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.crash.RNSourceMapList;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomHandler {

    private static final CustomHandler instance = new CustomHandler();

    /**
     * Captured once when the instance is created and used in both the file name and the header
     * start time.
     */
    private final Date startTime = new Date();

    // invariant parameters
    private int pid;
    private String processName;
    private String appId;
    private String appVersion;
    private boolean rethrow;
    private String logDir;
    private int logcatSystemLines;
    private int logcatEventsLines;
    private int logcatMainLines;
    private boolean dumpFds;
    private boolean dumpNetworkInfo;
    private boolean dumpAllThreads;
    private int dumpAllThreadsCountMax;
    private String[] dumpAllThreadsWhiteList;
    private ICrashCallback callback;

    private CustomHandler() {
    }

    public static CustomHandler getInstance() {
        return instance;
    }

    public void initialize(int pid,
                           String processName,
                           String appId,
                           String appVersion,
                           String logDir,
                           boolean rethrow,
                           int logcatSystemLines,
                           int logcatEventsLines,
                           int logcatMainLines,
                           boolean dumpFds,
                           boolean dumpNetworkInfo,
                           boolean dumpAllThreads,
                           int dumpAllThreadsCountMax,
                           String[] dumpAllThreadsWhiteList,
                           ICrashCallback callback) {
        this.pid = pid;
        // A null or empty name becomes "unknown", so the file name and header always have a
        // process name.
        this.processName = TextUtils.isEmpty(processName) ? "unknown" : processName;
        this.appId = appId;
        this.appVersion = appVersion;
        this.rethrow = rethrow;
        this.logDir = logDir;
        this.logcatSystemLines = logcatSystemLines;
        this.logcatEventsLines = logcatEventsLines;
        this.logcatMainLines = logcatMainLines;
        this.dumpFds = dumpFds;
        this.dumpNetworkInfo = dumpNetworkInfo;
        this.dumpAllThreads = dumpAllThreads;
        this.dumpAllThreadsCountMax = dumpAllThreadsCountMax;
        this.dumpAllThreadsWhiteList = dumpAllThreadsWhiteList;
        this.callback = callback;
    }

    public void catchException(String exceptionType, String stacktrace, String expcetionDes, String exceptionMessage, List<RNSourceMapList> rnSourceMapLists, JSONObject exceptionTypes, String exceptionDesc) {
        String crashFile = null;
        String emergency = null;
        final Date now = new Date();
        final Thread thread = Thread.currentThread();
        File logFile = null;
        try {
            // The microsecond start time is zero-padded to 20 digits so names sort by time. A
            // start of 1234 ms gives
            // "<logDir>/tombstone_00000000000001234000_<appVersion>__<processName>.custom.xcrash".
            String logPath = String.format(Locale.US, "%s/%s_%020d_%s__%s%s",
                    logDir, "tombstone", startTime.getTime() * 1000 /* use microseconds to sort by time */, appVersion,
                    processName, ".custom" + ".xcrash");
            logFile = FileManager.getInstance().createLogFile(logPath);
            // The name depends only on the start time, so repeated calls in one process use the
            // same file, and clearing it keeps only the latest report.
            if (logFile.length() > 0) { // overwrite if the size of the file is not zero.
                FileManager.getInstance().cleanFile(logFile.getAbsolutePath());
            }
        } catch (Exception e) {
            XCrash.getLogger().e("xcrash", "JavaCrashHandler createLogFile failed", e);
        }

        try {
            // Two newlines are appended to the stacktrace to separate it from the next header
            // section.
            emergency = getEmergency(now, exceptionType, stacktrace + "\n\n", thread, expcetionDes, exceptionMessage);
        } catch (Exception e) {
            XCrash.getLogger().e("xcrash", "JavaCrashHandler getEmergency failed", e);
        }

        if (logFile != null) {
            RandomAccessFile raf = null;
            try {
                // "rws" writes content and metadata synchronously, so sections written before a
                // failure are already stored.
                raf = new RandomAccessFile(logFile, "rws");
                if (emergency != null) {
                    raf.write(emergency.getBytes("UTF-8"));
                    // Clearing it means the callback gets null once the header is in the file, and
                    // gets the full text only if the header was never written.
                    emergency = null;
                }
                // Logcat is collected only when at least one of the three line counts is positive.
                if (logcatMainLines > 0 || logcatSystemLines > 0 || logcatEventsLines > 0) {
                    raf.write(Util.getLogcat(logcatMainLines, logcatSystemLines, logcatEventsLines).getBytes("UTF-8"));
                }
                if (dumpFds) {
                    raf.write(Util.getFds().getBytes("UTF-8"));
                }
                if (dumpNetworkInfo) {
                    raf.write(Util.getNetworkInfo().getBytes("UTF-8"));
                }
                // Memory info is written unconditionally, unlike the optional dumps around it.
                raf.write(Util.getMemoryInfoWithOutProcess().getBytes("UTF-8"));
                if (dumpAllThreads) {
                    raf.write(getOtherThreadsInfo(thread).getBytes("UTF-8"));
                }

                String prefixInfo = "foreground:\n";
                boolean isForegroud = ActivityMonitor.getInstance().isApplicationForeground();
                prefixInfo += isForegroud ? "yes\n\n" : "no\n\n";
                raf.write(prefixInfo.getBytes("UTF-8"));

                JSONArray array = new JSONArray();
                // The section is skipped for a null or empty list; null entries are skipped, so if
                // all are null it prints "[]".
                if (rnSourceMapLists != null && rnSourceMapLists.size() > 0) {
                    for (int i = 0; i < rnSourceMapLists.size(); i++) {
                        RNSourceMapList tempList = rnSourceMapLists.get(i);
                        if (tempList != null) {
                            JSONObject object = new JSONObject();
                            object.put("biz", tempList.getBiz());
                            object.put("version", tempList.getVersion());
                            array.put(object);
                        }
                    }
                    String rnMapList = "rnMapList:\n";
                    rnMapList += array.toString() + "\n\n";
                    raf.write(rnMapList.getBytes("UTF-8"));
                }
                if (exceptionTypes != null) {
                    String types = "customExceptionTypes:\n";
                    types += exceptionTypes.toString() + "\n\n";
                    raf.write(types.getBytes("UTF-8"));
                }
                if (exceptionDesc != null) {
                    String desc = "customExceptionDes:\n";
                    desc += exceptionDesc + "\n\n";
                    raf.write(desc.getBytes("UTF-8"));
                }
                String actionStr = "actionSteps:\n";
                // Action steps are always written and include entries ActionHandler has not yet
                // flushed.
                actionStr += ActionHandler.getInstance().readData() + "\n\n";
                raf.write(actionStr.getBytes("UTF-8"));
            } catch (Exception e) {
                XCrash.getLogger().e("xcrash", "JavaCrashHandler write log file failed", e);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // The callback runs even if no file was created; the path is then null because crashFile
        // is never assigned.
        if (callback != null) {
            try {
                callback.onCrash(logFile != null ? logFile.getAbsolutePath() : crashFile, emergency);
            } catch (Exception ignored) {
            }
        }
    }

    private String getEmergency(Date now, String exceptionType, String stacktrace, Thread thread, String expcetionDes, String exceptionMessage) {
        // Header line format is "pid: P, tid: T, name: N  >>> process <<<", followed by the
        // description, name and stacktrace sections.
        return Util.getLogHeader(startTime, now, exceptionType, appId, appVersion) +
                "pid: " + pid + ", tid: " + Process.myTid() + ", name: " + thread.getName() + "  >>> " +
                processName + " <<<\n" + "\n" + "ExceptionDes:\n" + expcetionDes + "\n\n" + "ExceptionName:\n" + exceptionMessage + "\n\n" + "java stacktrace:\n" + stacktrace + "\n";
    }

    private String getOtherThreadsInfo(Thread thread) {
        // filter threads.
        ArrayList<Pattern> patterns = null;
        // Patterns that fail to compile are logged and skipped; if all fail, the list is empty and
        // no thread matches.
        if (dumpAllThreadsWhiteList != null) {
            patterns = new ArrayList<>();
            for (String whiteList : dumpAllThreadsWhiteList) {
                try {
                    patterns.add(Pattern.compile(whiteList));
                } catch (Exception e) {
                    XCrash.getLogger().w("xcrash", "JavaCrashHandler pattern compile failed", e);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        Map<Thread, StackTraceElement[]> maps = Thread.getAllStackTraces();
        int matchedCount = 0;
        int dumpCount = 0;
        int ignoreCount = 0;
        for (Map.Entry entry : maps.entrySet()) {
            Thread t = (Thread) entry.getKey();
            StackTraceElement[] elements = (StackTraceElement[]) entry.getValue();

            // Threads are compared by name, so any other thread with the current thread's name is
            // skipped too.
            if (t.getName().equals(thread.getName())) {
                continue;
            }

            // filter threads.
            if (patterns != null && !matchThreadName(patterns, t.getName())) {
                continue;
            }

            matchedCount++;

            // A maximum of 0 or less means no limit. Matching threads beyond the limit are counted
            // as ignored rather than dumped.
            if (dumpAllThreadsCountMax > 0 && dumpCount >= dumpAllThreadsCountMax) {
                ignoreCount++;
                continue;
            }

            builder.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
            builder.append("pid: ").append(pid).append(", tid: ").append(t.getId()).append(", name: ")
                    .append(t.getName()).append("  >>> ").append(processName).append(" <<<\n")
                    .append("\n")
                    .append("java stacktrace:\n");
            for (StackTraceElement element : elements) {
                builder.append("    at ").append(element.toString()).append("\n");
            }
            builder.append("\n");
            dumpCount++;
        }

        // The summary appears only when other threads exist. Example: 10 threads, 6 matching the
        // whitelist and a maximum of 4 give total 9, matched 6, ignored 2 and dumped 4.
        if (maps.size() > 1) { // exclude current thread.
            // With nothing dumped, a divider is still added so the summary starts on its own
            // block.
            if (dumpCount == 0) {
                builder.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
            }
            builder.append("total JVM threads (exclude the crashed thread): ").append(maps.size() - 1).append("\n");
            if (patterns != null) {
                builder.append("JVM threads matched whitelist: ").append(matchedCount).append("\n");
            }
            if (dumpAllThreadsCountMax > 0) {
                builder.append("JVM threads ignored by max count limit: ").append(ignoreCount).append("\n");
            }
            builder.append("dumped JVM threads:").append(dumpCount).append("\n").append("+++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++\n");
        }
        return builder.toString();
    }

    private boolean matchThreadName(ArrayList<Pattern> patterns, String threadName) {
        for (Pattern pattern : patterns) {
            // matches() needs the whole name to match, so "main" does not match "main-2".
            if (pattern.matcher(threadName).matches()) {
                return true;
            }
        }
        return false;
    }
}
