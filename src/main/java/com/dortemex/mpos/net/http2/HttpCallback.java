/*
 * Receives the result of an asynchronous request sent through PostUtil.
 */
package com.dortemex.mpos.net.http2;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {
    void onSuccess(Call call, Response response);
    void onFailure(Call call);
}
