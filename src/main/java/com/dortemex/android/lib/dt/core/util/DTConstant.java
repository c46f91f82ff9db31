package com.dortemex.android.lib.dt.core.util;

/**
 * Crash filters set through ThCrash and read when a crash report is built.
 */
public class DTConstant {

    /**
     * A description containing this text is not uploaded.
     */
    public static String mExceptionFilter;

    /**
     * A description in which this regular expression is found is not uploaded.
     */
    public static String mExceptionRegularFilter;

    /**
     * When set, a filtered crash is sent as "FilterException" instead of being dropped.
     */
    public static boolean isChangeToCustom;
}
