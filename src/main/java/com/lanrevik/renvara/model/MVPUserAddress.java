/*
 * Holds one address record as plain mutable fields behind matching getters and setters, with no
 * checks or derived values. Each getter returns exactly what the last setter stored, so an unset
 * String reads as null and the unset int reads as 0. Because the class is Serializable, a whole
 * record can be written with Java serialization and rebuilt field for field.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class MVPUserAddress implements Serializable {
    /**
     * Contact and mobile are free text, and nothing here checks their format or length, so any
     * validation belongs to whoever fills or reads the record.
     */
    private String contact;
    private String mobile;
    private String addressRemark;
    /**
     * Each place level is kept twice, as a name and as an id string, and each pair is set
     * separately, so nothing here keeps a name in step with its id.
     */
    private String cityName;
    private String cityId;
    /**
     * An int, so a reply that lacks this field and a reply that carries 0 both read as 0 here.
     */
    private int isInvalid;
    /**
     * Coordinates are kept as text, so no numeric check happens here, and a caller that parses
     * them must cope with null or non-numeric strings.
     */
    private String latitude;
    private String longitude;
    private String provinceName;
    private String provinceId;
    private String townName;
    private String townId;
    private String streetId;
    private String streetName;
    private String address;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressRemark() {
        return addressRemark;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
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

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
