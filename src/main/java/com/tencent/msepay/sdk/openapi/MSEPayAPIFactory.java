/*
 * Static factory for the payment API. The private constructor throws, so the class cannot be
 * instantiated even through reflection. Each call to createMSEPayAPI logs and returns a new
 * MSEPayAPIImpl built from the given context and app id.
 */
package com.tencent.msepay.sdk.openapi;

import android.content.Context;

import com.tencent.msepay.sdk.util.Logger2;

public class MSEPayAPIFactory {

    protected Context context;
    private static final String TAG = "MSEPayAPIFactory";

    private MSEPayAPIFactory() {
        throw new RuntimeException("MSEPayAPIFactory" + " should not be instantiated");
    }

    //mse付款
    public static IMSEPayAPI createMSEPayAPI(Context context, String appid) {
        Logger2.logInfo(TAG, "createMSEPayAPI");
        return new MSEPayAPIImpl(context, appid);
    }
}
