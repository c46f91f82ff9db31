/*
 * Groups a brand name with its list of vehicle items, each item a nested BaseMode holding a
 * vehicle id, a sales name and a km text.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class AllCarShopDetailVehicle extends BaseMode {

    private String BrandName;
    /**
     * Null until setItems is called; getItems returns the same list, not a copy.
     */
    private List<AllCarShopItem> Items;

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public List<AllCarShopItem> getItems() {
        return Items;
    }

    public void setItems(List<AllCarShopItem> items) {
        Items = items;
    }

    public static class AllCarShopItem extends BaseMode {
        private String VehicleId;
        private String SalesName;
        /**
         * Public and without accessors, unlike the other fields, so it is read and written
         * directly.
         */
        public String km;

        public String getVehicleId() {
            return VehicleId;
        }

        public void setVehicleId(String vehicleId) {
            VehicleId = vehicleId;
        }

        public String getSalesName() {
            return SalesName;
        }

        public void setSalesName(String salesName) {
            SalesName = salesName;
        }
    }
}
