// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPEMVProcessResult {
    private String pan;
    private String track2;
    private CardHolderAuthentication authentication;
    private String cardHolderName;
    private String credentialNo;
    private String credentialType;
    private String expireData;
    private String panSerial;

    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public CardHolderAuthentication getAuthentication() { return authentication; }
    public void setAuthentication(CardHolderAuthentication authentication) { this.authentication = authentication; }
    public String getCardHolderName() { return cardHolderName; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getCredentialNo() { return credentialNo; }
    public void setCredentialNo(String credentialNo) { this.credentialNo = credentialNo; }
    public String getCredentialType() { return credentialType; }
    public void setCredentialType(String credentialType) { this.credentialType = credentialType; }
    public String getExpireData() { return expireData; }
    public void setExpireData(String expireData) { this.expireData = expireData; }
    public String getPanSerial() { return panSerial; }
    public void setPanSerial(String panSerial) { this.panSerial = panSerial; }

    public enum CardHolderAuthentication { ONLINE_PIN_AUTH, OFFLINE_PIN_AUTH, CREDENTIAL_AUTH, IC_FALL_BACK }
}
