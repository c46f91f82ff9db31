/*
 * Interface for shop-side services: login kind, shop identity and name, leaving the app, opening
 * order detail screens from a calling Activity, and support phone numbers. The shop name can be
 * both read and set, and notice data comes back through a callback instead of a return value.
 */
package com.dortemex.android.business.shop.shopservice;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

@THServiceInterfaceDeclare
public interface IBusinessShopService {
    boolean isEmployeeLogin();

    boolean shopIsFactory();

    String getShopId();

    String getShopName();

    void exitApp();

    String getUserName();

    void setShopName(String shopName);

    void goTireOrderDetailActivity(Activity activity, Bundle bundle);

    void goWIthdrawOrderDetailActivity(Activity activity, String outerInnerId, String workOrderNumber, String operateSource);

    /**
     * The result arrives later through the two-value callback, typed Boolean and String, so
     * callers must not expect it when this method returns.
     */
    void getNewFanceNoticeData(Activity activity, IDispatchTwoResultCallback<Boolean, String> resultCallback);

    String getTHCustomerServiceTel();

    String getTHCustomerServiceTelExtension();
}
