// Stand-in for the BaijiaYun SDK's AliYunLogHelper (uploads debug logs to the Aliyun log service, not served): writes them to logcat.
package com.baijiayun.livebase.network.alilog;

import android.util.Log;

public class AliYunLogHelper {
    private static final AliYunLogHelper INSTANCE = new AliYunLogHelper();

    public static AliYunLogHelper getInstance() {
        return INSTANCE;
    }

    public void addDebugLog(String log) {
        Log.d("AliYunLog", log);
    }
}
