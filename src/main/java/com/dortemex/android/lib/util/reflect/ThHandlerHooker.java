/*
 * Uses reflection on ActivityThread to install a Handler.Callback on its mH handler. Each
 * main-thread message then passes first through any earlier callback and then through
 * mH.handleMessage inside a try block, where a Throwable is logged instead of propagated.
 * hookSucceed records whether the reflection steps all completed.
 */
package com.dortemex.android.lib.util.reflect;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 给 ActivityThread 的主线程 Handler(mH) 挂上 Callback：消息仍由 mH 处理，处理中抛出的异常被记录而不崩溃
 */
public class ThHandlerHooker {

    private static final String TAG = "ThHandlerHooker";
    private static boolean hookSucceed;

    public static void doHook(Application application) {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field mHField = activityThread.getDeclaredField("mH");
            mHField.setAccessible(true);
            final Handler mH = (Handler) mHField.get(thread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            // The earlier callback is kept so that installing this one does not drop it.
            final Handler.Callback original = (Handler.Callback) callbackField.get(mH);
            callbackField.set(mH, (Handler.Callback) msg -> {
                try {
                    if (original != null && original.handleMessage(msg)) {
                        return true;
                    }
                    mH.handleMessage(msg);
                } catch (Throwable e) {
                    Log.e(TAG, "handleMessage " + msg.what, e);
                }
                // Returning true stops Handler.dispatchMessage from calling handleMessage a second
                // time, since the callback already called it.
                return true;
            });
            hookSucceed = true;
        } catch (Throwable e) {
            hookSucceed = false;
            Log.e(TAG, "doHook failed", e);
        }
    }

    public static boolean isHookSucceed() {
        return hookSucceed;
    }
}
