// Stand-in for the BaijiaYun SDK's LiveSDK (the live engine's set-up, not served): keeps the settings the app and the
// live-show view model set and read.
package com.baijiayun.livecore;

import android.content.Context;

public class LiveSDK {
    public static String customEnvironmentPrefix;
    public static String dxbExt;
    private static Context context;

    public static void init(Context context) {
        LiveSDK.context = context.getApplicationContext();
    }
}
