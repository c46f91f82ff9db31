// Stands in for com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosDeletePublicKeyParameter {
    private Byte index;
    private byte[] rid;
    private Byte type;

    public Byte getIndex() { return index; }
    public void setIndex(Byte index) { this.index = index; }
    public byte[] getRid() { return rid; }
    public void setRid(byte[] rid) { this.rid = rid; }
    public Byte getType() { return type; }
    public void setType(Byte type) { this.type = type; }
}
