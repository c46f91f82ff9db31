/*
 * Implements IUploadService by routing upload tracking events either to SensorBuryData or to the
 * network platform service. It also builds the result and authorization endpoint URLs from the
 * host that IHostHandlerService supplies, and adds URLs to the TokenLoader white list. getHost
 * signals a missing host with a checked exception, which the URL getters rethrow wrapped in a
 * RuntimeException.
 */
package com.valralio.base.upload;

import android.text.TextUtils;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.upload.service.IUploadService;

import org.json.JSONObject;

public class THUploadServiceImpl implements IUploadService {
    public void trackResult(String eventName, String eventType, String productList, String purchaseType) {
        SensorBuryData.trackClickElement(eventName, eventType, productList, purchaseType);
    }

    public void trackUploadEvent(String eventName, JSONObject jsonObject) {
        SensorBuryData.track(eventName, jsonObject);
    }

    public void trackUploadResult(String eventName, JSONObject jsonObject) {
        // An empty event name or a null JSON object drops the event without tracking anything.
        if (!TextUtils.isEmpty(eventName) && jsonObject != null) {
            String responseStatus = jsonObject.optString("responseCode");
            // Only "usability" and "fileException" events are forwarded; any other name is
            // silently ignored. "usability" sends the request id, url, response info and response
            // code to the network service.
            if ("usability".equals(eventName)) {
                THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(jsonObject.optString("requestId"), jsonObject.optString("requestUrl"), jsonObject.optString("responseInfo"), responseStatus);
            } else if ("fileException".equals(eventName)) {
                SensorBuryData.track(eventName, jsonObject);
            }
        }
    }

    public String getResultUrl() {
        try {
            // The host is joined directly to a path with no leading slash, so the host string must
            // end with a slash for a well-formed URL.
            return getHost() + ("qpl-shop-app/upload/reportUploadResult");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getAuthorizationUrl() {
        try {
            return getHost() + ("qpl-shop-app/upload/getUploadAuthorization");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String getHost() throws Exception {
        // Fails both when no IHostHandlerService is registered and when its host fails
        // CheckNull.checkNull. The service is looked up again for each use rather than cached.
        if (THServiceManager.get(IHostHandlerService.class) != null && !CheckNull.checkNull(THServiceManager.get(IHostHandlerService.class).qplHost())) {
            return THServiceManager.get(IHostHandlerService.class).qplHost();
        } else {
            throw new Exception("Can not get qpl host!");
        }
    }

    public void setRequestUrl(String url) {
        // Adds the url to TokenLoader's white list.
        TokenLoader.addTokenWhiteList(url);
    }
}
