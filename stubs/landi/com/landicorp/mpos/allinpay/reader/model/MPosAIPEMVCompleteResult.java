// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPEMVCompleteResult {
    private AC ac;
    private byte[] responDOL;

    public AC getAc() { return ac; }
    public void setAc(AC ac) { this.ac = ac; }
    public byte[] getResponDOL() { return responDOL; }
    public void setResponDOL(byte[] responDOL) { this.responDOL = responDOL; }

    public enum AC { AC_APPROVE, AC_DENIAL, IC_TRADE_FAILED }
}
