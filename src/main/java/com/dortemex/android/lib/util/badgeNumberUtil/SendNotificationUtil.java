/*
 * Builds a notification and applies a badge count to it or to the launcher. setMark sends the
 * count one of two ways, chosen from Build.MANUFACTURER: it is set on the built Notification by
 * reflection, or handed to BadgeNumberManager.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class SendNotificationUtil {
    /**
     * 通知权限开启时，设置角标数
     * @param context 上下文
     * @param badgeNumber 需要显示的角标数
     * */
    public static void backProcessSendNotification(Context context, int badgeNumber) {
        // When notifications are disabled, or the check throws, nothing is built and no badge is
        // set.
        if (isNotificationEnabled(context)) {
            // The title and text are empty and the small icon id is 0, because only the badge
            // count matters on this path.
            sendNotification(context, "", "", 0, badgeNumber);
        }
    }

    /**
     * 创建通知并设置角标数
     * @param title 通知的title
     * @param text 通知的内容
     * @param icon 通知的小icon
     * @param badgeNumber 需要显示的角标数
     */
    public static void sendNotification(Context context, String title, String text, int icon, int badgeNumber) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        // The PushAutoTrackHelper calls surround PendingIntent.getActivity and receive the same
        // request code 0, empty Intent and flags, so any change to those arguments must be
        // mirrored in them.
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pi, context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//版本大于等于 Android 8.0
            String channelId = "thChannel";
            String channelName = "通知";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id must match the one given to NotificationCompat.Builder below. On
            // versions below API 26 no channel is created and the builder ignores the id.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));//26以上必须设置channelId
        }

        Notification notification = new NotificationCompat.Builder(context, "thChannel")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        // The count is applied only after build(), because the reflective path changes the
        // finished Notification object.
        setMark(context, notification, badgeNumber);
    }

    private static void setMark(Context context, Notification notification, int number){
        if(Build.MANUFACTURER.equalsIgnoreCase(MobileBrand.XIAOMI)){
            //小米需要特别处理
            BadgeNumberManagerXiaoMi.setBadgeNumber(notification,number);
        }else {
            BadgeNumberManager.from(context).setBadgeNumber(number);
        }
    }

    /**
     * 判断通知是否开启
     */
    private static boolean isNotificationEnabled(Context context){
        // Starts false, so an exception from the query counts as notifications being disabled.
        boolean res = false;
        try {
            res = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }
}
