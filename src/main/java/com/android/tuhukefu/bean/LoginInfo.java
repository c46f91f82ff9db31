/*
 * Holds IM login values and an app key. The four im fields match KeFuInfo's fields of the same
 * names in name and type, but no method here links the two classes. appKey exists only here, so it
 * must be supplied separately when a LoginInfo is built from KeFuInfo values.
 */
package com.android.tuhukefu.bean;

public class LoginInfo extends BaseBean {
    private String imUsername;
    private String imPassword;
    private String imUuidToken;
    private String imNickname;
    private String appKey;

    public String getImUsername() {
        return imUsername;
    }

    public void setImUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getImUuidToken() {
        return imUuidToken;
    }

    public void setImUuidToken(String imUuidToken) {
        this.imUuidToken = imUuidToken;
    }

    public String getImNickname() {
        return imNickname;
    }

    public void setImNickname(String imNickname) {
        this.imNickname = imNickname;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
