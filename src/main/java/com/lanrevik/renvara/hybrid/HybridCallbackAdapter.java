/*
 * Wraps either of two JS-bridge callback types so callers can reply with data or an error without
 * knowing which bridge invoked them. Each constructor stores one callback and leaves the other
 * null. Every method tries jbCallback first and returns after using it, so at most one callback
 * fires per call. If both are null, nothing is sent.
 */
package com.lanrevik.renvara.hybrid;

import cn.DorteMex.bridge.jsbridge.module.JBCallback;

import com.dortemex.mpos.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridCallbackAdapter {
    private JBCallback jbCallback;
    private CallBackFunction callBackFunction;

    public HybridCallbackAdapter(JBCallback jbCallback) {
        this.jbCallback = jbCallback;
    }

    public HybridCallbackAdapter(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    /**
     * JSONObject payloads are wrapped with org.json as {"data": ...} and sent as a string, so
     * their own keys are kept. Any other payload goes through the Gson map in
     * HybridUtils.dataCallback.
     */
    public void dataCallback(Object data){
        if (jbCallback != null) {
            if (data instanceof JSONObject){
                JSONObject json = new JSONObject();
                try {
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jbCallback.apply(json.toString());
            } else {
                HybridUtils.dataCallback(jbCallback, data);
            }
            // This return stops a second delivery, even though a constructed adapter holds only
            // one callback.
            return;
        }
        if (callBackFunction != null) {
            if (data instanceof JSONObject){
                JSONObject json = new JSONObject();
                try {
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackFunction.onCallBack(json.toString());
            } else {
                HybridUtils.dataCallback(callBackFunction, data);
            }
        }
    }

    /**
     * Both errorCallback overloads delegate to HybridUtils, which serialises a map with data null
     * and the error object.
     */
    public void errorCallback(HybridUtils.Error error) {
        if (jbCallback != null) {
            HybridUtils.errorCallback(jbCallback, error);
            return;
        }
        if (callBackFunction != null) {
            HybridUtils.errorCallback(callBackFunction, error);
        }
    }

    public void errorCallback(int code, String message) {
        if (jbCallback != null) {
            HybridUtils.errorCallback(jbCallback, code, message);
            return;
        }
        if (callBackFunction != null) {
            HybridUtils.errorCallback(callBackFunction, code, message);
        }
    }
}
