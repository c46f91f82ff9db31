// Stands in for Huawei HMS Core (vendor SDK, not on Central): without HMS on the device no push token can be had.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS Core is not installed");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS Core is not installed");
    }
}
