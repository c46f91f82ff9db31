/*
 * Two lifecycle hooks, onCreate and onDestroy, implemented by SensorUtil to set up and tear down.
 */
package com.android.tuhukefu.utils.track;

public interface SensorLogLifeCycle {

    void onCreate();

    void onDestroy();
}
