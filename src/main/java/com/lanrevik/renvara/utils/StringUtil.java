package com.lanrevik.renvara.utils;

import android.text.TextUtils;

/**
 * Emptiness checks for text from the back end, where "null" and blanks also mean nothing.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** True for null, "", only white space, or the text "null". */
    public static boolean isEmptyStrict(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static String getStrNotNull(String s) {
        return isEmptyStrict(s) ? "" : s;
    }
}
