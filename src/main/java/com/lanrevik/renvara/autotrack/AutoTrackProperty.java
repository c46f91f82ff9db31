/*
 * Constant tracking-property keys plus lookup maps that turn internal codes into slash-separated
 * page/position labels. Nothing is instantiated. The maps are public static final HashMaps filled
 * by anonymous-subclass initializer blocks, so the references are fixed but any caller can change
 * their contents. A lookup with an unlisted code returns null.
 */
package com.lanrevik.renvara.autotrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: properties for sensor
 */
public class AutoTrackProperty {
    /**
     * 公用属性
     */
    public static final String CLICK_ACTION_NEW = "click_action";
    public static final String click_action = "click_action ";

    public static final String EW_STEP = "ew_step";

    public static final String ERROR_MSG = "message";
    public static final String ERROR_TYPE = "type";

    //性能监控
    public static final String EW_PERFORMANCE = "ew_performance";
    public static final String EW_PERFORMANCE_MONITOR = "performance_monitor";




    /**
     * 商城入口埋点
     */
    //入口分类
    public static final String entranceCategoryName = "entrance_category_name";
    //入口位置
    public static final String entrancePosition = "entrance_position";
    //入口名称
    public static final String entranceName = "entrance_name";
    //内容Id
    public static final String entranceContentId = "entrance_content_id";
    //内容标题
    public static final String entranceContentTitle = "entrance_content_title";
    //内容类型
    public static final String entranceContentType = "entrance_content_type";
    //链接地址
    public static final String entranceLinkUrl = "entrance_link_url";
    //商城入口映射
    public static final Map<String, String> mainEntranceNameMap = new HashMap<String, String>() {
        {
            // Keys are home-page entrance codes; for example, get("banner") on this map yields
            // "首页/Banner".
            put("main", "首页/搜索框");
            put("hotCategory", "首页/热门分类");
            put("banner", "首页/Banner");
            put("promotion", "首页/活动分组");
            put("hotProduct", "首页/精选推荐");
            put("popup", "首页/弹窗");
        }
    };
    /**
     * banner also appears in mainEntranceNameMap with a different label, so the caller must pick
     * the map that matches the page.
     */
    public static final Map<String, String> categoryEntranceNameMap = new HashMap<String, String>() {
        {
            put("resource", "分类页/导航资源位");
            put("banner", "分类页/Banner");
        }
    };
    public static final Map<String, String> carFitEntranceNameMap = new HashMap<String, String>() {
        {
            put("search", "车件适配/搜索");
            put("hot", "车件适配/热门");
            put("history", "车件适配/历史");
            put("select", "车件适配/层级选择");
        }
    };

    /**
     * 意向下单埋点
     */
    public static final String orderNo = "orderNo";
    /**
     * Unlike the snake_case entrance keys, orderNo and orderAmount use camelCase values identical
     * to their constant names.
     */
    public static final String orderAmount = "orderAmount";
    public static final String inquieyStatus = "inquieyStatus ";


    /**
     * 询价状态映射
     */
    public static final Map<String, String> viewInquiryDetailStatusMap = new HashMap<String, String>() {
        {
            // Keys are inquiry status codes; for example, get("closed") gives "询价查看详情/已关闭", and
            // any other status yields null.
            put("toBeQuote", "询价查看详情/待报价");
            put("quotePriceed", "询价查看详情/已报价");
            put("closed", "询价查看详情/已关闭");

        }
    };
}
