/*
 * Callback interface that reports a boolean flag together with a scanned code string.
 */
package com.dortemex.android.platform.scancode.proscan.listener;

public interface IProScanUploadImageCallback {
    void callback(boolean flag, String scanCode);
}
