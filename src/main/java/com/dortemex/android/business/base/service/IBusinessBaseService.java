/*
 * Interface for app-wide queries and actions: API, build, H5 and version-name strings, whether the
 * build is a debug build or may switch host, login state and login kind, shop and technician
 * identity, and opening Flutter pages. It declares only method signatures, so every result depends
 * on the class that implements it.
 */
package com.dortemex.android.business.base.service;

import android.os.Bundle;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IBusinessBaseService {

    /**
     * app版本号，
     * @return
     */
    String getApiVersionCode();

    /**
     * App 版本号
     * @return
     */
    String getBuildVersionCode();

    //是否可切换host
    boolean getAppCanChangeHost();
    //是否是调试版本
    boolean getAppIsDebugBuild();

    String getAppVersionNameWithoutSuffix();

    boolean getLoginIsFranchiseeType();
    //是否登陆
    boolean getIsLogin();

    //当前登陆的是门店还是员工
    boolean isEmployeeLogin();

    //当前登陆的是不是员工
    boolean currentIsTHEmployee();

    //是否是插件App
    boolean isPluginApp();

    String getH5Version();
    //门店名称
    String getShopName();
    //门店id
    String getShopId();

    //员工id
    int getAccountId();

    //技师名称
    String getUserName();
    //登陆名
    String getLoginName();

    int getTechId();

    //技师头像
    String getTechAvatar();

    boolean shopIsFactory();


    //判断是不是Flutter路由
    boolean isThFlutterRouter(String router, String apiVersion);

    //打开flutter页面
    void startFlutterPage(String router, String bundle);

    //打开flutter页面
    void startFlutterPage(String router, Bundle bundle,int flags);
}
