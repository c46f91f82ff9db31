/*
 * Runs repeating tasks on a background HandlerThread of its own, which the constructor starts.
 * Each caller Runnable is mapped to a wrapper that runs it and then reposts itself after the
 * interval. Reposting always removes any pending copy first, so each task has at most one pending
 * run. endPolling clears the handler and quits the thread, which ends every task on this service.
 */
package com.dortemex.mpos.service.pollingservice;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 轮询工具类
 */
public final class WLPollingService implements PollingService {

    private HandlerThread handlerThread;
    private Handler handler;

    public WLPollingService() {
        // The thread starts with an empty name; the factory names it afterwards through
        // setServiceName.
        handlerThread = new HandlerThread("");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public final PollingService setServiceName(String serviceName) {
        handlerThread.setName(serviceName);
        return this;
    }

    @Override
    public String getServiceName() {
        return handlerThread.getName();
    }

    private Map<Runnable, Runnable> mTaskMap = Collections.synchronizedMap(new HashMap<Runnable, Runnable>());

    /**
     * 开始轮询消息
     */
    private void startPolling(final Runnable runnable, final long interval, boolean first) {
        // The public startPolling always passes true, so the task runs once at once on the
        // caller's thread. With an interval of 1000 it then runs on the background thread at about
        // 1000 ms, 2000 ms, and so on.
        if (first)
            runnable.run();
        //先检查有没有存这个Runnable
        Runnable task = mTaskMap.get(runnable);
        // Starting the same Runnable again reuses its stored wrapper, so removeCallbacks in post
        // finds the earlier schedule and the task is not doubled.
        if (null == task) {
            task = new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    // The wrapper is found again by the original Runnable key, so each run
                    // schedules exactly one next run.
                    post(runnable, interval);
                }
            };
            //存储一个新的Runnable
            mTaskMap.put(runnable, task);
        }
        //执行
        post(runnable, interval);
    }

    private void post(Runnable runnable, long delay) {
        // The handler is copied to a local so a concurrent endPolling that nulls the field cannot
        // cause a failure between the check and its use.
        Handler h = handler;
        if (null == h || null == runnable)
            return;
        h.removeCallbacks(mTaskMap.get(runnable));
        h.postDelayed(mTaskMap.get(runnable), delay);
    }

    private void post(Runnable runnable) {
        if (null == handler || null == runnable)
            return;
        handler.removeCallbacks(mTaskMap.get(runnable));
        handler.post(mTaskMap.get(runnable));
    }

    @Override
    public void startPolling(final Runnable runnable, final long interval) {
        startPolling(runnable, interval, true);
    }

    /**
     * 停止轮询消息
     */
    @Override
    public void endPolling(Runnable runnable) {
        // The handler is cleared only if this Runnable was registered. The thread is quit in
        // either case, which stops every task on this service. Below API 18, quit drops pending
        // messages; from 18 on, quitSafely still lets messages that are already due run.
        if (null != handler && mTaskMap.containsKey(runnable)) {
            handler.removeCallbacks(mTaskMap.get(runnable));
            handler = null;
        }
        if (null != handlerThread) {
            if (18 > Build.VERSION.SDK_INT)
                handlerThread.quit();
            else
                handlerThread.quitSafely();
            handlerThread = null;
        }
        System.gc();
    }
}
