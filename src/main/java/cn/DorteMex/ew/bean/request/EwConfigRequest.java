/*
 * Collects what a config request carries, namely nested package, device and app beans, string
 * routing fields and a send time, as a serializable bean filled through setters or the nested
 * Builder; toString prints only part of it.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

public class EwConfigRequest implements Serializable {
    private PkgInfo pkgInfo;

    /***
     *发送请求时间
     */
    private Long timestamp = System.currentTimeMillis();

    /**
     * 泳道ID
     */
    private String swimlane;
    /**
     * 环境
     */
    private String env;
    /**
     * 命名空间
     */
    private String namespace;
    private String appId;

    private DeviceInfo deviceInfo;
    private AppInfo appInfo;


    public PkgInfo getPkgInfo() {
        return pkgInfo;
    }

    public void setPkgInfo(PkgInfo pkgInfo) {
        this.pkgInfo = pkgInfo;
    }

    /**
     * Holds the epoch-millisecond time taken when this object was constructed, unless setTimestamp
     * replaced it; nothing refreshes it when the request is actually sent.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSwimlane() {
        return swimlane;
    }

    public void setSwimlane(String swimlane) {
        this.swimlane = swimlane;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }


    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String toString() {
        // deviceInfo and appInfo are left out, so a logged request shows only the package bean and
        // the string fields; pkgInfo is printed through its own toString, which PkgInfo does not
        // override, so it appears as a class name and hash code.
        return "EwConfigRequest{" +
                "pkgInfo=" + pkgInfo +
                ", timestamp=" + timestamp +
                ", swimlane='" + swimlane + '\'' +
                ", env='" + env + '\'' +
                ", namespace='" + namespace + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }


    /**
     * The request, and with it its default timestamp, is created when the Builder is constructed,
     * not when build is called, so that timestamp marks the Builder's creation.
     */
    public static class Builder {
        private EwConfigRequest configRequest;

        public Builder() {
            configRequest = new EwConfigRequest();
        }

        public Builder setPkgInfo(PkgInfo pkgInfo) {
            this.configRequest.setPkgInfo(pkgInfo);
            return this;
        }

        /**
         * Overrides the construction-time default; passing null leaves the timestamp null.
         */
        public Builder setTimestamp(Long timestamp) {
            this.configRequest.setTimestamp(timestamp);
            return this;
        }

        public Builder setSwimlane(String swimlane) {
            this.configRequest.setSwimlane(swimlane);
            return this;
        }

        public Builder setEnv(String env) {
            this.configRequest.setEnv(env);
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.configRequest.setNamespace(namespace);
            return this;
        }

        public Builder setAppId(String appId) {
            this.configRequest.setAppId(appId);
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.configRequest.setDeviceInfo(deviceInfo);
            return this;
        }


        public Builder setAppInfo(AppInfo appInfo) {
            this.configRequest.setAppInfo(appInfo);
            return this;
        }


        /**
         * Hands back the same instance the setters wrote into; building twice yields one shared
         * object, not two.
         */
        public EwConfigRequest build() {
            return this.configRequest;
        }
    }
}
