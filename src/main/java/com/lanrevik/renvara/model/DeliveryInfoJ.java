package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DeliveryInfoJ implements Serializable {
    private String contacts;
    private String address;
    private String phone;

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
