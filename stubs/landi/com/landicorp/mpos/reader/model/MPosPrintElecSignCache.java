// Stands in for com.landicorp.mpos.reader.model.MPosPrintElecSignCache of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

public class MPosPrintElecSignCache extends MPosPrintLine {

    private final byte[] signData;

    public MPosPrintElecSignCache(AlignPosition alignPos, byte page, byte[] signData) {
        this.alignPos = alignPos;
        this.page = page;
        this.signData = signData;
    }

    public byte[] getSignData() { return signData; }

    @Override
    public String describe() { return "[signature " + (signData == null ? 0 : signData.length) + " bytes]"; }
}
