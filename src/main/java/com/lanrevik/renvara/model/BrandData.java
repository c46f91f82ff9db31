/*
 * Holds one brand record whose fields mirror the keys in the sample above, plus sortLetters, which
 * is not among those keys and is filled separately. Only plain getters and setters exist; nothing
 * is derived or validated, and the class is not Serializable.
 */
package com.lanrevik.renvara.model;

public class BrandData {
    /**
     * IID : 5264
     * UID : 3fa15a9d-0d84-407e-bb55-eb1eec2ad472
     * BrandNo : TZW
     * BrandName : 天珍
     * DisplayEnName : Tianzhen
     * SearchEnName : tian zhen
     * Initial : T
     * Images : http://img.example/upload/brand/2017/04/24/3fa15a9d-0d84-407e-bb55-eb1eec2ad472.jpg
     * CreatedDate : 2017-04-24T13:59:57.08
     * UpdatedDate : 2017-04-24T13:59:57.08
     * Brife :
     * IsRemove : 1
     * IsBrandPage : 0
     * Country :
     * IsHot : 0
     * oid : 0.0.1234
     * thid : 0.1.12
     */


    /******自己加属性：*******/
    private String sortLetters;  //显示数据拼音的首字母


    /**
     * These fields have no access modifier, so any class in com.lanrevik.renvara.model can read or
     * write them directly, bypassing the setters.
     */
    int IID;
    String UID;
    String BrandNo;
    String BrandName;
    String DisplayEnName;
    String SearchEnName;
    String Initial;
    String Images;
    /**
     * Dates are raw strings; nothing here parses them, so any ordering or comparison is up to the
     * caller.
     */
    String CreatedDate;
    String UpdatedDate;
    String Brife;
    /**
     * IsRemove, IsBrandPage and IsHot are Strings, so checks must compare text, e.g.
     * "1".equals(getIsRemove()) for the sample value 1; comparing with the int 1 will not compile.
     */
    String IsRemove;
    String IsBrandPage;
    String Country;
    String IsHot;
    String oid;
    String thid;

    public int getIID() {
        return IID;
    }

    public void setIID(int IID) {
        this.IID = IID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getBrandNo() {
        return BrandNo;
    }

    /**
     * Assigns without this because the lowercase parameter differs from the capitalized field;
     * giving the parameter the field's exact name would make this a self-assignment.
     */
    public void setBrandNo(String brandNo) {
        BrandNo = brandNo;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getDisplayEnName() {
        return DisplayEnName;
    }

    public void setDisplayEnName(String displayEnName) {
        DisplayEnName = displayEnName;
    }

    public String getSearchEnName() {
        return SearchEnName;
    }

    public void setSearchEnName(String searchEnName) {
        SearchEnName = searchEnName;
    }

    public String getInitial() {
        return Initial;
    }

    public void setInitial(String initial) {
        Initial = initial;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getBrife() {
        return Brife;
    }

    public void setBrife(String brife) {
        Brife = brife;
    }

    public String getIsRemove() {
        return IsRemove;
    }

    public void setIsRemove(String isRemove) {
        IsRemove = isRemove;
    }

    public String getIsBrandPage() {
        return IsBrandPage;
    }

    public void setIsBrandPage(String isBrandPage) {
        IsBrandPage = isBrandPage;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getIsHot() {
        return IsHot;
    }

    public void setIsHot(String isHot) {
        IsHot = isHot;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getThid() {
        return thid;
    }

    public void setThid(String thid) {
        this.thid = thid;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Nothing in this class derives sortLetters from BrandName or Initial; it stays null until
     * set.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
