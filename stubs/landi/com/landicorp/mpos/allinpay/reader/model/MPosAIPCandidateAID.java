// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPCandidateAID of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPCandidateAID {
    private byte[] aid;

    public byte[] getAid() { return aid; }
    public void setAid(byte[] aid) { this.aid = aid; }
}
