/*
 * Groups a creation time, a list of OrderInfoListJ order references and an inquiry URL into one
 * Serializable object. The list starts as an empty ArrayList and the URL as an empty string, so
 * both getters return non-null values unless a setter is given null.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfoJ implements Serializable {
    private String createTime;
    private List<OrderInfoListJ> orderInfoList = new ArrayList<>();
    private String inquiryUrl = "";

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<OrderInfoListJ> getOrderInfoList() {
        return orderInfoList;
    }

    public void setOrderInfoList(List<OrderInfoListJ> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public String getInquiryUrl() {
        return inquiryUrl;
    }

    public void setInquiryUrl(String inquiryUrl) {
        this.inquiryUrl = inquiryUrl;
    }
}
