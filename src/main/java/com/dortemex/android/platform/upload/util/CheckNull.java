/*
 * Utility that decides whether a value counts as empty for the upload code.
 */
package com.dortemex.android.platform.upload.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * CheckNull
 *
 */
public class CheckNull {

    /**
     * Returns true for null, a zero-length string, or an empty List or Map. Any other object
     * counts as non-empty, even an empty array.
     */
    public static <T> boolean checkNull(T t) {
        if (t == null) {
            return true;
        } else if (t instanceof String) {
            return TextUtils.isEmpty((CharSequence) t);
        } else if (t instanceof List) {
            return ((List<?>) t).size() == 0;
        } else if (t instanceof Map<?, ?>) {
            return ((Map<?, ?>) t).size() == 0;
        }
        return false;
    }

}
