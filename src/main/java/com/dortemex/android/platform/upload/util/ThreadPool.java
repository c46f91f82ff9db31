/*
 * Process-wide thread pool for upload work, created on the first instance() call and shared by
 * every caller.
 */
package com.dortemex.android.platform.upload.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 6;
    /**
     * With a core size of 0 and a SynchronousQueue, tasks are never queued: each goes to an idle
     * thread or a new one, and idle threads end after 60 s. Once MAXIMUM_POOL_SIZE threads are
     * busy (14 on a 4-core device), further execute calls are rejected.
     */
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            0, MAXIMUM_POOL_SIZE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            runnable -> new Thread(runnable, "TUHU" + runnable.getClass().getSimpleName()));

    /**
     * The holder class delays creating the singleton until instance() first touches it, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class ThreadPoolInner {
        private static ThreadPool threadPool = new ThreadPool();
    }

    public static ThreadPool instance() {
        return ThreadPoolInner.threadPool;
    }

    private ThreadPool() {

    }

    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

    public void remove(Runnable runnable)
    {
        threadPoolExecutor.remove(runnable);
    }

    public void shutdown() {
        threadPoolExecutor.shutdown();
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public void setMaximumPoolSize(int maximumPoolSize) {
        threadPoolExecutor.setMaximumPoolSize(maximumPoolSize);
    }
}
