/*
 * Status-change callback that receives the product group render model whose state changed.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;

public interface ProductSelectListener {
    void onStatusChange(ProductGroupRenderModel productGroupRenderModel);
}
