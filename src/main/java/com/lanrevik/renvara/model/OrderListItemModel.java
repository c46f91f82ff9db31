/*
 * Holds one row of an order list: order number, status and type codes with status text, trader and
 * customer names, totals, a payment countdown, limit flags, and nested objects for fulfillment,
 * after-sales, product rows and operation buttons. Every accessor stores or returns its value
 * unchanged, with no validation or derived fields. Unlike OrderEntity, which keeps amounts as
 * strings, this class keeps its totals as floats and the per-product original price as a double.
 * The lists and nested objects stay null until set, and primitive fields read 0 or false.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class OrderListItemModel extends BaseMode {

    private String orderNo;
    /**
     * Kept apart from orderStatusStr: setting the code leaves the text as it was, and the reverse.
     */
    private int orderStatus;
    private int orderType;
    private String orderStatusStr;
    private String traderId;
    private String traderName;
    private String customerName;
    private int productSum;
    /**
     * A float holds only about seven significant digits, so large amounts are rounded when stored.
     * For example, 12345678.91 is stored as 12345679.
     */
    private float totalFinalPrice;
    private float orderDeliveryPrice;
    /**
     * Int that reads 0 when never set. Nothing here counts it down, so callers get whatever value
     * was last set.
     */
    private int residualPaymentTime;
    /**
     * limitedPurchase and limitedPrice are int flags, and limitedStr is their separate text. None
     * of the three is derived from the others.
     */
    private int limitedPurchase;
    private int limitedPrice;
    private String limitedStr;
    /**
     * Stays null until setFulfillmentInfo is called, so callers need a null check before they read
     * fulfillmentNo.
     */
    private FulfillmentInfo fulfillmentInfo;
    private AfterSales afterSales;
    private List<ProductList> productList;
    /**
     * Each element pairs an action key with its label, and the list keeps the order it was given
     * in.
     */
    private List<OperationButton> operationButtons;

    /**
     * Declared apart from the other fields but accessed the same way. It is an int that reads 0
     * when never set.
     */
    private int isSelf;
    private String wholesalerStockStr;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getWholesalerStockStr() {
        return wholesalerStockStr;
    }

    public void setWholesalerStockStr(String wholesalerStockStr) {
        this.wholesalerStockStr = wholesalerStockStr;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getProductSum() {
        return productSum;
    }

    public void setProductSum(int productSum) {
        this.productSum = productSum;
    }

    public float getTotalFinalPrice() {
        return totalFinalPrice;
    }

    public void setTotalFinalPrice(float totalFinalPrice) {
        this.totalFinalPrice = totalFinalPrice;
    }

    public float getOrderDeliveryPrice() {
        return orderDeliveryPrice;
    }

    public void setOrderDeliveryPrice(float orderDeliveryPrice) {
        this.orderDeliveryPrice = orderDeliveryPrice;
    }

    public int getResidualPaymentTime() {
        return residualPaymentTime;
    }

    public void setResidualPaymentTime(int residualPaymentTime) {
        this.residualPaymentTime = residualPaymentTime;
    }

    public int getLimitedPurchase() {
        return limitedPurchase;
    }

    public void setLimitedPurchase(int limitedPurchase) {
        this.limitedPurchase = limitedPurchase;
    }

    public int getLimitedPrice() {
        return limitedPrice;
    }

    public void setLimitedPrice(int limitedPrice) {
        this.limitedPrice = limitedPrice;
    }

    public String getLimitedStr() {
        return limitedStr;
    }

    public void setLimitedStr(String limitedStr) {
        this.limitedStr = limitedStr;
    }

    public FulfillmentInfo getFulfillmentInfo() {
        return fulfillmentInfo;
    }

    public void setFulfillmentInfo(FulfillmentInfo fulfillmentInfo) {
        this.fulfillmentInfo = fulfillmentInfo;
    }

    public AfterSales getAfterSales() {
        return afterSales;
    }

    public void setAfterSales(AfterSales afterSales) {
        this.afterSales = afterSales;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<ProductList> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductList> productList) {
        this.productList = productList;
    }

    public List<OperationButton> getOperationButtons() {
        return operationButtons;
    }

    public void setOperationButtons(List<OperationButton> operationButtons) {
        this.operationButtons = operationButtons;
    }

    /**
     * Static nested holder for a single fulfillment number, which stays null until set.
     */
    public static class FulfillmentInfo {

        private String fulfillmentNo;

        public String getFulfillmentNo() {
            return fulfillmentNo;
        }

        public void setFulfillmentNo(String fulfillmentNo) {
            this.fulfillmentNo = fulfillmentNo;
        }
    }

    /**
     * Despite the plural name, each instance is a single product row. The order's rows are the
     * elements of productList.
     */
    public static class ProductList {

        /**
         * price is a float while originalPrice is a double. Comparing them widens price to double
         * and shows float rounding; for example, 0.1f becomes 0.10000000149011612.
         */
        private float price;
        private boolean rebatesTag;
        private String activityName;
        private String activityNo;
        private String productName;
        private String priceStr;
        private double originalPrice;
        private int productCount;
        /**
         * A single String rather than a list.
         */
        private String productImages;

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public boolean isRebatesTag() {
            return rebatesTag;
        }

        public void setRebatesTag(boolean rebatesTag) {
            this.rebatesTag = rebatesTag;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityNo() {
            return activityNo;
        }

        public void setActivityNo(String activityNo) {
            this.activityNo = activityNo;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductName() {
            return productName;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductImages(String productImages) {
            this.productImages = productImages;
        }

        public String getProductImages() {
            return productImages;
        }
    }

    /**
     * Plain static holder. Nothing here checks key against a known set of actions.
     */
    public static class OperationButton {
        private String key;          //操作类型
        private String keyDesc;       //显示的文字

        public String getKeyDesc() {
            return keyDesc;
        }

        public void setKeyDesc(String keyDesc) {
            this.keyDesc = keyDesc;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Static nested holder for a single after-sales number, which stays null until set.
     */
    public static class AfterSales {
        private String afterSalesNo;

        public void setAfterSalesNo(String afterSalesNo) {
            this.afterSalesNo = afterSalesNo;
        }

        public String getAfterSalesNo() {
            return afterSalesNo;
        }
    }
}
