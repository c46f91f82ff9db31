package cn.DorteMex.bridge.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean strIsNull(String str) {
        return TextUtils.isEmpty(str) || str.trim().equals("") || "null".equalsIgnoreCase(str);
    }

    public static String getStrNotNull(String str) {
        return strIsNull(str) ? "" : str;
    }
}
