/*
 * Holds one reply as a list of vehicle records. Each record is a set of string fields with a plain
 * getter and setter and no checks, so any field may be null when the reply leaves it out. The
 * outer object and each Item implement Serializable, so the whole tree can go through Java
 * serialization as long as the list given to setItems is itself serializable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarDetailType implements Serializable {
    /**
     * Null until setItems is called. The getter hands back the same list object, so changes a
     * caller makes to that list show up here.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Unlike CarDetailTypeModel.Item, whose fields start with capitals, these fields start in
     * lower case and add tid and vin. The setters store values exactly as given.
     */
    public static class Item implements Serializable {
        private String nian;
        private String paiLiang;
        private String vehicleId;
        private String brandName;
        private String familyName;
        private String vehicleIdTuhu;
        private String salesName;
        private String tid;
        private String vin;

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

        public String getVehicleIdTuhu() {
            return vehicleIdTuhu;
        }

        public void setVehicleIdTuhu(String vehicleIdTuhu) {
            this.vehicleIdTuhu = vehicleIdTuhu;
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

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }
    }
}
