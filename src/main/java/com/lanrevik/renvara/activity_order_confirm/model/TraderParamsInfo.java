/*
 * Carries one trader's id and the cart products chosen from that trader, as plain Serializable
 * fields with no logic. Each nested Product names a cart entry, its type, count and send type.
 */
package com.lanrevik.renvara.activity_order_confirm.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class TraderParamsInfo implements Serializable {
    private String traderId;

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public static class Product implements Serializable {
        /**
         * A boxed Long, so null means no cart id was set, unlike the int fields below, which
         * default to 0.
         */
        private Long cartId;
        private String cartType;
        private int productCount;
        /**
         * An int code whose values are not interpreted here; it is 0 when unset.
         */
        private int fulfillmentSendType;
        private String userProductId;

        public Long getCartId() {
            return cartId;
        }

        public void setCartId(Long cartId) {
            this.cartId = cartId;
        }

        public String getCartType() {
            return cartType;
        }

        public void setCartType(String cartType) {
            this.cartType = cartType;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public int getFulfillmentSendType() {
            return fulfillmentSendType;
        }

        public void setFulfillmentSendType(int fulfillmentSendType) {
            this.fulfillmentSendType = fulfillmentSendType;
        }

        public String getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(String userProductId) {
            this.userProductId = userProductId;
        }
    }
    /**
     * Declared after the nested class but an ordinary field of TraderParamsInfo; the list is kept
     * by reference and is null until set.
     */
    private List<Product> productList;

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }
}
