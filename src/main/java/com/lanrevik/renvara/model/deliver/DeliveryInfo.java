package com.lanrevik.renvara.model.deliver;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DeliveryInfo implements Serializable {
    private String deliverCompanyName;
    private boolean hasDetail;
    private boolean expend;
    private String thOrderNo;
    private String deliveryCode;
    private String packageInfoList;
    private String detailList;
    private String deliveryCompany;
    private String productInfoList;

    public String getDeliverCompanyName() {
        return deliverCompanyName;
    }

    public void setDeliverCompanyName(String deliverCompanyName) {
        this.deliverCompanyName = deliverCompanyName;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public String getThOrderNo() {
        return thOrderNo;
    }

    public void setThOrderNo(String thOrderNo) {
        this.thOrderNo = thOrderNo;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getPackageInfoList() {
        return packageInfoList;
    }

    public void setPackageInfoList(String packageInfoList) {
        this.packageInfoList = packageInfoList;
    }

    public String getDetailList() {
        return detailList;
    }

    public void setDetailList(String detailList) {
        this.detailList = detailList;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public String getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(String productInfoList) {
        this.productInfoList = productInfoList;
    }

    public static class DeliveryDetail implements Serializable {
    }

    public static class ProductInfoList implements Serializable {
    }

}
