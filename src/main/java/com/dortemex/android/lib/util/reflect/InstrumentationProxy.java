/*
 * Instrumentation subclass that forwards the five shown Activity lifecycle callbacks to a wrapped
 * instance. onException logs the error and returns true, telling the framework the exception was
 * handled instead of rethrown. Every other call runs this object's own inherited Instrumentation
 * code, not base.
 */
package com.dortemex.android.lib.util.reflect;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Log;

/**
 * 包装系统 Instrumentation：Activity 生命周期回调交给原对象，回调中抛出的异常只记录不崩溃
 */
public class InstrumentationProxy extends Instrumentation {

    private static final String TAG = "InstrumentationProxy";
    private final Instrumentation base;

    public InstrumentationProxy(Instrumentation base) {
        this.base = base;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        base.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        base.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        base.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        base.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        base.callActivityOnDestroy(activity);
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        Log.e(TAG, "onException: " + obj, e);
        return true;
    }
}
