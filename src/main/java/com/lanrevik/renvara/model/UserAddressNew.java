/*
 * Holds one address, with province, city, town and street each kept as a name beside an id, plus
 * consignee, contacts, phone number, a remark, coordinates, a uid and two status values. Every
 * member is a private field with a plain getter and setter that stores what it is given, with no
 * checks and no link between fields. It implements Serializable, and its fields are Strings and
 * one int.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class UserAddressNew implements Serializable {
    private String addressRemark;
    /**
     * Names and ids are set separately, so nothing here keeps city and cityId, or any other name
     * and id pair, matching. A caller that changes one must change the other.
     */
    private String city;
    private String cityId;
    private String consignee;
    private String contacts;
    /**
     * A String, not a boolean, so comparing it means comparing text, and no value is checked here.
     */
    private String isDefault;
    /**
     * An int that reads 0 until set, unlike isDefault, which reads null.
     */
    private int isInvalid;
    /**
     * Latitude and longitude are kept as text, so any distance or map maths must parse them first,
     * and a blank or null value reaches the caller unchanged.
     */
    private String latitude;
    private String longitude;
    private String province;
    private String provinceId;
    private String town;
    private String townId;
    private String streetId;
    private String street;
    private String uid;
    private String phoneNum;

    public String getAddressRemark() {
        return addressRemark;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(int isInvalid) {
        this.isInvalid = isInvalid;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
