/*
 * Callbacks that report success or failure for opening a channel and for logging in to it.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

public interface DeviceLoginListener {
    // 打开通道成功
    void openSucc();

    // 打开通道失败
    void openFail();

    // 登录通道成功
    void onloginSuccess(String responseTime);

    // 登录通道失败
    void onloginFailure();
}
