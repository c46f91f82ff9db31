package com.dortemex.android.platform.dispatch.checkcar;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

/**
 * The Class<?> getters let callers reference check screens without importing them. The
 * go...Activity methods take a requestCode, so their results come back through the caller's
 * onActivityResult. doNextStepOperate reports through two separate callbacks, checkCallBack and
 * resultCallback, and callers should handle both.
 */
public interface ICheckCarDispatch {
    /**
     * 获得预检主页面class
     *
     * @return
     */
    Class<?> getPreCheckMainClass();

    /**
     * 获得预检场次code
     *
     * @return
     */
    String getPreCheckCode();

    /**
     * 隐藏预检主页面
     */
    void preCheckHelperCloseMainPage();

    /**
     * 安吉二次确认确认数量
     *
     * @return
     */
    int getFirstCheckConfirmNum();

    /**
     * 获得在线检查Code
     *
     * @return
     */
    String getOnlineCheckV2Code();

    /**
     * 获得在线检查Code
     *
     * @return
     */
    String getOnlineCheckCode();

    /**
     * 获得在线检查列表Class
     *
     * @return
     */
    Class<?> getOnlineCheckListClass();

    /**
     * 上传在线检查签名
     *
     * @param orderId
     * @param reportId
     * @param mActivity
     * @param isSuccess 是否
     */
    void onlineCheckSaveSignature(String orderId, String reportId, Activity mActivity, IDispatchTwoResultCallback<Boolean, String> isSuccess);

    /**
     * 选择检查项
     *
     * @param mContext
     * @param nowSessionCode
     * @param preCheckCode
     * @param callback
     */
    void showSelectCheckItemDialog(Activity mContext, String nowSessionCode, String preCheckCode, IDispatchTwoResultCallback<Boolean, Boolean> callback);

    /**
     * 获取在线项目里CRoutineCheckActivity Class
     *
     * @return
     */
    Class<?> getOnlineCheckRoutineCheckActivityClass();

    /**
     * 确认 检查士傅 信息
     *
     * @param mContext
     * @param nowSessionCode
     * @param mCarScheme
     * @param mTaskId
     * @param mOrderFlag
     * @param checkCallBack
     * @param resultCallback
     */
    void doNextStepOperate(Activity mContext, String nowSessionCode, String mCarScheme, String mTaskId, int mOrderFlag, IDispatchTwoResultCallback<Boolean, String> checkCallBack, IDispatchOneResultCallback<String> resultCallback);

    /**
     * 跳转车辆检查协议展示页
     *
     * @param mContext
     * @param bundle
     * @param requestCode
     */
    void goCarCheckCustomerConfirmActivity(Activity mContext, Bundle bundle, int requestCode);

    /**
     * 跳转车辆检查协议确认
     *
     * @param mContext
     * @param bundle
     * @param requestCode
     */
    void goCarCheckCustomerAggConfirmActivity(Activity mContext, Bundle bundle, int requestCode);

    /**
     * 洗车安吉流程弹窗
     *
     * @param mActivity
     * @param tagCode
     * @param value
     */
    void showCarWashCommonDialog(Activity mActivity, String tagCode, IDispatchOneResultCallback<String> value);

    /**
     * 洗车 发送报告到客户微信
     *
     * @param mActivity
     * @param orderId
     * @param reportId
     * @param customerPhoneNum
     * @param isSuccess
     */
    void carCheckHelperSendReportToCustomer(Activity mActivity, String orderId, String reportId, String customerPhoneNum, IDispatchTwoResultCallback<Boolean, String> isSuccess);

    /**
     * This overload has no phone number and no callback, so the caller receives no success flag or
     * message.
     */
    void carCheckHelperSendReportToCustomer(Activity mActivity, String orderId, String reportId);

    /**
     *
     * 跳转主动流程施工签字
     * @param mActivity
     * @param bundle
     * @param requestCode
     */
    void goConstructionSignActivity(Activity mActivity, Bundle bundle, int requestCode);
    /**
     * 获取洗车主界面
     *
     * @return
     */
    Class<?> getCarWashMainActivity();

    /**
     * 洗车质检完成发起跨店质检预约弹框
     *
     * @param mActivity
     * @param remoteMessage
     * @param resultCallback
     */
    void showCrossQualityCheckDialog(Activity mActivity, String remoteMessage, IDispatchNotResultCallback resultCallback);

    /**
     * 洗车 是否存在待结算跨店质检预约
     *
     * @param mActivity
     * @param showStartLoad
     */
    void queryHasCrossInspectTask(Activity mActivity, boolean showStartLoad);

    /**
     * resultCallback carries no value; the caller learns only that it was invoked.
     */
    void showGoodsInspectionDialog(Activity mActivity, String remoteMessage, IDispatchNotResultCallback resultCallback);

    /**
     * The requestCode lets the caller match this screen's result in its own onActivityResult.
     */
    void goXDCDetailActivity(Activity mActivity, Bundle bundle, int requestCode);

    /**
     * This has the same signature as queryHasCrossInspectTask, with no return value and no
     * callback.
     */
    void queryHasReceiptInspectTask(Activity activity, boolean showStartLoad);
}
