/*
 * Holds one render group for the order confirmation screen as two lists, activity products and
 * common products, each read and written through a plain getter and setter pair. The setters store
 * the list reference as given, with no copy or check, so callers share the same list instance and
 * a null stays null.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model.render;

import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderProductInfo;

import java.util.List;

/**
 * 普通商品的一个分组, 包含了一部分的活动商品, 以及一部分的普通商品
 */
public class GroupProductRenderModel {
    //活动商品数组
    private List<OrderActivityProductInfo> activityProductInfoList;
    //普通商品数组
    private List<OrderProductInfo> commonProductInfoList;

    public List<OrderActivityProductInfo> getActivityProductInfoList() {
        return activityProductInfoList;
    }

    public void setActivityProductInfoList(List<OrderActivityProductInfo> activityProductInfoList) {
        this.activityProductInfoList = activityProductInfoList;
    }

    public List<OrderProductInfo> getCommonProductInfoList() {
        return commonProductInfoList;
    }

    public void setCommonProductInfoList(List<OrderProductInfo> commonProductInfoList) {
        this.commonProductInfoList = commonProductInfoList;
    }
}
