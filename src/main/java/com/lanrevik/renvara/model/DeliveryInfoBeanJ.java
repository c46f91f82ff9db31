/*
 * Serializable holder that pairs one order id with a list of DeliveryPackageJ entries, both read
 * and written through plain accessors.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class DeliveryInfoBeanJ implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderId;
    private List<DeliveryPackageJ> packageList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies it changes this object;
     * null until set.
     */
    public List<DeliveryPackageJ> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<DeliveryPackageJ> packageList) {
        this.packageList = packageList;
    }
}
