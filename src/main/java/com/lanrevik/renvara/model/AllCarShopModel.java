/*
 * Describes one part listing on top of BaseMode: ids and codes, names, a text price, an array of
 * image links, a part count, and a standard part name and id. Accessors only; no value is checked
 * or derived.
 */
package com.lanrevik.renvara.model;

public class AllCarShopModel extends BaseMode {

    /**
     * PKID is a String here, unlike the int PKID in AllCarShopDetailModel.
     */
    private String PKID;
    private String OeId;
    private String OeCode;
    private String OeName;
    private String Price;
    /**
     * Several image links per part. The getter returns the stored array itself, so writes into it
     * change this object, and it is null until set.
     */
    private String[] ImageUrl;
    /**
     * Int count, 0 when unset; nothing ties it to the length of ImageUrl.
     */
    private int PartCount;
    private String OeSimpleCode;
    /**
     * Picture order is kept as text, not as a number.
     */
    private String OePicOrder;
    private String SOeName;
    private String StdPartName;//部件名字
    private String StdPartId;//部件ID

    public int getPartCount() {
        return PartCount;
    }

    public void setPartCount(int partCount) {
        PartCount = partCount;
    }

    public String getOeId() {
        return OeId;
    }

    public void setOeId(String oeId) {
        OeId = oeId;
    }

    public String getStdPartName() {
        return StdPartName;
    }

    public void setStdPartName(String stdPartName) {
        StdPartName = stdPartName;
    }

    public String getStdPartId() {
        return StdPartId;
    }

    public void setStdPartId(String stdPartId) {
        StdPartId = stdPartId;
    }

    public String getSOeName() {
        return SOeName;
    }

    public void setSOeName(String SOeName) {
        this.SOeName = SOeName;
    }

    public String getOePicOrder() {
        return OePicOrder;
    }

    public void setOePicOrder(String oePicOrder) {
        OePicOrder = oePicOrder;
    }

    public String getOeSimpleCode() {
        return OeSimpleCode;
    }

    public void setOeSimpleCode(String oeSimpleCode) {
        OeSimpleCode = oeSimpleCode;
    }

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        this.PKID = PKID;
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

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String[] getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String[] imageUrl) {
        ImageUrl = imageUrl;
    }
}
