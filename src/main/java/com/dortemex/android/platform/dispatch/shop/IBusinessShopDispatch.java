package com.dortemex.android.platform.dispatch.shop;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.listener.IShopResponsiblePersonInfoCallBack;

/**
 * Shop module entry points. Lookups report through IDispatchTwoResultCallback, whose second value
 * is always a String here. The first value is a String for shop status and a Boolean for basic
 * info and comment details.
 */
public interface IBusinessShopDispatch {

    /**
     *展示信息
     * @param activity               上下文
     * @param api                   接口API
     * @param platform              平台参数
     */
    void showOneButtonDialog(Activity activity, String api, String platform);

    /**
     * 展示信息
     * @param activity              上下文
     * @param api                   接口API
     * @param platform              平台参数
     * @param callback               结果回调
     */
    void getShopStatus(Activity activity, boolean api, boolean platform, IDispatchTwoResultCallback<String, String> callback);

    /**
     * 获取商户信息
     * @param activity              上下文
     * @param api                 接口
     * @param platform              平台设备
     * @param callback               结果回调
     */
    void getShopBasicInfo(Activity activity, boolean api, boolean platform, IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * 获取服务数量
     * @param activity              上下文
     * @param apiEnv                API环境
     * @param source                设备类型
     * @param callback               结果回调
     */
    void getShopCommentDetailMore(Activity activity, boolean apiEnv, boolean source, IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * 获取服务负责人
     * @param callBack              结果回调
     */
    void getResponsiblePersonInfo(IShopResponsiblePersonInfoCallBack callBack);

    void updateShopData();

    void shopDBManagerInit(String token);

    /**
     * Coordinates are returned as Strings, so parse them before any numeric use.
     */
    String getShopObtainLongitude();

    String getShopObtainLatitude();

    String getShopAddress();

    void showSelectWithDrawDialog(Activity context);
}
