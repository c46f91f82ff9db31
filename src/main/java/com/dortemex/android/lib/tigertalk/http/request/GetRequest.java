/*
 * Builds a GET for the shared HttpRequest pipeline: every collected parameter goes into the URL's
 * query string, and every header is set on the request.
 */
package com.dortemex.android.lib.tigertalk.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET; the parameters go into the query.
 */
public final class GetRequest extends HttpRequest<GetRequest> {
    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, HttpHeaders headers, HttpParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed address, for example when no
        // server is configured. Each value becomes text through String.valueOf.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
