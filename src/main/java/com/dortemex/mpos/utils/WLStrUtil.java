package com.dortemex.mpos.utils;

public class WLStrUtil {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String replaceStringWithReg(String str, String reg, String replacement) {
        return str == null ? null : str.replaceAll(reg, replacement);
    }
}
