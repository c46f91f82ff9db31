/*
 * Holds one inquiry row in a list and offers a static helper that removes a row by its uid. The
 * helper walks the given list in order, deletes the first row whose uid matches and stops, so any
 * later duplicates stay. The other members only store values.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.util.List;

public class QuotePriceModelJ extends BaseMode {
    /**
     * Removes the row of the inquiry with this uid. A cancel finds its row by uid, since the list may
     * change between the confirm and the server's reply.
     */
    public static void removeByUid(List<QuotePriceModelJ> rows, String uid) {
        // Example: for rows with uids "1", "2", "2" and uid "2", the loop removes index 1 and
        // keeps the second "2". With no match, the list is left unchanged. The list must support
        // remove.
        for (int i = 0; i < rows.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null uid removes the first row
            // whose uid is also null.
            if (TextUtils.equals(rows.get(i).getUid(), uid)) {
                rows.remove(i);
                // Stopping right after the removal keeps the index loop valid, because removing a
                // row shifts the later rows down by one.
                break;
            }
        }
    }

    private String uid;
    private String inquiryNo;
    private String enquiryTime;
    private String carName;
    private String vin;
    /**
     * A single String here, whereas QuotePriceModel keeps an array of image strings.
     */
    private String partImg;
    private String description;
    /**
     * Starts at -1, not 0, so a row whose status was never set differs from a row with status code
     * 0.
     */
    private int inquiryStatus = -1;
    private int closedType;
    private int dataType;
    /**
     * quoteTime is an int while enquiryTime is a String, and neither is converted into the other.
     */
    private int quoteTime;
    private String productSourceRequirement;
    private List<String> partNameList;
    private boolean unRead;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInquiryNo() {
        return inquiryNo;
    }

    public void setInquiryNo(String inquiryNo) {
        this.inquiryNo = inquiryNo;
    }

    public String getEnquiryTime() {
        return enquiryTime;
    }

    public void setEnquiryTime(String enquiryTime) {
        this.enquiryTime = enquiryTime;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPartImg() {
        return partImg;
    }

    public void setPartImg(String partImg) {
        this.partImg = partImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getInquiryStatus() {
        return inquiryStatus;
    }

    public void setInquiryStatus(int inquiryStatus) {
        this.inquiryStatus = inquiryStatus;
    }

    public int getClosedType() {
        return closedType;
    }

    public void setClosedType(int closedType) {
        this.closedType = closedType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getQuoteTime() {
        return quoteTime;
    }

    public void setQuoteTime(int quoteTime) {
        this.quoteTime = quoteTime;
    }

    public String getProductSourceRequirement() {
        return productSourceRequirement;
    }

    public void setProductSourceRequirement(String productSourceRequirement) {
        this.productSourceRequirement = productSourceRequirement;
    }

    public List<String> getPartNameList() {
        return partNameList;
    }

    public void setPartNameList(List<String> partNameList) {
        this.partNameList = partNameList;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }
}
