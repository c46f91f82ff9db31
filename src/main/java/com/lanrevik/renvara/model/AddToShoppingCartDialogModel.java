/*
 * Holds product choices, delivery options and stock data for adding items to a cart. The top-level
 * object keeps a list of ProductInfo entries, a list of DeliveryType entries and one
 * DeliveryInfoAndInventoryModel. Each ProductInfo points to its own ProductPrice and
 * ProductPackage, so the whole structure forms a tree that Gson can fill field by field. Only one
 * field is renamed for JSON: the delivery list, which is read from key deliveryInfo. Selection
 * flags on products and delivery types are independent booleans that nothing here coordinates.
 */
package com.lanrevik.renvara.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddToShoppingCartDialogModel {

    /**
     * These three fields start as null. When Gson parses a document that lacks one of their keys,
     * that field also stays null, so readers should check before iterating.
     */
    private List<ProductInfo> productInfoList;
    private List<DeliveryType> deliveryTypeList;
    private DeliveryInfoAndInventoryModel deliveryInfoAndInventoryModel;

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<DeliveryType> getDeliveryTypeList() {
        return deliveryTypeList;
    }

    public void setDeliveryTypeList(List<DeliveryType> deliveryTypeList) {
        this.deliveryTypeList = deliveryTypeList;
    }

    public DeliveryInfoAndInventoryModel getDeliveryInfoAndInventoryModel() {
        return deliveryInfoAndInventoryModel;
    }

    public void setDeliveryInfoAndInventoryModel(DeliveryInfoAndInventoryModel deliveryInfoAndInventoryModel) {
        this.deliveryInfoAndInventoryModel = deliveryInfoAndInventoryModel;
    }

    /**
     * This is a static nested class, so it can be created, by Gson or directly, without an
     * enclosing AddToShoppingCartDialogModel.
     */
    public static class ProductInfo {
        private String color;
        private String size;

        private String image;
        private ProductPrice productPrice;
        private ProductPackage productPackage;
        private String productName;
        /**
         * Gson matches this field by name, so it reads the JSON key isSelf. The isSelf()/setSelf
         * pair makes bean introspection see the property as self. Renaming the field would change
         * the JSON key it reads.
         */
        private boolean isSelf;
        private String uid;
        /**
         * selected and count are plain state with no bounds. count accepts zero or negative values
         * and defaults to 0 when absent from the parsed data.
         */
        private boolean selected;
        private int count;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isSelf() {
            return isSelf;
        }

        public void setSelf(boolean self) {
            isSelf = self;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public ProductPackage getProductPackage() {
            return productPackage;
        }

        public void setProductPackage(ProductPackage productPackage) {
            this.productPackage = productPackage;
        }

        public ProductPrice getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(ProductPrice productPrice) {
            this.productPrice = productPrice;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Wraps a single sales price string. If the price object is missing from parsed data,
     * ProductInfo.productPrice is left null rather than holding an empty wrapper, so callers must
     * check it before reading salesPrice.
     */
    public static class ProductPrice {
        private String salesPrice;

        public String getSalesPrice() {
            return salesPrice;
        }

        public void setSalesPrice(String salesPrice) {
            this.salesPrice = salesPrice;
        }
    }

    /**
     * The package counts are ints stored separately from the description and unit strings. Nothing
     * derives packageDesc from singleProductNum or packageNum, so changing a count does not update
     * the text.
     */
    public static class ProductPackage {
        private int singleProductNum;
        private int packageNum;
        private String packageDesc;
        private String packageUnit;


        public String getPackageDesc() {
            return packageDesc;
        }

        public void setPackageDesc(String packageDesc) {
            this.packageDesc = packageDesc;
        }

        public int getPackageNum() {
            return packageNum;
        }

        public void setPackageNum(int packageNum) {
            this.packageNum = packageNum;
        }

        public String getPackageUnit() {
            return packageUnit;
        }

        public void setPackageUnit(String packageUnit) {
            this.packageUnit = packageUnit;
        }

        public int getSingleProductNum() {
            return singleProductNum;
        }

        public void setSingleProductNum(int singleProductNum) {
            this.singleProductNum = singleProductNum;
        }
    }

    public static class DeliveryInfoAndInventoryModel {
        private String pid;
        /**
         * inventory has no link to ProductInfo.count, and nothing here caps a chosen count by the
         * available stock.
         */
        private int inventory;
        /**
         * Gson reads and writes this list under the JSON key deliveryInfo rather than the field
         * name. Renaming the field keeps JSON compatibility, but changing the annotation value
         * changes the key that is matched.
         */
        @SerializedName("deliveryInfo")
        private List<DeliveryInfo> deliveryInfoList;

        public List<DeliveryInfo> getDeliveryInfoList() {
            return deliveryInfoList;
        }

        public void setDeliveryInfoList(List<DeliveryInfo> deliveryInfoList) {
            this.deliveryInfoList = deliveryInfoList;
        }

        public int getInventory() {
            return inventory;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }

    /**
     * The fees are text, while expectedArrivedDate is a long and expectedArrivedTime an int. The
     * date and time therefore arrive as separate numbers whose format this class does not define
     * or check.
     */
    public static class DeliveryInfo {
        private String originalDeliveryFee;
        private String reallyDeliveryFee;
        private long expectedArrivedDate;
        private int expectedArrivedTime;
        /**
         * This is a float, unlike the double distance in the product beans, so it keeps only about
         * seven significant digits.
         */
        private float ridingDistance;
        /**
         * The numeric subdivide type and its description are set independently, and nothing keeps
         * the text in step with the code.
         */
        private int subdivideDeliveryType;
        private String subdivideDeliveryTypeDesc;

        public int getSubdivideDeliveryType() {
            return subdivideDeliveryType;
        }

        public void setSubdivideDeliveryType(int subdivideDeliveryType) {
            this.subdivideDeliveryType = subdivideDeliveryType;
        }

        public String getSubdivideDeliveryTypeDesc() {
            return subdivideDeliveryTypeDesc;
        }

        public void setSubdivideDeliveryTypeDesc(String subdivideDeliveryTypeDesc) {
            this.subdivideDeliveryTypeDesc = subdivideDeliveryTypeDesc;
        }

        public float getRidingDistance() {
            return ridingDistance;
        }

        public void setRidingDistance(float ridingDistance) {
            this.ridingDistance = ridingDistance;
        }

        public int getExpectedArrivedTime() {
            return expectedArrivedTime;
        }

        public void setExpectedArrivedTime(int expectedArrivedTime) {
            this.expectedArrivedTime = expectedArrivedTime;
        }

        public long getExpectedArrivedDate() {
            return expectedArrivedDate;
        }

        public void setExpectedArrivedDate(long expectedArrivedDate) {
            this.expectedArrivedDate = expectedArrivedDate;
        }

        public String getReallyDeliveryFee() {
            return reallyDeliveryFee;
        }

        public void setReallyDeliveryFee(String reallyDeliveryFee) {
            this.reallyDeliveryFee = reallyDeliveryFee;
        }

        public String getOriginalDeliveryFee() {
            return originalDeliveryFee;
        }

        public void setOriginalDeliveryFee(String originalDeliveryFee) {
            this.originalDeliveryFee = originalDeliveryFee;
        }
    }

    /**
     * The fulfillmentSendType int code and its description are kept separately. The field
     * isSelected is read by Gson from key isSelected, whereas ProductInfo's field selected is read
     * from key selected. The two classes therefore use different JSON keys for their selection
     * flags, even though both accessor pairs give the bean property name selected.
     */
    public static class DeliveryType {
        private String fulfillmentSendTypeDesc;
        private int fulfillmentSendType;
        private boolean isSelected;

        public int getFulfillmentSendType() {
            return fulfillmentSendType;
        }

        public void setFulfillmentSendType(int fulfillmentSendType) {
            this.fulfillmentSendType = fulfillmentSendType;
        }

        public String getFulfillmentSendTypeDesc() {
            return fulfillmentSendTypeDesc;
        }

        public void setFulfillmentSendTypeDesc(String fulfillmentSendTypeDesc) {
            this.fulfillmentSendTypeDesc = fulfillmentSendTypeDesc;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
