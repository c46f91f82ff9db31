package com.dortemex.android.lib.dt.crash;

/**
 * Sub-process filter set through ThCrash.setSubProcessFilter: crashes of other processes are then
 * reported under the given custom type.
 */
public class ThCrashConstants {

    public static boolean mSubProcessFilterEnable;

    public static String mSubProcessToCustomType;
}
