// Stands in for the OPPO push SDK (vendor jar, not on Central): only ColorOS devices support it, so here nothing registers.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String registerId;

    public static PushManager getInstance() {
        return instance;
    }

    /** False: this is no ColorOS device. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(-2, "");
    }

    public void unRegister() {
        registerId = null;
    }

    public String getRegisterID() {
        return registerId;
    }
}
