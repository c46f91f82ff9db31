// Stands in for com.landicorp.mpos.reader.model.BasicResponsePacket of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class BasicResponsePacket {
    private byte sw1;
    private byte sw2;

    public byte getSw1() { return sw1; }
    public void setSw1(byte sw1) { this.sw1 = sw1; }
    public byte getSw2() { return sw2; }
    public void setSw2(byte sw2) { this.sw2 = sw2; }
}
