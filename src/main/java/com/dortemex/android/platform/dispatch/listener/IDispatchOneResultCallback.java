/*
 * Generic callback that delivers a single value of type T to the caller.
 */
package com.dortemex.android.platform.dispatch.listener;

public interface IDispatchOneResultCallback<T> {

    void callback(T value);

}
