/*
 * Turns a finished request into calls on the subclass: parse, then result or failure, with onAfter
 * last in both paths.
 */
package com.dortemex.android.lib.dt.core.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallback<T> {

    void onSuccess(RealResponse realResponse) {
        // onAfter runs only after onResponse returns.
        T result = onParseResponse(realResponse.result);
        onResponse(result);
        onAfter();
    }

    public abstract T onParseResponse(String response);

    public abstract void onResponse(T response);

    public abstract void onAfter();

    void onError(RealResponse response) {
        // Picks the first non-empty source: body, then errorMsg, then exception text; e.g. empty
        // body with errorMsg "timeout" reports "timeout".
        String message = "unknown error";
        if (!TextUtils.isEmpty(response.result)) {
            message = response.result;
        } else if (!TextUtils.isEmpty(response.errorMsg)) {
            message = response.errorMsg;
        } else if (response.exception != null) {
            message = response.exception.toString();
        }
        onFailure(response.code, message);
        onAfter();
    }

    public abstract void onFailure(int code, String message);

    public static abstract class JsonCallback extends HttpCallback<JSONObject> {

        @Override
        public JSONObject onParseResponse(String response) {
            try {
                if (!TextUtils.isEmpty(response)) {
                    return new JSONObject(response);
                }
            } catch (JSONException ex) {
            }
            // An empty or unparsable body gives an empty object, so onResponse never receives
            // null.
            return new JSONObject();
        }

        @Override
        public void onAfter() {
        }
    }
}
