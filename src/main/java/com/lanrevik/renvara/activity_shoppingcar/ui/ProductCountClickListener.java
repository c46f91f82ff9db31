/*
 * Click callback that receives a product group render model together with an activity product
 * render model for count handling.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import com.lanrevik.renvara.model.shoppingcart.render.ActivityProductInfoRenderModel;
import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;

public interface ProductCountClickListener {
    void onClick(ProductGroupRenderModel productGroupRenderModel, ActivityProductInfoRenderModel activityProductInfoRenderModel);
}
