/*
 * Callback receiving the product group render model of a shop when that shop is selected.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;

public interface ShopSelectListener {
    void onShopSelected(ProductGroupRenderModel groupRenderModel);
}
