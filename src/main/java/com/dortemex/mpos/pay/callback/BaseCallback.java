/*
 * Package-private PayResponse whose two handlers do nothing, serving as PayCallback's base.
 */
package com.dortemex.mpos.pay.callback;

import com.dortemex.mpos.pay.PayType;

class BaseCallback implements PayResponse {
    @Override
    public void onSuccess(PayType payType, boolean isH5Callback) {

    }

    @Override
    public void onFailure(PayType payType, boolean isH5Callback) {

    }
}
