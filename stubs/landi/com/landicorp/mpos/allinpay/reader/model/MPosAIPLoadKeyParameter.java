// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPLoadKeyParameter {
    private byte[] key;
    private Byte keyID;
    private Byte masterKeyIndex;

    public byte[] getKey() { return key; }
    public void setKey(byte[] key) { this.key = key; }
    public Byte getKeyID() { return keyID; }
    public void setKeyID(Byte keyID) { this.keyID = keyID; }
    public Byte getMasterKeyIndex() { return masterKeyIndex; }
    public void setMasterKeyIndex(Byte masterKeyIndex) { this.masterKeyIndex = masterKeyIndex; }
}
