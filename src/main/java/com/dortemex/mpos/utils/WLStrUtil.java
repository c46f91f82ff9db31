package com.dortemex.mpos.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WLStrUtil {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Sets the value of the url's parameter named reg to replacement (appending the parameter when
     * the url has none).
     */
    public static String replaceStringWithReg(String str, String reg, String replacement) {
        if (str == null) {
            return null;
        }
        String value = replacement == null ? "" : replacement;
        Matcher m = Pattern.compile("([?&#!/]" + Pattern.quote(reg) + "=)[^&#]*").matcher(str);
        if (m.find()) {
            return str.substring(0, m.end(1)) + value + str.substring(m.end());
        }
        return str + (str.contains("?") ? "&" : "?") + reg + "=" + value;
    }
}
