/*
 * Builds a nested set of shop and company values as plain properties: an identifier string,
 * BaseInfo with th-prefixed region fields, shop name, contact, mobile, coordinates and image,
 * AddressInfo wrapping a boolean and an Address, and CompanyInfo with ten company and document
 * fields. Its nested types share names with those in ShopDetailInfo but are separate classes, so
 * values move between them field by field through getters and setters. Every part starts null,
 * false or 0 until set, and nothing validates or fills in another field. All nested classes are
 * static and Serializable, so the object graph serializes as one piece.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class SubmitAuthenticationShopParams implements Serializable {
    /**
     * Plain String with the same name and type as ShopDetailInfo's qplShopId, so it can be passed
     * across directly: setQplShopId(detail.getQplShopId()).
     */
    private String qplShopId;
    /**
     * BaseInfo here resolves to the nested class in this file, not ShopDetailInfo.BaseInfo;
     * assigning one to the other does not compile.
     */
    private BaseInfo baseInfo;
    /**
     * May be null, and the Address inside AddressInfo may also be null, so reads need two checks,
     * as in getAddressInfo().getAddress().getPhone().
     */
    private AddressInfo addressInfo;

    public String getQplShopId() {
        return qplShopId;
    }

    public void setQplShopId(String qplShopId) {
        this.qplShopId = qplShopId;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    /**
     * Fifteen Strings. Names differ from BaseInfo for similar data: contacts vs contact, phone vs
     * mobile, latitude/longitude vs lat/lon, so copying between the two by matching field names
     * misses these.
     */
    public static class Address implements Serializable {
        private String contacts;
        private String phone;
        private String addressRemark;
        /**
         * fileAddress and addressRemark are separate from address; setting any one leaves the
         * others unchanged.
         */
        private String fileAddress;
        /**
         * Only th-prefixed region fields exist here, each name paired with an id that nothing
         * keeps in step; callers set both halves.
         */
        private String thProvinceName;
        private String thCityName;
        private String thTownName;
        private String thStreetName;
        private String thProvinceId;
        private String thCityId;
        private String thTownId;
        private String thStreetId;
        /**
         * Coordinates are Strings; any numeric check or parse happens outside this class.
         */
        private String latitude;
        private String longitude;
        private String address;

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddressRemark() {
            return addressRemark;
        }

        public void setAddressRemark(String addressRemark) {
            this.addressRemark = addressRemark;
        }

        public String getFileAddress() {
            return fileAddress;
        }

        public void setFileAddress(String fileAddress) {
            this.fileAddress = fileAddress;
        }

        public String getThProvinceName() {
            return thProvinceName;
        }

        public void setThProvinceName(String thProvinceName) {
            this.thProvinceName = thProvinceName;
        }

        public String getThCityName() {
            return thCityName;
        }

        public void setThCityName(String thCityName) {
            this.thCityName = thCityName;
        }

        public String getThTownName() {
            return thTownName;
        }

        public void setThTownName(String thTownName) {
            this.thTownName = thTownName;
        }

        public String getThStreetName() {
            return thStreetName;
        }

        public void setThStreetName(String thStreetName) {
            this.thStreetName = thStreetName;
        }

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

        public String getThTownId() {
            return thTownId;
        }

        public void setThTownId(String thTownId) {
            this.thTownId = thTownId;
        }

        public String getThStreetId() {
            return thStreetId;
        }

        public void setThStreetId(String thStreetId) {
            this.thStreetId = thStreetId;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Pairs a flag with an Address; nothing here ties the flag's value to whether address is set,
     * so every combination of flag and null or non-null address can occur.
     */
    public static class AddressInfo implements Serializable {
        /**
         * A primitive boolean, so it reads false when never set and cannot be null.
         */
        private boolean isRegisterAddress;
        private Address address;

        public boolean getIsRegisterAddress() {
            return isRegisterAddress;
        }

        /**
         * Stores only the flag; address is left as it was.
         */
        public void setIsRegisterAddress(boolean isRegisterAddress) {
            this.isRegisterAddress = isRegisterAddress;
        }

        public Address getAddress() {
            return address;
        }

        /**
         * Replaces the Address reference; a null argument clears it, and the flag stays unchanged.
         */
        public void setAddress(Address address) {
            this.address = address;
        }
    }

    /**
     * Fifteen Strings, each also present by the same name in ShopDetailInfo.BaseInfo; copying from
     * a ShopDetailInfo means calling each setter with the matching getter, and the nine fields
     * found only there, such as userName, provinceId and cityName, are left behind.
     */
    public static class BaseInfo implements Serializable {
        /**
         * java.lang.String is the same type the other classes write as String; the full name
         * changes nothing.
         */
        private java.lang.String thProvinceId;
        private java.lang.String thProvinceName;
        private java.lang.String thCityId;
        private java.lang.String thCityName;
        private java.lang.String thTownId;
        private java.lang.String thTownName;
        private java.lang.String thStreetId;
        private java.lang.String thStreetName;
        private java.lang.String shopName;
        private java.lang.String address;
        private java.lang.String contact;
        private java.lang.String mobile;
        /**
         * lat and lon are Strings; for a point at 31.2, 121.5 a caller would call setLat("31.2")
         * and setLon("121.5"), with no parsing done here.
         */
        private java.lang.String lon;
        private java.lang.String lat;
        /**
         * Same field name as in ShopDetailInfo.BaseInfo, so the value can be copied straight
         * across.
         */
        private java.lang.String headImages;

        public java.lang.String getThProvinceId() {
            return thProvinceId;
        }

        public void setThProvinceId(java.lang.String thProvinceId) {
            this.thProvinceId = thProvinceId;
        }

        public java.lang.String getThProvinceName() {
            return thProvinceName;
        }

        public void setThProvinceName(java.lang.String thProvinceName) {
            this.thProvinceName = thProvinceName;
        }

        public java.lang.String getThCityId() {
            return thCityId;
        }

        public void setThCityId(java.lang.String thCityId) {
            this.thCityId = thCityId;
        }

        public java.lang.String getThCityName() {
            return thCityName;
        }

        public void setThCityName(java.lang.String thCityName) {
            this.thCityName = thCityName;
        }

        public java.lang.String getThTownId() {
            return thTownId;
        }

        public void setThTownId(java.lang.String thTownId) {
            this.thTownId = thTownId;
        }

        public java.lang.String getThTownName() {
            return thTownName;
        }

        public void setThTownName(java.lang.String thTownName) {
            this.thTownName = thTownName;
        }

        public java.lang.String getThStreetId() {
            return thStreetId;
        }

        public void setThStreetId(java.lang.String thStreetId) {
            this.thStreetId = thStreetId;
        }

        public java.lang.String getThStreetName() {
            return thStreetName;
        }

        public void setThStreetName(java.lang.String thStreetName) {
            this.thStreetName = thStreetName;
        }

        public java.lang.String getShopName() {
            return shopName;
        }

        public void setShopName(java.lang.String shopName) {
            this.shopName = shopName;
        }

        public java.lang.String getAddress() {
            return address;
        }

        public void setAddress(java.lang.String address) {
            this.address = address;
        }

        public java.lang.String getContact() {
            return contact;
        }

        public void setContact(java.lang.String contact) {
            this.contact = contact;
        }

        public java.lang.String getMobile() {
            return mobile;
        }

        public void setMobile(java.lang.String mobile) {
            this.mobile = mobile;
        }

        public java.lang.String getLon() {
            return lon;
        }

        public void setLon(java.lang.String lon) {
            this.lon = lon;
        }

        public java.lang.String getLat() {
            return lat;
        }

        public void setLat(java.lang.String lat) {
            this.lat = lat;
        }

        public java.lang.String getHeadImages() {
            return headImages;
        }

        public void setHeadImages(java.lang.String headImages) {
            this.headImages = headImages;
        }
    }

    /**
     * Same ten field names and types as ShopDetailInfo.CompanyInfo, yet a separate class: copying
     * takes ten getter-to-setter calls, for example setCreditCode(info.getCreditCode()), and a
     * field missed there stays null or 0.
     */
    public static class CompanyInfo implements Serializable {
        private java.lang.String creditImg;
        private java.lang.String legalIDCardObverseImg;
        private java.lang.String legalIDCardReverseImg;
        private java.lang.String creditCode;
        private java.lang.String companyName;
        private java.lang.String legalName;
        private java.lang.String idCard;
        /**
         * int fields default to 0, so an unset value and an explicit 0 look the same to a reader.
         */
        private int documentType;
        private int documentTimeType;
        /**
         * termValidity is free text; no date parsing or check against documentTimeType happens
         * here.
         */
        private java.lang.String termValidity;

        public java.lang.String getCreditImg() {
            return creditImg;
        }

        public void setCreditImg(java.lang.String creditImg) {
            this.creditImg = creditImg;
        }

        public java.lang.String getLegalIDCardObverseImg() {
            return legalIDCardObverseImg;
        }

        public void setLegalIDCardObverseImg(java.lang.String legalIDCardObverseImg) {
            this.legalIDCardObverseImg = legalIDCardObverseImg;
        }

        public java.lang.String getLegalIDCardReverseImg() {
            return legalIDCardReverseImg;
        }

        public void setLegalIDCardReverseImg(java.lang.String legalIDCardReverseImg) {
            this.legalIDCardReverseImg = legalIDCardReverseImg;
        }

        public java.lang.String getCreditCode() {
            return creditCode;
        }

        public void setCreditCode(java.lang.String creditCode) {
            this.creditCode = creditCode;
        }

        public java.lang.String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(java.lang.String companyName) {
            this.companyName = companyName;
        }

        public java.lang.String getLegalName() {
            return legalName;
        }

        public void setLegalName(java.lang.String legalName) {
            this.legalName = legalName;
        }

        public java.lang.String getIdCard() {
            return idCard;
        }

        public void setIdCard(java.lang.String idCard) {
            this.idCard = idCard;
        }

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

        public java.lang.String getTermValidity() {
            return termValidity;
        }

        public void setTermValidity(java.lang.String termValidity) {
            this.termValidity = termValidity;
        }
    }
    /**
     * Declared after the nested classes but still an instance field of the outer class; its type
     * is the nested CompanyInfo above, and it is null until set.
     */
    private CompanyInfo companyInfo;

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    /**
     * Stores the reference given, not a copy, so later changes to that CompanyInfo show through
     * this object.
     */
    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
