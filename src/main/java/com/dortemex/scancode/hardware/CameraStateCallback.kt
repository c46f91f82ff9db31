/*
 * Handles camera2 device-state callbacks by closing the CameraDevice in every callback it
 * overrides, so any device handed to it is released at once.
 */
package com.dortemex.scancode.hardware

import android.hardware.camera2.CameraDevice

/**
 * 相机状态回调
 * 无论相机打开、断开还是出错，都立即关闭相机
 */
class CameraStateCallback : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        camera.close()
    }
    
    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
    }
    
    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
    }
}
