package com.dortemex.android.lib.dt.core;

import android.content.Context;

/**
 * context 管理类
 */
public class ContextHolders {

    /**
     * Public, so it can be read or set without the check in getContext.
     */
    public static Context mContext;

    private ContextHolders() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * init with the application context
     *
     * @param context Context to init.
     */
    public static void init(Context context) {
        // Keeps only the application context, so no Activity is held. A null argument throws
        // NullPointerException.
        mContext = context.getApplicationContext();
    }

    /**
     * get Context
     *
     * @return get Context
     */
    public static Context getContext() {
        // Every config read in Dt passes through here, so this throws until init has run.
        if (mContext == null) {
            throw new IllegalStateException("ContextHolder is not initialed, it is recommend to init with application context.");
        }
        return mContext;
    }
}
