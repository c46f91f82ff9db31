/*
 * Receives a data string from the bridge and may reply through the given callback.
 */
package com.dortemex.mpos.bridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
