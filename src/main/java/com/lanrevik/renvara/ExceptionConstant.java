/*
 * Integer result codes for request outcomes; NO_RSP and NO_RSP_UNLOCK share -1, so comparisons
 * cannot tell them apart.
 */
package com.lanrevik.renvara;

public class ExceptionConstant {
    public static final int NO_LOGIN = 101;
    public static final int SUCCESS = 1;
    public static final int UNSUCCESS = 0;
    public static final int NO_RSP = -1;
    public static final int NO_RSP_UNLOCK = -1;//因无应答导致的接口调用失败
    public static final int NETWORK_ERROR = -2;//网络出现错误
    public static final int TOO_FAST = -3;
    public static final int LOGIN_TIMEOUT = 401;//登录超时或未登录
    public static final int SYSTEM_ERROR = 500;
    /**
     * 手机未连接网络
     */
    public static final int NO_NET = 402;

}
