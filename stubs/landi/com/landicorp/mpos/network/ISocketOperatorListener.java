// Stands in for com.landicorp.mpos.network.ISocketOperatorListener of the Landi reader library.
package com.landicorp.mpos.network;

public interface ISocketOperatorListener {
    enum SocketOperatorError { CONNECTED_FIAILED, SEND_FAILED, RECEIIVE_FAILED }

    void onConnected();

    void onDisconnected();

    void onDataSent(byte[] data);

    void onDataReceived(byte[] data);

    void onError(SocketOperatorError error);
}
