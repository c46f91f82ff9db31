package com.dortemex.android.platform.dispatch.base;

import android.content.Intent;

import java.util.Map;

/**
 * Each extras-taking startFlutterPage overload has a getFlutterBoost counterpart that returns an
 * Intent instead of launching, and starting that Intent is then up to the caller. cityCode comes
 * first in the two-argument overloads but after requestCode in the five-argument ones, so check
 * the argument order.
 */
public interface IBusinessFlutterBaseDispatch {
    /**
     * 判断路由是否是flutter
     *
     * @param routeName
     * @return
     */
    boolean isThFlutterRouter(String routeName);


    /**
     * @param cityCode
     * @param routeName
     * @return
     */
    boolean isThFlutterRouter(String cityCode,String routeName);


    /**
     * 启动flutter页面
     *
     * @param routeName
     */
    void startFlutterPage(String routeName);

    /**
     *
     * @param cityCode
     * @param routeName
     */
    void startFlutterPage(String cityCode,String routeName);

    /**
     * 启动flutter页面
     *
     * @param routeName
     * @param extras
     */
    void startFlutterPage(String routeName, Map<String, Object> extras);

    /**
     * 启动flutter页面
     *
     * @param routeName
     * @param extras
     * @param requestCode
     */
    void startFlutterPage(String routeName, Map<String, Object> extras, int requestCode);

    /**
     * 启动flutter页面
     *
     * @param routeName
     * @param extras
     * @param requestCode
     */
    void startFlutterPage(String routeName, Map<String, Object> extras, int requestCode, String cityCode,boolean isThisCityNameExpress);

    /**
     * 启动flutter页面
     *
     * @param routeName
     * @param extras
     */
    Intent getFlutterBoost(String routeName, Map<String, Object> extras);

    /**
     * 启动flutter页面
     *
     * @param routeName
     * @param extras
     * @param requestCode
     */
    Intent getFlutterBoost(String routeName, Map<String, Object> extras, int requestCode);

    /**
     * 启动flutter页面
     *
     * @param routeName
     * @param extras
     * @param requestCode
     */
    Intent getFlutterBoost(String routeName, Map<String, Object> extras, int requestCode, String cityCode,boolean isThisCityNameExpress);


}
