/*
 * Holds a single boolean flag read through isDeviceInstallmentAvailable; as a primitive it is
 * false until set, and the class does not implement Serializable.
 */
package com.lanrevik.renvara.model;

public class DeviceInstallmentBean {

    /**
     * 分期支付设备是否存在可用期数
     */
    private boolean deviceInstallmentAvailable;

    public boolean isDeviceInstallmentAvailable() {
        return deviceInstallmentAvailable;
    }

    public void setDeviceInstallmentAvailable(boolean deviceInstallmentAvailable) {
        this.deviceInstallmentAvailable = deviceInstallmentAvailable;
    }
}
