/*
 * One store's section of the shopping cart, holding the store data and the vehicle groups that
 * nest that store's activities and products. It sits between ShoppingCartResult and
 * VehicleActivityGroupInfo and derives nothing from its contents.
 */
package com.lanrevik.renvara.model.shoppingcart;

import java.util.Date;
import java.util.List;

public class ShopShoppingCart {
    /**
     * 门店信息
     */
    private CartTraderInfo cartTraderInfo;

    /**
     * 创建时间
     */
    private Date lastCreatedDate;

    /**
     * 车信息，和商品列表
     */
    private List<VehicleActivityGroupInfo> vehicleActivityGroupInfoList;

    /**
     * 该门店商品是否已失效
     */
    private int isLost;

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

    /**
     * Returns the stored list reference, so edits made through it change this cart section.
     */
    public List<VehicleActivityGroupInfo> getVehicleActivityGroupInfoList() {
        return vehicleActivityGroupInfoList;
    }

    public void setVehicleActivityGroupInfoList(List<VehicleActivityGroupInfo> vehicleActivityGroupInfoList) {
        this.vehicleActivityGroupInfoList = vehicleActivityGroupInfoList;
    }

    /**
     * A plain int that reads 0 when unset; this class does not work it out from the nested
     * products.
     */
    public int getIsLost() {
        return isLost;
    }

    public void setIsLost(int isLost) {
        this.isLost = isLost;
    }
}
