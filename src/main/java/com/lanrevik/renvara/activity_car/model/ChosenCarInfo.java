/*
 * Holds the car the user is picking as one process-wide object, created lazily by getInstance and
 * replaced or dropped through setInstance and clear. Its setters form a cascade from brand through
 * brandType, paiLiang and nian down to saleName and tId. Setting a higher field nulls the fields
 * below it, so choices made under a previous value do not survive. setAlldata fills most fields at
 * once without that cascade.
 */
package com.lanrevik.renvara.activity_car.model;

import java.io.Serializable;

public class ChosenCarInfo implements Serializable {
    private String brand;
    private String brandName;
    private String brandType;
    private String carName;
    private String logoUrl;
    private String nian;
    private String paiLiang;
    private String saleName;
    private String tId;
    private String vehicleId;
    private String vin;
    /**
     * Static, so it is not part of the serialized form; a deserialized copy becomes current only
     * through setInstance.
     */
    private static ChosenCarInfo instance = null;

    private ChosenCarInfo() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    public static ChosenCarInfo getInstance() {
        if (instance == null) {
            synchronized (ChosenCarInfo.class) {
                if (instance == null) {
                    instance = new ChosenCarInfo();
                }
            }
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds a fresh object with every field null.
     */
    public static void clear() {
        instance = null;
    }

    public String getVin() {
        return this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public static void setInstance(ChosenCarInfo instance) {
        ChosenCarInfo.instance = instance;
    }

    public String getTId() {
        return this.tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    public String getNian() {
        return this.nian;
    }

    /**
     * Lowest cascade level: a new nian clears saleName and tId only.
     */
    public void setNian(String nian) {
        this.nian = nian;
        setSaleName(null);
        setTId(null);
    }

    public String getSaleName() {
        return this.saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getPaiLiang() {
        return this.paiLiang;
    }

    /**
     * Example: with nian, saleName and tId set, setPaiLiang(x) leaves all three null, while
     * carName and vehicleId keep their values.
     */
    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
        setNian(null);
        setSaleName(null);
        setTId(null);
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getBrandType() {
        return this.brandType;
    }

    /**
     * Clears carName, vehicleId and every field below paiLiang; brand, brandName, logoUrl and vin
     * are kept.
     */
    public void setBrandType(String brandType) {
        this.brandType = brandType;
        setCarName(null);
        setVehicleId(null);
        setPaiLiang(null);
        setNian(null);
        setSaleName(null);
        setTId(null);
    }

    public String getCarName() {
        return this.carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getBrand() {
        return this.brand;
    }

    /**
     * Top of the cascade: clears brandType and every field below it, but brandName, logoUrl and
     * vin keep their old values and must be set separately.
     */
    public void setBrand(String brand) {
        this.brand = brand;
        setBrandType(null);
        setCarName(null);
        setVehicleId(null);
        setPaiLiang(null);
        setNian(null);
        setSaleName(null);
        setTId(null);
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Assigns fields directly, so nothing is cleared, and brand and brandType are left unchanged.
     */
    public void setAlldata(String paiLiang, String nian, String tid, String vehicleId, String logoUrl, String salesName, String carName, String brandName, String vin) {
        this.paiLiang = paiLiang;
        this.nian = nian;
        this.tId = tid;
        this.vehicleId = vehicleId;
        this.logoUrl = logoUrl;
        this.saleName = salesName;
        this.carName = carName;
        this.brandName = brandName;
        this.vin = vin;
    }
}
