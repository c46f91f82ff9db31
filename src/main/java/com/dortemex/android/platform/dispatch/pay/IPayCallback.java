/*
 * Receives a PayType together with a Bundle of result data.
 */
package com.dortemex.android.platform.dispatch.pay;

import android.os.Bundle;

import com.dortemex.mpos.pay.PayType;

public interface IPayCallback {
    void onResp(PayType payType, Bundle bundle);
}
