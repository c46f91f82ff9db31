/*
 * Runs periodic tasks on one shared daemon thread named ziya-schedule, with times in seconds. The
 * pool is built lazily on the first schedule call. shutdown stops every task and drops the pool,
 * so the next schedule call builds a fresh one. Both methods hold the instance lock while they
 * touch the executor field.
 */
package com.dortemex.android.lib.logbest.thread;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 心跳定时器（单线程）；shutdown 后再次调度会新建线程池。时间单位为秒。
 */
public class ZiyaScheduledThreadPoolExecutor {

    private static final ZiyaScheduledThreadPoolExecutor INSTANCE = new ZiyaScheduledThreadPoolExecutor();

    private ScheduledExecutorService executor;

    private ZiyaScheduledThreadPoolExecutor() {
    }

    public static ZiyaScheduledThreadPoolExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay) {
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1, r -> {
                Thread thread = new Thread(r, "ziya-schedule");
                thread.setDaemon(true);
                return thread;
            });
        }
        // A delay of 0 or less is raised to 1, so the task then runs every second; initialDelay is
        // passed on unchanged.
        executor.scheduleWithFixedDelay(runnable, initialDelay, Math.max(delay, 1), TimeUnit.SECONDS);
    }

    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
