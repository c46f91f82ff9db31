/*
 * Runs tasks on the main thread through one shared instance.
 */
package com.dortemex.android.lib.toast;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程执行器：任务总是投递到主线程消息队列
 */
class Platform {

    private static final Platform PLATFORM = new Platform();

    private final Executor executor = new MainThreadExecutor();

    static Platform get() {
        return PLATFORM;
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // Posts even when already on the main thread, so the task always runs later from the
            // queue, never inline in the caller.
            handler.post(runnable);
        }
    }
}
