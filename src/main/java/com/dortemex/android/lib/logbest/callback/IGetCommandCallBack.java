/*
 * Receives either a JSON result or a failure code with message.
 */
package com.dortemex.android.lib.logbest.callback;

import org.json.JSONObject;

public interface IGetCommandCallBack {

    void onSuccess(JSONObject object);

    void onFailed(int code, String errMsg);
}
