/*
 * Base Pay implementation whose pay overloads only record isH5Callback; payType and payResponse
 * are protected fields for subclasses, and clear() drops them.
 */
package com.dortemex.mpos.pay;

import android.app.Activity;

import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.callback.PayResponse;

public class PayImpl implements Pay{
    protected PayType payType;
    protected PayResponse payResponse;
    protected boolean isH5Callback;

    @Override
    public void pay(Activity activity, PayInfo payInfo, boolean isH5Callback) {
        this.isH5Callback = isH5Callback;
    }

    @Override
    public void pay(PayInfo payInfo, boolean isH5Callback) {
        this.isH5Callback = isH5Callback;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, String cardName, boolean isH5Callback) {
        this.isH5Callback = isH5Callback;
    }

    @Override
    public void clear() {
        if (payType != null) payType = null;
        if (payResponse != null) payResponse = null;
        // System.gc() only asks the JVM to collect; it does not guarantee the dropped objects are
        // freed.
        System.gc();
    }

}
