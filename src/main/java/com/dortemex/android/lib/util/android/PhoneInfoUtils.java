/*
 * Opens the dialer and checks whether external storage is available.
 */
package com.dortemex.android.lib.util.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * 手机信息与拨号
 */
public class PhoneInfoUtils {

    /**
     * 打开拨号界面
     */
    public static void doCall(Context context, String phone) {
        // ACTION_DIAL only fills in the number, and the user still places the call. NEW_TASK lets
        // a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 外部存储是否可用
     */
    public static boolean IsSdCardCanBeUsed() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
