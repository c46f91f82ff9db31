/*
 * Describes one shipment: a carrier, a tracking code, an order number, the products in it and a
 * list of tracking steps, plus two boolean flags. The tracking steps and the products are nested
 * static classes, DeliveryDetail and ProductInfoList, each a Serializable holder of Strings with
 * plain accessors. Lists are stored and returned as the same objects, so edits made through a
 * getter change this instance.
 */
package com.lanrevik.renvara.model.logistics;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DeliveryInfo implements Serializable {
    /**
     * One tracking step, made up of when it happened, a status description and the text of the
     * step, all kept as Strings.
     */
    public static class DeliveryDetail implements Serializable {
        private String operationTime;
        private String packageStatusDesc;
        private String operationContent;

        public String getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(String operationTime) {
            this.operationTime = operationTime;
        }

        public String getPackageStatusDesc() {
            return packageStatusDesc;
        }

        public void setPackageStatusDesc(String packageStatusDesc) {
            this.packageStatusDesc = packageStatusDesc;
        }

        public String getOperationContent() {
            return operationContent;
        }

        public void setOperationContent(String operationContent) {
            this.operationContent = operationContent;
        }
    }
    /**
     * Each instance is a single name and num pair, and productInfoList holds many of them.
     */
    public static class ProductInfoList implements Serializable {
        private String name;
        private String num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
    /**
     * False until set. It is stored separately from detailList, so it can be false while the list
     * has entries, or the reverse.
     */
    private boolean hasDetail;
    /**
     * Another flag, false until set, which the class itself never reads or changes.
     */
    private boolean expend;
    private List<DeliveryDetail> detailList;
    private String thOrderNo;
    private String deliveryCode;
    private String deliveryCompany;
    private List<ProductInfoList> productInfoList;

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

    public List<DeliveryDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DeliveryDetail> detailList) {
        this.detailList = detailList;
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

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public List<ProductInfoList> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductInfoList> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
