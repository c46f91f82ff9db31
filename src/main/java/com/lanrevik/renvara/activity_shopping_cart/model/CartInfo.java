package com.lanrevik.renvara.activity_shopping_cart.model;

import java.io.Serializable;
import java.util.*;

/**
 * AUTODOC
 */
public class CartInfo implements Serializable {
    private List<CartGroup> cartGroups;

    public List<CartGroup> getCartGroups() {
        return cartGroups;
    }

    public void setCartGroups(List<CartGroup> cartGroups) {
        this.cartGroups = cartGroups;
    }

    public static class CartActivityInfo implements Serializable {
    }

    public static class CartDeliveryAgingInfo implements Serializable {
    }

    public static class CartGroup implements Serializable {
    }

    public static class CartStockInfo implements Serializable {
    }

    public static class CartTraderInfo implements Serializable {
    }

    public static class ItemInfo implements Serializable {
    }

    public static class PriceInfo implements Serializable {
    }

    public static class ProductSpecificationInfo implements Serializable {
    }
}
