/*
 * Listener for a product-type selection. Each onCreate method receives a result string for the
 * chosen kind of order, while the two onGoTo methods take no arguments.
 */
package com.dortemex.android.platform.dispatch.welcome;

public interface ISelectProductTypeDialogListener {
    //开启一Body需要生成订单
    void onCreateBaoyangOrder(String result);

    //开启套胎单需要生成订单
    void onCreateTireOrder(String result);

    //开启全车检查单需要生成订单
    void onCreateFullCarPatsOrder(String result);

    //开启美容团购单需要生成订单
    void onCreateBeautyGroupBuyOrder(String result);

    //开启机油单需要生成订单
    void onCreateOilChangeOrder(String result);

    //跳转到二手车
    void onCreateSecondCarOrder(String result);

    //跳转到改装
    void onCreatefitCarOrder(String result);

    /**
     * Unlike the onCreate callbacks, the two navigation callbacks carry no result string.
     */
    void onGoToMetalSpray();

    void onGoToFactoryOrder();

}
