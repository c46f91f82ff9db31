// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPQpbocReadFlowResult {
    private String amount;
    private String date;
    private String pan;
    private String time;
    private byte[] flowData;
    private String panSerial;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public byte[] getFlowData() { return flowData; }
    public void setFlowData(byte[] flowData) { this.flowData = flowData; }
    public String getPanSerial() { return panSerial; }
    public void setPanSerial(String panSerial) { this.panSerial = panSerial; }
}
