/*
 * Turns null into the empty string and returns any other string unchanged.
 */
package com.android.tuhukefu.utils;

/**
 * String helpers.
 */
public class StringUtils {
    public static String getStrNotNull(String str) {
        return str == null ? "" : str;
    }
}
