/*
 * Vehicle picked in a search, stored through LitePal: extending DataSupport gives it save and
 * query methods, and its private fields map to table columns. Most string fields start as empty
 * strings, so reads return "" rather than null before any setter runs; BrandName, FamilyName and
 * VehicleIdTuhu have no default and stay null until set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 搜索的车型的
 * 排量   年款   tid    vehicleId   salesName
 */

public class CarVehicle extends DataSupport implements Serializable {

     private String BrandName;
     private String FamilyName;
     /**
      * Setters accept null, so an empty-string default lasts only until a caller passes null
      * explicitly.
      */
     private String VehicleId  = ""; //	车型Id
     private String PaiLiang  ="";//排量
     private String Nian  ="";//年款
     private String Tid = "";
     private String VehicleIdTuhu; //	车型Id of Tuhu

     private String SalesName  ="";//车型名称


     public String getFamilyName() {
          return FamilyName;
     }

     public void setFamilyName(String familyName) {
          FamilyName = familyName;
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

     public String getBrandName() {
          return BrandName;
     }

     public void setBrandName(String brandName) {
          BrandName = brandName;
     }


     public String getVehicleIdTuhu() {
          return VehicleIdTuhu;
     }

     public void setVehicleIdTuhu(String vehicleIdTuhu) {
          VehicleIdTuhu = vehicleIdTuhu;
     }
}
