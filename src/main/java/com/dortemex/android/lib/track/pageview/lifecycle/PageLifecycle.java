/*
 * Minimal lifecycle a page exposes so tracking can observe it: one observer slot and a current
 * state, with State listing the six phases.
 */
package com.dortemex.android.lib.track.pageview.lifecycle;

import com.dortemex.android.lib.track.pageview.PageLifecycleObserver;

public abstract class PageLifecycle {

    public abstract void addObserver(PageLifecycleObserver observer);

    public abstract void removeObserver();

    public abstract State getCurrentState();

    public abstract void setCurrentState(State state);

    public enum State {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

}
