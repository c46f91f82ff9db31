/*
 * Adapter that sends config requests to a URL with a JSON body and supplies shop, device and app
 * version values for the request.
 */
package com.dortemex.android.lib.config;

import com.alibaba.fastjson.JSONObject;

public interface ThLibConfigHttp {
    void requestUrl(String url, JSONObject dataJson, ThLibConfigHttpListener listener);

    String getShopId();

    String getDeviceId();

    String getAppVersion();

    String getAppBuildCode();
}
