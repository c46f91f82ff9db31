/*
 * Pairs one order number with its list of DeliveryInfo entries. Fields are public and also have
 * getters and setters, so direct access and the accessors read the same state.
 */
package com.lanrevik.renvara.model.logistics;

import java.util.List;

/**
 * <p>describe：物流信息包装类</p>
 */
public class DeliveryInfoWrapper {

    /**要查询的物流信息对应的订单号*/
    public String thOrderNo;
    /**物流信息列表*/
    public List<DeliveryInfo> packageInfoList;

    public String getThOrderNo() {
        return thOrderNo;
    }

    public void setThOrderNo(String thOrderNo) {
        this.thOrderNo = thOrderNo;
    }

    public List<DeliveryInfo> getPackageInfoList() {
        return packageInfoList;
    }

    public void setPackageInfoList(List<DeliveryInfo> packageInfoList) {
        this.packageInfoList = packageInfoList;
    }
}
