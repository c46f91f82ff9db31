// Stands in for Huawei HMS Core (vendor SDK, not on Central): push switched on or off for this app.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static boolean pushOn = true;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void turnOffPush() {
        pushOn = false;
    }

    public void turnOnPush() {
        pushOn = true;
    }
}
