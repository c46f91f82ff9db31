/*
 * Groups the parts of a product detail: a TradersBean, a UserProductInfo, one PromotionInfo, a
 * list of NewPromotionItem entries, coupons and a Deliver string. Fields are package-private, so
 * other classes in this package can reach them directly besides the accessors. Serializing it
 * writes every referenced object too, so their runtime classes must be Serializable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    TradersBean tradersBean;

    UserProductInfo productInfo;

    PromotionInfo promotionInfo;

    /**
     * Starts null, unlike couponInfos, so code iterating it must handle null.
     */
    List<NewPromotionItem> newPromotionList;

    public List<CouponInfo> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(List<CouponInfo> couponInfos) {
        this.couponInfos = couponInfos;
    }

    /**
     * Starts as an empty ArrayList, so getCouponInfos returns [] until setCouponInfos replaces it,
     * possibly with null.
     */
    List<CouponInfo> couponInfos = new ArrayList<>();

    String Deliver;

    public String getDeliver() {
        return Deliver;
    }

    public void setDeliver(String deliver) {
       Deliver = deliver;
    }

    public TradersBean getTradersBean() {
        return tradersBean;
    }

    public void setTradersBean(TradersBean tradersBean) {
        this.tradersBean = tradersBean;
    }

    public UserProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(UserProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public List<NewPromotionItem> getNewPromotionList() {
        return newPromotionList;
    }

    public void setNewPromotionList(List<NewPromotionItem> newPromotionList) {
        this.newPromotionList = newPromotionList;
    }

    /**
     * Static nested, so an item needs no enclosing ProductDetailBean and serializes without one;
     * its three strings are package-private.
     */
    public static class NewPromotionItem implements Serializable {
        String  activityName;
        String icon;
        String desc;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }






}
