/*
 * Broadcasts the package, the launcher class and a count clamped at zero. The broadcast reports no
 * result, so a launcher that ignores it goes unnoticed.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.content.Context;
import android.content.Intent;

/**
 * VIVO 桌面角标：广播 launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM
 */
public class BadgeNumberManagerVIVO {

    public static void setBadgeNumber(Context context, int number) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", BadgeNumberManagerHuaWei.launcherClassName(context));
        intent.putExtra("notificationNum", Math.max(number, 0));
        context.sendBroadcast(intent);
    }
}
