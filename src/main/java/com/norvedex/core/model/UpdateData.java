/*
 * Describes an update with five plain String fields: vendor, device, version, URL and a text. Each
 * field has a getter and a setter, and each stays null until set.
 */
package com.norvedex.core.model;

import java.util.*;

public class UpdateData {
    private String vendorName;
    private String deviceName;
    /**
     * Kept as text, so any ordering of versions is left to the code that reads it.
     */
    private String version;
    private String url;
    private String scription;

    public String getVendorName() { return vendorName; }
    public void setVendorName(String vendorName) { this.vendorName = vendorName; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getScription() { return scription; }
    public void setScription(String scription) { this.scription = scription; }
}
