// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPDeviceInfo {
    private String deviceSN;
    private String productType;
    private String hardwareSN;
    private String deviceSoftVer;
    private MPosAIPDeviceCapability capability;
    private byte[] emvParamVersion;
    private byte[] publicKeyVersion;

    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
    public String getHardwareSN() { return hardwareSN; }
    public void setHardwareSN(String hardwareSN) { this.hardwareSN = hardwareSN; }
    public String getDeviceSoftVer() { return deviceSoftVer; }
    public void setDeviceSoftVer(String deviceSoftVer) { this.deviceSoftVer = deviceSoftVer; }
    public MPosAIPDeviceCapability getCapability() { return capability; }
    public void setCapability(MPosAIPDeviceCapability capability) { this.capability = capability; }
    public byte[] getEmvParamVersion() { return emvParamVersion; }
    public void setEmvParamVersion(byte[] emvParamVersion) { this.emvParamVersion = emvParamVersion; }
    public byte[] getPublicKeyVersion() { return publicKeyVersion; }
    public void setPublicKeyVersion(byte[] publicKeyVersion) { this.publicKeyVersion = publicKeyVersion; }
}
