/*
 * Describes a product's colour and size choices: two string arrays list the options, and each
 * ColorSizeProduct ties one colour and size pair to its own stock, id, images, price and limits.
 * The arrays and the list are stored and returned as the same objects, so a caller that edits an
 * array from a getter edits the model too. This class offers no lookup from a chosen colour and
 * size to its product.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ColorSizeModel implements Serializable {
    /**
     * Kept as arrays, not lists, stored as given, and may be null.
     */
    private String[] productColors;
    private String[] productSizes;
    private List<ColorSizeProduct> products;

    public String[] getProductColors() {
        return productColors;
    }

    public void setProductColors(String[] productColors) {
        this.productColors = productColors;
    }

    public String[] getProductSizes() {
        return productSizes;
    }

    public void setProductSizes(String[] productSizes) {
        this.productSizes = productSizes;
    }

    public List<ColorSizeProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ColorSizeProduct> products) {
        this.products = products;
    }

    public static class ColorSizeProduct implements Serializable {
        /**
         * Integer rather than int, so availableInventory, limitMin and limitMax can be null when
         * absent. Unboxing one into an int without a null check throws NullPointerException.
         */
        private Integer availableInventory;
        private String userProductId;
        private String productColor;
        private String productSize;
        private String[] images;
        /**
         * A string, so the caller must parse it before doing any arithmetic on the price.
         */
        private String listPrice;
        private Integer limitMin;
        private Integer limitMax;
        /**
         * A primitive int that reads 0 when never set; no code here gives any meaning to
         * particular values.
         */
        private int isExist;
        private String groupId;

        public Integer getAvailableInventory() {
            return availableInventory;
        }

        public void setAvailableInventory(Integer availableInventory) {
            this.availableInventory = availableInventory;
        }

        public String getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(String userProductId) {
            this.userProductId = userProductId;
        }

        public String getProductColor() {
            return productColor;
        }

        public void setProductColor(String productColor) {
            this.productColor = productColor;
        }

        public String getProductSize() {
            return productSize;
        }

        public void setProductSize(String productSize) {
            this.productSize = productSize;
        }

        public String[] getImages() {
            return images;
        }

        public void setImages(String[] images) {
            this.images = images;
        }

        public String getListPrice() {
            return listPrice;
        }

        public void setListPrice(String listPrice) {
            this.listPrice = listPrice;
        }

        public Integer getLimitMin() {
            return limitMin;
        }

        public void setLimitMin(Integer limitMin) {
            this.limitMin = limitMin;
        }

        public Integer getLimitMax() {
            return limitMax;
        }

        public void setLimitMax(Integer limitMax) {
            this.limitMax = limitMax;
        }

        public int getIsExist() {
            return isExist;
        }

        public void setIsExist(int isExist) {
            this.isExist = isExist;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
