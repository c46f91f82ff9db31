/*
 * Ordered header map for one request; put ignores a null key or value, and a repeated key replaces
 * the earlier value.
 */
package com.dortemex.android.lib.tigertalk.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's headers.
 */
public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
