/*
 * Holds the details of one part record on top of BaseMode: an int key and area key, category and
 * subgroup, OE code and names, image number and link, fitting position and period, dosage, price,
 * remarks, record times, batch code, brand and series. Every value apart from the two ints is kept
 * as a String with no parsing or checks, so callers format and convert them.
 */
package com.lanrevik.renvara.model;

public class AllCarShopDetailModel extends BaseMode {
    /**
     * An int here, while AllCarShopModel keeps its PKID as a String, so copying between the two
     * needs a conversion.
     */
    private int PKID;
    private int AreaKey;
    private String MainCategory;
    private String SubGroup;
    private String OeCode;
    private String OeName;
    private String OeEnName;
    /**
     * ImageNo and ImageUrl are separate fields; neither is derived from the other.
     */
    private String ImageNo;
    private String Position;
    /**
     * The start and end of the install period are text; nothing here checks that the start comes
     * before the end.
     */
    private String InstallBeginTime;
    private String InstallEndTime;
    /**
     * Dosage is free text, with no unit or range enforced.
     */
    private String Dosage;
    /**
     * Price is text, not a number, so sums or comparisons need parsing by the caller, which must
     * handle empty or malformed values.
     */
    private String Price;
    private String Remarks;
    /**
     * Creation and last-update times are stored as given; the class never sets them itself.
     */
    private String CreateDateTime;
    private String LastUpdateDateTime;
    private String BatchCode;
    private String Brand;
    private String Series;
    private String ImageUrl;

    public int getPKID() {
        return PKID;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getAreaKey() {
        return AreaKey;
    }

    public void setAreaKey(int areaKey) {
        AreaKey = areaKey;
    }

    public String getMainCategory() {
        return MainCategory;
    }

    public void setMainCategory(String mainCategory) {
        MainCategory = mainCategory;
    }

    public String getSubGroup() {
        return SubGroup;
    }

    public void setSubGroup(String subGroup) {
        SubGroup = subGroup;
    }

    public String getOeCode() {
        return OeCode;
    }

    public void setOeCode(String oeCode) {
        OeCode = oeCode;
    }

    public String getOeName() {
        return OeName;
    }

    public void setOeName(String oeName) {
        OeName = oeName;
    }

    public String getOeEnName() {
        return OeEnName;
    }

    public void setOeEnName(String oeEnName) {
        OeEnName = oeEnName;
    }

    public String getImageNo() {
        return ImageNo;
    }

    public void setImageNo(String imageNo) {
        ImageNo = imageNo;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getInstallBeginTime() {
        return InstallBeginTime;
    }

    public void setInstallBeginTime(String installBeginTime) {
        InstallBeginTime = installBeginTime;
    }

    public String getInstallEndTime() {
        return InstallEndTime;
    }

    public void setInstallEndTime(String installEndTime) {
        InstallEndTime = installEndTime;
    }

    public String getDosage() {
        return Dosage;
    }

    public void setDosage(String dosage) {
        Dosage = dosage;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        CreateDateTime = createDateTime;
    }

    public String getLastUpdateDateTime() {
        return LastUpdateDateTime;
    }

    public void setLastUpdateDateTime(String lastUpdateDateTime) {
        LastUpdateDateTime = lastUpdateDateTime;
    }

    public String getBatchCode() {
        return BatchCode;
    }

    public void setBatchCode(String batchCode) {
        BatchCode = batchCode;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
