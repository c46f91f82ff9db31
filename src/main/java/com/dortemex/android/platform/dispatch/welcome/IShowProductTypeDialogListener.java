package com.dortemex.android.platform.dispatch.welcome;

import android.app.Activity;

import java.util.Map;

/**
 * Two ways to show the dialog. One shows it from an Activity with maps of source data. The other
 * reports the selection through ISelectProductTypeDialogListener, with car and customer details
 * given as plain Strings.
 */
public interface IShowProductTypeDialogListener {

    /**
     * 展示产品类型dialog
     * @param context       上下文
     * @param carPlate      车牌
     * @param name          名称
     * @param tid           tid
     * @param source        进入doalog来源
     * @param bundle        传递的数据
     */
    void onShowProductTypeDialog(Activity context, String carPlate, String name,
                                 int tid, Map<String, String> source, Map<String, String> bundle);

    void onShowProductTypeDialog(ISelectProductTypeDialogListener iSelectProductTypeDialogListener, String id, String name,
                                 String carId,
                                 String carBrand, String carSerial, String mobile, String modelId);
}
