/*
 * Serializable holder for one vehicle choice: brand name, brand type, sales name, model-year id,
 * model id and family name, each a String passed straight through its getter and setter with no
 * checks, and null until a setter fills it.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CarDetailTypeJ implements Serializable {

    /**
     * Fixed at 1 so instances serialized earlier still deserialize after compatible changes such
     * as adding a field; changing the number makes those older forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String  brandName;//	品牌名称
    private String brandType;

    private String salesName;
    private String tid;	//年款id
    private String vehicleId;//型号id
    private String familyName;


    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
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


    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
