/*
 * Holds one vehicle entry in the product-list model as five string values read and written through
 * plain accessors. Nothing is validated or derived, so every field stays null until its setter
 * runs.
 */
package com.lanrevik.renvara.model.productlist;

public class CarName {
    private String nian;
    private String paiLiang;
    private String tid;
    private String vehicleId;
    private String salesName;

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * vehicleId is kept separate from tid, and nothing here links the two or checks that either is
     * non-empty.
     */
    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }
}
