package com.lanrevik.renvara.activity_shoppingcar.ui;

/**
 * Receives a cart item's switch to another specification. The parameters are described on
 * onChange.
 */
public interface ChangeSpecificationListener {
    /**
     * 商品规格变化监听
     *
     * @param productId   商品productId
     * @param paramInfoId 原productId
     * @param basketId    购物车ID
     * @param uid         最新规格对应的商品UID
     */
    void onChange(String productId, String paramInfoId, int basketId, String uid);
}
