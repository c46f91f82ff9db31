/*
 * Keeps the application context in a static field; init must run first, since getContext throws
 * until it has.
 */
package com.dortemex.android.lib.util.android;

import android.content.Context;

/**
 * 类描述：Context保持器
 **/
public class ContextHolder {

    private ContextHolder() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    public static Context mContext;

    public static void init(Context context) {
        // Stores the application context rather than the argument, so an Activity passed in is not
        // retained.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException("ContextHolder is not initialed, it is recommend to init with application context.");
        }
        return mContext;
    }
}
