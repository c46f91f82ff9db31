/*
 * Ignores the incoming data and answers a non-null callback with a fixed reply string.
 */
package com.dortemex.mpos.bridge;

public class DefaultHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
