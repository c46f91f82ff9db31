/*
 * Pairs a name with a mobile number, filled either by the two-argument constructor or by the
 * setters.
 */
package com.lanrevik.renvara.model.im;

import java.io.Serializable;

/**
 * The account name and mobile of the signed-in identity, for customer service.
 */
public class LoginInfo implements Serializable {
    private String name;
    private String mobile;

    /**
     * Leaves both fields null until the setters run.
     */
    public LoginInfo() {
    }

    /**
     * Stores both values as given, null included.
     */
    public LoginInfo(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
