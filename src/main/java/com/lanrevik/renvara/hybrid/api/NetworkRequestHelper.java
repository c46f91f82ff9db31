/*
 * Sends HTTP requests on behalf of the web page through HttpHelper and passes each JSON response
 * to callback. callback maps two error codes to adapter errors and forwards everything else as
 * data. json2HashMap flattens headers and form parameters into string maps.
 */
package com.lanrevik.renvara.hybrid.api;

import android.content.Context;

import com.valralio.base.network.api.HttpHelper;
import com.valralio.base.network.api.RequestBodyWrapper;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求帮助类
 */
public class NetworkRequestHelper {

    private Context context;
    private HybridCallbackAdapter callbackAdapter;

    public NetworkRequestHelper(Context context, HybridCallbackAdapter adapter) {
        this.context = context;
        this.callbackAdapter = adapter;
    }

    /**
     * html调用原生接口发起网络请求
     */
    public void htmlApi(boolean isSaas, String url, String method, JSONObject header, int paramsType, JSONObject paramsData) {
        // With a null header object, a null map is passed to HttpHelper.
        Map<String, String> headerMap = null;
        if (header != null) {
            headerMap = json2HashMap(header);
        }
        if ("POST".equalsIgnoreCase(method)) {
            // paramsType 1 sends paramsData as a JSON body. Any other value sends it as form
            // fields flattened by json2HashMap.
            HttpHelper.post(isSaas, url, headerMap, paramsType == 1 ? new RequestBodyWrapper(paramsData) : new RequestBodyWrapper(json2HashMap(paramsData)), context, jsonObject -> callback(jsonObject));
        } else {
            HttpHelper.get(isSaas, url, headerMap, paramsData, context, jsonObject -> callback(jsonObject));
        }
    }

    public void callback(JSONObject object) {
        // A missing error_code reads as 0, so the response is passed through as data. Only 80006
        // (server) and 80007 (network) become errors.
        int error = object.optInt("error_code");
        if (error == 80006) {
            callbackAdapter.errorCallback(HybridUtils.getServerError());
            return;
        }

        if (error == 80007) {
            callbackAdapter.errorCallback(HybridUtils.getNetworkError());
            return;
        }

        callbackAdapter.dataCallback(object);
    }

    private Map<String, String> json2HashMap(JSONObject params) {
        if (params == null) {
            return null;
        }
        Iterator<String> iterator = params.keys();
        String key = "";
        String value = "";
        Map<String, String> data = new HashMap<>();
        while (iterator.hasNext()) {
            key = String.valueOf(iterator.next());
            value = params.optString(key);
            // Entries whose value is an empty string or the text "null" are dropped. optString
            // returns "null" for a JSON null.
            if (!value.equals("") && !value.equals("null")) {
                data.put(key, value);
            }
        }
        return data;
    }
}
