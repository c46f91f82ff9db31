/*
 * Holds the trace report endpoint, built on the shared API host.
 */
package com.dortemex.android.lib.dt.trace;

import com.dortemex.android.lib.dt.core.network.Api;

/**
 * FPS慢函数上报API
 */

public class ThTraceApi {

    public static String API_TRACE_REPORT = Api.HOST + "/log-report/app/occur-fps-slow-function";

}
