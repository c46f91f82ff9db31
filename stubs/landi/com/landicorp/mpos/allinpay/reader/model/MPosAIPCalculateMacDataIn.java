// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPCalculateMacDataIn of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPCalculateMacDataIn {
    private byte[] macDataIn;
    private byte macKeyIndex;

    public byte[] getMacDataIn() { return macDataIn; }
    public void setMacDataIn(byte[] macDataIn) { this.macDataIn = macDataIn; }
    public byte getMacKeyIndex() { return macKeyIndex; }
    public void setMacKeyIndex(byte macKeyIndex) { this.macKeyIndex = macKeyIndex; }
}
