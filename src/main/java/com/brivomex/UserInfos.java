/*
 * Holds one user's or shop's profile as a serializable record. It covers contact and login data,
 * province-city-town-street location ids and names, shop and company details, identity document
 * fields and coordinates. Most fields are public and also have plain getters and setters, so
 * callers may read or write them either way. Only setPhotoAlbum changes what it stores. No field
 * is transient, so every field is included under default Java serialization.
 */
package com.brivomex;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfos implements Serializable {
    /**
     * 个人
     */
    public final static String TYPE_PERSONAL = "2";
    /**
     * 商家
     */
    public final static String TYPE_BUSINESS = "1";

    /**
     * Kept explicit so that adding fields does not change the stream identifier; changing this
     * number makes instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String fields start null until set, and nothing here validates or trims them.
     */
    public String businessId;
    public String Contact;
    public String Phone;
    public String devices_token;


    /**
     * Location is stored as id/name pairs for each level; setting an id never updates the matching
     * name, so callers must set both.
     */
    public String CityId;
    public String CityName;

    public String TownId;

    public String TownName;
    public String StreetId;//街道id
    public String StreetName;//街道名字
    public String QRCode;
    public String Token;
    public String ProvinceId;
    public String ProvinceAreaName;

    /**
     * Writing this public field directly bypasses setPhotoAlbum and its normalization of empty
     * input.
     */
    public String PhotoAlbum;
    public String CurrentMonthBuyCount;

    public String UserId;


    public String ShopName;
    public String Address;
    public String CustomerType;
    public String IsCheck;
    public String CompanyName;
    public String IID;
    public String Notes;

    public String Email;

    public String Fax;

    public String Website;
    /**
     * IsRemove and IsActive are string flags that default to "0" and "1" on a new instance, unlike
     * the other strings, which start null.
     */
    public String IsRemove = "0";
    public String IsActive = "1";

    public String UpdatedDate;
    public String UID;
    public String CreatedDate;
    public String Mobile;
    public String Images;

    public String UserName;
    public String userRights;
    public String idCard;
    public String legalName;
    public boolean isWorkShop;
    /**
     * Private, reachable only through the lat/lon accessors; both start at 0.0, so an unset
     * position reads as 0.0, 0.0.
     */
    private double lat;
    private double lon;
    public String shopNo;//店铺编号
    //证件类型
    public int documentType;
    //证件有效期类型
    public int documentTimeType;
    //证件有效期
    public String termValidity;


    /**
     * May return null if the setter was never called or the field was written directly.
     */
    public String getPhotoAlbum() {
        return PhotoAlbum;
    }

    /**
     * Maps both null and "" to "", so after this setter runs getPhotoAlbum never returns null; any
     * other value, including whitespace, is stored as given.
     */
    public void setPhotoAlbum(String photoAlbum) {
        if (TextUtils.isEmpty(photoAlbum)) {
            PhotoAlbum = "";
        } else {
            PhotoAlbum = photoAlbum;
        }
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * This setter, like the other plain setters, stores its argument as is, null included.
     */
    public void setBusinessId(String value) {
        this.businessId = value;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String value) {
        this.Contact = value;
    }


    public String getDevices_token() {
        return devices_token;
    }

    public void setDevices_token(String devices_token) {
        this.devices_token = devices_token;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String value) {
        this.CityId = value;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String value) {
        this.CityName = value;
    }

    public String getTownId() {
        return TownId;
    }

    public void setTownId(String value) {
        this.TownId = value;
    }

    public String getTownName() {
        return TownName;
    }

    public void setTownName(String value) {
        this.TownName = value;
    }

    public String getStreetId() {
        return StreetId;
    }

    public void setStreetId(String value) {
        this.StreetId = value;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String value) {
        this.StreetName = value;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String value) {
        this.QRCode = value;

    }

    /**
     * Token is a non-transient field, so it is included whenever this object is serialized.
     */
    public String getToken() {
        return Token;
    }

    public void setToken(String value) {
        this.Token = value;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String value) {
        this.ProvinceId = value;
    }

    public String getProvinceAreaName() {
        return ProvinceAreaName;
    }

    public void setProvinceAreaName(String value) {
        this.ProvinceAreaName = value;
    }

    public String getCurrentMonthBuyCount() {
        return CurrentMonthBuyCount;
    }

    public void setCurrentMonthBuyCount(String value) {
        this.CurrentMonthBuyCount = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }


    public String getShopName() {
        return ShopName;
    }


    public void setShopName(String value) {
        this.ShopName = value;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String value) {
        this.Address = value;
    }

    /**
     * CustomerType is a free string; nothing here checks it against TYPE_PERSONAL or
     * TYPE_BUSINESS.
     */
    public String getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(String value) {
        this.CustomerType = value;
    }

    /**
     * Phone and Mobile are separate fields with their own accessors, and setting one leaves the
     * other untouched.
     */
    public String getPhone() {
        return Phone;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }

    public String getIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(String value) {
        this.IsCheck = value;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String value) {
        this.Website = value;
    }

    public String getIsRemove() {
        return IsRemove;
    }

    public void setIsRemove(String value) {
        this.IsRemove = value;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String value) {
        this.Fax = value;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String value) {
        this.Images = value;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String value) {
        this.CompanyName = value;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String value) {
        this.IID = value;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String value) {
        this.Notes = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String value) {
        this.UpdatedDate = value;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String value) {
        this.IsActive = value;
    }

    /**
     * IID and UID are kept apart from UserId and businessId, and no accessor here links them.
     */
    public String getUID() {
        return UID;
    }

    public void setUID(String value) {
        this.UID = value;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String value) {
        this.CreatedDate = value;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String value) {
        this.Mobile = value;
    }

    public String getUserRights() {
        return userRights;
    }

    public void setUserRights(String userRights) {
        this.userRights = userRights;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    /**
     * The accessors follow the JavaBean boolean pattern, isWorkShop/setWorkShop, for a field that
     * defaults to false.
     */
    public boolean isWorkShop() {
        return isWorkShop;
    }

    public void setWorkShop(boolean workShop) {
        isWorkShop = workShop;
    }

    public double getLat() {
        return lat;
    }

    /**
     * There is no range check, so any double is stored, including NaN or a value outside ±90.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    /**
     * documentType and documentTimeType are ints that read 0 until set; what each number means is
     * not defined here.
     */
    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public int getDocumentTimeType() {
        return documentTimeType;
    }

    public void setDocumentTimeType(int documentTimeType) {
        this.documentTimeType = documentTimeType;
    }

    public String getTermValidity() {
        return termValidity;
    }

    /**
     * Stored as a raw string; its format is not parsed or checked here.
     */
    public void setTermValidity(String termValidity) {
        this.termValidity = termValidity;
    }

    /**
     * The th-prefixed ids are private, unlike the location ids above, and are set independently of
     * ProvinceId, CityId, TownId and StreetId, so nothing keeps the two sets in step.
     */
    private String thProvinceId;
    private String thCityId;
    private String thTownId;
    private String thStreetId;

    public String getThProvinceId() {
        return thProvinceId;
    }

    public void setThProvinceId(String thProvinceId) {
        this.thProvinceId = thProvinceId;
    }

    public String getThCityId() {
        return thCityId;
    }

    public void setThCityId(String thCityId) {
        this.thCityId = thCityId;
    }

    public String getThStreetId() {
        return thStreetId;
    }

    public void setThStreetId(String thStreetId) {
        this.thStreetId = thStreetId;
    }

    public String getThTownId() {
        return thTownId;
    }

    /**
     * Like the other th setters, this stores the value unchanged, null included.
     */
    public void setThTownId(String thTownId) {
        this.thTownId = thTownId;
    }
}
