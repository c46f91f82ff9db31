/*
 * Single-method callback receiving a request URI and its OkHttp response.
 */
package com.android.tuhukefu;

import okhttp3.Response;

public interface UnAuthListener {
    void onUnAuth(String uri, Response response);
}
