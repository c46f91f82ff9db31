package com.dortemex.android.lib.tigertalk.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's parameters (the JSON body of a post, the query of a get).
 */
public class HttpParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
