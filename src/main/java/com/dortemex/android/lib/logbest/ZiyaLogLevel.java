/*
 * Maps log levels to ordered ints used for threshold comparisons, and converts between those ints
 * and their display names.
 */
package com.dortemex.android.lib.logbest;

/**
 * 日志等级：数值越大越重要
 */
public class ZiyaLogLevel {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;

    /**
     * 由名称（Verbose / Debug / Info / Warn / Error，不区分大小写）得到等级，无法识别时为 DEBUG
     */
    public static int valueOfLogLevel(String level) {
        if (level == null) {
            return DEBUG;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so " WARN " and "Warn"
        // both give WARN.
        switch (level.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "verbose":
                return VERBOSE;
            case "info":
                return INFO;
            case "warn":
                return WARN;
            case "error":
                return ERROR;
            case "debug":
            default:
                return DEBUG;
        }
    }

    /**
     * Gives the name written to each log line; DEBUG and any unknown int both give "Debug", so a
     * round trip through valueOfLogLevel keeps the level.
     */
    public static String nameOf(int level) {
        switch (level) {
            case VERBOSE:
                return "Verbose";
            case INFO:
                return "Info";
            case WARN:
                return "Warn";
            case ERROR:
                return "Error";
            default:
                return "Debug";
        }
    }
}
