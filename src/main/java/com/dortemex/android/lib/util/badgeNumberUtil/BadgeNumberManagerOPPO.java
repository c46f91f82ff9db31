/*
 * Sends a broadcast with the package name and the count, repeating the count under a second key.
 * Negative counts become 0, and no result is awaited.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.content.Context;
import android.content.Intent;

/**
 * OPPO 桌面角标：广播 com.oppo.unsettledevent
 */
public class BadgeNumberManagerOPPO {

    public static void setBadgeNumber(Context context, int number) {
        Intent intent = new Intent("com.oppo.unsettledevent");
        intent.putExtra("pakeageName", context.getPackageName());
        intent.putExtra("number", Math.max(number, 0));
        intent.putExtra("upgradeNumber", Math.max(number, 0));
        context.sendBroadcast(intent);
    }
}
