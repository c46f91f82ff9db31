/*
 * Holds a reply made of two lists: defAttr entries, whose nested types declare no fields, and
 * vehicle Items with seven string fields set and read through plain accessors. No method checks or
 * copies its input, so each list is null until its setter runs, and each getter returns the stored
 * list itself.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarDetailTypeModel implements Serializable {
    /**
     * Attr and Attr.KeyItem declare no fields, so entries of this list carry no data that can be
     * read through this class.
     */
    private List<Attr> defAttr;
    private List<Item> items;

    public List<Attr> getDefAttr() {
        return defAttr;
    }

    public void setDefAttr(List<Attr> defAttr) {
        this.defAttr = defAttr;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Serializable but empty, and the KeyItem nested inside it is equally empty.
     */
    public static class Attr implements Serializable {

        public static class KeyItem implements Serializable {
        }
    }

    /**
     * One vehicle of the "allcar" list.
     */
    public static class Item implements Serializable {
        /**
         * Field names start with capitals, so the setters assign them without this. because the
         * capitalized field never clashes with the lower-case parameter.
         */
        private String SalesName;
        private String VehicleId;
        private String VehicleIdTuhu;
        private String BrandName;
        private String FamilyName;
        private String Nian;
        private String PaiLiang;

        public String getSalesName() {
            return SalesName;
        }

        public void setSalesName(String salesName) {
            SalesName = salesName;
        }

        public String getVehicleId() {
            return VehicleId;
        }

        public void setVehicleId(String vehicleId) {
            VehicleId = vehicleId;
        }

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

        public String getNian() {
            return Nian;
        }

        public void setNian(String nian) {
            Nian = nian;
        }

        public String getPaiLiang() {
            return PaiLiang;
        }

        public void setPaiLiang(String paiLiang) {
            PaiLiang = paiLiang;
        }
    }
}
