package com.norvedex.membership.model;

import java.util.*;

public class QueryTraceRequest {
    private String appver;
    private String hwver;
    private String appcd;
    private String devicecd;
    private String username;
    private String password;
    private String startdate;
    private String enddate;
    private byte[] buffer;
    private String sign;

    public String getAppver() { return appver; }
    public void setAppver(String appver) { this.appver = appver; }
    public String getHwver() { return hwver; }
    public void setHwver(String hwver) { this.hwver = hwver; }
    public String getAppcd() { return appcd; }
    public void setAppcd(String appcd) { this.appcd = appcd; }
    public String getDevicecd() { return devicecd; }
    public void setDevicecd(String devicecd) { this.devicecd = devicecd; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getStartdate() { return startdate; }
    public void setStartdate(String startdate) { this.startdate = startdate; }
    public String getEnddate() { return enddate; }
    public void setEnddate(String enddate) { this.enddate = enddate; }
    public byte[] getBuffer() { return buffer; }
    public void setBuffer(byte[] buffer) { this.buffer = buffer; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
}
