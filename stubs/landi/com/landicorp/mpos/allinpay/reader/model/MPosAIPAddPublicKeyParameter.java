// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPAddPublicKeyParameter {
    private byte[] publicVersion;
    private Byte index;
    private byte[] rid;
    private Byte type;
    private byte[] exp;
    private byte[] expireData;
    private byte[] hash;
    private byte[] mod;

    public byte[] getPublicVersion() { return publicVersion; }
    public void setPublicVersion(byte[] publicVersion) { this.publicVersion = publicVersion; }
    public Byte getIndex() { return index; }
    public void setIndex(Byte index) { this.index = index; }
    public byte[] getRid() { return rid; }
    public void setRid(byte[] rid) { this.rid = rid; }
    public Byte getType() { return type; }
    public void setType(Byte type) { this.type = type; }
    public byte[] getExp() { return exp; }
    public void setExp(byte[] exp) { this.exp = exp; }
    public byte[] getExpireData() { return expireData; }
    public void setExpireData(byte[] expireData) { this.expireData = expireData; }
    public byte[] getHash() { return hash; }
    public void setHash(byte[] hash) { this.hash = hash; }
    public byte[] getMod() { return mod; }
    public void setMod(byte[] mod) { this.mod = mod; }
}
