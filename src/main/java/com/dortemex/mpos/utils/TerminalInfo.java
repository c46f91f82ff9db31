package com.dortemex.mpos.utils;

/**
 * What the cashier page is told about the terminal: platform, the supported pay ways and versions.
 */
public class TerminalInfo {

    private String platform;
    private String support;
    private String appVersion;
    private String versionCode;
    private String systemVersion;

    public TerminalInfo(String platform, String support, String appVersion, String versionCode, String systemVersion) {
        this.platform = platform;
        this.support = support;
        this.appVersion = appVersion;
        this.versionCode = versionCode;
        this.systemVersion = systemVersion;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }
}
