// Stands in for com.landicorp.mpos.reader.model.MPosCandidateAID of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosCandidateAID {
    private byte[] aid;

    public byte[] getAid() { return aid; }
    public void setAid(byte[] aid) { this.aid = aid; }
}
