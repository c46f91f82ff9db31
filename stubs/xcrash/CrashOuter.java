// Stand-in for the xCrash fork's CrashOuter (its XCrash.init): sets up Java crash capture and the
// project's CustomHandler; native and ANR capture need the native library and are not set up.
package xcrash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * XCrash.init in xCrash also schedules a delayed clean-up of old logs and uses placeholder files;
 * here FileManager gets only the log directory and the Java log cap, so neither happens and old
 * Java logs are trimmed only when a new one is created.
 */
public class CrashOuter {

    private static boolean initialized;

    private CrashOuter() {
    }

    public static synchronized int init(Context ctx, InitParameters params) {
        if (initialized) {
            return 0;
        }
        if (ctx == null) {
            return -1;
        }
        Context context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (params == null) {
            params = new InitParameters();
        }
        initialized = true;
        XCrash.setLogger(params.logger);
        String appId = context.getPackageName();
        String appVersion = params.appVersion;
        if (TextUtils.isEmpty(appVersion)) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(appId, 0).versionName;
            } catch (Exception e) {
                appVersion = "unknown";
            }
        }
        String logDir = context.getFilesDir() + "/tombstones";
        int pid = Process.myPid();
        String processName = processName(context, pid);

        Util.init(context, appVersion, params.buildCode);
        FileManager.getInstance().initialize(logDir, params.javaLogCountMax);
        Util.checkAndCreateDir(logDir);

        JavaCrashHandler.getInstance().initialize(pid, processName, appId, appVersion, logDir, params.javaRethrow,
                params.javaLogcatSystemLines, params.javaLogcatEventsLines, params.javaLogcatMainLines,
                params.javaDumpFds, params.javaDumpNetworkInfo, params.javaDumpAllThreads,
                params.javaDumpAllThreadsCountMax, params.javaDumpAllThreadsWhiteList, params.javaCallback);
        CustomHandler.getInstance().initialize(pid, processName, appId, appVersion, logDir, params.javaRethrow,
                params.javaLogcatSystemLines, params.javaLogcatEventsLines, params.javaLogcatMainLines,
                params.javaDumpFds, params.javaDumpNetworkInfo, params.javaDumpAllThreads,
                params.javaDumpAllThreadsCountMax, params.javaDumpAllThreadsWhiteList, params.javaCallback);
        return 0;
    }

    private static String processName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return context.getPackageName();
    }

    /**
     * Throws a RuntimeException on this thread, or on a new thread when async.
     */
    public static void testJavaCrash(boolean async) throws RuntimeException {
        if (async) {
            Thread thread = new Thread(() -> {
                throw new RuntimeException("test java exception");
            }, "xcrash_test_java_thread");
            thread.start();
        } else {
            throw new RuntimeException("test java exception");
        }
    }

    /**
     * Native crashes need the native library, which this stand-in lacks: nothing happens.
     */
    public static void testNativeCrash(boolean runInNewThread) {
        XCrash.getLogger().w("xcrash", "native crash capture is not available", null);
    }
}
