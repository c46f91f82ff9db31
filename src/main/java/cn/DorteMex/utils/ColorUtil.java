package cn.DorteMex.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {

    /**
     * 解析颜色串（如 "#FF5500"），为空或格式错误时返回默认色
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
