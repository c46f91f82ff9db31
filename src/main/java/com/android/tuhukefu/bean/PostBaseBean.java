/*
 * Common fields for posted request bodies: an sdkKey plus the app and SDK version names. They are
 * protected, so subclasses such as SatisfactionContent carry them alongside their own fields.
 */
package com.android.tuhukefu.bean;

public class PostBaseBean extends BaseBean {
    protected String sdkKey;
    protected String appVersionName;
    protected String sdkVersionName;

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }
}
