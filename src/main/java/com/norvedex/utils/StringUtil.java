package com.norvedex.utils;

import java.text.DecimalFormat;

/**
 * Small formatting helpers for card numbers, money amounts and zero-padded integers.
 */
public class StringUtil {
    public static String patternCardNum(String strNum) {
        String strNew = "";
        if (strNum == null) {
            return strNew;
        }
        char[] ch = strNum.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // A space follows every fourth character. For example, "12345678" becomes "1234 5678
            // ", with a trailing space when the length is a multiple of four.
            if ((i + 1) % 4 == 0) {
                strNew = strNew + ch[i] + " ";
            } else {
                strNew = strNew + ch[i];
            }
        }
        return strNew;
    }

    public static String getFormatAmount(Double doubleValue) {
        if (doubleValue == null) {
            return "0.00";
        }
        // The pattern always shows two decimals. For example, 1.5 gives "1.50", and DecimalFormat
        // rounds with HALF_EVEN by default.
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(doubleValue);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    public static String intForString(int data, int len) {
        String result = data + "";
        int len0 = result.length();
        // The value is padded on the left with zeros up to len. For example, (42, 5) gives
        // "00042", and a value already len digits or longer is returned unchanged.
        for (int i = 0; i < len - len0; i++) {
            result = "0" + result;
        }
        return result;
    }
}
