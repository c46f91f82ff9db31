// Stands in for com.landicorp.mpos.reader.model.MPocCalculateMacDataIn of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPocCalculateMacDataIn {
    private byte manufacturerCode;
    private byte macKeyIndex;
    private byte[] macDataIn;

    public byte getManufacturerCode() { return manufacturerCode; }
    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
    public byte getMacKeyIndex() { return macKeyIndex; }
    public void setMacKeyIndex(byte macKeyIndex) { this.macKeyIndex = macKeyIndex; }
    public byte[] getMacDataIn() { return macDataIn; }
    public void setMacDataIn(byte[] macDataIn) { this.macDataIn = macDataIn; }
}
