/*
 * Holds a price calculation for a cart as plain data with getters and setters and no logic. The
 * outer object ties together a trader id, a price summary, a free-tips notice and a list of
 * delivery-aging entries that reuses CartInfo's nested type. The price summary holds a list of
 * DiscountInfo rows plus three totals. Every value is exactly what a caller set; fields never set
 * stay null, or 0 for numbers.
 */
package com.lanrevik.renvara.activity_shopping_cart.model;

import java.util.List;

public class CalcInfo {
    private  String traderId;
    /**
     * Null until set; readers must check it before reading totals or discounts.
     */
    private CartProductPriceInfo productPriceInfo;
    private FreeTips freeTips;

    /**
     * Shares CartInfo.CartDeliveryAgingInfo, so this result and CartInfo describe delivery aging
     * with the same type.
     */
    private List<CartInfo.CartDeliveryAgingInfo> cartDeliveryAgingInfo;

    public List<CartInfo.CartDeliveryAgingInfo> getCartDeliveryAgingInfo() {
        return cartDeliveryAgingInfo;
    }

    public void setCartDeliveryAgingInfo(List<CartInfo.CartDeliveryAgingInfo> cartDeliveryAgingInfo) {
        this.cartDeliveryAgingInfo = cartDeliveryAgingInfo;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public CartProductPriceInfo getProductPriceInfo() {
        return productPriceInfo;
    }

    public void setProductPriceInfo(CartProductPriceInfo productPriceInfo) {
        this.productPriceInfo = productPriceInfo;
    }

    public FreeTips getFreeTips() {
        return freeTips;
    }

    public void setFreeTips(FreeTips freeTips) {
        this.freeTips = freeTips;
    }

    /**
     * A tip with an int type code, a text for that type, and the tip text itself.
     */
    public static class FreeTips{
        private int freeTipsType;
        private String freeTipsTypeDesc;
        private String tips;

        public int getFreeTipsType() {
            return freeTipsType;
        }

        public void setFreeTipsType(int freeTipsType) {
            this.freeTipsType = freeTipsType;
        }

        public String getFreeTipsTypeDesc() {
            return freeTipsTypeDesc;
        }

        public void setFreeTipsTypeDesc(String freeTipsTypeDesc) {
            this.freeTipsTypeDesc = freeTipsTypeDesc;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
    /**
     * One discount list plus three totals for the cart's products.
     */
    public static class CartProductPriceInfo {
        private List<DiscountInfo> discountInfos;
        /**
         * Amounts are binary floats, so a value such as 0.1 is stored only approximately and sums
         * can drift in their last digits.
         */
        private float productTotalPrice;
        private float finalDiscountTotalPrice;
        private float finalProductTotalPrice;

        public List<DiscountInfo> getDiscountInfos() {
            return discountInfos;
        }

        public void setDiscountInfos(List<DiscountInfo> discountInfos) {
            this.discountInfos = discountInfos;
        }

        public float getProductTotalPrice() {
            return productTotalPrice;
        }

        public void setProductTotalPrice(float productTotalPrice) {
            this.productTotalPrice = productTotalPrice;
        }

        public float getFinalDiscountTotalPrice() {
            return finalDiscountTotalPrice;
        }

        public void setFinalDiscountTotalPrice(float finalDiscountTotalPrice) {
            this.finalDiscountTotalPrice = finalDiscountTotalPrice;
        }

        public float getFinalProductTotalPrice() {
            return finalProductTotalPrice;
        }

        public void setFinalProductTotalPrice(float finalProductTotalPrice) {
            this.finalProductTotalPrice = finalProductTotalPrice;
        }
    }

    /**
     * One discount line: an original total with its label, and a discount amount with its own
     * label.
     */
    public static class DiscountInfo {

        private float orgTotalPrice;
        private String orgLabel;
        private float discountPrice;
        private String discountLabel;

        public float getOrgTotalPrice() {
            return orgTotalPrice;
        }

        public void setOrgTotalPrice(float orgTotalPrice) {
            this.orgTotalPrice = orgTotalPrice;
        }

        public String getOrgLabel() {
            return orgLabel;
        }

        public void setOrgLabel(String orgLabel) {
            this.orgLabel = orgLabel;
        }

        public float getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(float discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getDiscountLabel() {
            return discountLabel;
        }

        public void setDiscountLabel(String discountLabel) {
            this.discountLabel = discountLabel;
        }


    }



}
