/*
 * Sets the launcher icon badge by calling the launcher's content provider with a Bundle holding
 * the package, launcher class and count. launcherClassName is also shared with the Samsung and
 * VIVO helpers.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * 华为桌面角标：通过桌面的 ContentProvider 设置
 */
public class BadgeNumberManagerHuaWei {

    public static void setBadgeNumber(Context context, int number) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", launcherClassName(context));
            // Negative counts are sent as 0.
            bundle.putInt("badgenumber", Math.max(number, 0));
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
        } catch (Exception e) {
            // Any failure, such as a launcher without this provider, is logged and swallowed.
            e.printStackTrace();
            Log.e("HuaWei Badge error", "set Badge failed");
        }
    }

    /**
     * 桌面启动 Activity 的类名
     */
    static String launcherClassName(Context context) {
        // The class comes from the app's launch intent; without one, an empty string is sent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return "";
    }
}
