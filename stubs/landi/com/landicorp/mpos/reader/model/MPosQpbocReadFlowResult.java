// Stands in for com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosQpbocReadFlowResult {
    private String amount;
    private String pan;
    private byte[] flowData;
    private String panSerial;
    private String postDate;
    private String postTime;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public byte[] getFlowData() { return flowData; }
    public void setFlowData(byte[] flowData) { this.flowData = flowData; }
    public String getPanSerial() { return panSerial; }
    public void setPanSerial(String panSerial) { this.panSerial = panSerial; }
    public String getPostDate() { return postDate; }
    public void setPostDate(String postDate) { this.postDate = postDate; }
    public String getPostTime() { return postTime; }
    public void setPostTime(String postTime) { this.postTime = postTime; }
}
