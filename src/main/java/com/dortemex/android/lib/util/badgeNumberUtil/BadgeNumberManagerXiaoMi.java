/*
 * Writes a badge count onto a Notification by reflection: it reads the extraNotification field
 * declared on the notification's class and invokes setMessageCount(int) on it. Any failure, such
 * as a missing field or method, is printed and logged, and the badge stays unset.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.app.Notification;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BadgeNumberManagerXiaoMi {
    public static void setBadgeNumber(Notification notification ,int number){
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, number);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiaoMi Badge error","set Badge failed");
        }
    }
}
