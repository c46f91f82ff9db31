// Stands in for com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosEMVContinueTradeResult {
    private byte[] dol;
    private EMVContinueTradeOption option;

    public byte[] getDol() { return dol; }
    public void setDol(byte[] dol) { this.dol = dol; }
    public EMVContinueTradeOption getOption() { return option; }
    public void setOption(EMVContinueTradeOption option) { this.option = option; }

    public enum EMVContinueTradeOption { APPROVE, DENIAL, ONLINE_REQUEST, IC_FALL_BACK }
}
