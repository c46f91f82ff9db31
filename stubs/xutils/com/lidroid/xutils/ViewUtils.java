// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils, not served): inject binds annotated views
// and clicks; the code that calls it uses no xUtils annotations, so there is nothing to bind.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {
    public static void inject(Activity activity) {
    }
}
