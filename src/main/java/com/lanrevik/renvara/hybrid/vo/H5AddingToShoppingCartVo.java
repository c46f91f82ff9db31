/*
 * Carries what a page sends when adding a product to the shopping cart: the address, product,
 * delivery type and delivery details, plus an inventory count. All of it is exposed through plain
 * getters and setters with no checks.
 */
package com.lanrevik.renvara.hybrid.vo;

import com.lanrevik.renvara.model.AddToShoppingCartDialogModel;

/**
 * 说明：商品加入购物车 vo对象
 */
public class H5AddingToShoppingCartVo {
    private H5Address addressInfo;
    private AddToShoppingCartDialogModel.ProductInfo productInfo;
    private AddToShoppingCartDialogModel.DeliveryType deliveryType;
    private AddToShoppingCartDialogModel.DeliveryInfo deliveryInfo;
    /**
     * Because this is a primitive int, it reads 0 when never set, so an unset inventory looks the
     * same as zero stock.
     */
    private int inventory;

    public H5Address getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(H5Address addressInfo) {
        this.addressInfo = addressInfo;
    }

    public AddToShoppingCartDialogModel.ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(AddToShoppingCartDialogModel.ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public AddToShoppingCartDialogModel.DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(AddToShoppingCartDialogModel.DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public AddToShoppingCartDialogModel.DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(AddToShoppingCartDialogModel.DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }
}
