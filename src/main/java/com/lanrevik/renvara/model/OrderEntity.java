/*
 * Holds one order as a plain mutable data object: order identifiers, a status code with its
 * display text, totals, trader contact, a payment countdown, after-sales and refund references,
 * purchase and price limit flags, and a list of nested Product rows. Every accessor stores or
 * returns its field unchanged, with no validation, defaults or derived values. Money amounts
 * (TotalFinalPrice, Freight and the Product prices) are kept as strings, so callers must parse
 * them before doing arithmetic.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class OrderEntity extends BaseMode {

    private String OrderNo;
    private String ThOrderNo;
    private String OrderCreateTime;
    private String OrderUid;
    private String OrderIID;
    /**
     * Numeric status code, with OrderStatus_str as its text form. The two are set independently,
     * so updating one leaves the other as it was.
     */
    private int OrderStatus;
    private String OrderStatus_str;
    private int ProductSum;
    /**
     * Stored as text, not a number, so it must be parsed before amounts are compared or summed.
     */
    private String TotalFinalPrice;
    /**
     * Stays null until setProducts is called. ProductSum is a separate field and is never computed
     * from the size of this list.
     */
    private List<Product> Products;

    private int IsSelf;
    private String AfterSalesNo;
    private int DeliveryType;
    private String TraderName;
    private String TraderPhone;

    /**
     * The accessors for this boolean drop the Is prefix (isOverPaymentTime and
     * setOverPaymentTime), unlike the int flags such as getIsSelf.
     */
    private boolean IsOverPaymentTime;
    /**
     * Plain int that reads 0 if never set. It has no link to IsOverPaymentTime, and neither setter
     * updates the other.
     */
    private int ResidualPaymentTime;
    private String PayoutId;
    private String RefundId;
    private int AfterSaleStatus;
    /**
     * Int that reads 0 when never set. Nothing in this class counts it down or checks it.
     */
    private int AutoConfirmDays;
    private String Freight;
    private String TraderId;

    /**
     * Held as a String, unlike the int limit flags below, so checks against it must compare text.
     */
    private String IsFeedback;     // 用于标记该订单是否被评价
    private int IsLimitedPurchase;  //是否限购
    private int IsLimitedPrice;    //是否限价
    private String IsLimited_Str;  //限购/限价描述

    private String WholesalerStockStr; // 商品订单列表批发商库存显示文案

    public String getWholesalerStockStr() {
        return WholesalerStockStr;
    }

    public void setWholesalerStockStr(String wholesalerStockStr) {
        WholesalerStockStr = wholesalerStockStr;
    }

    public int getIsLimitedPrice() {
        return IsLimitedPrice;
    }

    public void setIsLimitedPrice(int isLimitedPrice) {
        IsLimitedPrice = isLimitedPrice;
    }

    public int getIsLimitedPurchase() {
        return IsLimitedPurchase;
    }

    public void setIsLimitedPurchase(int isLimitedPurchase) {
        IsLimitedPurchase = isLimitedPurchase;
    }

    public String getIsLimited_Str() {
        return IsLimited_Str;
    }

    public void setIsLimited_Str(String isLimited_Str) {
        IsLimited_Str = isLimited_Str;
    }

    public String getIsFeedback() {
        return IsFeedback;
    }

    public void setIsFeedback(String isFeedback) {
        IsFeedback = isFeedback;
    }

    public String getTraderId() {
        return TraderId;
    }

    public void setTraderId(String traderId) {
        TraderId = traderId;
    }

    public int getAutoConfirmDays() {
        return AutoConfirmDays;
    }

    public void setAutoConfirmDays(int autoConfirmDays) {
        AutoConfirmDays = autoConfirmDays;
    }

    public int getAfterSaleStatus() {
        return AfterSaleStatus;
    }

    public void setAfterSaleStatus(int afterSaleStatus) {
        AfterSaleStatus = afterSaleStatus;
    }

    public String getRefundId() {
        return RefundId;
    }

    public void setRefundId(String refundId) {
        RefundId = refundId;
    }

    public String getPayoutId() {
        return PayoutId;
    }

    public void setPayoutId(String payoutId) {
        PayoutId = payoutId;
    }

    public int getResidualPaymentTime() {
        return ResidualPaymentTime;
    }

    public void setResidualPaymentTime(int residualPaymentTime) {
        ResidualPaymentTime = residualPaymentTime;
    }

    public boolean isOverPaymentTime() {
        return IsOverPaymentTime;
    }

    public void setOverPaymentTime(boolean overPaymentTime) {
        IsOverPaymentTime = overPaymentTime;
    }

    public int getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        DeliveryType = deliveryType;
    }

    public String getTraderName() {
        return TraderName;
    }

    public void setTraderName(String traderName) {
        TraderName = traderName;
    }

    public String getTraderPhone() {
        return TraderPhone;
    }

    public void setTraderPhone(String traderPhone) {
        TraderPhone = traderPhone;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getThOrderNo() {
        return ThOrderNo;
    }

    public void setThOrderNo(String thOrderNo) {
        ThOrderNo = thOrderNo;
    }

    public String getOrderCreateTime() {
        return OrderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        OrderCreateTime = orderCreateTime;
    }

    public String getOrderUid() {
        return OrderUid;
    }

    public void setOrderUid(String orderUid) {
        OrderUid = orderUid;
    }

    public String getOrderIID() {
        return OrderIID;
    }

    public void setOrderIID(String orderIID) {
        OrderIID = orderIID;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderStatus_str() {
        return OrderStatus_str;
    }

    public void setOrderStatus_str(String orderStatus_str) {
        OrderStatus_str = orderStatus_str;
    }

    public int getProductSum() {
        return ProductSum;
    }

    public void setProductSum(int productSum) {
        ProductSum = productSum;
    }

    public String getTotalFinalPrice() {
        return TotalFinalPrice;
    }

    public void setTotalFinalPrice(String totalFinalPrice) {
        TotalFinalPrice = totalFinalPrice;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it is visible through this
     * entity.
     */
    public List<Product> getProducts() {
        return Products;
    }

    /**
     * Keeps the given reference without copying, so later changes to the caller's list also show
     * up here.
     */
    public void setProducts(List<Product> products) {
        Products = products;
    }

    public int getIsSelf() {
        return IsSelf;
    }

    public String getAfterSalesNo() {
        return AfterSalesNo;
    }

    public void setAfterSalesNo(String afterSalesNo) {
        AfterSalesNo = afterSalesNo;
    }

    public void setIsSelf(int isSelf) {
        IsSelf = isSelf;
    }


    /**
     * One line item of the order. Being static, it can be created without an OrderEntity instance.
     * Price, Price_str and OriginalPrice are all strings, and nothing converts between them.
     */
    public static class Product {

        /**
         * Int that reads 0 when never set.
         */
        private int Number;
        private String ProductName;
        private String Img;
        private String Price;
        private String Price_str;
        private String OriginalPrice;
        private String UserProductId;

        public String getUserProductId() {
            return UserProductId;
        }

        public void setUserProductId(String userProductId) {
            UserProductId = userProductId;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int number) {
            Number = number;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String img) {
            Img = img;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getPrice_str() {
            return Price_str;
        }

        public void setPrice_str(String price_str) {
            Price_str = price_str;
        }

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            OriginalPrice = originalPrice;
        }
    }


}
