/*
 * Callback for a product count change, handed the product group, the activity product render model
 * and an int offset.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import com.lanrevik.renvara.model.shoppingcart.render.ActivityProductInfoRenderModel;
import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;

public interface ChangeProductNumListener {
    void onChange(ProductGroupRenderModel productGroupRenderModel,ActivityProductInfoRenderModel activityProductInfoRenderModel, int offset);
}
