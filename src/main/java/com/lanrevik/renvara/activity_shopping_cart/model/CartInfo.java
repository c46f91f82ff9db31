/*
 * Plain serializable holders for a cart reply. A CartInfo holds CartGroup lists, each group holds
 * ItemInfo entries and may nest further CartGroup lists, and each item points to its own price,
 * specification, stock, trader, activity and delivery holders. Every class here only stores and
 * returns references through getters and setters. Nothing is computed, checked or copied, so a
 * list handed to a setter is the same list later getters return, and a change to it shows for
 * every holder. Reference fields start null and primitive ones start at 0 or false until set.
 */
package com.lanrevik.renvara.activity_shopping_cart.model;

import com.lanrevik.renvara.bean.TagInfo;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CartInfo implements Serializable {
    /**
     * Top of the tree; it stays null until setCartGroups runs, so readers must check for null
     * before iterating.
     */
    private List<CartGroup> cartGroups;

    public List<CartGroup> getCartGroups() {
        return cartGroups;
    }

    public void setCartGroups(List<CartGroup> cartGroups) {
        this.cartGroups = cartGroups;
    }

    /**
     * Each nested type implements Serializable because Java serialization of a CartInfo walks
     * every non-transient field it reaches. A new field whose type is not Serializable would make
     * writing the object throw NotSerializableException.
     */
    public static class CartActivityInfo implements Serializable {
        /**
         * countMethod and activityPlay are bare int codes with no meaning fixed here. 0 is both
         * their default and a possible sent value, so an unset field cannot be told apart from a
         * sent 0.
         */
        private int countMethod;
        private int activityPlay;
        private String activityName;

        public int getCountMethod() {
            return countMethod;
        }

        public void setCountMethod(int countMethod) {
            this.countMethod = countMethod;
        }

        public int getActivityPlay() {
            return activityPlay;
        }

        public void setActivityPlay(int activityPlay) {
            this.activityPlay = activityPlay;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }

    public static class CartDeliveryAgingInfo implements Serializable {
        /**
         * Boxed Long, so a missing value stays null, and unboxing it to long then throws
         * NullPointerException. ridingDistance, an int, has no null state and reads 0 when absent.
         */
        private Long expectedArrivedDate;
        private int ridingDistance;
        private Long cartId;

        public Long getExpectedArrivedDate() {
            return expectedArrivedDate;
        }

        public void setExpectedArrivedDate(Long expectedArrivedDate) {
            this.expectedArrivedDate = expectedArrivedDate;
        }

        public int getRidingDistance() {
            return ridingDistance;
        }

        public void setRidingDistance(int ridingDistance) {
            this.ridingDistance = ridingDistance;
        }

        public Long getCartId() {
            return cartId;
        }

        public void setCartId(Long cartId) {
            this.cartId = cartId;
        }
    }

    /**
     * type is a free String that callers compare, not an enum, so any value the reply carries is
     * accepted.
     */
    public static class CartGroup implements Serializable {
        private String type;
        private List<ItemInfo> itemInfos;
        private String name;
        private String traderId;
        /**
         * A group can hold its own itemInfos and child groups in cartGroups at the same time, so
         * walking a cart means recursing here as well as reading itemInfos. Either list may be
         * null.
         */
        private List<CartGroup> cartGroups;
        /**
         * An int, so it reads 0 when absent; nothing here checks any item's productCount against
         * it.
         */
        private int limitPurchaseQuantity;
        private String frontDescription;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ItemInfo> getItemInfos() {
            return itemInfos;
        }

        public void setItemInfos(List<ItemInfo> itemInfos) {
            this.itemInfos = itemInfos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTraderId() {
            return traderId;
        }

        public void setTraderId(String traderId) {
            this.traderId = traderId;
        }

        public List<CartGroup> getCartGroups() {
            return cartGroups;
        }

        public void setCartGroups(List<CartGroup> cartGroups) {
            this.cartGroups = cartGroups;
        }

        public int getLimitPurchaseQuantity() {
            return limitPurchaseQuantity;
        }

        public void setLimitPurchaseQuantity(int limitPurchaseQuantity) {
            this.limitPurchaseQuantity = limitPurchaseQuantity;
        }

        public String getFrontDescription() {
            return frontDescription;
        }

        public void setFrontDescription(String frontDescription) {
            this.frontDescription = frontDescription;
        }
    }

    public static class CartStockInfo implements Serializable {
        /**
         * An int that reads 0 when the reply omits it, the same as a sent 0.
         */
        private int inventoryAmount;

        public int getInventoryAmount() {
            return inventoryAmount;
        }

        public void setInventoryAmount(int inventoryAmount) {
            this.inventoryAmount = inventoryAmount;
        }
    }

    public static class CartTraderInfo implements Serializable {
        /**
         * isSelf is an int, not a boolean, and nothing here limits it to 0 or 1.
         */
        private int isSelf;
        private String shopName;

        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }

    /**
     * Each holder field is a separate object that may be null when the reply lacks it, so a chain
     * such as getCartProductPriceInfo().getPrice() needs a null check at each step.
     */
    public static class ItemInfo implements Serializable {
        /**
         * The three booleans start false and change only through their setters or whatever fills
         * the object. Since an ItemInfo is shared by reference, setting check on one instance
         * changes what every holder of that instance reads.
         */
        private boolean noActivity;
        private boolean fail;
        private boolean check;
        private CartDeliveryAgingInfo cartDeliveryAgingInfo;
        private CartTraderInfo cartTraderInfo;
        private CartActivityInfo activityInfo;
        private CartStockInfo cartStockInfo;
        private List<TagInfo> productIconList;
        /**
         * An int, so it reads 0 both when absent and when sent as 0.
         */
        private int productCount;
        private String productName;
        /**
         * A single String, not a list; splitting it into several images, if needed, is left to the
         * reader.
         */
        private String images;
        private PriceInfo cartProductPriceInfo;
        private ProductSpecificationInfo productSpecificationInfo;
        /**
         * fulfillmentSendType and its text fulfillmentSendTypeDesc are stored independently, and
         * nothing here keeps them in step.
         */
        private String fulfillmentSendTypeDesc;
        private int fulfillmentSendType;
        /**
         * CartDeliveryAgingInfo also carries a cartId. The two are set separately, and nothing
         * here checks that they match.
         */
        private Long cartId;
        private String userProductId;
        /**
         * A String that is separate from CartGroup.type; the two fields are not linked.
         */
        private String cartType;

        public boolean isNoActivity() {
            return noActivity;
        }

        public void setNoActivity(boolean noActivity) {
            this.noActivity = noActivity;
        }

        public boolean isFail() {
            return fail;
        }

        public void setFail(boolean fail) {
            this.fail = fail;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public CartDeliveryAgingInfo getCartDeliveryAgingInfo() {
            return cartDeliveryAgingInfo;
        }

        public void setCartDeliveryAgingInfo(CartDeliveryAgingInfo cartDeliveryAgingInfo) {
            this.cartDeliveryAgingInfo = cartDeliveryAgingInfo;
        }

        public CartTraderInfo getCartTraderInfo() {
            return cartTraderInfo;
        }

        public void setCartTraderInfo(CartTraderInfo cartTraderInfo) {
            this.cartTraderInfo = cartTraderInfo;
        }

        public CartActivityInfo getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(CartActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public CartStockInfo getCartStockInfo() {
            return cartStockInfo;
        }

        public void setCartStockInfo(CartStockInfo cartStockInfo) {
            this.cartStockInfo = cartStockInfo;
        }

        public List<TagInfo> getProductIconList() {
            return productIconList;
        }

        public void setProductIconList(List<TagInfo> productIconList) {
            this.productIconList = productIconList;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public PriceInfo getCartProductPriceInfo() {
            return cartProductPriceInfo;
        }

        public void setCartProductPriceInfo(PriceInfo cartProductPriceInfo) {
            this.cartProductPriceInfo = cartProductPriceInfo;
        }

        public ProductSpecificationInfo getProductSpecificationInfo() {
            return productSpecificationInfo;
        }

        public void setProductSpecificationInfo(ProductSpecificationInfo productSpecificationInfo) {
            this.productSpecificationInfo = productSpecificationInfo;
        }

        public String getFulfillmentSendTypeDesc() {
            return fulfillmentSendTypeDesc;
        }

        public void setFulfillmentSendTypeDesc(String fulfillmentSendTypeDesc) {
            this.fulfillmentSendTypeDesc = fulfillmentSendTypeDesc;
        }

        public int getFulfillmentSendType() {
            return fulfillmentSendType;
        }

        public void setFulfillmentSendType(int fulfillmentSendType) {
            this.fulfillmentSendType = fulfillmentSendType;
        }

        public Long getCartId() {
            return cartId;
        }

        public void setCartId(Long cartId) {
            this.cartId = cartId;
        }

        public String getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(String userProductId) {
            this.userProductId = userProductId;
        }

        public String getCartType() {
            return cartType;
        }

        public void setCartType(String cartType) {
            this.cartType = cartType;
        }
    }

    public static class PriceInfo implements Serializable {
        /**
         * The price is kept as the text received. Summing or comparing prices means the caller
         * parses it, and the caller must handle null.
         */
        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public static class ProductSpecificationInfo implements Serializable {
        /**
         * Colour and size are independent strings, and either may be null.
         */
        private String productColor;
        private String productSize;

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
    }
}
