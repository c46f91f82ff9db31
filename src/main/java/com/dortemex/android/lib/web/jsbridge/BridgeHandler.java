/*
 * Handler that receives a string of data together with a CallBackFunction for that call.
 */
package com.dortemex.android.lib.web.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
