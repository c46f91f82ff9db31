// Stands in for the Xiaomi push SDK (vendor jar, not on Central): there is no vendor push service here, so registering gives no id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        if (Logger.logger != null) {
            Logger.logger.log("registerPush: no push service on this device");
        }
    }

    /** Null: the device never registered. */
    public static String getRegId(Context context) {
        return null;
    }
}
