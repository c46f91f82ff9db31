/*
 * Render-side block for one store. Like ShopShoppingCart it holds the store's CartTraderInfo and
 * creation date, but its products are flattened into ActivityProductInfoRenderModel rows instead
 * of nested vehicle and activity lists. Both boolean flags start false.
 */
package com.lanrevik.renvara.model.shoppingcart.render;

import com.lanrevik.renvara.model.AddOnTips;
import com.lanrevik.renvara.model.shoppingcart.CartTraderInfo;

import java.util.Date;
import java.util.List;

public class ProductGroupRenderModel {
    /**
     * 门店信息
     */
    private CartTraderInfo cartTraderInfo;
    /**
     * 创建时间
     */
    private Date lastCreatedDate;

    private List<ActivityProductInfoRenderModel> activityProductInfoList;

    private boolean isChecked;
    /**
     * This flag is kept apart from isChecked, and nothing here stops a group from being both
     * checked and invalid.
     */
    private boolean invalid;

    /**
     * Has no access modifier, so it is package-private and classes in this package can read or
     * replace it without going through the accessors.
     */
    AddOnTips addOnTips;

    public CartTraderInfo getCartTraderInfo() {
        return cartTraderInfo;
    }

    public void setCartTraderInfo(CartTraderInfo cartTraderInfo) {
        this.cartTraderInfo = cartTraderInfo;
    }

    public Date getLastCreatedDate() {
        return lastCreatedDate;
    }

    public void setLastCreatedDate(Date lastCreatedDate) {
        this.lastCreatedDate = lastCreatedDate;
    }

    public List<ActivityProductInfoRenderModel> getActivityProductInfoList() {
        return activityProductInfoList;
    }

    public void setActivityProductInfoList(List<ActivityProductInfoRenderModel> activityProductInfoList) {
        this.activityProductInfoList = activityProductInfoList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public AddOnTips getAddOnTips() {
        return addOnTips;
    }

    public void setAddOnTips(AddOnTips addOnTips) {
        this.addOnTips = addOnTips;
    }

}
