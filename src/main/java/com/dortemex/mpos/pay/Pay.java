/*
 * Payment contract: three pay overloads, with or without an Activity and an extra string, plus
 * clear() to release state.
 */
package com.dortemex.mpos.pay;

import android.app.Activity;

import com.dortemex.mpos.model.PayInfo;

public interface Pay {

    void pay(Activity activity, PayInfo payInfo, boolean isH5Callback);
    void pay(PayInfo payInfo, boolean isH5Callback);
    void pay(Activity activity, PayInfo payInfo, String reqType, boolean isH5Callback);
    void clear();

}
