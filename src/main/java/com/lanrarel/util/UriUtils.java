/*
 * Turns a Uri's query into a key-to-value map, then copies those values into a Bundle converted to
 * the type chosen by a Type ordinal. getQueryParameterNames supplies decoded, de-duplicated names,
 * parseParams looks each one up, and setBundleValue parses and stores the result.
 */
package com.lanrarel.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.annotation.enums.Type;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UriUtils {

    /**
     * A null Uri gives an empty mutable map; for a repeated key, the map holds whatever
     * Uri.getQueryParameter returns, which is the first occurrence.
     */
    public static HashMap<String, String> parseParams(Uri uri) {
        if (uri == null) {
            return new HashMap<>();
        }

        HashMap<String, String> params = new HashMap<>();
        Set<String> keys = getQueryParameterNames(uri);
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            params.put(key, value);
        }
        return params;
    }

    /**
     * Splits the encoded query on '&', takes the text before the first '=' in each piece and
     * URL-decodes it. Example: "a=1&b&a=2" gives the pieces a, b and a, and the LinkedHashSet
     * yields [a, b] in first-seen order.
     */
    public static Set<String> getQueryParameterNames(final Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' past this piece's end belongs to a later pair, so a name with no value runs
            // up to the '&'.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            try {
                // A name that fails to decode is skipped, and the loop still reads the rest.
                names.add(URLDecoder.decode(name, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * Each entry of value maps a parameter name to a Type ordinal; a name missing from params
     * yields null, which the overload below skips.
     */
    public static void setBundleValue(Bundle bundle, Map<String, String> params, Map<String, Integer> value) {
        if (value == null || params == null || value.isEmpty() || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Integer> entry : value.entrySet()) {
            setBundleValue(bundle, entry.getValue(), entry.getKey(), params.get(entry.getKey()));
        }
    }


    public static void setBundleValue(Bundle bundle, Integer type, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            if (type != null) {
                // Matching is on enum ordinals, so reordering the Type constants changes which
                // conversion each stored number selects.
                if (type == Type.BOOLEAN.ordinal()) {
                    // Boolean.parseBoolean never throws, so anything other than "true" in any case
                    // becomes false.
                    bundle.putBoolean(key, Boolean.parseBoolean(value));
                } else if (type == Type.BYTE.ordinal()) {
                    bundle.putByte(key, Byte.valueOf(value));
                } else if (type == Type.SHORT.ordinal()) {
                    bundle.putShort(key, Short.valueOf(value));
                } else if (type == Type.INT.ordinal()) {
                    bundle.putInt(key, Integer.valueOf(value));
                } else if (type == Type.LONG.ordinal()) {
                    bundle.putLong(key, Long.valueOf(value));
                } else if (type == Type.FLOAT.ordinal()) {
                    bundle.putFloat(key, Float.valueOf(value));
                } else if (type == Type.DOUBLE.ordinal()) {
                    bundle.putDouble(key, Double.valueOf(value));
                } else if (type == Type.STRING.ordinal()) {
                    bundle.putString(key, value);
                } else if (type == Type.PARCELABLE.ordinal()) {
                    // Parcelable values are left unset
                } else if (type == Type.OBJECT.ordinal()) {
                    bundle.putString(key, value);
                } else {
                    bundle.putString(key, value);
                }
            } else {
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            // Unparseable numbers, such as "abc", or "300" for BYTE, throw and leave the key
            // unset; a null bundle also ends up here.
            e.printStackTrace();
        }
    }
}
