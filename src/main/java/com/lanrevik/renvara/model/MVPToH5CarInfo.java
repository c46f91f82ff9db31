/*
 * Carries one vehicle's identifying and display data as nine independent String properties. Each
 * property has a plain setter and getter with no checks, conversion or defaults, so it stays null
 * until set. The class implements Serializable without declaring serialVersionUID, so the Java
 * runtime derives the version id from the class shape. Adding, removing or retyping a field
 * therefore makes older serialized copies unreadable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class MVPToH5CarInfo implements Serializable {
    /**
     * paiLiang, nian and vehicleId use the same names as the fields of Nian and NianJ, but this
     * class holds its own copies and has no link to those types.
     */
    private String paiLiang;
    private String nian;
    private String tid;
    private String vehicleId;
    private String vin;
    private String logoUrl;
    private String brandName;
    private String salesName;
    private String vehicleName;

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getPaiLiang() {
        return this.paiLiang;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getNian() {
        return this.nian;
    }

    public void setTid(String Tid) {
        this.tid = Tid;
    }

    public String getTid() {
        return this.tid;
    }

    public void setVehicleId(String VehicleId) {
        this.vehicleId = VehicleId;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public void setVin(String Vin) {
        this.vin = Vin;
    }

    public String getVin() {
        return this.vin;
    }

    public void setLogoUrl(String LogoUrl) {
        this.logoUrl = LogoUrl;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setBrandName(String BrandName) {
        this.brandName = BrandName;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setSalesName(String SalesName) {
        this.salesName = SalesName;
    }

    public String getSalesName() {
        return this.salesName;
    }

    public String getVehicleName() {
        return this.vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
