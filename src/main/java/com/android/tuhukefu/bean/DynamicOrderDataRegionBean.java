/*
 * Describes one order entry in a DynamicOrderBean list: its id and id description, item
 * description, status, quantity and paid-amount text, a choose button, several image URLs and a
 * link. Unlike the other beans here, it implements Serializable directly instead of extending
 * BaseBean.
 */
package com.android.tuhukefu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicOrderDataRegionBean implements Serializable {

    private String orderId;
    private String orderIdDesc;
    private String itemDesc;
    private String status;
    /**
     * The quantity and paid sum are descriptive strings, not numbers, so no arithmetic or
     * formatting happens in this class.
     */
    private String numDesc;
    private String sumPaidDesc;
    /**
     * Because the class implements java.io.Serializable, serializing an instance also serializes
     * the objects held in chooseBtn and itemImgUrl, which must then be serializable themselves.
     */
    private DynamicOrderBtnBean chooseBtn;
    /**
     * This holds a list of image URLs, where ActiveRegion holds a single one, and it is null until
     * set.
     */
    private List<String> itemImgUrl;
    private String hotUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderIdDesc() {
        return orderIdDesc;
    }

    public void setOrderIdDesc(String orderIdDesc) {
        this.orderIdDesc = orderIdDesc;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumDesc() {
        return numDesc;
    }

    public void setNumDesc(String numDesc) {
        this.numDesc = numDesc;
    }

    public String getSumPaidDesc() {
        return sumPaidDesc;
    }

    public void setSumPaidDesc(String sumPaidDesc) {
        this.sumPaidDesc = sumPaidDesc;
    }

    public DynamicOrderBtnBean getChooseBtn() {
        return chooseBtn;
    }

    public void setChooseBtn(DynamicOrderBtnBean chooseBtn) {
        this.chooseBtn = chooseBtn;
    }

    public List<String> getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(List<String> itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public String getHotUrl() {
        return hotUrl;
    }

    public void setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
    }
}
