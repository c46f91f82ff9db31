/*
 * Serializable record of one vehicle chosen earlier: displacement, model year, model-year id,
 * model id, VIN, a data-source code, vehicle and sales names, and brand. Getters and setters pass
 * values straight through with no checks, and no field has a default, so every value reads null
 * until it is set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 车型历史实体
 */
public class CarHistory implements Serializable {

    private String paiLiang;
    private String nian;

    private String tid;

    private String vehicleId;

    private String vinCode;

    /**
     * Boxed Integer, so an unset source stays null rather than 0; code that unboxes it into an int
     * must check for null first or it gets a NullPointerException.
     */
    private Integer vehicleDataSource;

    /**
     * vehicleName and salesName are stored separately; neither is filled in from the other here.
     */
    private String vehicleName;
    private String salesName;


    private String  vehicleBrand;	//品牌名称



    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public Integer getVehicleDataSource() {
        return vehicleDataSource;
    }

    public void setVehicleDataSource(Integer vehicleDataSource) {
        this.vehicleDataSource = vehicleDataSource;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }
}
