package com.norvedex.membership.model;

import java.util.*;

public class LoginRequest {
    private String appcd;
    private String appver;
    private String devicecd;
    private String username;
    private String hwver;
    private String password;
    private String sign;

    public String getAppcd() { return appcd; }
    public void setAppcd(String appcd) { this.appcd = appcd; }
    public String getAppver() { return appver; }
    public void setAppver(String appver) { this.appver = appver; }
    public String getDevicecd() { return devicecd; }
    public void setDevicecd(String devicecd) { this.devicecd = devicecd; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getHwver() { return hwver; }
    public void setHwver(String hwver) { this.hwver = hwver; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
}
