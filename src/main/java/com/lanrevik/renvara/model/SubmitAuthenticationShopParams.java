package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class SubmitAuthenticationShopParams implements Serializable {
    private String qplShopId;
    private String baseInfo;
    private AddressInfo addressInfo;

    public String getQplShopId() {
        return qplShopId;
    }

    public void setQplShopId(String qplShopId) {
        this.qplShopId = qplShopId;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public static class Address implements Serializable {
    }

    public static class AddressInfo implements Serializable {
    }

    public static class BaseInfo implements Serializable {
    }

    public static class CompanyInfo implements Serializable {
    }
    private CompanyInfo companyInfo;

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
