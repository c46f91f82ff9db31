package com.dortemex.android.lib.dt.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The DT worker thread: reports, uploads and file work run here one after another, off the
 * caller's thread.
 */
public class HttpTaskManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ThDt-HttpTask");
        thread.setDaemon(true);
        return thread;
    });

    private HttpTaskManager() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
