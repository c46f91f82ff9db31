/*
 * Callback fired on a pay click, carrying the product group render model involved.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;

public interface GoPayClickListener {
    void onPayClick(ProductGroupRenderModel productGroupRenderModel);
}
