/*
 * Holds one location in several forms at once. These are a contact block (consignee, phone,
 * contacts, remark, default flag), two sets of province-to-street region ids (the plain and the
 * th-prefixed ones), a latitude and longitude pair, and location-prefixed place names with an
 * adcode and POI name. Every accessor stores and returns its value as given, so the sets can
 * disagree; nothing converts between them or keeps them in step. A caller that changes the address
 * must update each set it relies on.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * The current location: the chosen address or the device's fix, with the region ids the back end uses.
 */
public class LocationBean implements Serializable {
    /**
     * consignee and contacts are separate fields; setting one leaves the other unchanged.
     */
    private String consignee;
    private String phone;
    /**
     * A capitalized field, so the accessors are getUID and setUID.
     */
    private String UID;
    /**
     * Region ids are strings, so compare them with equals, not ==.
     */
    private String provinceId;
    private String cityId;
    private String townId;
    private String streetId;
    /**
     * A second set of the same four levels. It is never filled from provinceId and the others, so
     * each set must be written through its own setters.
     */
    private String thProvinceId;
    private String thCityId;
    private String thTownId;
    private String thStreetId;
    /**
     * Primitive doubles, so an unset coordinate reads 0.0. The point 0.0, 0.0 cannot be told apart
     * from having no fix by these fields alone.
     */
    private double latitude;
    private double longitude;
    private String locationProvince;
    private String locationCity;
    private String locationTown;
    private String locationStreet;
    /**
     * Stored as a string, so any leading zeros are kept.
     */
    private String locationAdcode;
    private String poiName;
    private String contacts;
    private String addressRemark;
    /**
     * A string rather than a boolean, so callers compare its text. It reads null until set.
     */
    private String isDefault;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public void setLocationProvince(String locationProvince) {
        this.locationProvince = locationProvince;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationTown() {
        return locationTown;
    }

    public void setLocationTown(String locationTown) {
        this.locationTown = locationTown;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public String getLocationAdcode() {
        return locationAdcode;
    }

    public void setLocationAdcode(String locationAdcode) {
        this.locationAdcode = locationAdcode;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getAddressRemark() {
        return addressRemark;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
