package com.dortemex.android.platform.dispatch.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Navigation and class lookups from the main module. The H5 page launches take their arguments in
 * a Bundle and a request code that identifies the result for the caller.
 */
public interface IMainDispatch {

    /**
     * 跳转适配金属喷涂m端H5页面
     *
     * @param activity    上下文
     * @param fastJsonObj 参数
     * @param requestCode 请求码
     */
    void goAdaptationMetalSprayH5Activity(Activity activity, Bundle fastJsonObj, int requestCode);

    /**
     * 跳转上门报价h5页面
     * @param activity             上下文
     * @param fastJsonObj          参数
     * @param requestCode          请求码
     */
    void goArriveShopBYAdviseActivity(Activity activity, Bundle fastJsonObj, int requestCode);


    /**
     *
     * 保养订单详情页
     * @param activity
     *
     */
    void goConstructionOrderH5Activity(Activity activity, Bundle fastJsonObj, int requestCode);

    /**
     * Only hands back the activity class. Building and starting the Intent is left to the caller.
     */
    Class<?> getFakeMethodRouterActivityClass();

    Class<?> getEmployeeDispatchActivityClass();

    void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle fastJsonObj, int requestCode);

    Class<?> getMipcaActivityCaptureClass();

    /**
     * Meant to be used with getMipcaActivityCaptureClass. The value itself comes from the
     * implementation, so read it here rather than copying a literal.
     */
    int getMipcaActivityCaptureScanXDCTag();

    /**
     * 深度诊断详情页
     * @param recId
     * @param orderId
     * @param isPoint
     * @param isRefer
     * @param reject
     */
    void goPreCheckDetailActivityV2Activity(Activity activity, String recId, String orderId, boolean isPoint, boolean isRefer, boolean reject);
}
