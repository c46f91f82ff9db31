/*
 * Holds one delivery address as plain fields, each with a getter and setter that store and return
 * the value unchanged, null included. Serializable with no declared serialVersionUID, so the
 * default one derived from the class shape is used when it is serialized.
 */
package com.lanrevik.renvara.activity_address.model;

import java.io.Serializable;

/**
 * One of the shop's delivery addresses as the address service returns it.
 */
public class AddressInfo implements Serializable {
    /**
     * Starts null like every String field until a setter or the reply fills it.
     */
    private String uid;
    private String contacts;
    private String phone;
    /**
     * Each region level has an id and a name in separate fields: province, city, town and street.
     * Nothing here keeps an id and its name in step.
     */
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private String townId;
    private String town;
    private String streetId;
    private String street;
    /**
     * A second set of region ids, independent of provinceId and its peers; the setters change one
     * set without touching the other.
     */
    private String thProvinceId;
    private String thCityId;
    private String thTownId;
    private String thStreetId;
    private String address;
    private String addressRemark;
    /**
     * The coordinates are kept as strings, so callers parse them and must handle null or
     * non-numeric text.
     */
    private String latitude;
    private String longitude;
    /**
     * isDefault and addressStatus are ints and start at 0 in a new instance; the class gives their
     * values no meaning.
     */
    private int isDefault;
    private int addressStatus;
    /**
     * Starts false in a new instance.
     */
    private boolean noActivity;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressRemark() {
        return addressRemark;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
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

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getAddressStatus() {
        return addressStatus;
    }

    public void setAddressStatus(int addressStatus) {
        this.addressStatus = addressStatus;
    }

    public boolean isNoActivity() {
        return noActivity;
    }

    public void setNoActivity(boolean noActivity) {
        this.noActivity = noActivity;
    }
}
