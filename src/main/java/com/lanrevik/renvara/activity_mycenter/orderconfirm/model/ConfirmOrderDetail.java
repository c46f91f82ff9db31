/*
 * Groups the sections of one parsed response: product, activity-product and order-activity lists,
 * trader, user, settlement and text sections, product groups and page switches, plus tempFlowNo.
 * fastjson fills it through its setters. @JSONField maps the JSON keys productInfo,
 * activityProductInfo, orderActivityInfo, productGroupInfo and confirmPageSwitchInfo onto fields
 * with different names.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ConfirmOrderDetail {

    /**
     * The annotation fixes the JSON key, so renaming this field does not change what is read. Its
     * elements are the type ProductListAdapter binds.
     */
    @JSONField(name = "productInfo")
    private List<OrderProductInfo> productInfoList;

    @JSONField(name = "activityProductInfo")
    private List<OrderActivityProductInfo> activityProductInfoList;

    /**
     * Its elements are the OrderActivityInfo type that ShopActivityAdapter lists.
     */
    @JSONField(name = "orderActivityInfo")
    private List<OrderActivityInfo> orderActivityInfoList;

    /**
     * Fields without the annotation use their own name as the key, for example traderInfo. Any
     * section missing from the JSON stays null.
     */
    private TraderInfo traderInfo;

    private OrderConfirmUserInfo userInfo;

    private String tempFlowNo;

    private TextModel text;

    private OrderSettlementInfo orderSettlementInfo;

    @JSONField(name = "productGroupInfo")
    private List<ProductGroupInfo> productGroupList;

    @JSONField(name = "confirmPageSwitchInfo")
    private ConfirmPageSwitchInfo switchInfo = new ConfirmPageSwitchInfo();

    public List<OrderProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<OrderProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<OrderActivityProductInfo> getActivityProductInfoList() {
        return activityProductInfoList;
    }

    public void setActivityProductInfoList(List<OrderActivityProductInfo> activityProductInfoList) {
        this.activityProductInfoList = activityProductInfoList;
    }

    public List<OrderActivityInfo> getOrderActivityInfoList() {
        return orderActivityInfoList;
    }

    public void setOrderActivityInfoList(List<OrderActivityInfo> orderActivityInfoList) {
        this.orderActivityInfoList = orderActivityInfoList;
    }

    public TraderInfo getTraderInfo() {
        return traderInfo;
    }

    public void setTraderInfo(TraderInfo traderInfo) {
        this.traderInfo = traderInfo;
    }

    public OrderConfirmUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(OrderConfirmUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getTempFlowNo() {
        return tempFlowNo;
    }

    public void setTempFlowNo(String tempFlowNo) {
        this.tempFlowNo = tempFlowNo;
    }

    public TextModel getText() {
        return text;
    }

    public void setText(TextModel text) {
        this.text = text;
    }

    public OrderSettlementInfo getOrderSettlementInfo() {
        return orderSettlementInfo;
    }

    public void setOrderSettlementInfo(OrderSettlementInfo orderSettlementInfo) {
        this.orderSettlementInfo = orderSettlementInfo;
    }

    public List<ProductGroupInfo> getProductGroupList() {
        return productGroupList;
    }

    public void setProductGroupList(List<ProductGroupInfo> productGroupList) {
        this.productGroupList = productGroupList;
    }

    public ConfirmPageSwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public void setSwitchInfo(ConfirmPageSwitchInfo switchInfo) {
        this.switchInfo = switchInfo;
    }
}
