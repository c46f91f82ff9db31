/*
 * Callback with no arguments, for signalling completion without any value.
 */
package com.dortemex.android.platform.dispatch.listener;

public interface IDispatchNotResultCallback {

    void callback();

}
