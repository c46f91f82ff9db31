/*
 * Generic callback that delivers two values at once, typed T and V respectively.
 */
package com.dortemex.android.platform.dispatch.listener;

public interface IDispatchTwoResultCallback<T, V> {

    void callback(T result,  V result2);

}
