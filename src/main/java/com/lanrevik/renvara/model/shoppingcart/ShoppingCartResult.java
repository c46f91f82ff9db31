/*
 * Top of the shopping-cart tree: it pairs user information with per-store carts, each of which
 * nests vehicle, activity and product groups.
 */
package com.lanrevik.renvara.model.shoppingcart;

import java.util.List;

public class ShoppingCartResult {
    /**
     * 用户信息
     */
    private CartUserInfo cartUserInfo;
    /**
     * 按照门店分类的产品列表
     */
    private List<ShopShoppingCart> shopShoppingCarts;

    public CartUserInfo getCartUserInfo() {
        return cartUserInfo;
    }

    public void setCartUserInfo(CartUserInfo cartUserInfo) {
        this.cartUserInfo = cartUserInfo;
    }

    /**
     * The list is null until it is set, so callers that iterate it must check for null first.
     */
    public List<ShopShoppingCart> getShopShoppingCarts() {
        return shopShoppingCarts;
    }

    public void setShopShoppingCarts(List<ShopShoppingCart> shopShoppingCarts) {
        this.shopShoppingCarts = shopShoppingCarts;
    }
}
