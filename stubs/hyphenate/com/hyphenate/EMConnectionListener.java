// Stands in for the Hyphenate (Easemob) IM SDK: connection state.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
