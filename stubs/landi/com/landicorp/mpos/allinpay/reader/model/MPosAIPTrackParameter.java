// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPTrackParameter {
    private Byte trackKeyIndex;

    public Byte getTrackKeyIndex() { return trackKeyIndex; }
    public void setTrackKeyIndex(Byte trackKeyIndex) { this.trackKeyIndex = trackKeyIndex; }
}
