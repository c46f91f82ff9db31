/*
 * Holds one request's body fields and headers in thread-safe collections; WLHttp reads the headers
 * as a flat list and sends the Gson JSON from build() as the body.
 */
package com.dortemex.mpos.net.http2;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WLHttpParams implements HttpParams{
    /**
     * Each instance holds its own data and headers; each constructor call starts both empty.
     */
    public Map<String, Object> data = new ConcurrentHashMap<>();
    /**
     * Names and values alternate, each name at an even position, so the list can be passed
     * straight to Headers.of.
     */
    public List<String> headers = new CopyOnWriteArrayList<>();

    public WLHttpParams () {
        data.clear();
        headers.clear();
    }

    @Override
    public HttpParams addHeader(String name, String value) {
        headers.add(name);
        headers.add(value);
        return this;
    }

    @Override
    public HttpParams putParam(String column, String value){
        // ConcurrentHashMap rejects null keys and values, so a null column or value throws
        // NullPointerException.
        data.put(column, value);
        return this;
    }

    @Override
    public String build() throws Exception {
        // An empty body is refused; WLHttp catches this and reports onFailure(null) instead of
        // sending.
        if(data == null || data.size() == 0) {
            throw new Exception("WLHttpParams.data is null or the content.length is 0!");
        }
        return new Gson().toJson(data);
    }

    @Override
    public List<String> readHeaders() {
        return headers;
    }

    @Override
    public Map<String, Object> readData() {
        return data;
    }


}
