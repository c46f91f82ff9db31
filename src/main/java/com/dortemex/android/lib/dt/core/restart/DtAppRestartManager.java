package com.dortemex.android.lib.dt.core.restart;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.log.ThDtLog;

/**
 * Restarts the app from its launcher activity when it comes back to the foreground after staying in
 * the background longer than the configured time (a shorter time applies when the system reported
 * low memory meanwhile).
 */
public class DtAppRestartManager {

    private static final DtAppRestartManager instance = new DtAppRestartManager();

    private ThAppRestartConfig config;
    private boolean registered;
    private int startedCount;
    private long backgroundAt;
    private boolean lowMemoryInBackground;

    private DtAppRestartManager() {
    }

    public static DtAppRestartManager getInstance() {
        return instance;
    }

    public void init(ThAppRestartConfig restartConfig) {
        config = restartConfig;
        if (config == null || !config.isOn || registered) {
            return;
        }
        if (!(ContextHolders.getContext() instanceof Application)) {
            return;
        }
        registered = true;
        Application application = (Application) ContextHolders.getContext();
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (startedCount == 0 && level >= TRIM_MEMORY_BACKGROUND) {
                    lowMemoryInBackground = true;
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                if (startedCount == 0) {
                    lowMemoryInBackground = true;
                }
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1 && backgroundAt > 0) {
                    long seconds = (SystemClock.elapsedRealtime() - backgroundAt) / 1000;
                    int limit = lowMemoryInBackground ? config.lowMenoryAndBackGroundTime : config.backGroundTime;
                    backgroundAt = 0;
                    lowMemoryInBackground = false;
                    if (config.isOn && limit > 0 && seconds >= limit) {
                        restart(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                }
                if (startedCount == 0) {
                    backgroundAt = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        ThDtLog.i("app restart after background");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
