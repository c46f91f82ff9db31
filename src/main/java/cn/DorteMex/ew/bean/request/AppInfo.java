/*
 * Holds the app fields that EwConfigRequest carries, such as channel, package name, build number
 * and version, as a serializable bean filled through its setters or through the nested Builder.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

public class AppInfo implements Serializable {

    private String sign;
    private String storeChannel;
    /**
     * Boxed Long, so it stays null until set instead of defaulting to zero as a primitive would.
     */
    private Long lastCheckTime;
    private String packageName;
    private String buildNumber;
    private String appVersion;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStoreChannel() {
        return storeChannel;
    }

    public void setStoreChannel(String storeChannel) {
        this.storeChannel = storeChannel;
    }

    public Long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(Long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }


    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Creates one AppInfo when the Builder is constructed; each setter writes straight into it
     * through the matching AppInfo setter and returns the builder for chaining.
     */
    public static class Builder {
        private final AppInfo appInfo;

        public Builder() {
            appInfo = new AppInfo();
        }

        public Builder setSign(String sign) {
            this.appInfo.setSign(sign);
            return this;
        }

        public Builder setStoreChannel(String storeChannel) {
            this.appInfo.setStoreChannel(storeChannel);
            return this;
        }

        public Builder setLastCheckTime(Long lastCheckTime) {
            this.appInfo.setLastCheckTime(lastCheckTime);
            return this;
        }

        public Builder setBuildNumber(String buildNumber) {
            this.appInfo.setBuildNumber(buildNumber);
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.appInfo.setPackageName(packageName);
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appInfo.setAppVersion(appVersion);
            return this;
        }


        /**
         * Returns the same instance every time rather than a copy, so a setter called on the
         * builder after build still changes the AppInfo already handed out.
         */
        public AppInfo build() {
            return appInfo;
        }
    }
}
