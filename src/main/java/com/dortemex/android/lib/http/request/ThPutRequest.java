/*
 * Builds PUT requests through the shared body-building path, using the method name "PUT".
 */
package com.dortemex.android.lib.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * PUT 请求
 */
public class ThPutRequest extends ThBaseBodyRequest<ThPutRequest> {

    public ThPutRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(HttpUrl url) {
        // Same body handling as POST, with only the method name changed.
        return generateRequest(url, "PUT");
    }
}
