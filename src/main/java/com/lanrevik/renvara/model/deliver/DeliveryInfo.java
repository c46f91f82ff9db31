/*
 * Groups a carrier name and a tracking code with a nested list of PackageInfo entries, each
 * exposed by a plain getter and setter.
 */
package com.lanrevik.renvara.model.deliver;

import java.io.Serializable;
import java.util.List;

/**
 * One parcel of an order's delivery: carrier, tracking number and the items packed in it.
 */
public class DeliveryInfo implements Serializable {
    private String deliverCompanyName;
    private String deliveryCode;
    /**
     * A list of lists. The getter returns the stored list itself, not a copy, so edits made
     * through it change this object.
     */
    private List<List<PackageInfo>> packageInfoList;

    public String getDeliverCompanyName() {
        return deliverCompanyName;
    }

    public void setDeliverCompanyName(String deliverCompanyName) {
        this.deliverCompanyName = deliverCompanyName;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public List<List<PackageInfo>> getPackageInfoList() {
        return packageInfoList;
    }

    public void setPackageInfoList(List<List<PackageInfo>> packageInfoList) {
        this.packageInfoList = packageInfoList;
    }
}
