/*
 * Emptiness test for any value. Null and the three container kinds are checked, and every other
 * object counts as non-empty, including zero and empty arrays.
 */
package com.dortemex.android.lib.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

/**
 * CheckNull
 */
public class CheckNull {

    /**
     * Treats null, empty strings, empty collections and empty maps as empty.
     */
    public static <T> boolean checkNull(T t) {
        if (t == null) {
            return true;
        } else if (t instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) t);
        } else if (t instanceof Collection) {
            return ((Collection<?>) t).isEmpty();
        } else if (t instanceof Map<?, ?>) {
            return ((Map<?, ?>) t).isEmpty();
        }
        return false;
    }

    /**
     * Exact negation of checkNull, so an empty string, collection or map counts as absent here
     * too.
     */
    public static <T> boolean checkNotNull(T t) {
        return !checkNull(t);
    }
}
