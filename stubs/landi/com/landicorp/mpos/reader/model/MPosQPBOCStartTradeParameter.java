// Stands in for com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosQPBOCStartTradeParameter {
    private String tradeAmount;
    private String otherAmount;
    private String date;
    private String time;
    private Byte onlineFlag;
    private Byte tradeType;

    public String getTradeAmount() { return tradeAmount; }
    public void setTradeAmount(String tradeAmount) { this.tradeAmount = tradeAmount; }
    public String getOtherAmount() { return otherAmount; }
    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public Byte getOnlineFlag() { return onlineFlag; }
    public void setOnlineFlag(Byte onlineFlag) { this.onlineFlag = onlineFlag; }
    public Byte getTradeType() { return tradeType; }
    public void setTradeType(Byte tradeType) { this.tradeType = tradeType; }
}
