package com.lanrevik.renvara.utils.amap;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages of the map screens, and the map search's error codes as text.
 */
public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String info, int duration) {
        Toast.makeText(context.getApplicationContext(), info, duration).show();
    }

    /** A failed map search: its error code (1000 is success). */
    public static void showerror(Context context, int rCode) {
        String text;
        switch (rCode) {
            case 1802:
            case 1804:
            case 1806:
                text = "网络连接异常";
                break;
            case 1002:
                text = "key 校验失败";
                break;
            default:
                text = "查询失败：" + rCode;
                break;
        }
        show(context, text);
    }
}
