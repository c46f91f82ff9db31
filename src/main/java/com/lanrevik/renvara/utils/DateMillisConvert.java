package com.lanrevik.renvara.utils;

import java.util.Calendar;

/**
 * Calendar fields of a time in milliseconds.
 */
public class DateMillisConvert {

    /** The month, 0 for January. */
    public static int getMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.MONTH);
    }

    public static int getDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
