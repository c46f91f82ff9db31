/*
 * Records activity lifecycle events for the crash library. Each event becomes a
 * "class[-pageUnique] action" string, is posted to a background HandlerThread, and is stored with
 * a UTC timestamp through ActionHandler.insertData. onActivityStarted and onActivityStopped count
 * started activities by hash code to detect moves between foreground and background, saving the
 * background time in PreferenceUtil. Returning after more than 30 s in the background sends an app
 * start report. The first start seen by an instance sends one as well.
 */
package com.dortemex.android.lib.dt.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dortemex.android.lib.dt.core.callback.IDtListener;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.util.PreferenceUtil;
import com.dortemex.android.lib.dt.core.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import xcrash.ActionHandler;

/**
 * ThDataActivityLifecycleCallbacks
 * <p>
 * app 生命周期监控 使用
 */
public class ThDataActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Hash codes of activities that have started and not yet stopped; the set's size is the number
     * of visible activities.
     */
    private final Set<Integer> hashSet = new HashSet<>();
    private Handler mHandler;
    private static final String APP_GO_BACK_TIME = "app_go_back_time";

    public ThDataActivityLifecycleCallbacks() {
        initHandler();
    }

    private void initHandler() {

        // Events are recorded on this dedicated thread, so insertData runs off the thread that
        // delivers lifecycle callbacks.
        HandlerThread handlerThread = new HandlerThread("LIGHT_HOUSE_THREAD");
        handlerThread.start();
        mHandler = new MyHandler(handlerThread.getLooper(), this);
    }

    public static class MyHandler extends Handler {

        /**
         * Held weakly so the handler does not keep the callbacks object reachable.
         */
        WeakReference<ThDataActivityLifecycleCallbacks> weakReference = null;

        public MyHandler(Looper looper, ThDataActivityLifecycleCallbacks activityLifecycleCallbacks) {
            super(looper);
            weakReference = new WeakReference<>(activityLifecycleCallbacks);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages without a payload are skipped. The cast is valid because
            // handleMessage(String) is the only sender shown and always posts a String.
            if (msg == null || msg.obj == null) {
                return;
            }

            String action = (String) msg.obj;

            // For example, a stored entry looks like the current UTC time followed by
            // "MainActivity onResume".
            ActionHandler.getInstance().insertData(TimeUtils.getCurrentDataByUTC() + " " + action);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        handleMessage(activity, "onCreate");
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // hasReport limits this to one report per instance, alongside the "init" report that
        // ThCrash.init sends.
        if (!hasReport) {
            Report.getInstance().reportAppStart(activity.getApplicationContext(),"onStartInit");
            hasReport = true;
        }
        // A repeated start of an activity already in the set is ignored, so the count rises only
        // on the first start after a stop.
        if (!hasActivity(activity)) {
            addActivity(activity);
            if (getActivityNums() == 1) {
                ThDtLog.v("app 进入前台");
                long lastTime = PreferenceUtil.getInstance(activity).getLong(APP_GO_BACK_TIME, 0L);
                // Reports only when isGoBack shows a move to the background in this process and
                // more than 30000 ms have passed since it. For example, stopping at t=0 and
                // returning at 45 s reports, but returning at 20 s does not. In a fresh process
                // isGoBack is false, so a time saved by an earlier run never triggers this.
                if (System.currentTimeMillis() - lastTime > 30000 && isGoBack) {
                    ThDtLog.v("app 进入前台  启动上报");
                    Report.getInstance().reportAppStart(activity.getApplicationContext(),"onStart30S");
                }
                isGoBack = false;
            }
            handleMessage(activity, "onStart");
        }

    }


    @Override
    public void onActivityResumed(Activity activity) {
        handleMessage(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        handleMessage(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only activities counted in onActivityStarted are removed. Reaching 0 means none is
        // visible, so the time is saved for the 30 s check.
        if (hasActivity(activity)) {
            removeActivity(activity);
            if (getActivityNums() == 0) {
                ThDtLog.v("app 进入后台");
                isGoBack = true;
                PreferenceUtil.getInstance(activity).saveLong(APP_GO_BACK_TIME, System.currentTimeMillis());
            }
            handleMessage(activity, "onStop");
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        handleMessage(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        handleMessage(activity, "onDestroy");
    }

    /**
     * An activity implementing IDtListener has its page id appended, e.g. "MainActivity-42
     * onCreate", so instances of one class can be told apart.
     */
    private void handleMessage(Activity activity, String action) {
        if (activity == null) {
            return;
        }
        String name = activity.getClass().getName();
        if (activity instanceof IDtListener) {
            name += "-" + ((IDtListener) activity).getPageUnique();
        }

        handleMessage(name + " " + action);

    }


    private void handleMessage(String action) {
        // Message.obtain takes a message from the framework pool instead of allocating one. The
        // message is only sent when mHandler is set.
        Message message = Message.obtain();
        message.obj = action;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }


    }


    void addActivity(Activity activity) {
        if (activity != null) {
            hashSet.add(activity.hashCode());
        }
    }

    boolean hasActivity(Activity activity) {
        if (activity != null) {
            return hashSet.contains(activity.hashCode());
        }
        return false;
    }

    void removeActivity(Activity activity) {
        if (activity != null) {
            hashSet.remove(activity.hashCode());
        }
    }

    int getActivityNums() {
        return hashSet.size();
    }

    /**
     * isGoBack is set when the last activity stops and cleared on the next move to the foreground.
     * hasReport starts false, so the first onActivityStarted sends its report.
     */
    private boolean isGoBack;
    private boolean hasReport;
}
