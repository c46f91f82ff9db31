/*
 * Parses and formats dates with a SimpleDateFormat built anew for each call with Locale.CHINA, so
 * no formatter is shared between threads. It also shifts a date by whole days.
 */
package com.norvedex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for receipts and queries.
 */
public class DateUtil {
    public static Date convertStringToDate(String text, String pattern) throws ParseException {
        // Throws ParseException when the start of the text does not match the pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    public static String formatDate(Date date, String pattern) {
        // A null date yields an empty string instead of an exception.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The day {@code days} days after {@code date}. */
    public static Date getNextIDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar rolls over month and year ends, so Jan 31 plus 1 gives Feb 1, and a negative
        // count goes back in time.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * Uses the device clock and the default time zone.
     */
    public static String getToday(String pattern) {
        return formatDate(new Date(), pattern);
    }
}
