/*
 * Debug-only wrappers around android.util.Log that use the fixed tag JsBridgeDebug.
 */
package cn.DorteMex.bridge.jsbridge;

import android.util.Log;

/**
 * 日志打印封装类，debug模式下打印log
 */
class JBLog {

    /**
     * The config instance is fetched once, but isDebug is read on every call.
     */
    private static JsBridgeConfigImpl config = JsBridgeConfigImpl.getInstance();


    public static void d(String message) {
        if (config.isDebug()) {
            Log.d("JsBridgeDebug", message);
        }
    }

    public static void e(String message, Throwable error) {
        if (config.isDebug()) {
            Log.e("JsBridgeDebug", message, error);
        }
    }
}
