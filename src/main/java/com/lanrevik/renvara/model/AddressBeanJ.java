/*
 * Holds one address as plain fields with matching getters and setters. Province, city, town and
 * street each have an id and a name, alongside contact, phone, full address text, uid, a default
 * flag and coordinates. Setters store values as given. A field that is never set stays null, or 0
 * in the case of isDefault.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class AddressBeanJ implements Serializable {
    /**
     * Each id field pairs with the field after it; for example, provinceId goes with province.
     */
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private String townId;
    private String town;
    private String streetId;
    private String street;
    private String contacts;
    private String phoneNum;
    private String address;
    private String uid;
    /**
     * Kept as an int; this class does not define which values it may hold.
     */
    private int isDefault;
    /**
     * Coordinates are stored as text here, unlike the numeric ones in LocationBean, so parse them
     * before doing arithmetic. Double.parseDouble throws on null or empty text.
     */
    private String longitude;
    private String latitude;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
