package cn.DorteMex.utils;

public class StringUtils {

    /**
     * 超过最大字数时截断并以省略号结尾，例如 ("保养套餐推荐", 4) 得到 "保养套餐..."
     */
    public static String formatStrEndChar(String str, int maxLength) {
        if (str == null || maxLength <= 0 || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + "...";
    }
}
