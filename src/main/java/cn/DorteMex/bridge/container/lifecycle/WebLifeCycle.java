/*
 * Declares five no-argument hooks, one for each host lifecycle step, including back presses.
 */
package cn.DorteMex.bridge.container.lifecycle;

/**
 * 宿主生命周期，转发给 H5
 */
public interface WebLifeCycle {
    void onCreate();

    void onResume();

    void onPause();

    void onBack();

    void onDestroy();
}
