// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPTrackParameter {
    private byte trackKeyIndex;

    public byte getTrackKeyIndex() { return trackKeyIndex; }
    public void setTrackKeyIndex(byte trackKeyIndex) { this.trackKeyIndex = trackKeyIndex; }
}
