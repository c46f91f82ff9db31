/*
 * Converts between formatted date strings and epoch-millisecond stamps. Each call creates a new
 * SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.dortemex.android.lib.uikit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述: 日期工具
 */
public class THUiKitDateUtil {

    /**
     * 将日期格式的字符串转换为长整型，解析失败返回-1
     */
    public static long dateToStamp(String time, String format) {
        Date date = null;
        // Uses the default locale, unlike stampToDate, which fixes Locale.CHINA.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? -1 : date.getTime();
    }

    /**
     * 将时间戳转化为时间
     */
    public static String stampToDate(long time, String format) {
        // Locale.CHINA affects locale-sensitive pattern letters such as month and weekday names.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return simpleDateFormat.format(new Date(time));
    }

}
