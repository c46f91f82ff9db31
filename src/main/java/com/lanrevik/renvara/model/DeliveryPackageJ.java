package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DeliveryPackageJ implements Serializable {
    private String deliveryTrackingRoutes;
    private String deliveryCompany;
    private String deliveryCode;

    public String getDeliveryTrackingRoutes() {
        return deliveryTrackingRoutes;
    }

    public void setDeliveryTrackingRoutes(String deliveryTrackingRoutes) {
        this.deliveryTrackingRoutes = deliveryTrackingRoutes;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }
}
