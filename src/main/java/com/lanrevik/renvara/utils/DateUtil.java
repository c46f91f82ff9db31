package com.lanrevik.renvara.utils;

import java.util.Locale;

/**
 * The app's date texts: the library's DateUtil plus the countdown of a quote's remaining time.
 */
public class DateUtil extends com.dortemex.android.lib.util.DateUtil {

    /** A span in seconds as two-digit hours, minutes and seconds: 3725 gives {"01", "02", "05"}. */
    public static String[] getDateBySeconds(Integer seconds) {
        int s = seconds == null || seconds < 0 ? 0 : seconds;
        return new String[]{
                String.format(Locale.US, "%02d", s / 3600),
                String.format(Locale.US, "%02d", s % 3600 / 60),
                String.format(Locale.US, "%02d", s % 60)};
    }

    public static String[] getDateBySeconds(String seconds) {
        try {
            return getDateBySeconds(Integer.valueOf(seconds.trim()));
        } catch (Exception e) {
            return getDateBySeconds(0);
        }
    }
}
