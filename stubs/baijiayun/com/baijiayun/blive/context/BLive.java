// Stand-in for the BaijiaYun BLive SDK's BLive (the live engine, not served): the version ReportManager puts in its reports.
package com.baijiayun.blive.context;

public class BLive {
    private static final String SDK_VERSION = "stand-in";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
