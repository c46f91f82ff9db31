/*
 * Clears the WebView Chromium preferences and the app_webview GPUCache directory only once,
 * recording completion in the clear_gpu_cache preference flag. obliterate runs only on API 24 and
 * above, where Context.getDataDir exists. Any exception is logged rather than thrown, which leaves
 * the flag unset so the next call tries again.
 */
package com.dortemex.android.lib.web.abi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dortemex.android.lib.util.PreferenceUtil;

import java.io.File;

/**
 * 功能描述 ：适配64位
 * 清除 WebView 的 Chromium 配置和 GPU 缓存，只执行一次
 */
public final class Abi64WebViewCompat {

    private static final String CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs";
    private static final String APP_WEB_VIEW_DIR_NAME = "app_webview";
    private static final String GPU_CACHE_DIR_NAME = "GPUCache";

    public static void obliterate(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        try {
            boolean hasClear = PreferenceUtil.getBoolean(context, "clear_gpu_cache", false);
            if (hasClear) {
                return;
            }
            // Empties the WebViewChromiumPrefs shared preferences; apply writes the change
            // asynchronously.
            context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
            // Resolves to the path app_webview/GPUCache under the app's data directory.
            File dir = new File(context.getDataDir(), APP_WEB_VIEW_DIR_NAME + File.separator + GPU_CACHE_DIR_NAME);
            deleteRecursive(dir);
            PreferenceUtil.setBoolean(context, "clear_gpu_cache", true);
        } catch (Exception e) {
            printInfo(e.getMessage());
        }
    }


    private static void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                // Children are deleted first because File.delete removes a directory only when it
                // is empty; if listFiles returns null, the exception is caught and printed.
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            // Each delete result is logged, and a false result does not stop the other deletions.
            boolean isSuccessDelete = fileOrDirectory.delete();
            printInfo("delete isSuccessDelete: " + isSuccessDelete + " fileName: " + fileOrDirectory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void printInfo(String msg) {
        Log.i("Abi64WebViewCompat", msg);
    }
}
