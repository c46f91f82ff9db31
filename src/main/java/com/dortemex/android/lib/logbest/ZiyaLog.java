/*
 * Writes log records as JSON lines into one file per day, named yyyy-MM-dd, under a log folder,
 * and gathers the files of a date range for upload. init stores the config and, on the single
 * writer thread, creates the folder and deletes files older than the retention period. write
 * filters by level and the on switch, captures thread details on the caller's thread and queues
 * append on that same writer thread, so records from one process keep their submission order. f
 * waits for the queue to drain, and upload calls it before listing the files and handing them to
 * Report.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.logbest.config.ThZiyaSharepeferenceManager;
import com.dortemex.android.lib.logbest.config.ZiyaConfig;
import com.dortemex.android.lib.logbest.network.Report;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 日志入口：按天写入日志目录（每天一个文件，一行一条 JSON），按日期区间打包上传到日志服务。
 * <pre>
 *   ZiyaCommon.init(context, appId, deviceId, callBack);
 *   ZiyaLog.init(new ZiyaConfig.Builder().setPath(dir).setCachePath(cache).build());
 *   ZiyaConfig.getInstance().initConfig();   // 拉取回捞配置并开始心跳
 *   ZiyaLog.writeInfo(tag, msg, ZiyaContant.LOG_TYPE_CODE);
 * </pre>
 */
public final class ZiyaLog {

    private static final String TAG = "ZiyaLog";
    /**
     * One day in milliseconds, used for retention and for comparing file dates.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * A single thread serializes all file I/O, so appends never interleave and the cleanup queued
     * by init runs before any write queued after it; the daemon flag keeps the thread from holding
     * the process open.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ziya-writer");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Stays null until init; it serves as the initialised flag and as a gate on writing to files.
     */
    private static volatile ZiyaConfig sConfig;

    private ZiyaLog() {
    }

    /**
     * 初始化：记下配置，建好日志目录并清理过期文件
     */
    public static void init(ZiyaConfig config) {
        sConfig = config;
        Context context = ZiyaCommon.getContext();
        if (context != null) {
            ThZiyaSharepeferenceManager.getInstance().init(context);
        }
        final File dir = logDir();
        if (dir == null) {
            return;
        }
        WRITER.execute(() -> {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            // mDay is subtracted directly from milliseconds, and the default is seven days; a file
            // is deleted when its day plus one day is still earlier than now minus the retention.
            long expire = System.currentTimeMillis() - (config != null ? config.mDay : 7 * DAY);
            if (files != null) {
                for (File file : files) {
                    // dayOf returns -1 for names that are not dates, so those files are kept;
                    // DateFormat.parse reads a leading date, so a name that starts with a date
                    // followed by other text also counts.
                    long day = dayOf(file.getName());
                    if (day > 0 && day + DAY < expire) {
                        file.delete();
                    }
                }
            }
        });
    }

    public static boolean isInit() {
        return sConfig != null;
    }

    /**
     * 日志目录：配置的 mPathPath，未配置时为应用 files/ziya
     */
    static File logDir() {
        // The volatile field is read once so both checks use the same config.
        ZiyaConfig config = sConfig;
        if (config != null && !TextUtils.isEmpty(config.mPathPath)) {
            return new File(config.mPathPath);
        }
        Context context = ZiyaCommon.getContext();
        return context == null ? null : new File(context.getFilesDir(), "ziya");
    }

    private static String dayName(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone sets where a day begins.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static long dayOf(String name) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(name).getTime();
        } catch (ParseException e) {
            // -1 marks a name that does not start with a date.
            return -1;
        }
    }

    public static void writeDebug(String tag, String msg, int type) {
        write(tag, msg, type, ZiyaLogLevel.DEBUG, null);
    }

    public static void writeInfo(String tag, String msg, int type) {
        write(tag, msg, type, ZiyaLogLevel.INFO, null);
    }

    public static void writeWarn(String tag, String msg, int type) {
        write(tag, msg, type, ZiyaLogLevel.WARN, null);
    }

    public static void writeError(String tag, String msg, int type) {
        write(tag, msg, type, ZiyaLogLevel.ERROR, null);
    }

    public static void writeError(String tag, String msg, int type, Throwable throwable) {
        write(tag, msg, type, ZiyaLogLevel.ERROR, throwable);
    }

    /**
     * 写一条日志
     *
     * @param log   内容
     * @param type  日志类型 ZiyaContant.LOG_TYPE_*
     * @param level 等级名称 Debug / Info / Warn / Error
     */
    public static void w(String log, int type, String level) {
        write(null, log, type, ZiyaLogLevel.valueOfLogLevel(level), null);
    }

    private static void write(String tag, String msg, int type, int level, Throwable throwable) {
        // The tag and message are joined by a space; a null message becomes the text "null".
        String text = TextUtils.isEmpty(tag) ? String.valueOf(msg) : tag + " " + msg;
        if (throwable != null) {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            text = text + "\n" + stack;
        }
        ZiyaConfig config = ZiyaConfig.getInstance();
        // Logcat output is independent of file writing and is controlled by the singleton config
        // even before init; levels below WARN print as INFO.
        if (config.debug && level >= config.getMinPrintLogLevel()) {
            Log.println(level >= ZiyaLogLevel.ERROR ? Log.ERROR : level >= ZiyaLogLevel.WARN ? Log.WARN : Log.INFO,
                    TextUtils.isEmpty(tag) ? TAG : tag, text);
        }
        // Writing to the file needs init to have run, the switch to be on and the level to be at
        // least minLogLevel.
        if (sConfig == null || !config.isOn() || level < config.minLogLevel()) {
            return;
        }
        final WriteAction action = new WriteAction();
        action.log = text;
        action.logLevel = level;
        action.flag = type;
        action.localTime = System.currentTimeMillis();
        // Taken on the caller's thread, because on the writer thread it would always describe the
        // writer itself.
        action.isMainThread = Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
        action.threadId = Thread.currentThread().getId();
        action.threadName = Thread.currentThread().getName();
        // Records that fail isValid are dropped before they reach the queue.
        if (!action.isValid()) {
            return;
        }
        // Queued so the caller never waits on the disk.
        WRITER.execute(() -> append(action));
    }

    private static void append(WriteAction action) {
        File dir = logDir();
        if (dir == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file is chosen by the record's own time, so a record made just before midnight goes
        // to the earlier day even if it is appended afterwards.
        File file = new File(dir, dayName(action.localTime));
        ZiyaConfig config = sConfig;
        // Once the day's file is larger than mMaxFile bytes, further records for that day are
        // dropped; the check comes before the write, so a file can pass the limit by one line.
        if (config != null && file.length() > config.mMaxFile) {
            return;
        }
        // Opened in append mode and closed for each record, so every line is on disk once its task
        // ends.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            JSONObject line = new JSONObject();
            // Short keys: c is the content, f the type flag, l the time in milliseconds, level the
            // level name, n and i the thread name and id, and m the main-thread flag.
            line.put("c", action.log);
            line.put("f", action.flag);
            line.put("l", action.localTime);
            line.put("level", ZiyaLogLevel.nameOf(action.logLevel));
            line.put("n", action.threadName);
            line.put("i", action.threadId);
            line.put("m", action.isMainThread);
            writer.write(line.toString());
            writer.write('\n');
        } catch (Exception e) {
            Log.e(TAG, "write log failed", e);
        }
    }

    /**
     * 把已提交的日志写到文件（最多等 5 秒）
     */
    public static void f() {
        // An empty task queued behind all earlier writes finishes only after them, so waiting for
        // it acts as a flush; a timeout or interrupt is only logged.
        try {
            WRITER.submit(() -> {
            }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "flush failed", e);
        }
    }

    /**
     * 日期区间内（含两端，格式 yyyy-MM-dd，可带时间）的日志文件路径
     */
    static List<String> logFiles(String startDate, String endDate) {
        List<String> paths = new ArrayList<>();
        File dir = logDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return paths;
        }
        // A bound that cannot be parsed gives -1 and leaves that side open, so a null start
        // includes every earlier file.
        long start = dayOf(datePart(startDate));
        long end = dayOf(datePart(endDate));
        for (File file : files) {
            long day = dayOf(file.getName());
            // Names that are not dates, and folders, are skipped.
            if (day < 0 || !file.isFile()) {
                continue;
            }
            // Both sides compare start-of-day times, so the end date itself is included.
            if ((start < 0 || day >= start) && (end < 0 || day <= end)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private static String datePart(String date) {
        if (date == null) {
            return "";
        }
        date = date.trim();
        // Date-time text such as "yyyy-MM-dd HH:mm:ss" is cut to its first ten characters.
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    /**
     * 上传日期区间内的日志（打包为 zip，随任务 id 一起上报）
     */
    public static void upload(String startDate, String endDate, List<String> taskIds, SendLogCallback callback) {
        // Flushes first so records queued just before upload are in the files; this blocks the
        // calling thread for up to five seconds.
        f();
        Report.getInstance().reportLogFile(taskIds, logFiles(startDate, endDate), startDate, endDate, callback);
    }
}
