package com.lanrevik.renvara.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date texts: the library's DateUtil plus quote times given in seconds.
 */
public class DateUtil extends com.dortemex.android.lib.util.DateUtil {

    /** A time in seconds since 1970 as "yyyy-MM-dd HH:mm"; "" when there is none. */
    public static String getDateBySeconds(Integer seconds) {
        if (seconds == null || seconds <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String getDateBySeconds(String seconds) {
        try {
            return getDateBySeconds(Integer.valueOf(seconds.trim()));
        } catch (Exception e) {
            return seconds == null ? "" : seconds;
        }
    }
}
