package com.dortemex.android.lib.logbest;

/**
 * Log type codes passed with each log write; the heartbeat's device info uses LOG_TYPE_SYSTEM.
 */
public class ZiyaContant {

    /**
     * // 1：表示埋点日志
     * // 2：表示用户动作
     * // 3：表示代码日志
     * // 4：表示网络日志
     * // 5: 系统
     */
    public static final int LOG_TYPE_BURIED_POINT = 1;  //1：表示埋点日志
    public static final int LOG_TYPE_USER_ACTIVE = 2;    //2：表示用户动作
    public static final int LOG_TYPE_CODE = 3;           //3：表示代码日志
    public static final int LOG_TYPE_NETWORK = 4;        //4：表示网络日志
    public static final int LOG_TYPE_SYSTEM = 5;         //5: 系统


}
