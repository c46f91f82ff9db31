/*
 * Stores one inquiry summary as flat fields with paired accessors and no logic beyond assignment.
 * Status appears twice, as a numeric code and as a display name, and closure likewise appears as a
 * type code and a name. The class never keeps each pair consistent, so callers must set both
 * values.
 */
package com.lanrevik.renvara.model;

public class QuotePriceModel extends BaseMode {
    private String InquiryNo;
    private String UID;
    private String ShopName;
    private String ShopMobile;
    private String SalesName;
    private String PartName;
    private String SpotDesc;
    /**
     * The array is stored and returned by reference, so a caller that changes its elements changes
     * this model too. The field stays null if it is never set.
     */
    private String[] PartImg;
    private String Description;
    private String VINcode;
    /**
     * Time is a long while most other values here are strings; this class does not fix its unit.
     */
    private long Time;
    /**
     * InquiryStatus defaults to 0, so an unset status cannot be told apart from a real code of 0.
     * QuotePriceModelJ starts its status at -1 instead.
     */
    private int InquiryStatus;
    private String InquiryStatusName;
    /**
     * Unread defaults to false, and its accessor is named isUnread rather than getUnread.
     */
    private boolean Unread;
    private String ClosedTypeName;
    private int DataType;
    private int ClosedStatusType;

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public String getVINcode() {
        return VINcode;
    }

    public void setVINcode(String VINcode) {
        this.VINcode = VINcode;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public int getInquiryStatus() {
        return InquiryStatus;
    }

    public void setInquiryStatus(int inquiryStatus) {
        InquiryStatus = inquiryStatus;
    }

    public String getInquiryStatusName() {
        return InquiryStatusName;
    }

    public void setInquiryStatusName(String inquiryStatusName) {
        InquiryStatusName = inquiryStatusName;
    }

    public boolean isUnread() {
        return Unread;
    }

    public void setUnread(boolean unread) {
        Unread = unread;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getInquiryNo() {
        return InquiryNo;
    }

    public void setInquiryNo(String inquiryNo) {
        InquiryNo = inquiryNo;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopMobile() {
        return ShopMobile;
    }

    public void setShopMobile(String shopMobile) {
        ShopMobile = shopMobile;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getSpotDesc() {
        return SpotDesc;
    }

    public void setSpotDesc(String spotDesc) {
        SpotDesc = spotDesc;
    }

    public String[] getPartImg() {
        return PartImg;
    }

    public void setPartImg(String[] partImg) {
        PartImg = partImg;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getClosedTypeName() {
        return ClosedTypeName;
    }

    public void setClosedTypeName(String closedTypeName) {
        ClosedTypeName = closedTypeName;
    }

    public int getClosedStatusType() {
        return ClosedStatusType;
    }

    public void setClosedStatusType(int closedStatusType) {
        ClosedStatusType = closedStatusType;
    }
}
