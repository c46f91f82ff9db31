/*
 * Holds one vehicle entry for a brand list and keeps every property in two fields, a capitalized
 * one and a lowercase one. Each setter writes the same value to both. Each getter returns the
 * lowercase field unless TextUtils.isEmpty reports it null or empty, and then returns the
 * capitalized one. An object filled under either naming scheme therefore answers through the same
 * getters, and it also inherits BaseMode's view-type code and Serializable.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

/**
 * Extending BaseMode brings MOD_ETTYPE (default 6) and getTypeTotal (8); nothing here changes
 * either.
 */
public class BrandGroup extends BaseMode {
    /**
     * Capitalized set, read by the getters only when the lowercase twin below is null or empty.
     */
    private String LetterNumber;
    private String VehicleId;
    private String BrandType;
    private String CarName;
    private String LogoUrl;
    private String Src;
    private String Image;
    private String Brand;
    private String BrandName;
    private String Priority1;
    private String Priority2;
    private String Priority3;
    /**
     * A String here, unlike the int IID of CarBrandsList.Brand, so numeric use requires parsing.
     */
    private String IID;

    /**
     * Lowercase set; whenever a field here is non-empty, the getter returns it over its
     * capitalized twin.
     */
    private String letterNumber;
    private String vehicleId;
    private String brandType;
    private String carName;
    private String logoUrl;
    private String src;
    private String image;
    private String brand;
    private String brandName;
    private String priority1;
    private String priority2;
    private String priority3;
    private String iid;

    /**
     * With iid null and IID "760" this returns "760"; with iid "12" and IID "760" it returns "12";
     * if both are empty it returns IID, which may be null or "".
     */
    public String getIID() {
        if (TextUtils.isEmpty(iid)) {
            return IID;
        } else {
            return iid;
        }
    }

    /**
     * Writing both fields keeps the pair in step, so the getter returns the new value whichever
     * field it reads; if a pair ever holds two different non-empty values, the lowercase one is
     * returned.
     */
    public void setIID(String IID) {
        this.iid = IID;
        this.IID = IID;
    }

    public String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            return Brand;
        } else {
            return brand;
        }
    }

    public void setBrand(String brand) {
        this.Brand = brand;
        this.brand = brand;
    }

    public String getSrc() {
        if (TextUtils.isEmpty(src)) {
            return Src;
        } else {
            return src;
        }
    }

    public void setSrc(String src) {
        this.Src = src;
        this.src = src;
    }

    public String getLogoUrl() {
        if (TextUtils.isEmpty(logoUrl)) {
            return LogoUrl;
        } else {
            return logoUrl;
        }
    }

    public void setLogoUrl(String logoUrl) {
        this.LogoUrl = logoUrl;
        this.logoUrl = logoUrl;
    }


    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            return Image;
        } else {
            return image;
        }
    }

    public void setImage(String image) {
        this.Image = image;
        this.image = image;
    }


    public String getVehicleId() {
        if (TextUtils.isEmpty(vehicleId)) {
            return VehicleId;
        } else {
            return vehicleId;
        }
    }

    public void setVehicleId(String vehicleId) {
        this.VehicleId = vehicleId;
        this.vehicleId = vehicleId;
    }

    public String getBrandType() {
        if (TextUtils.isEmpty(brandType)) {
            return BrandType;
        } else {
            return brandType;
        }
    }

    public void setBrandType(String brandType) {
        this.BrandType = brandType;
        this.brandType = brandType;
    }

    public String getLetterNumber() {
        if (TextUtils.isEmpty(letterNumber)) {
            return LetterNumber;
        } else {
            return letterNumber;
        }
    }

    public void setLetterNumber(String letterNumber) {
        this.LetterNumber = letterNumber;
        this.letterNumber = letterNumber;
    }

    public String getPriority2() {
        if (TextUtils.isEmpty(priority2)) {
            return Priority2;
        } else {
            return priority2;
        }
    }

    public void setPriority2(String priority2) {
        this.Priority2 = priority2;
        this.priority2 = priority2;
    }

    public String getPriority3() {
        if (TextUtils.isEmpty(priority3)) {
            return Priority3;
        } else {
            return priority3;
        }
    }

    public void setPriority3(String priority3) {
        this.Priority3 = priority3;
        this.priority3 = priority3;
    }

    public String getCarName() {
        if (TextUtils.isEmpty(carName)) {
            return CarName;
        } else {
            return carName;
        }
    }

    public void setCarName(String carName) {
        this.CarName = carName;
        this.carName = carName;
    }

    public String getBrandName() {
        if (TextUtils.isEmpty(brandName)) {
            return BrandName;
        } else {
            return brandName;
        }
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
        this.brandName = brandName;
    }

    public String getPriority1() {
        if (TextUtils.isEmpty(priority1)) {
            return Priority1;
        } else {
            return priority1;
        }
    }

    public void setPriority1(String priority1) {
        this.Priority1 = priority1;
        this.priority1 = priority1;
    }

}
