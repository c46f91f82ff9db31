// Stands in for com.landicorp.mpos.reader.model.MPosTrackParameter of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosTrackParameter {
    private byte manufacturerCode;
    private byte trackKeyIndex;
    private byte timeout;
    private byte panCache;

    public byte getManufacturerCode() { return manufacturerCode; }
    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
    public byte getTrackKeyIndex() { return trackKeyIndex; }
    public void setTrackKeyIndex(byte trackKeyIndex) { this.trackKeyIndex = trackKeyIndex; }
    public byte getTimeout() { return timeout; }
    public void setTimeout(byte timeout) { this.timeout = timeout; }
    public byte getPanCache() { return panCache; }
    public void setPanCache(byte panCache) { this.panCache = panCache; }
}
