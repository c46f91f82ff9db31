// Stands in for com.landicorp.utils.Util of the Landi binary SDK (log helpers).
package com.landicorp.utils;

public class Util {
    /** "[method:line] " of the caller, for log lines. */
    public static String getMethodLine() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 2) return "";
        return "[" + trace[1].getMethodName() + ":" + trace[1].getLineNumber() + "] ";
    }

    /** The bytes as hex, separated by spaces when {@code withSpace}. */
    public static String byte2string(byte[] data, boolean withSpace) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (withSpace && i > 0) sb.append(' ');
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
