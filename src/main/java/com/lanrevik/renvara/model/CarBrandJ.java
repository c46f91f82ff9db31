/*
 * Holds one car brand entry: two name fields, a letterNumber string and a showSplit flag.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarBrandJ implements Serializable {
    /**
     * Defaults to false; it is read through isShowSplit and written through setShowSplit.
     */
    private boolean showSplit;
    private String brandName;
    private String brand;
    private String letterNumber;

    public boolean isShowSplit() {
        return showSplit;
    }

    public void setShowSplit(boolean showSplit) {
        this.showSplit = showSplit;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLetterNumber() {
        return letterNumber;
    }

    public void setLetterNumber(String letterNumber) {
        this.letterNumber = letterNumber;
    }
}
