/*
 * Collects one vehicle's details as String fields with one plain getter and setter each: VIN,
 * model year, engine description, brand and family names, ids, a logo URL and several p-prefixed
 * values. No method computes or checks anything, so a value comes out exactly as it was last set,
 * or null if it was never set. The class implements Serializable and holds only Strings.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class VinCarVehicle implements Serializable {
    /**
     * A String like every other field here, so ordering or comparing years needs parsing by the
     * caller.
     */
    private String modelYear;
    private String engineDesc;
    private String vehicleId;
    /**
     * brandName, vehicleBrand and brand_id are three unrelated fields, and setting one does not
     * update the others.
     */
    private String brandName;
    private String familyName;
    private String vehicleBrand;
    private String vehicleName;
    private String vin;
    private String tid;
    /**
     * Accessor names keep the field spelling, as in getEpc_id and getBrand_id. Under JavaBeans
     * naming these map to the properties epc_id and brand_id, matching the fields.
     */
    private String epc_id;
    private String brand_id;
    /**
     * The p-prefixed fields use getp and setp accessors such as getpChannel. JavaBeans
     * decapitalization leaves pChannel unchanged, so the property name equals the field name.
     */
    private String pChannel;
    private String pAccess_time;
    private String param;
    /**
     * Kept with the vehicle data as a plain String, and nothing here formats or checks it.
     */
    private String token;
    private String pNext_level;
    private String pImage_info;
    private String logoUrl;

    public String getModelYear() {
        return modelYear;
    }

    public void setModelYear(String modelYear) {
        this.modelYear = modelYear;
    }

    public String getEngineDesc() {
        return engineDesc;
    }

    public void setEngineDesc(String engineDesc) {
        this.engineDesc = engineDesc;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEpc_id() {
        return epc_id;
    }

    public void setEpc_id(String epc_id) {
        this.epc_id = epc_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getpChannel() {
        return pChannel;
    }

    public void setpChannel(String pChannel) {
        this.pChannel = pChannel;
    }

    public String getpAccess_time() {
        return pAccess_time;
    }

    public void setpAccess_time(String pAccess_time) {
        this.pAccess_time = pAccess_time;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getpNext_level() {
        return pNext_level;
    }

    public void setpNext_level(String pNext_level) {
        this.pNext_level = pNext_level;
    }

    public String getpImage_info() {
        return pImage_info;
    }

    public void setpImage_info(String pImage_info) {
        this.pImage_info = pImage_info;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
