/*
 * Serializable response holder with a tip string and a list of courier entries, each a nested
 * ExpressCompanyInfo with a company name and code. Fields are public and also reachable through
 * accessors.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class ExpressListBean implements Serializable {

    public String editDeliveryTips;

    public String getEditDeliveryTips() {
        return editDeliveryTips;
    }

    public void setEditDeliveryTips(String editDeliveryTips) {
        this.editDeliveryTips = editDeliveryTips;
    }

    /**
     * Declared between the accessors but an ordinary field; getExpressCompanyInfoList returns this
     * same list object, which is null until set.
     */
    public List<ExpressCompanyInfo> expressCompanyInfoList;

    public List<ExpressCompanyInfo> getExpressCompanyInfoList() {
        return expressCompanyInfoList;
    }

    public void setExpressCompanyInfoList(List<ExpressCompanyInfo> expressCompanyInfoList) {
        this.expressCompanyInfoList = expressCompanyInfoList;
    }

    /**
     * Static nested class, so entries can be created without an ExpressListBean instance; it is
     * Serializable too, which serializing a non-empty outer list requires.
     */
    public static class ExpressCompanyInfo implements Serializable {
        public String deliveryCompany;
        public String deliveryCompanyCode;

        public String getDeliveryCompany() {
            return deliveryCompany;
        }

        public void setDeliveryCompany(String deliveryCompany) {
            this.deliveryCompany = deliveryCompany;
        }

        public String getDeliveryCompanyCode() {
            return deliveryCompanyCode;
        }

        public void setDeliveryCompanyCode(String deliveryCompanyCode) {
            this.deliveryCompanyCode = deliveryCompanyCode;
        }


    }

}
