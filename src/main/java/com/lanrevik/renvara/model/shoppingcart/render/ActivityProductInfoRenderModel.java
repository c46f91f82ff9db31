/*
 * One row of the cart render list, pairing a CartProductInfo with its ActivityDesc and three
 * display flags that all default to false.
 */
package com.lanrevik.renvara.model.shoppingcart.render;

import com.lanrevik.renvara.model.shoppingcart.CartProductInfo;

public class ActivityProductInfoRenderModel {

    /**
     * 商品信息
     */
    private CartProductInfo productInfo;


    private ActivityDesc activityDesc;

    private boolean showDesc;//商品分组下活动分组第一个显示活动描述

    /**
     * The bean accessors for this field are isChecked and setChecked, so the property name is
     * checked, not isChecked.
     */
    private boolean isChecked;

    /**
     * This field is likewise exposed as firstInGroup through isFirstInGroup and setFirstInGroup.
     */
    private boolean isFirstInGroup;


    /**
     * Returns the stored product object by reference.
     */
    public CartProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(CartProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public ActivityDesc getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(ActivityDesc activityDesc) {
        this.activityDesc = activityDesc;
    }

    public boolean isShowDesc() {
        return showDesc;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isFirstInGroup() {
        return isFirstInGroup;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        isFirstInGroup = firstInGroup;
    }
}
