/*
 * Tracks activities through the application's lifecycle callbacks, which initialize registers once
 * per application. Created and resumed activities go to the front of a weak-reference list, so the
 * front is the newest; destroyed ones and collected references are pruned. A started counter rises
 * on start and falls on stop. All list and counter access holds the instance lock, because the
 * callbacks and the query methods can come from different threads.
 */
package com.dortemex.android.lib.dt.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Keeps the live activities in start order and counts the started ones, so crash and report code
 * can ask for the top activity and whether the app is in the foreground.
 */
public class ActivityMonitor {

    private static final ActivityMonitor instance = new ActivityMonitor();

    /**
     * Newest first; weak references so a destroyed activity that was never removed does not stay
     * in memory.
     */
    private final LinkedList<WeakReference<Activity>> activities = new LinkedList<>();
    private int startedCount;
    private Application application;

    private ActivityMonitor() {
    }

    public static ActivityMonitor getInstance() {
        return instance;
    }

    public synchronized void initialize(Application application) {
        // Calling again with the same application does nothing; a different one resets the list
        // and counter before registering.
        if (this.application == application) {
            return;
        }
        this.application = application;
        activities.clear();
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityMonitor.this) {
                    // A new activity is the newest until another is created or resumed.
                    activities.addFirst(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    startedCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    // Removing first keeps one entry per activity, now moved to the front.
                    remove(activity);
                    activities.addFirst(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    // Guarded so an activity stopped without a counted start (e.g. one started
                    // before initialize) cannot drive the count below zero.
                    if (startedCount > 0) {
                        startedCount--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityMonitor.this) {
                    remove(activity);
                }
            }
        });
    }

    private void remove(Activity activity) {
        // Also drops references whose activity has been collected.
        activities.removeIf(ref -> ref.get() == null || ref.get() == activity);
    }

    public synchronized boolean isApplicationForeground() {
        return startedCount > 0;
    }

    /**
     * The most recently resumed live activity, or null when there is none.
     */
    public synchronized Activity getTopActivity() {
        // Finishing activities are skipped, so the next live one down the list is returned.
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
