/*
 * Builds a PersistableBundle from a Bundle by copying only String, int, long, double and boolean
 * values.
 */
package com.dortemex.mpos.service;

import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Copies the values a PersistableBundle can hold from a Bundle.
 */
class BundleUtil {

    static PersistableBundle toPersistableBundle(Bundle bundle) {
        PersistableBundle out = new PersistableBundle();
        // A null bundle gives an empty result, never null.
        if (bundle == null) {
            return out;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Other types, such as arrays, floats, Parcelables, nested bundles or null values, are
            // skipped without error.
            if (value instanceof String) out.putString(key, (String) value);
            else if (value instanceof Integer) out.putInt(key, (Integer) value);
            else if (value instanceof Long) out.putLong(key, (Long) value);
            else if (value instanceof Double) out.putDouble(key, (Double) value);
            else if (value instanceof Boolean) out.putBoolean(key, (Boolean) value);
        }
        return out;
    }
}
