/*
 * Turns a LocationBean into the address object passed to H5 pages. It copies the place ids, names,
 * th* ids, coordinates, contact and remark in one pass.
 */
package com.lanrevik.renvara.hybrid.vo;

import com.lanrevik.renvara.model.LocationBean;

/**
 * 说明：传给 H5 的收货地址（字段名与 eventDeliveryAddressChange 事件一致）
 */
public class H5Address {
    /**
     * The fields have no getters or setters; transfer2H5Address is the only code here that fills
     * them.
     */
    private String addressId;
    private String provinceId;
    private String cityId;
    private String townId;
    private String streetId;
    private String provinceName;
    private String cityName;
    private String townName;
    private String streetName;
    private String thProvinceId;
    private String thCityId;
    private String thTownId;
    private String thStreetId;
    private double lat;
    private double lon;
    private String contacts;
    private String addressRemark;

    /**
     * A null location gives null.
     */
    public static H5Address transfer2H5Address(LocationBean location) {
        if (location == null) {
            return null;
        }
        H5Address address = new H5Address();
        // The location's UID becomes addressId.
        address.addressId = location.getUID();
        address.provinceId = location.getProvinceId();
        address.cityId = location.getCityId();
        address.townId = location.getTownId();
        address.streetId = location.getStreetId();
        // The names come from the getLocation* getters and pair with the ids copied above.
        address.provinceName = location.getLocationProvince();
        address.cityName = location.getLocationCity();
        address.townName = location.getLocationTown();
        address.streetName = location.getLocationStreet();
        address.thProvinceId = location.getThProvinceId();
        address.thCityId = location.getThCityId();
        address.thTownId = location.getThTownId();
        address.thStreetId = location.getThStreetId();
        address.lat = location.getLatitude();
        address.lon = location.getLongitude();
        // Only contacts and addressRemark turn null into an empty string; the other string fields
        // stay null when the location has no value for them.
        address.contacts = location.getContacts() == null ? "" : location.getContacts();
        address.addressRemark = location.getAddressRemark() == null ? "" : location.getAddressRemark();
        return address;
    }
}
