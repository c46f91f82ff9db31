/*
 * Broadcasts the badge count with the package and launcher class. The class name comes from the
 * Huawei helper, and negative counts become 0.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.content.Context;
import android.content.Intent;

/**
 * 三星桌面角标：广播 BADGE_COUNT_UPDATE
 */
public class BadgeNumberManagerSamsung {

    public static void setBadgeNumber(Context context, int number) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(number, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // An app with no launch intent sends an empty class name.
        intent.putExtra("badge_count_class_name", BadgeNumberManagerHuaWei.launcherClassName(context));
        context.sendBroadcast(intent);
    }
}
