/*
 * Holds shared string constants: a user-facing request failure message and a JSON key name.
 */
package com.dortemex.android.lib.track.constants;

public class TrackSDKConstants {
    public static final String REQUEST_FAILURE = "请求失败，请稍后重试！";

    public final static String KEY_IS_NRTU =  "isNRTU"; // 判断当前埋点类型是否为 NRTU
}
