/*
 * Builds GET requests by appending every param to the resolved URL's query string.
 */
package com.dortemex.android.lib.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：参数拼在 query 上
 */
public class ThGetRequest extends ThBaseRequest<ThGetRequest> {

    public ThGetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(HttpUrl url) {
        // addQueryParameter encodes the values and adds to any query already in the URL rather
        // than replacing it.
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(urlBuilder.build()).get();
    }
}
