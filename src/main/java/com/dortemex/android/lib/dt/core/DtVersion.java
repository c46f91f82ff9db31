/*
 * Static holders for the library version and a crash label derived from it.
 */
package com.dortemex.android.lib.dt.core;

/**
 * Dt version build information
 *
 */
public class DtVersion {

    private DtVersion() {
    }

    public static String version = "2.1.0";

    public static String fullCrashVersion = "ThDt " + version;

}
