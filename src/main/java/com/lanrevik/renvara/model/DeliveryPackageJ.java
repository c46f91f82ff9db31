package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DeliveryPackageJ implements Serializable {
    /** The package's routes; DeliverListInfo reads them back as this ArrayList. */
    private ArrayList<DeliveryTrackingRouteJ> deliveryTrackingRoutes;
    private String deliveryCompany;
    private String deliveryCode;

    public ArrayList<DeliveryTrackingRouteJ> getDeliveryTrackingRoutes() {
        return deliveryTrackingRoutes;
    }

    public void setDeliveryTrackingRoutes(ArrayList<DeliveryTrackingRouteJ> deliveryTrackingRoutes) {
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
