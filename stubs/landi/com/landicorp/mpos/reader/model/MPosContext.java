// Stands in for com.landicorp.mpos.reader.model.MPosContext of the Landi reader library: the library's texts by resource key.
package com.landicorp.mpos.reader.model;

import android.content.Context;

public class MPosContext {
    private static Context context;

    public static void init(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    /** The string resource of that name in the app, or null when there is none. */
    public static String getString(String key) {
        if (context == null) return null;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
