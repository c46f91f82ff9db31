/*
 * Holds one delivery address as plain fields: recipient details, four region levels (province,
 * city, street, town) each with an id, a name and an area name, a parallel set of th-prefixed ids,
 * coordinates kept as text, a remark and two flags. Apart from accessors it has two behaviours:
 * clone gives a field-by-field copy, and getFormatAddress joins the area names, contacts and
 * remark into one display line. Implementing Serializable lets whole instances go through Java
 * serialization.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AddressBean implements Serializable, Cloneable {

    /**
     * Fixed stream version, so serialized instances keep reading back while the field layout stays
     * compatible; change it only when an incompatible change is made to the fields.
     */
    private static final long serialVersionUID = 1L;
    private String UserId;
    private String Consignee;
    private String PhoneNum;
    private String Contacts;
    /**
     * The default flag is kept as a String, not a boolean, so callers compare its text themselves.
     */
    private String IsDefault;

    /**
     * Each region level repeats the same trio of id, name and area name. Only the area-name fields
     * feed getFormatAddress; the ids and plain names are only stored.
     */
    private String ProvinceId;
    private String Province;
    private String ProvinceAreaName;


    private String CityId;
    private String City;
    private String CityAreaName;

    private String StreetId;
    private String Street;
    private String StreetAreaName;

    private String TownId;
    private String Town;
    private String TownAreaName;

    /**
     * A second id per region level, stored beside ProvinceId to TownId; this class never reads or
     * compares the two sets.
     */
    private String thProvinceId;
    private String thCityId;
    private String thStreetId;
    private String thTownId;

    private String Address;
    private String UID;

    private String Latitude;//纬度
    private String Longitude;//经度
    /**
     * Plain int flag that starts at 0 when never set, so an unset value reads the same as an
     * explicit 0.
     */
    private int isInvalid;

    public String getAddressRemark() {
        return addressRemark;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
    }

    /**
     * Declared after its accessors; getFormatAddress puts it last, after a single space.
     */
    private String addressRemark;





    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    public String getTownAreaName() {
        return TownAreaName;
    }

    public void setTownAreaName(String townAreaName) {
        TownAreaName = townAreaName;
    }

    public String getTownId() {
        return TownId;
    }

    public void setTownId(String townId) {
        TownId = townId;
    }


    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityAreaName() {
        return CityAreaName;
    }

    public void setCityAreaName(String cityAreaName) {
        CityAreaName = cityAreaName;
    }

    public String getStreetId() {
        return StreetId;
    }

    public void setStreetId(String streetId) {
        StreetId = streetId;
    }

    public String getStreetAreaName() {
        return StreetAreaName;
    }

    public void setStreetAreaName(String streetAreaName) {
        StreetAreaName = streetAreaName;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getProvinceAreaName() {
        return ProvinceAreaName;
    }

    public void setProvinceAreaName(String provinceAreaName) {
        ProvinceAreaName = provinceAreaName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getTown() {
        return Town;
    }

    public void setTown(String town) {
        Town = town;
    }

    public String getThCityId() {
        return thCityId;
    }

    public void setThCityId(String thCityId) {
        this.thCityId = thCityId;
    }

    public String getThProvinceId() {
        return thProvinceId;
    }

    public void setThProvinceId(String thProvinceId) {
        this.thProvinceId = thProvinceId;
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

    public void setThTownId(String thTownId) {
        this.thTownId = thTownId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(int isInvalid) {
        this.isInvalid = isInvalid;
    }

    @Override
    public Object clone() {
        AddressBean o = null;
        try {
            o = (AddressBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    // 有需要格式用这个
    public String getFormatAddress(){
        // ProvinceAreaName is only checked for null, which gives an empty start. Otherwise it is
        // appended as-is, even when it is the text "null".
        StringBuilder builder = new StringBuilder(getProvinceAreaName() == null ? "" : getProvinceAreaName());
        // Each later part is skipped when it is null, empty, or the literal text "null" in any
        // letter case, so a missing value never shows as that word. Parts are appended with no
        // separator in the order city, town, street, contacts, remark; for example province "P",
        // city "C", town null, street "S", contacts "R", remark "M" gives "PCSR M".
        if (!TextUtils.isEmpty(getCityAreaName()) && !getCityAreaName().equalsIgnoreCase("null")) {
            builder.append(getCityAreaName());
        }
        if (!TextUtils.isEmpty(getTownAreaName()) && !getTownAreaName().equalsIgnoreCase("null"))
            builder.append(getTownAreaName());
        if (!TextUtils.isEmpty(getStreetAreaName()) && !getStreetAreaName().equalsIgnoreCase("null"))
            builder.append(getStreetAreaName());
        if (!TextUtils.isEmpty(getContacts()) && !getContacts().equalsIgnoreCase("null"))
            builder.append(getContacts());
        // Only the remark gets a leading space; if every earlier part was skipped, the result
        // starts with that space.
        if (!TextUtils.isEmpty(getAddressRemark()) && !getAddressRemark().equalsIgnoreCase("null"))
            builder.append(" " + getAddressRemark());

        return builder.toString();
    }
}
