package com.dortemex.android.lib.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动工具类
 */

public class VibratorUtil {

    /**
     * Activity 对象,milliseconds long 型参数 时长
     * @param milliseconds
     */
    public static void vibrate(final Activity activity, long milliseconds) {
        // The platform requires the VIBRATE permission for this call.
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * Activity 对象,pattern长整形数组 是否重复 repeat
     * @param pattern
     * @param repeat
     */
    public static void vibrate(final Activity activity, long[] pattern, boolean repeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat index of 1 loops from the pattern's second entry, and -1 plays it once.
        vib.vibrate(pattern, repeat ? 1 : -1);
    }

}
