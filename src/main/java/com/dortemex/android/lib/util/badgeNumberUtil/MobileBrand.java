/*
 * String constants for manufacturer names. BadgeNumberManager and SendNotificationUtil compare
 * them against Build.MANUFACTURER with equalsIgnoreCase, so the casing used here does not affect
 * those matches. Only the constants named in those comparisons select a badge implementation; any
 * other value leads to the default no-op behavior.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

public class MobileBrand {
    /**
     * 华为
    * */
    public static final String HUAWEI = "Huawei";
    /**
     * 小米
    * */
    public static final String XIAOMI = "Xiaomi";
    /**
     * 魅族
     * */
    public static final String MEIZU = "Meizu";
    /**
     * vivo
     * */
    public static final String VIVO = "vivo";
    /**
     * 索尼
     * */
    public static final String SONY = "Sony";
    /**
     * oppo
     * */
    public static final String OPPO = "OPPO";
    /**
     * LG
     * */
    public static final String LG = "LG";
    /**
     * 联想
     * */
    public static final String LENOVO = "LENOVO";
    /**
     * 中兴
     * */
    public static final String ZTE = "ZTE";
    /**
     * 酷派
     * */
    public static final String YULONG = "YuLong";
    /**
     * 乐视
     * */
    public static final String LETV = "Letv";

    /**
     * 三星
     * */
    public static final String SAMSUNG = "samsung";
}
