package com.dortemex.android.lib.track.pageview;

/**
 * Told each state a PageLifecycle moves to; override the states of interest.
 */
public abstract class PageLifecycleObserver {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
