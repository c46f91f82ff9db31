/*
 * Wraps an ordered map of header names to values. Callers fill it through the put overloads, all
 * of which funnel into the single-pair put.
 */
package com.dortemex.android.lib.http.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求头集合（保持插入顺序）
 */
public class ThHttpHeaders implements Serializable {

    public LinkedHashMap<String, String> headersMap;

    public ThHttpHeaders() {
        headersMap = new LinkedHashMap<>();
    }

    public ThHttpHeaders(String key, String value) {
        this();
        put(key, value);
    }

    public void put(String key, String value) {
        // Pairs with a null name or value are skipped. Putting an existing name replaces its value
        // but keeps its original position.
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    /**
     * A null map is ignored.
     */
    public void put(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(ThHttpHeaders headers) {
        if (headers != null) {
            put(headers.headersMap);
        }
    }

    /**
     * Same as put(ThHttpHeaders): it merges the headers, overwriting names already present.
     */
    public void putAll(ThHttpHeaders headers) {
        put(headers);
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    public String remove(String key) {
        return headersMap.remove(key);
    }

    public Set<String> keySet() {
        return headersMap.keySet();
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }

    public void clear() {
        headersMap.clear();
    }

    /**
     * Serializes the map with fastjson, for example {"a":"1"} for one header.
     */
    public String toJSONString() {
        return JSON.toJSONString(headersMap);
    }

    @Override
    public String toString() {
        return "ThHttpHeaders{" + "headersMap=" + headersMap + '}';
    }
}
