/*
 * Declares one shop operation that takes an activity, reference IDs, a business type and order
 * IDs, and reports a Boolean through a one-value callback.
 */
package com.dortemex.android.platform.dispatch;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.List;

public interface IShopDispatch {

    void bindRecId(Activity activity, String refId, String refType, int bizType, List<String> orderIds , IDispatchOneResultCallback<Boolean> isRecIdBound, String contactName);

}
