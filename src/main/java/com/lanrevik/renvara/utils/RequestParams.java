package com.lanrevik.renvara.utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key/value parameters of one request, in the order they were put. HttpClient signs and sends
 * them; toString gives them as a JSON object.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(HashMap<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Numbers and booleans are kept as their text; null as "". */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    /** A copy of the keys, in the order they were put. */
    public ArrayList<String> getKey() {
        return new ArrayList<>(params.keySet());
    }

    /** The value of the key, "" when absent. */
    public String getValue(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return new JSONObject(params).toString();
    }
}
