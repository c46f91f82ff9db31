/*
 * Carries the four levels of a place name, from province down to street, plus a contacts string.
 * Each is a plain string whose getter and setter store and return it unchanged. Nothing joins the
 * parts into one address or checks them, so any level may be null, and callers that build a
 * display string must handle that.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CityAddressModel implements Serializable {
    private String province_name;
    private String city_name;
    private String town_name;
    private String street_name;
    private String contacts;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getTown_name() {
        return town_name;
    }

    public void setTown_name(String town_name) {
        this.town_name = town_name;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
