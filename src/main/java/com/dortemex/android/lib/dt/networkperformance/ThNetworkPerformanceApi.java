/*
 * Holds the package-private endpoint URL, built on Api.HOST, where network samples are posted.
 */
package com.dortemex.android.lib.dt.networkperformance;

import com.dortemex.android.lib.dt.core.network.Api;

class ThNetworkPerformanceApi {

    public static String API_NETWORK_PREFORMANCE_REPORT = Api.HOST + "/log-report/api/monitor";

}
