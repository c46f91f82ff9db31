/*
 * Groups a shop's data into three nested parts plus an identifier string: BaseInfo for name,
 * contact, image and location fields, CompanyInfo for company and legal-person document fields,
 * and StatusInfo for four status strings. The outer object only holds references, so each part is
 * null until set and callers must null-check before reading through it, as in
 * getBaseInfo().getCityName(). Every nested class is static and Serializable, so the whole graph
 * can go through Java serialization without an enclosing instance. No accessor validates, trims or
 * copies; setters store what they get.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ShopDetailInfo implements Serializable {
    /**
     * May be null; nothing in this class creates a StatusInfo, so status reads need a null check
     * first.
     */
    private StatusInfo statusInfo;
    private CompanyInfo companyInfo;
    private BaseInfo baseInfo;
    /**
     * Kept as a String, not a number, so an id with leading zeros or non-digit characters is held
     * as received; compare it with equals.
     */
    private String qplShopId;

    /**
     * Returns the held reference itself, so changes made through it show up in this object.
     */
    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    /**
     * Replaces the whole part; a null argument clears it.
     */
    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getQplShopId() {
        return qplShopId;
    }

    public void setQplShopId(String qplShopId) {
        this.qplShopId = qplShopId;
    }

    /**
     * Holds 24 String fields, all null until set. Location comes as parallel sets:
     * provinceId/provinceName, cityId/cityName, townId/townName, streetId/streetName, and a
     * separate th-prefixed set of the same four levels; nothing links the two sets, so updating
     * one leaves the other stale.
     */
    public static class BaseInfo implements Serializable {
        private String shopName;
        private String mobile;
        private String userName;
        /**
         * A single String stored as given; this class does not split or parse it.
         */
        private String headImages;
        private String address;
        private String contact;
        /**
         * Each id and its name are independent fields; setting provinceId does not look up or
         * change provinceName, so callers set both.
         */
        private String provinceId;
        private String provinceName;
        private String thProvinceId;
        private String thProvinceName;
        private String cityId;
        private String cityName;
        private String thCityId;
        private String thCityName;
        private String townId;
        private String townName;
        private String thTownId;
        private String thTownName;
        /**
         * Coordinates are Strings, not doubles: a reader parses them, for example
         * Double.parseDouble("31.2") gives 31.2, and must handle null or text that is not a
         * number.
         */
        private String lat;
        private String lon;
        private String streetName;
        private String streetId;
        private String thStreetName;
        private String thStreetId;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadImages() {
            return headImages;
        }

        public void setHeadImages(String headImages) {
            this.headImages = headImages;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getThProvinceId() {
            return thProvinceId;
        }

        public void setThProvinceId(String thProvinceId) {
            this.thProvinceId = thProvinceId;
        }

        public String getThProvinceName() {
            return thProvinceName;
        }

        public void setThProvinceName(String thProvinceName) {
            this.thProvinceName = thProvinceName;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getThCityId() {
            return thCityId;
        }

        public void setThCityId(String thCityId) {
            this.thCityId = thCityId;
        }

        public String getThCityName() {
            return thCityName;
        }

        public void setThCityName(String thCityName) {
            this.thCityName = thCityName;
        }

        public String getTownId() {
            return townId;
        }

        public void setTownId(String townId) {
            this.townId = townId;
        }

        public String getTownName() {
            return townName;
        }

        public void setTownName(String townName) {
            this.townName = townName;
        }

        public String getThTownId() {
            return thTownId;
        }

        public void setThTownId(String thTownId) {
            this.thTownId = thTownId;
        }

        public String getThTownName() {
            return thTownName;
        }

        public void setThTownName(String thTownName) {
            this.thTownName = thTownName;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getStreetName() {
            return streetName;
        }

        public void setStreetName(String streetName) {
            this.streetName = streetName;
        }

        public String getStreetId() {
            return streetId;
        }

        public void setStreetId(String streetId) {
            this.streetId = streetId;
        }

        public String getThStreetName() {
            return thStreetName;
        }

        public void setThStreetName(String thStreetName) {
            this.thStreetName = thStreetName;
        }

        public String getThStreetId() {
            return thStreetId;
        }

        public void setThStreetId(String thStreetId) {
            this.thStreetId = thStreetId;
        }
    }

    /**
     * Ten fields; the eight Strings default to null and the two ints to 0, so reading 0 cannot
     * tell an unset value from a sent 0.
     */
    public static class CompanyInfo implements Serializable {
        /**
         * companyName and creditCode are independent Strings; nothing checks one against the other
         * or checks their format.
         */
        private String companyName;
        private String creditCode;
        /**
         * Stored as an int code with no constants or range check here, so any int value is
         * accepted.
         */
        private int documentType;
        private int documentTimeType;
        /**
         * termValidity is free text, not a date type; no parsing or range check happens here.
         */
        private String termValidity;
        private String idCard;
        private String legalName;
        /**
         * The three image fields hold strings only; nothing here loads or checks them.
         */
        private String creditImg;
        private String legalIDCardObverseImg;
        private String legalIDCardReverseImg;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public void setCreditCode(String creditCode) {
            this.creditCode = creditCode;
        }

        public int getDocumentType() {
            return documentType;
        }

        public void setDocumentType(int documentType) {
            this.documentType = documentType;
        }

        /**
         * Returns 0 when never set, the Java int default.
         */
        public int getDocumentTimeType() {
            return documentTimeType;
        }

        public void setDocumentTimeType(int documentTimeType) {
            this.documentTimeType = documentTimeType;
        }

        public String getTermValidity() {
            return termValidity;
        }

        public void setTermValidity(String termValidity) {
            this.termValidity = termValidity;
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

        public String getCreditImg() {
            return creditImg;
        }

        public void setCreditImg(String creditImg) {
            this.creditImg = creditImg;
        }

        public String getLegalIDCardObverseImg() {
            return legalIDCardObverseImg;
        }

        public void setLegalIDCardObverseImg(String legalIDCardObverseImg) {
            this.legalIDCardObverseImg = legalIDCardObverseImg;
        }

        public String getLegalIDCardReverseImg() {
            return legalIDCardReverseImg;
        }

        public void setLegalIDCardReverseImg(String legalIDCardReverseImg) {
            this.legalIDCardReverseImg = legalIDCardReverseImg;
        }
    }

    /**
     * Four status values, all Strings rather than booleans or ints, so tests use equals on the
     * exact text and must allow null when a value is absent.
     */
    public static class StatusInfo implements Serializable {
        /**
         * A String, unlike the int codes in CompanyInfo, so its values compare by text.
         */
        private String customerType;
        private String isCheck;
        private String isActive;
        private String isRemove;

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public String getIsRemove() {
            return isRemove;
        }

        /**
         * Like the other StatusInfo setters, stores the value as given; no other field changes
         * with it.
         */
        public void setIsRemove(String isRemove) {
            this.isRemove = isRemove;
        }
    }
}
