/*
 * Builds the tracking config and upload endpoints from one host, picked by the SDK's debug flag
 * when these fields first initialize and fixed for the rest of the process.
 */
package com.dortemex.android.lib.track.constants;

import com.dortemex.android.lib.track.THTrackSDK;

/**
 * 调试模式使用沙箱环境，否则使用生产环境
 */
public interface UrlConstants {
    String TA_SERVER_HOST = THTrackSDK.getInstance().isDebugMode() ? "https://mkt-gateway.test.example/" : "https://mkt-gateway.example/";

    String URL_GET_TA_TRACK_CONFIG = TA_SERVER_HOST + "mkt-ta-track/config";

    String URL_GET_TA_TRACK_UPLOAD = TA_SERVER_HOST + "mkt-ta-track/track";
}
