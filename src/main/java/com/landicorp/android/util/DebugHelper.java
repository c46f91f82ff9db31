/*
 * Debug output helpers that all stop at once when the static DEBUG switch is false. d and fwh
 * write to the Android log, while dumpHex and dumpHexOnly print byte arrays as hex to standard
 * output, sixteen bytes per row.
 */
package com.landicorp.android.util;

import android.util.Log;

import java.util.Arrays;

public final class DebugHelper {
    public static boolean DEBUG = true;

    public static void d(String tag, String value) {
        if (false == DEBUG) return;
        // A null or empty value is logged as the text "null", so the call still leaves a visible
        // entry.
        if (value == null || value.length() <= 0) {
            Log.d(tag, "null");
        } else {
            Log.d(tag, value);
        }

    }

    public static void fwh(String msg) {
        if (false == DEBUG) return;
        String tag = "fwh";
        DebugHelper.d(tag, "-------------" + msg);
    }

    public static void dumpHexOnly(String title, byte data[]) {
        if (false == DEBUG) return;
        // Twenty spaces start each hex row. data must be non-null here, because data.length is
        // read without a check.
        byte indent[] = new byte[20];

        System.out.printf(title);
        System.out.println();

        Arrays.fill(indent, (byte) ' ');

        System.out.println();
        System.out.printf(new String(indent));

        for (int i = 0; i < data.length; ++i) {
            // A line break comes before every sixteenth byte except the first, so 40 bytes print
            // as rows of 16, 16 and 8.
            if (i % 16 == 0 && i != 0) {
                System.out.println();
                System.out.printf(new String(indent));
            }
            System.out.printf("%02X ", data[i]);
        }
    }

    public static void dumpHex(byte data[]) {
        dumpHex(null, data);
    }

    public static void dumpHex(String title, byte data[]) {
        if (false == DEBUG) return;
        if (data == null) return;
        int len = data.length;

        String t = title;
        if (title == null) {
            t = "";
        }

        System.out.printf("--------------- " + t + "(len:%d) -------------\n", len);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; ++i) {
            // The newline also comes before byte 0, so the hex starts on the line below the
            // header; 20 bytes print as a row of 16, then a row of 4.
            if (i % 16 == 0) {
                sb.append("\n");
            }
            sb.append(String.format("%02X ", data[i]));
        }
        System.out.println(sb.toString());
        System.out.println("");
    }
}
