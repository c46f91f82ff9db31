package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class ShopDetailInfo implements Serializable {
    private StatusInfo statusInfo;
    private CompanyInfo companyInfo;
    private String baseInfo;
    private String qplShopId;

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getQplShopId() {
        return qplShopId;
    }

    public void setQplShopId(String qplShopId) {
        this.qplShopId = qplShopId;
    }

    public static class BaseInfo implements Serializable {
    }

    public static class CompanyInfo implements Serializable {
    }

    public static class StatusInfo implements Serializable {
    }
}
