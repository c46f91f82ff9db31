// Stands in for com.landicorp.mpos.reader.model.MPosAID of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosAID {
    private byte[] aidVersion;
    private byte[] aid;
    private Byte aidType;
    private byte[] appVer;
    private Byte asi;
    private byte[] dDOL;
    private byte[] floorLmt;
    private byte[] randomLmt;
    private Byte randomPer;
    private Byte randomPerMax;
    private byte[] tACDefault;
    private byte[] tACDenial;
    private byte[] tACOnline;

    public byte[] getAidVersion() { return aidVersion; }
    public void setAidVersion(byte[] aidVersion) { this.aidVersion = aidVersion; }
    public byte[] getAid() { return aid; }
    public void setAid(byte[] aid) { this.aid = aid; }
    public Byte getAidType() { return aidType; }
    public void setAidType(Byte aidType) { this.aidType = aidType; }
    public byte[] getAppVer() { return appVer; }
    public void setAppVer(byte[] appVer) { this.appVer = appVer; }
    public Byte getAsi() { return asi; }
    public void setAsi(Byte asi) { this.asi = asi; }
    public byte[] getDDOL() { return dDOL; }
    public void setDDOL(byte[] dDOL) { this.dDOL = dDOL; }
    public byte[] getFloorLmt() { return floorLmt; }
    public void setFloorLmt(byte[] floorLmt) { this.floorLmt = floorLmt; }
    public byte[] getRandomLmt() { return randomLmt; }
    public void setRandomLmt(byte[] randomLmt) { this.randomLmt = randomLmt; }
    public Byte getRandomPer() { return randomPer; }
    public void setRandomPer(Byte randomPer) { this.randomPer = randomPer; }
    public Byte getRandomPerMax() { return randomPerMax; }
    public void setRandomPerMax(Byte randomPerMax) { this.randomPerMax = randomPerMax; }
    public byte[] getTACDefault() { return tACDefault; }
    public void setTACDefault(byte[] tACDefault) { this.tACDefault = tACDefault; }
    public byte[] getTACDenial() { return tACDenial; }
    public void setTACDenial(byte[] tACDenial) { this.tACDenial = tACDenial; }
    public byte[] getTACOnline() { return tACOnline; }
    public void setTACOnline(byte[] tACOnline) { this.tACOnline = tACOnline; }
}
