/*
 * Parses trimmed text as an int, giving 0 for null, unparsable text such as "12a", or out-of-range
 * values.
 */
package com.dortemex.android.lib.util.jk;

/**
 * 字符串工具
 */
public class JKStringUtil {

    /**
     * 转为 int，无法转换时返回 0
     */
    public static int stringToInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
