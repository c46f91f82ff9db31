// Stands in for com.landicorp.mpos.reader.model.LoadKeyParameter of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class LoadKeyParameter {
    private Byte masterKeyIndex;
    private Byte keyID;
    private byte[] key;

    public Byte getMasterKeyIndex() { return masterKeyIndex; }
    public void setMasterKeyIndex(Byte masterKeyIndex) { this.masterKeyIndex = masterKeyIndex; }
    public Byte getKeyID() { return keyID; }
    public void setKeyID(Byte keyID) { this.keyID = keyID; }
    public byte[] getKey() { return key; }
    public void setKey(byte[] key) { this.key = key; }
}
