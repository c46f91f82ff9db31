// Stands in for com.landicorp.mpos.reader.model.MPosCardHolderValidResult of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosCardHolderValidResult {
    private CardHolderValidationStep step;
    private byte[] offlinePassword;
    private MPosEMVProcessResult.CardHolderAuthentication way;

    public CardHolderValidationStep getStep() { return step; }
    public void setStep(CardHolderValidationStep step) { this.step = step; }
    public byte[] getOfflinePassword() { return offlinePassword; }
    public void setOfflinePassword(byte[] offlinePassword) { this.offlinePassword = offlinePassword; }
    public MPosEMVProcessResult.CardHolderAuthentication getWay() { return way; }
    public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) { this.way = way; }
}
