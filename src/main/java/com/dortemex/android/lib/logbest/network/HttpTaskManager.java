/*
 * Runs log network tasks on a shared pool of two daemon threads, so at most two run at once while
 * the rest wait in the queue; null runnables are ignored.
 */
package com.dortemex.android.lib.logbest.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志网络任务线程
 */
public class HttpTaskManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "ziya-http");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }
}
