/*
 * Carries one car brand: a code, a display name, a logo address and a hot flag, each with a plain
 * getter and setter. Serializable, so it can be written with object streams or passed in a Bundle.
 */
package com.lanrevik.renvara.activity_car.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarBrandInfo implements Serializable {
    /**
     * Starts null, like every String field, until a setter fills it.
     */
    private String brand;
    private String brandName;
    private String logoUrl;
    /**
     * Starts false.
     */
    private boolean hot;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }
}
