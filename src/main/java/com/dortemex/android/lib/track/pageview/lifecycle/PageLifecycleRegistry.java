/*
 * Single-observer PageLifecycle: the owner pushes each state through setCurrentState, which
 * records it and calls the matching observer method.
 */
package com.dortemex.android.lib.track.pageview.lifecycle;

import android.app.Activity;

import com.dortemex.android.lib.track.pageview.PageLifecycleObserver;

public class PageLifecycleRegistry extends PageLifecycle{

    private Activity mActivity;
    private PageLifecycle.State mSate;
    private PageLifecycleObserver mObserver;

    @Override
    public void addObserver(PageLifecycleObserver observer) {
        // Replaces any earlier observer; only the last one added is notified.
        mObserver = observer;
    }

    @Override
    public void removeObserver() {
        mObserver = null;
    }

    @Override
    public PageLifecycle.State getCurrentState() {
        return mSate;
    }

    @Override
    public void setCurrentState(PageLifecycle.State state) {
        // The state is stored before dispatch even without an observer, so getCurrentState
        // reflects it; with an observer set the state must not be null, since switching on null
        // throws.
        mSate = state;
        if (mObserver != null) {
            switch (mSate) {
                case CREATED:
                    mObserver.onCreate();
                    break;
                case STARTED:
                    mObserver.onStart();
                    break;
                case RESUMED:
                    mObserver.onResume();
                    break;
                case PAUSED:
                    mObserver.onPause();
                    break;
                case STOPPED:
                    mObserver.onStop();
                    break;
                case DESTROYED:
                    mObserver.onDestroy();
                    break;
            }
        }
    }
}
