/*
 * Callbacks a device-login flow reports to: login success or failure, device setup info, and
 * device open success or failure.
 */
package com.dortemex.mpos.charge.pos.mpos;

public interface DeviceLoginListener {
    void onloginSuccess(String device_tag);
    void onloginFailure();
    void voidInfo(boolean isDeviceSetup, String device_tag);
    void openSucc();
    void openFail();
}
