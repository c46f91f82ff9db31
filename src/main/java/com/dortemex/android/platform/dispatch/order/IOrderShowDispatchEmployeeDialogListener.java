/*
 * Listener with two onShowDispatchEmployeeDialog overloads: one takes a url, the other takes the
 * order id, job code and order code separately.
 */
package com.dortemex.android.platform.dispatch.order;

import android.app.Activity;

public interface IOrderShowDispatchEmployeeDialogListener {
    void onShowDispatchEmployeeDialog(Activity activity, boolean isFast, boolean checkOrder, String url);

    void onShowDispatchEmployeeDialog(Activity activity, boolean isFast, boolean checkOrder, String OrderId, String jobCode, String orderCode);
}
