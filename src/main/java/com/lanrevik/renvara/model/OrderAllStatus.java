/*
 * Holds four order counts as ints that default to 0. The plain accessors do no range check, so a
 * negative value is stored as given.
 */
package com.lanrevik.renvara.model;

public class OrderAllStatus extends BaseMode {

    /**
     * Fixes the serialization version id at 1L rather than letting the runtime derive it from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    private int payCount;
    private int takeCount;
    private int deliveryCount;
    private int appraiseCount;

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public int getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(int deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public int getAppraiseCount() {
        return appraiseCount;
    }

    public void setAppraiseCount(int appraiseCount) {
        this.appraiseCount = appraiseCount;
    }
}
