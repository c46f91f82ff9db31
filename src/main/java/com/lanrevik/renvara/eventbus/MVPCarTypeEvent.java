/*
 * Event carrying a chosen vehicle's descriptive strings: brand, sales name, vehicle id and name,
 * displacement, year, type id, VIN and logo URL. Every field is a plain string with a getter and a
 * setter; there are no defaults and no checks, so a receiver sees null for any field the sender
 * never set. Senders fill only the fields they have, so receivers must handle any subset of them
 * being null.
 */
package com.lanrevik.renvara.eventbus;

import com.lanrevik.renvara.model.eventbus.NormalEvent;

public class MVPCarTypeEvent extends NormalEvent {

    // 车型数据
    private String brandName;         // 品牌
    private String salesName;
    /**
     * Kept separately from tid; nothing here keeps the two ids consistent.
     */
    private String vehicleId;
    private String vehicleName;       // 车型名
    private String paiLiang;          // 排量
    private String nian;              // 年份
    private String tid;               // 车型ID
    private String vin;               // VIN码
    /**
     * Stored only as a string; nothing in this class loads or checks it.
     */
    private String logoUrl;

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getNian() {
        return nian;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }
    public String getSalesName() {
        return salesName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
