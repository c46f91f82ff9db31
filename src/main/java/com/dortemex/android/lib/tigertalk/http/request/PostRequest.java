/*
 * Builds a POST: an explicit body is sent unchanged; otherwise all collected parameters, including
 * the json map's entries, are written as one JSON object.
 */
package com.dortemex.android.lib.tigertalk.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.dortemex.android.lib.tigertalk.http.model.ContentType;
import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: a given body as it is, else the parameters (the json map and the api's fields) as a JSON object.
 */
public final class PostRequest extends HttpRequest<PostRequest> {
    private Map<String, ?> mJson;
    private RequestBody mBody;

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * The map is stored as given; its entries are read only when request() calls addParams.
     */
    public PostRequest json(Map<String, ?> map) {
        mJson = map;
        return this;
    }

    /**
     * When set, this body replaces everything else: api fields, the json map and interceptor
     * changes to parameters are gathered but never sent, while headers still apply.
     */
    public PostRequest body(RequestBody body) {
        mBody = body;
        return this;
    }

    @Override
    protected void addParams(HttpParams params) {
        if (mJson != null) {
            for (Map.Entry<String, ?> entry : mJson.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    protected Request createRequest(String url, HttpHeaders headers, HttpParams params) {
        // A fresh Gson serializes the parameter map under the ContentType.JSON media type.
        RequestBody body = mBody != null ? mBody
                : RequestBody.create(ContentType.JSON, new Gson().toJson(params.getParams()));
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
