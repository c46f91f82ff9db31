/*
 * Builds POST requests through the shared body-building path, using the method name "POST".
 */
package com.dortemex.android.lib.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * POST 请求
 */
public class ThPostRequest extends ThBaseBodyRequest<ThPostRequest> {

    public ThPostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(HttpUrl url) {
        // The method name is passed on so the shared path can build the body for it.
        return generateRequest(url, "POST");
    }
}
