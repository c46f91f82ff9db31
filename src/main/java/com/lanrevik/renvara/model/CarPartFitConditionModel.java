/*
 * Carries the vehicle and request context used when asking which parts fit a car: request param
 * and token, model-year and model ids, brand and family, VIN, displacement, year, source, channel
 * and a group-level set of param, token and access time. Every member is a String, set and read
 * through plain accessors with no checks. clone gives callers a second instance they can adjust
 * without touching the first; because String is immutable, the shallow copy made by Object.clone
 * leaves nothing shared that can be changed.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 零件的适用条件
 */
public class CarPartFitConditionModel implements Serializable, Cloneable {

    private String param;

    private String token;

    private String salesName;

    private String tid;

    private String brand_id;

    private String epc_id;

    private String vin;

    /**
     * Nian, PaiLiang, VehicleIdTuhu, VehicleId, BrandName and FamilyName begin with a capital
     * while their accessors use camel case such as getNian, so a serializer that reads fields
     * directly sees the capitalized names.
     */
    private String Nian;

    private String PaiLiang;

    private String VehicleIdTuhu;

    private String VehicleId;

    private String BrandName;

    private String FamilyName;

    private String from;

    /**
     * The group_ fields are stored and returned independently of param, token and access_time;
     * nothing in this class copies one set into the other.
     */
    private String group_token;

    private String group_param;

    private String group_accesstime;

    private String channel;

    private String access_time;

    public String getGroup_param() {
        return group_param;
    }

    public void setGroup_param(String group_param) {
        this.group_param = group_param;
    }

    public String getGroup_token() {
        return group_token;
    }

    public void setGroup_token(String group_token) {
        this.group_token = group_token;
    }

    public String getGroup_accesstime() {
        return group_accesstime;
    }

    public void setGroup_accesstime(String group_accesstime) {
        this.group_accesstime = group_accesstime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNian() {
        return Nian;
    }

    public void setNian(String nian) {
        this.Nian = nian;
    }

    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.PaiLiang = paiLiang;
    }

    public String getVehicleIdTuhu() {
        return VehicleIdTuhu;
    }

    public void setVehicleIdTuhu(String vehicleIdTuhu) {
        this.VehicleIdTuhu = vehicleIdTuhu;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.VehicleId = vehicleId;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        this.FamilyName = familyName;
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

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getEpc_id() {
        return epc_id;
    }

    public void setEpc_id(String epc_id) {
        this.epc_id = epc_id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getAccess_time() {
        return access_time;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public Object clone() {
        CarPartFitConditionModel o = null;
        try {
            // Object.clone copies every field reference into a new instance; since the class
            // implements Cloneable, this call does not throw.
            o = (CarPartFitConditionModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning were ever refused, the caller would get a blank model with every field
            // null instead of a copy, marked only by the printed stack trace.
            e.printStackTrace();
            o = new CarPartFitConditionModel();
        }
        return o;
    }

}
