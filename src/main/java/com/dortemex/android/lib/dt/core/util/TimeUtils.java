package com.dortemex.android.lib.dt.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * The time format of tombstone headers.
     */
    private static final String TOMBSTONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private TimeUtils() {
    }

    /**
     * Now in UTC, e.g. "2024-05-01 08:30:15.123".
     */
    public static String getCurrentDataByUTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Millis of a date text in the given format; 0 when it does not parse.
     */
    public static long dateToMill(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            Date d = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return d != null ? d.getTime() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String millToDate(long mill, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(mill));
    }

    /**
     * Millis of a tombstone header time; 0 when it does not parse.
     */
    public static long getTimeFormatterStr(String time) {
        return dateToMill(time, TOMBSTONE_FORMAT);
    }
}
