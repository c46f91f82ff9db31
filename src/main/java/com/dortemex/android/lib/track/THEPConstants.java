package com.dortemex.android.lib.track;

/**
 * Property keys shared by tracked events. PageAutoTrackHelper and THTrackSDK also write these
 * literals directly, so changing a value here does not change those events.
 */
public class THEPConstants {

    /**
     * 当前url
     */
    public static final String EP_URL = "url";

    /**
     * refer url
     */
    public static final String EP_REFER_URL = "refer_url";

    /**
     * 当前url的所有参数
     */
    public static final String EP_JSON_STRING = "jsonString";

    /**
     * refer url的所有参数
     */
    public static final String EP_REFER_JSON_STRING = "referJsonString";

    /**
     * s_id 会话id
     */
    public static final String EP_S_ID = "sid";

    /**
     * 页面浏览 page view id
     */
    public static final String EP_PV_LOG_ID = "pvlogid";

    /**
     * 虚拟url
     */
    public static final String EP_VIR_URL = "virurl";

    /**
     * refer 页面的虚拟url
     */
    public static final String EP_REFER_VIR_URL = "refer_virurl";

    /**
     * 所有的点击日志id
     */
    public static final String EP_CLICK_LOG_ID = "clicklogid";

    /**
     * logid 日志id
     */
    public static final String EP_LOG_ID = "logid";
    
    /**
     * pageInstanceId 用于 客户端 区分页面
     */
    public static final String EP_PAGE_INSTANCE_ID = "pageInstanceId";


    /**
     * sourceUrl 用于 客户端 来源页面
     */
    public static final String EP_SOURCE_URL = "sourceUrl";


    /**
     * sourcePageInstanceId 用于 客户端 来源页面
     */
    public static final String EP_SOURCE_PAGE_INSTANCE_ID = "sourcePageInstanceId";
    
    /**
     * duration 用于 客户端 页面停留时间
     */
    public static final String EP_DURATION = "duration";
}
