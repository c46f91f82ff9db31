/*
 * Serializable row describing one order that may be invoiced. It holds the order number and type,
 * state and trader names, several money amounts kept as Strings, creation and receipt-confirmation
 * dates, shop settlement numbers, an adjust-accounts status and a selected flag. All members are
 * plain accessors with no checks or derived values. The class declares no serialVersionUID, so the
 * JVM computes a default one.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RecoedOrderInfo implements Serializable {
    /**
     * Freight, order, invoiceable, oil and non-oil amounts are all Strings, so any total or
     * comparison needs parsing first, and a null or non-numeric value fails at that point rather
     * than here.
     */
    private String freightMoney;
    private String invoiceDateTime;
    private String orderNo;
    private String orderTypeName;
    /**
     * The numeric orderType and the orderTypeName text are set separately and never kept in step
     * by this class.
     */
    private int orderType;
    private String orderPurchaseStateName;
    private String orderAmount;
    private String ableApplyInvoiceAmount;
    private String traderName;
    private String appliedChannelStr;
    private String notCanApplyReasonStr;
    /**
     * Both Date fields are returned and stored as the same mutable object, so changing one through
     * setTime changes this order as well.
     */
    private Date confirmReceiptDateTime;
    private Date orderCreateTime;
    private String oilMoney;
    private String nonOilMoney;
    /**
     * The setter keeps the given list reference, so later changes to that list are visible through
     * getShopSettlementNos(). The field is null until it is set.
     */
    private List<String> shopSettlementNos;
    /**
     * An int status that reads 0 when it has never been set.
     */
    private int adjustAccountsStatus;

    /**
     * The selected flag is not filled from any order value; it starts false and changes only
     * through setSelected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderPurchaseStateName() {
        return orderPurchaseStateName;
    }

    public void setOrderPurchaseStateName(String orderPurchaseStateName) {
        this.orderPurchaseStateName = orderPurchaseStateName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getAbleApplyInvoiceAmount() {
        return ableApplyInvoiceAmount;
    }

    public void setAbleApplyInvoiceAmount(String ableApplyInvoiceAmount) {
        this.ableApplyInvoiceAmount = ableApplyInvoiceAmount;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String getInvoiceDateTime() {
        return invoiceDateTime;
    }

    public void setInvoiceDateTime(String invoiceDateTime) {
        this.invoiceDateTime = invoiceDateTime;
    }

    public String getAppliedChannelStr() {
        return appliedChannelStr;
    }

    public void setAppliedChannelStr(String appliedChannelStr) {
        this.appliedChannelStr = appliedChannelStr;
    }

    public String getNotCanApplyReasonStr() {
        return notCanApplyReasonStr;
    }

    public void setNotCanApplyReasonStr(String notCanApplyReasonStr) {
        this.notCanApplyReasonStr = notCanApplyReasonStr;
    }

    public Date getConfirmReceiptDateTime() {
        return confirmReceiptDateTime;
    }

    public void setConfirmReceiptDateTime(Date confirmReceiptDateTime) {
        this.confirmReceiptDateTime = confirmReceiptDateTime;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getOilMoney() {
        return oilMoney;
    }

    public void setOilMoney(String oilMoney) {
        this.oilMoney = oilMoney;
    }

    public String getNonOilMoney() {
        return nonOilMoney;
    }

    public void setNonOilMoney(String nonOilMoney) {
        this.nonOilMoney = nonOilMoney;
    }

    public String getFreightMoney() {
        return freightMoney;
    }

    public void setFreightMoney(String freightMoney) {
        this.freightMoney = freightMoney;
    }

    public List<String> getShopSettlementNos() {
        return shopSettlementNos;
    }

    public void setShopSettlementNos(List<String> shopSettlementNos) {
        this.shopSettlementNos = shopSettlementNos;
    }

    public int getAdjustAccountsStatus() {
        return adjustAccountsStatus;
    }

    public void setAdjustAccountsStatus(int adjustAccountsStatus) {
        this.adjustAccountsStatus = adjustAccountsStatus;
    }
}
