package com.dortemex.android.lib.tigertalk.util;

import java.util.Map;

/**
 * String helpers for request signing.
 */
public class TTStringUtil {
    /** "k1=v1&k2=v2" in the map's order (the callers pass a sorted map). */
    public static String mapToQuery(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
