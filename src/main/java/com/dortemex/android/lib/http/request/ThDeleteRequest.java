/*
 * Builds DELETE requests: the shared body-building path is used when JSON or files are set, and
 * otherwise the params go into the query string.
 */
package com.dortemex.android.lib.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * DELETE 请求：有 JSON 或文件时带请求体，否则参数拼在 query 上
 */
public class ThDeleteRequest extends ThBaseBodyRequest<ThDeleteRequest> {

    public ThDeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(HttpUrl url) {
        // Any JSON or any file switches to a request body, and in that case the params are not
        // added to the query.
        if (json != null || !fileParams.isEmpty()) {
            return generateRequest(url, "DELETE");
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // A DELETE with no body, carrying the params only in the URL.
        return new Request.Builder().url(urlBuilder.build()).delete();
    }
}
