/*
 * Click callback that passes the affected product group render model to its handler.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;

public interface ClearAllInvalidItemListener {
    void onClick(ProductGroupRenderModel productGroupRenderModel);
}
