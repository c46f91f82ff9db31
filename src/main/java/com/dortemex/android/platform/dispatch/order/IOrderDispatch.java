/*
 * Order dispatch contract. Two of its calls report a Boolean through IDispatchOneResultCallback,
 * openFlutterOrderDetail takes only identifiers, and showOrderChannelDialog reports through
 * IDispatchCallBack with the dialog and a code.
 */
package com.dortemex.android.platform.dispatch.order;

import android.app.Activity;
import android.content.Context;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

public interface IOrderDispatch {

    void dispatchToOrder(Activity context, String shopId, String orderId, IDispatchOneResultCallback<Boolean> resultCallback);

    void installTMallOrder(Activity context, String shopId, String orderId, String sku, IDispatchOneResultCallback<Boolean> resultCallback);


    void openFlutterOrderDetail(String orderIds,String shopId,String rPi);

    /**
     * The callback receives the shown DialogFragment, so the caller can act on or dismiss it.
     */
    void showOrderChannelDialog(Context context, String orderId, IDispatchCallBack callBack);
}
