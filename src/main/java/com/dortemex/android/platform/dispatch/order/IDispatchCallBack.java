/*
 * Callback that receives the DialogFragment and a string code;
 * IOrderDispatch.showOrderChannelDialog takes one.
 */
package com.dortemex.android.platform.dispatch.order;

import androidx.fragment.app.DialogFragment;

public interface IDispatchCallBack {

    void click(DialogFragment dialog, String code);
}
