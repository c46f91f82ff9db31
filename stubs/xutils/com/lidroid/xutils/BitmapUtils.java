// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served): the code only keeps instances of it.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }
}
