// Stand-in for the xCrash fork's Util: tombstone header and the sections (logcat, open files,
// network, memory) read from the running process and device.
package xcrash;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Util {

    static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    static final String SEP_HEAD = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";
    static final String SEP_OTHER_INFO = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";

    private static Context context;
    private static String appVersion = "";
    private static String buildCode = "";

    private Util() {
    }

    static void init(Context ctx, String version, String code) {
        context = ctx.getApplicationContext();
        appVersion = version != null ? version : "";
        buildCode = code != null ? code : "";
    }

    public static String getAppId() {
        return context != null ? context.getPackageName() : "";
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getBuildCode() {
        return buildCode;
    }

    public static String getDeviceId() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution() {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static boolean checkAndCreateDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String getFileContent(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (Exception e) {
            XCrash.getLogger().w("xcrash", "Util getFileContent failed", e);
            return null;
        }
        return sb.toString();
    }

    public static String getLogHeader(Date startTime, Date crashTime, String crashType, String appId, String appVersion) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        return SEP_HEAD + "\n"
                + "Tombstone maker: 'xCrash stand-in'\n"
                + "Crash type: '" + crashType + "'\n"
                + "Start time: '" + format.format(startTime) + "'\n"
                + "Crash time: '" + format.format(crashTime) + "'\n"
                + "App ID: '" + appId + "'\n"
                + "App version: '" + appVersion + "'\n"
                + "App build code: '" + buildCode + "'\n"
                + "ExceptionId: '" + UUID.randomUUID().toString().replace("-", "") + "'\n"
                + "Rooted: '" + (isRoot() ? "Yes" : "No") + "'\n"
                + "API level: '" + Build.VERSION.SDK_INT + "'\n"
                + "OS version: '" + Build.VERSION.RELEASE + "'\n"
                + "ABI list: '" + String.join(",", Build.SUPPORTED_ABIS) + "'\n"
                + "Manufacturer: '" + Build.MANUFACTURER + "'\n"
                + "Brand: '" + Build.BRAND + "'\n"
                + "Model: '" + Build.MODEL + "'\n"
                + "Build fingerprint: '" + Build.FINGERPRINT + "'\n";
    }

    /**
     * Device memory and disk (in MB) and the network type, as header fields.
     */
    public static String getMemoryInfoWithOutProcess() {
        long total = 0;
        long avail = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            total = info.totalMem / 1024 / 1024;
            avail = info.availMem / 1024 / 1024;
        } catch (Exception ignored) {
        }
        long diskTotal = 0;
        long diskAvail = 0;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            diskTotal = statFs.getTotalBytes() / 1024 / 1024;
            diskAvail = statFs.getAvailableBytes() / 1024 / 1024;
        } catch (Exception ignored) {
        }
        return "Max memory: '" + total + "MB'\n"
                + "Free memory: '" + avail + "MB'\n"
                + "Total Disk: '" + diskTotal + "MB'\n"
                + "Available Disk Size: '" + diskAvail + "MB'\n"
                + "Network type: '" + networkType() + "'\n\n";
    }

    private static String networkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * The tail of the main, system and events logs of this process; empty when logcat cannot run.
     */
    public static String getLogcat(int logcatMainLines, int logcatSystemLines, int logcatEventsLines) {
        int pid = Process.myPid();
        StringBuilder sb = new StringBuilder("logcat:\n");
        if (logcatMainLines > 0) {
            getLogcatByBufferName(pid, sb, "main", logcatMainLines, 'D');
        }
        if (logcatSystemLines > 0) {
            getLogcatByBufferName(pid, sb, "system", logcatSystemLines, 'W');
        }
        if (logcatEventsLines > 0) {
            getLogcatByBufferName(pid, sb, "events", logcatEventsLines, 'I');
        }
        sb.append("\n");
        return sb.toString();
    }

    private static void getLogcatByBufferName(int pid, StringBuilder sb, String bufferName, int lines, char priority) {
        // Here --pid is always passed to logcat, whereas xCrash adds it only from API 24 on and,
        // on older systems, filters the lines by the pid itself.
        String[] command = {"/system/bin/logcat", "-b", bufferName, "-d", "-v", "threadtime", "-t", String.valueOf(lines),
                "--pid", String.valueOf(pid), "*:" + priority};
        if (!new File(command[0]).exists()) {
            return;
        }
        sb.append("--------- tail end of log ").append(bufferName).append("\n");
        try {
            java.lang.Process process = new ProcessBuilder(command).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty()) {
                        sb.append(line).append("\n");
                    }
                }
            }
        } catch (Exception e) {
            XCrash.getLogger().w("xcrash", "Util run logcat command failed", e);
        }
    }

    /**
     * The open file descriptors of this process and what each points to.
     */
    public static String getFds() {
        StringBuilder sb = new StringBuilder("open files:\n");
        File[] fds = new File("/proc/self/fd").listFiles();
        int count = 0;
        if (fds != null) {
            for (File fd : fds) {
                String path = null;
                try {
                    path = fd.getCanonicalPath();
                } catch (Exception ignored) {
                }
                sb.append("    fd ").append(fd.getName()).append(": ").append(path != null ? path : "???").append("\n");
                count++;
            }
        }
        sb.append("    (number of FDs: ").append(count).append(")\n\n");
        return sb.toString();
    }

    /**
     * The process's TCP and UDP sockets as the kernel lists them.
     */
    public static String getNetworkInfo() {
        StringBuilder sb = new StringBuilder("network info:\n");
        String[] files = {"/proc/self/net/tcp", "/proc/self/net/tcp6", "/proc/self/net/udp", "/proc/self/net/udp6"};
        for (String path : files) {
            sb.append(" From: ").append(path).append("\n");
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        sb.append(line).append("\n");
                    }
                }
            } catch (Exception ignored) {
                sb.append(" (not readable)\n");
            }
        }
        sb.append("\n");
        return sb.toString();
    }

    private static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
