// Stands in for com.landicorp.robert.comm.api.CommunicationCallBack of the Landi comm library.
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
    void onReceive(byte[] data);

    void onHealthDataChange(byte[] data);

    void onTimeout();

    void onSendOK();

    void onError(int code, String message);

    void onProgress(byte[] data);
}
