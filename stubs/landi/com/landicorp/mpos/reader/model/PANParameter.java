// Stands in for com.landicorp.mpos.reader.model.PANParameter of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class PANParameter {
    private byte manufacturerCode;
    private byte forceSwipe;

    public byte getManufacturerCode() { return manufacturerCode; }
    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
    public byte getForceSwipe() { return forceSwipe; }
    public void setForceSwipe(byte forceSwipe) { this.forceSwipe = forceSwipe; }
}
