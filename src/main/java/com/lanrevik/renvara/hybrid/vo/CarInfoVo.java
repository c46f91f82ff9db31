/*
 * Holds a vehicle's identity and catalog details in public string fields, with no validation.
 */
package com.lanrevik.renvara.hybrid.vo;

public class CarInfoVo {
    public String vehicleName;
    public String vin;
    public String vehicles;
    public String vehicleBrand;
    public String brand;
    public String salesName;
    public String vehicleId;
    public String brandName;
    public String paiLiang;
    public String tid;
    public String catalog;
    public String nian;
    public String logoUrl;
}
