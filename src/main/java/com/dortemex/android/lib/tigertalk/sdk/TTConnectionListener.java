package com.dortemex.android.lib.tigertalk.sdk;

/**
 * Socket连接状态回调接口
 */

public interface TTConnectionListener {

    /**
     * Socket连接成功回调
     */
    void onConnected();

    /**
     * Socket连接失败回调
     * @param error
     */
    void onDisconnected(int error);
}
