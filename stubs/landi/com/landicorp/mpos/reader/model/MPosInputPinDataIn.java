// Stands in for com.landicorp.mpos.reader.model.MPosInputPinDataIn of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosInputPinDataIn {
    private byte manufacturerCode;
    private byte pinKeyIndex;
    private byte timeout;
    private byte[] amount;
    private byte[] formatPANBlock;

    public byte getManufacturerCode() { return manufacturerCode; }
    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
    public byte getPinKeyIndex() { return pinKeyIndex; }
    public void setPinKeyIndex(byte pinKeyIndex) { this.pinKeyIndex = pinKeyIndex; }
    public byte getTimeout() { return timeout; }
    public void setTimeout(byte timeout) { this.timeout = timeout; }
    public byte[] getAmount() { return amount; }
    public void setAmount(byte[] amount) { this.amount = amount; }
    public byte[] getFormatPANBlock() { return formatPANBlock; }
    public void setFormatPANBlock(byte[] formatPANBlock) { this.formatPANBlock = formatPANBlock; }
}
