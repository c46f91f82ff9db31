// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPInputPinDataIn {
    private byte[] amount;
    private byte pinKeyIndex;
    private byte timeout;
    private String cardNO;

    public byte[] getAmount() { return amount; }
    public void setAmount(byte[] amount) { this.amount = amount; }
    public byte getPinKeyIndex() { return pinKeyIndex; }
    public void setPinKeyIndex(byte pinKeyIndex) { this.pinKeyIndex = pinKeyIndex; }
    public byte getTimeout() { return timeout; }
    public void setTimeout(byte timeout) { this.timeout = timeout; }
    public String getCardNO() { return cardNO; }
    public void setCardNO(String cardNO) { this.cardNO = cardNO; }
}
