/*
 * Turns a finished request's RealResponse into typed callbacks. Success parses the body with
 * onParseResponse, hands the result to onResponse, then runs onAfter, while errors go to onFailure
 * and then onAfter. JsonCallback turns bodies into JSONObject and reports malformed JSON as a
 * failure, and StringCallback passes the raw body through.
 */
package com.dortemex.android.lib.logbest.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallback<T> {


    void onSuccess(RealResponse realResponse) {
        T result = onParseResponse(realResponse.result);
        onResponse(result);
        onAfter();
    }

    /**
     * 抽象方法：onParseResponse
     */
    public abstract T onParseResponse(String response);

    /**
     * 抽象方法：onResponse
     */
    public abstract void onResponse(T response);

    /**
     * 执行顺序：onParseResponse -> onResponse() -> onAfter()
     */
    public abstract void onAfter();

    void onError(RealResponse response) {
        // The message is the body first, then errorMsg, then the exception's text; when all three
        // are missing it stays "unknown error".
        String message = "unknown error";
        if (!TextUtils.isEmpty(response.result)) {
            message = response.result;
        } else if (!TextUtils.isEmpty(response.errorMsg)) {
            message = response.errorMsg;
        } else if (response.exception != null) {
            message = response.exception.toString();
        }
        onFailure( response.code,message);
        onAfter();
    }

    /**
     * 第一个参数：code；第二个参数：message
     */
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
            // An empty, null or unparsable body yields an empty JSONObject rather than null, so
            // onResponse gets an object even for an empty reply.
            return new JSONObject();
        }

        @Override
        public void onAfter() {
        }

        @Override
        void onSuccess(RealResponse realResponse) {
            // Parses once only to validate. A non-empty body that is not a JSON object, such as an
            // array, goes to onFailure with the exception text and skips onResponse, while an
            // empty body passes and becomes {}.
            if (!TextUtils.isEmpty(realResponse.result)) {
                try {
                    new JSONObject(realResponse.result);
                } catch (JSONException ex) {
                    onFailure(realResponse.code, ex.toString());
                    onAfter();
                    return;
                }
            }
            super.onSuccess(realResponse);
        }

    }

    public static abstract class StringCallback extends HttpCallback<String> {

        @Override
        public String onParseResponse(String response) {
            // The raw body, which may be empty, reaches onResponse unchanged.
            return response;
        }
    }
}
