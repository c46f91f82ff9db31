/*
 * Declares no fields of its own and only serves as the enclosing type for the nested Brand holder.
 */
package com.lanrevik.renvara.model.productlist;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarBrand implements Serializable {
    /**
     * Static, so it can be created without a CarBrand instance. It stores a brand name, a brand
     * and a logo URL as plain Strings.
     */
    public static class Brand implements Serializable {
        private String brandName;
        private String brand;
        private String logoUrl;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }
}
