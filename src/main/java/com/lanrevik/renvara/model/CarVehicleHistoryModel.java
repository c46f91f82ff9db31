/*
 * One entry of vehicle history stored through LitePal; extending LitePalSupport lets each instance
 * be saved and queried as a table row. It holds model id, displacement, year, model-year id, VIN,
 * VehicleIdTuhu, a title, car type, sales name, brand and family. Every string defaults to ""
 * except BrandName and FamilyName, which start null, so code reading this entry has to handle both
 * empty and null values.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 车辆信息的历史
 */
public class CarVehicleHistoryModel extends LitePalSupport implements Serializable {

    private String VehicleId = ""; //	车型Id
    private String PaiLiang  = ""; //	排量
    private String Nian   = "";//年款
    private String Tid  = "";
    private String vin   = ""; //vin码
    private String VehicleIdTuhu = "";//	车型Id of Tuhu
    /**
     * title and cartype are kept apart from SalesName and the id fields; nothing here derives one
     * from another.
     */
    private String title = "";
    private String cartype ="";//	车型
    private String SalesName ="";//	车型名
    /**
     * No default here, so a row saved before setBrandName or setFamilyName is called stores null
     * in those columns.
     */
    private String BrandName ;
    private String FamilyName;

    public String getVehicleIdTuhu() {
        return VehicleIdTuhu;
    }

    public void setVehicleIdTuhu(String vehicleIdTuhu) {
        VehicleIdTuhu = vehicleIdTuhu;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }



    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }





    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        PaiLiang = paiLiang;
    }

    public String getNian() {
        return Nian;
    }

    public void setNian(String nian) {
        Nian = nian;
    }

    public String getTid() {
        return Tid;
    }

    public void setTid(String tid) {
        Tid = tid;
    }



    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }
}
