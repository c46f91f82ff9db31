/*
 * Holds the crash-report endpoint URLs, each built by appending a fixed path to the shared
 * Api.HOST base.
 */
package com.dortemex.android.lib.dt.crash.network;

import com.dortemex.android.lib.dt.core.network.Api;

public class ThCrashApi {

    public static String API_APP_START = Api.HOST + "/log-report/app/start";
    public static String API_EXCEPTION = Api.HOST + "/log-report/app/occur-error";
    public static String API_EXCEPTION_FILE = Api.HOST + "/log-report/app/occur-error-file";
}
