package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * AUTODOC
 */
public class OrderDetailBean implements Serializable {
    private VinInfo vinInfo;
    private String orderNo;
    private TradeInfo tradeInfo;
    private int orderStatus;
    private List<OrderDelivery> orderDeliveryList;
    private String note;
    private String orderStatusStr;
    private String wholesalerStockStr;
    private OrderPayInfo orderPayInfo;
    private String createTime;
    private String confirmDeliveryTime;
    private CustomerInfo customerInfo;
    private String totalFinalPrice;
    private InvoiceInfo invoiceInfo;
    private int isBehindApplyInvoice;
    private String invoiceApplyStateStr;
    private String deliveryTypeStr;
    private String originalProductPriceSum;
    private String customerOrderItemList;
    private List<PromotionInfo> promotionInfoList;
    private OrderCoupon orderCoupon;
    private String orderDeliverPrice;
    private List<GroupOrderItem> groupOrderItemList;
    private List<OperationButton> operationButtons;
    private int limitedPrice;
    private int limitedPurchase;
    private String afterSales;
    private String orderType;

    public VinInfo getVinInfo() {
        return vinInfo;
    }

    public void setVinInfo(VinInfo vinInfo) {
        this.vinInfo = vinInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public TradeInfo getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<OrderDelivery> getOrderDeliveryList() {
        return orderDeliveryList;
    }

    public void setOrderDeliveryList(List<OrderDelivery> orderDeliveryList) {
        this.orderDeliveryList = orderDeliveryList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getWholesalerStockStr() {
        return wholesalerStockStr;
    }

    public void setWholesalerStockStr(String wholesalerStockStr) {
        this.wholesalerStockStr = wholesalerStockStr;
    }

    public OrderPayInfo getOrderPayInfo() {
        return orderPayInfo;
    }

    public void setOrderPayInfo(OrderPayInfo orderPayInfo) {
        this.orderPayInfo = orderPayInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getConfirmDeliveryTime() {
        return confirmDeliveryTime;
    }

    public void setConfirmDeliveryTime(String confirmDeliveryTime) {
        this.confirmDeliveryTime = confirmDeliveryTime;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getTotalFinalPrice() {
        return totalFinalPrice;
    }

    public void setTotalFinalPrice(String totalFinalPrice) {
        this.totalFinalPrice = totalFinalPrice;
    }

    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public int getIsBehindApplyInvoice() {
        return isBehindApplyInvoice;
    }

    public void setIsBehindApplyInvoice(int isBehindApplyInvoice) {
        this.isBehindApplyInvoice = isBehindApplyInvoice;
    }

    public String getInvoiceApplyStateStr() {
        return invoiceApplyStateStr;
    }

    public void setInvoiceApplyStateStr(String invoiceApplyStateStr) {
        this.invoiceApplyStateStr = invoiceApplyStateStr;
    }

    public String getDeliveryTypeStr() {
        return deliveryTypeStr;
    }

    public void setDeliveryTypeStr(String deliveryTypeStr) {
        this.deliveryTypeStr = deliveryTypeStr;
    }

    public String getOriginalProductPriceSum() {
        return originalProductPriceSum;
    }

    public void setOriginalProductPriceSum(String originalProductPriceSum) {
        this.originalProductPriceSum = originalProductPriceSum;
    }

    public String getCustomerOrderItemList() {
        return customerOrderItemList;
    }

    public void setCustomerOrderItemList(String customerOrderItemList) {
        this.customerOrderItemList = customerOrderItemList;
    }

    public List<PromotionInfo> getPromotionInfoList() {
        return promotionInfoList;
    }

    public void setPromotionInfoList(List<PromotionInfo> promotionInfoList) {
        this.promotionInfoList = promotionInfoList;
    }

    public OrderCoupon getOrderCoupon() {
        return orderCoupon;
    }

    public void setOrderCoupon(OrderCoupon orderCoupon) {
        this.orderCoupon = orderCoupon;
    }

    public String getOrderDeliverPrice() {
        return orderDeliverPrice;
    }

    public void setOrderDeliverPrice(String orderDeliverPrice) {
        this.orderDeliverPrice = orderDeliverPrice;
    }

    public List<GroupOrderItem> getGroupOrderItemList() {
        return groupOrderItemList;
    }

    public void setGroupOrderItemList(List<GroupOrderItem> groupOrderItemList) {
        this.groupOrderItemList = groupOrderItemList;
    }

    public List<OperationButton> getOperationButtons() {
        return operationButtons;
    }

    public void setOperationButtons(List<OperationButton> operationButtons) {
        this.operationButtons = operationButtons;
    }

    public int getLimitedPrice() {
        return limitedPrice;
    }

    public void setLimitedPrice(int limitedPrice) {
        this.limitedPrice = limitedPrice;
    }

    public int getLimitedPurchase() {
        return limitedPurchase;
    }

    public void setLimitedPurchase(int limitedPurchase) {
        this.limitedPurchase = limitedPurchase;
    }

    public String getAfterSales() {
        return afterSales;
    }

    public void setAfterSales(String afterSales) {
        this.afterSales = afterSales;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public static class CustomerInfo implements Serializable {
    }

    public static class CustomerOrderItem implements Serializable {
    }

    public static class GroupOrderItem implements Serializable {
    }

    public static class InvoiceInfo implements Serializable {
    }

    public static class ItemModel implements Serializable {
    }

    public static class OperationButton implements Serializable {
    }

    public static class OrderCoupon implements Serializable {
    }

    public static class OrderDelivery implements Serializable {
    }

    public static class OrderItemPromotion implements Serializable {
    }

    public static class OrderPayInfo implements Serializable {
    }

    public static class PromotionInfo implements Serializable {
    }

    public static class TradeInfo implements Serializable {
    }

    public static class VinInfo implements Serializable {
    }
}
