/*
 * Makes both PayResponse handlers abstract again, so every public PayCallback subclass must
 * implement success and failure.
 */
package com.dortemex.mpos.pay.callback;

import com.dortemex.mpos.pay.PayType;

public abstract class PayCallback extends BaseCallback {
    @Override
    public abstract void onSuccess(PayType payType, boolean isH5Callback);

    @Override
    public abstract void onFailure(PayType payType, boolean isH5Callback);
}
