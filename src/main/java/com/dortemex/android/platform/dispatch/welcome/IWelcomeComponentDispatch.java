package com.dortemex.android.platform.dispatch.welcome;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

/**
 * Welcome module entry points. The two checkBeforeReceiveDispatch overloads differ in parameter
 * count, order and types, so the argument types decide which one runs. Both deliver a Boolean
 * result in the callback. getFastWashMaidianStartTime returns a boxed Long, so if an
 * implementation returns null, unboxing the result throws.
 */
public interface IWelcomeComponentDispatch {
    /**
     * 添加车轮包修服务
     *
     * @param mActivity 上下文
     * @param extra     额外的数据
     */
    void addWheelWarrantyService(Activity mActivity, String extra);

    /**
     * 轮胎包修服务添加成功后的检测
     * @param carPlateNo        车牌号
     * @param vehicleId         车Id
     * @param mobile            手机号
     * @param ec                广告
     * @param context           上下文
     * @param callback          结果回调
     */
    void checkBeforeReceiveDispatch(int carPlateNo, String vehicleId, boolean mobile, Activity context, int ec, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 轮胎包休服务添加成功后的检测
     * @param carPlateNo        车牌号
     * @param vehicleId         车Id
     * @param mobile            手机号
     * @param ec                广告
     * @param isShowDialog      displayDialog控制
     * @param context           上下文
     * @param callback          结果回调
     */
    void checkBeforeReceiveDispatch(String carPlateNo, int vehicleId, String mobile, boolean ec, Activity context, int isShowDialog, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 跳转到司机信息
     * @param context       上下文
     * @param servers       传递的数据
     */
    void goToArriveRelationOrderActivity(Activity context, String servers);

    /**
     * completionInfoDialogDispatch
     */
    void showCompletionInfoDialog(String displayDialog, String result, String requestCode,String[] transFields,boolean mobile,Activity context,int ec);

    /**
     * 获取车辆信息
     */
    void getVehicleInfo(String vipPhone, Activity context, IDispatchOneResultCallback<String> idDispatchOneResultCallback);

    /**
     * 获取CustomerInfoEditOrAddAdaptionType
     */
    int getCustomerInfoEditOrAddAdaptionType();

    /**
     * Only hands back the class. Starting it is left to the caller.
     */
    Class<?> getArriveShopInfoClass();

    /**
     * The target values are Strings from the implementation. Compare against these getters rather
     * than copied literals.
     */
    String getTargetYuCheck();

    String getTargetShangCheck();

    String getTargetZhiCheck();

    /**
     * Type values supplied by the implementation. Read them here instead of repeating the strings.
     */
    String getCustomerAddOrEditCarCreateType();

    String getCustomerAddOrEditCarPageType();

    void goCustomerInfoEditOrAddActivity(Activity context, Bundle bundle, int favoredDetail);

    /**
     *获取预约单的列表
     * @param orderId               orderId
     * @param shopId                shopId
     * @param checkOrder
     * @param tid                   上下文
     * @param favoredDetail
     */
    void getCommonButtonList(String orderId, String shopId, boolean checkOrder, Activity tid, int favoredDetail);

    /**
     *是否是快洗的收货
     * @param shopId            shopId
     * @return
     */
    boolean isFastWashMaidianReceive(String shopId);

    /**
     * 获取收货的事件
     * @param shopId
     * @return
     */
    Long getFastWashMaidianStartTime(String shopId);

    /**
     * 获取到达页面
     * @param context
     * @param orderId
     * @param dispatchCallBack
     */
    void getIdentityInfoByRecId(Activity context, String orderId, boolean dispatchCallBack,
                                IDispatchTwoResultCallback<String, String> orderIsPoint);

    /**
     * 跳转到店记录
     * @param context
     * @param requestCode         请求码
     */
    void goArriveRecordActivity(Activity context, int requestCode);

    /**
     * 跳转到服务记录
     * @param activity             上下文
     * @param bundle               参数
     */
    void goCreateArriveShopActivity(Activity activity, Bundle bundle);

    void goSearchPhoneActivity(Activity context, Bundle bundle, int requestCode);

    /**
     * Reports only completion, with no value, through IDispatchNotResultCallback.
     */
    void checkBeforeCancelBayNumber(int recId, String tid, boolean shopId, Activity context, int favoredDetail, IDispatchNotResultCallback callback);
}
