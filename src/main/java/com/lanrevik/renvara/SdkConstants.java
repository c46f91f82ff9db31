package com.lanrevik.renvara;

/**
 * 第三方sdk使用的参数
 */
public class SdkConstants {
    /**
     * 讯飞语音的appid
     */
    public final static String SpeechUtilityAppId = "YOUR_SPEECH_APP_ID";
    /**
     * 小能的SITE_ID
     */
    public static String XiaoNengSiteId = "YOUR_XIAONENG_SITE_ID";
    /**
     * 小能的secretkey
     */
    public final static String XiaoNengSdkkey = "YOUR_XIAONENG_SDK_KEY";

    /**
     * 微小店分享的appId
     */
    public static String WEI_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 微小店分享的公众号ID
     */
    public static String SAAS_MP_USER_NAME = "YOUR_WECHAT_MP_USER_NAME";
}
