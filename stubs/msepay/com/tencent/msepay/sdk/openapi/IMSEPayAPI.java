// Stand-in for the Tencent MSEPay SDK's IMSEPayAPI (vendor AAR, not served), called members only.
package com.tencent.msepay.sdk.openapi;

import java.util.Map;

public interface IMSEPayAPI {
    void start(MSEPayStartParam param, MSEPayCallback callback);

    interface MSEPayCallback {
        void onResult(int status, Map<String, Object> result);
    }
}
