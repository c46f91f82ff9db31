/*
 * Holds the config-info and memory-file endpoint URLs, each appended to the shared Api.HOST base.
 */
package com.dortemex.android.lib.dt.oom;

import com.dortemex.android.lib.dt.core.network.Api;

public class ThOOMApi {
    public static String API_CONFIG = Api.HOST + "/log-report/app/config/info";
    public static String API_MEMORY_FILE = Api.HOST + "/log-report/app/occur-memory-file";
}
