/*
 * Holds the usability report endpoint, built on the shared API host.
 */
package com.dortemex.android.lib.dt.usability;

import com.dortemex.android.lib.dt.core.network.Api;

/**
 * 易用性监控上报API
 */

class ThUsabilityApi {

    public static String API_USABILITY_REPORT = Api.HOST + "/log-report/app/usability-monitor";

}
