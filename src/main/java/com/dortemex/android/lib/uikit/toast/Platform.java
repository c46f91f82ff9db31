package com.dortemex.android.lib.uikit.toast;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread: at once when already there, else posted to the main Looper.
 */
public class Platform implements Executor {

    private static final Platform PLATFORM = new Platform();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static Platform get() {
        return PLATFORM;
    }

    @Override
    public void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
