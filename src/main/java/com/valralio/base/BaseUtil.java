package com.valralio.base;

/**
 * Values of the base library that the app and the request code share.
 */
public class BaseUtil {
    /**
     * Device id the app sets once it knows it; empty until then.
     */
    public static String deviceId = "";

    /**
     * Images go to object storage through the Qiniu SDK (upload token from the back end).
     */
    public static boolean isUseQiniuSdk() {
        return true;
    }

    /**
     * The back end answers with the API of app version 6.24 and later (this build is 6.41).
     */
    public static boolean isApiUpdatedV624() {
        return true;
    }
}
