/*
 * Formats dates with a fresh SimpleDateFormat on each call, so calls share no formatter; the
 * two-argument form falls back to the default pattern when the given one is null or empty.
 */
package com.android.tuhukefu.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按默认格式格式化日期
     */
    public static String getFormatDateString(Date date) {
        return new SimpleDateFormat(DEFAULT_FORMAT).format(date);

    }

    public static String getFormatDateString(Date date, String format) {
        if (TextUtils.isEmpty(format)) {
            format = DEFAULT_FORMAT;
        }
        return new SimpleDateFormat(format).format(date);

    }
}
