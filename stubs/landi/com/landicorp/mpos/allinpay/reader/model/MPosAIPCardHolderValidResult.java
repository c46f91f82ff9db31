// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPCardHolderValidResult {
    private CardHolderValidationStep step;
    private MPosAIPEMVProcessResult.CardHolderAuthentication way;
    private byte[] offlinePassword;

    public CardHolderValidationStep getStep() { return step; }
    public void setStep(CardHolderValidationStep step) { this.step = step; }
    public MPosAIPEMVProcessResult.CardHolderAuthentication getWay() { return way; }
    public void setWay(MPosAIPEMVProcessResult.CardHolderAuthentication way) { this.way = way; }
    public byte[] getOfflinePassword() { return offlinePassword; }
    public void setOfflinePassword(byte[] offlinePassword) { this.offlinePassword = offlinePassword; }

    public enum CardHolderValidationStep { COMPLETE, VALID_CANCEL, CREDENTIAL_INVAILD }
}
