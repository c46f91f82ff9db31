// Stand-in for xCrash's JavaCrashHandler: writes a ".java.xcrash" tombstone for an uncaught Java
// exception, hands its path to the Java callback, then passes the exception on.
package xcrash;

import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final JavaCrashHandler instance = new JavaCrashHandler();

    private final Date startTime = new Date();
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
    private Thread.UncaughtExceptionHandler defaultHandler;

    static JavaCrashHandler getInstance() {
        return instance;
    }

    void initialize(int pid, String processName, String appId, String appVersion, String logDir, boolean rethrow,
                    int logcatSystemLines, int logcatEventsLines, int logcatMainLines, boolean dumpFds,
                    boolean dumpNetworkInfo, boolean dumpAllThreads, int dumpAllThreadsCountMax,
                    String[] dumpAllThreadsWhiteList, ICrashCallback callback) {
        this.pid = pid;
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
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            this.defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            handleException(thread, throwable);
        } catch (Exception e) {
            XCrash.getLogger().e("xcrash", "JavaCrashHandler handleException failed", e);
        }
        // xCrash puts the previous default handler back before handling the crash, and when not
        // rethrowing it also exits after killing the process. This stub leaves itself installed
        // and only kills the process. With rethrow on but no previous handler, this stub also
        // kills the process, where xCrash does nothing more.
        if (rethrow && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(pid);
        }
    }

    private void handleException(Thread thread, Throwable throwable) {
        Date crashTime = new Date();
        String logPath = String.format(Locale.US, "%s/%s_%020d_%s__%s%s", logDir, "tombstone",
                startTime.getTime() * 1000, appVersion, processName, FileManager.JAVA_LOG_SUFFIX);
        // Each crash gets its own file: the crash time goes into the name when one for this start exists.
        if (new File(logPath).exists()) {
            logPath = String.format(Locale.US, "%s/%s_%020d_%s__%s%s", logDir, "tombstone",
                    crashTime.getTime() * 1000, appVersion, processName, FileManager.JAVA_LOG_SUFFIX);
        }
        File logFile = FileManager.getInstance().createLogFile(logPath);

        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String emergency = Util.getLogHeader(startTime, crashTime, "java", appId, appVersion)
                + "pid: " + pid + ", tid: " + Process.myTid() + ", name: " + thread.getName() + "  >>> "
                + processName + " <<<\n\njava stacktrace:\n" + sw.toString().replace("\r", "").replaceAll("\n+$", "") + "\n\n";

        if (logFile != null) {
            try (RandomAccessFile raf = new RandomAccessFile(logFile, "rws")) {
                raf.write(emergency.getBytes("UTF-8"));
                emergency = null;
                if (logcatMainLines > 0 || logcatSystemLines > 0 || logcatEventsLines > 0) {
                    raf.write(Util.getLogcat(logcatMainLines, logcatSystemLines, logcatEventsLines).getBytes("UTF-8"));
                }
                if (dumpFds) {
                    raf.write(Util.getFds().getBytes("UTF-8"));
                }
                if (dumpNetworkInfo) {
                    raf.write(Util.getNetworkInfo().getBytes("UTF-8"));
                }
                raf.write(Util.getMemoryInfoWithOutProcess().getBytes("UTF-8"));
                if (dumpAllThreads) {
                    raf.write(getOtherThreadsInfo(thread).getBytes("UTF-8"));
                }
                raf.write(("actionSteps:\n" + ActionHandler.getInstance().readData() + "\n\n").getBytes("UTF-8"));
            } catch (Exception e) {
                XCrash.getLogger().e("xcrash", "JavaCrashHandler write log file failed", e);
            }
        }

        if (callback != null) {
            try {
                callback.onCrash(logFile != null ? logFile.getAbsolutePath() : null, emergency);
            } catch (Exception ignored) {
            }
        }
    }

    private String getOtherThreadsInfo(Thread crashedThread) {
        ArrayList<Pattern> patterns = null;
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
        StringBuilder sb = new StringBuilder("other threads:\n");
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        int matched = 0;
        int dumped = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            Thread t = entry.getKey();
            if (t == crashedThread) {
                continue;
            }
            if (patterns != null && !matches(patterns, t.getName())) {
                continue;
            }
            matched++;
            if (dumpAllThreadsCountMax > 0 && dumped >= dumpAllThreadsCountMax) {
                continue;
            }
            sb.append(Util.SEP_OTHER_INFO).append("\n")
                    .append("pid: ").append(pid).append(", tid: ").append(t.getId()).append(", name: ")
                    .append(t.getName()).append("  >>> ").append(processName).append(" <<<\n\n")
                    .append("java stacktrace:\n");
            for (StackTraceElement element : entry.getValue()) {
                sb.append("    at ").append(element).append("\n");
            }
            sb.append("\n");
            dumped++;
        }
        sb.append("total JVM threads (exclude the crashed thread): ").append(map.size() - 1).append("\n");
        if (patterns != null) {
            sb.append("JVM threads matched whitelist: ").append(matched).append("\n");
        }
        sb.append("dumped JVM threads:").append(dumped).append("\n")
                .append("+++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++\n\n");
        return sb.toString();
    }

    private static boolean matches(ArrayList<Pattern> patterns, String name) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
