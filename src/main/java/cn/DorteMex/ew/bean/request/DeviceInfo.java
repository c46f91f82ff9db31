package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

/**
 * Serializable request data about the device.
 */
public class DeviceInfo implements Serializable {

    private String deviceId;
    private String osVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public static class Builder {
        private final DeviceInfo deviceInfo = new DeviceInfo();

        public Builder setDeviceId(String deviceId) {
            deviceInfo.setDeviceId(deviceId);
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            deviceInfo.setOsVersion(osVersion);
            return this;
        }

        public DeviceInfo build() {
            return deviceInfo;
        }
    }
}
