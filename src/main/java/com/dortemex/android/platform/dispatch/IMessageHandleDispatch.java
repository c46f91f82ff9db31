package com.dortemex.android.platform.dispatch;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

import java.util.List;

/**
 * No method here returns a value; every outcome comes back through the callback passed in, so a
 * caller must not treat the call's return as completion. Most callbacks are Boolean plus String;
 * for getOnLineUnReadMessage the pair is isSuccess and disPatchTaskId. In makeSureReadNotice, type
 * 1 means cannot read and 2 means can read, per its own doc. The two readEmergencyNoticeActivity
 * overloads differ only by messageId, placed after resetHasEmergencyNoticeStatus, so an argument
 * list that fits one overload can silently bind to the other if a String slips in. contactService,
 * doMessageOperations, querySingleMessageTask and queryMultiMessageTask take no callback, so the
 * caller gets no result from them.
 */
public interface IMessageHandleDispatch {
    /**
     * 打开web内容页
     * @param context
     * @param content
     * @param isLogin
     */
    void openH5Activity(Activity context, String content, boolean isLogin);

    /**
     * 系统消息箱
     * @param activity
     * @param hasLocalBroadCast
     */
    void queryMessageBox(Activity activity, IDispatchTwoResultCallback<Boolean, String> hasLocalBroadCast);

    /**
     * 确认阅读公告
     * @param id
     * @param type 1 不能阅读 2 可以阅读
     * @param mActivity
     * @param isForceInteraction
     * @param isChangeWaitReadCount
     */
    void makeSureReadNotice(String id, int type, Activity mActivity, boolean isForceInteraction, boolean isChangeWaitReadCount, IDispatchTwoResultCallback<Boolean, String> hasLocalBroadCast);

    /**
     * 商城跳转h5地址后处理
     * @param activity
     * @param url
     * @param jumpUrlDestination
     */
    void doMessageOperations(Activity activity, String url, String jumpUrlDestination);



    /**
     * 查看单个任务
     * @param mActivity
     * @param mMessage
     */
    void querySingleMessageTask(Activity mActivity, String mMessage);

    /**
     * 批量分配任务
     * @param mActivity
     * @param taskIds
     */
    void queryMultiMessageTask(Activity mActivity, List<String> taskIds);


    /**
     * 公告：紧急公告处理
     * @param isAllowInteract
     * @param resetHasEmergencyNoticeStatus
     * @param mContext
     * @param isForceInteraction
     * @param isBackgroundActivity
     */
    void readEmergencyNoticeActivity(boolean isAllowInteract, int resetHasEmergencyNoticeStatus, Activity mContext, boolean isForceInteraction, boolean isBackgroundActivity, IDispatchTwoResultCallback<Boolean, String> /*是否全员发消息，更改消息数量广播*/resultCallback);

    /**
     * 公告：紧急公告处理
     * @param isAllowInteract
     * @param resetHasEmergencyNoticeStatus
     * @param messageId
     * @param mContext
     * @param isForceInteraction
     * @param isBackgroundActivity
     * @param resultCallback
     */
    void readEmergencyNoticeActivity(boolean isAllowInteract, int resetHasEmergencyNoticeStatus, String messageId, Activity mContext, boolean isForceInteraction, boolean isBackgroundActivity, IDispatchTwoResultCallback<Boolean, String> resultCallback);

    /**
     * 查询任务
     * @param disPatchTaskId
     * @param mActivity
     * @param resultCallback
     */
    void queryTask(String disPatchTaskId, Activity mActivity, IDispatchTwoResultCallback<Boolean, String> resultCallback);

    /**
     * 更新任务状态
     * @param disPatchTaskId
     * @param taskMainStatus
     * @param mActivity
     * @param resultCallback
     */
    void updateTaskStatus(String disPatchTaskId, String taskMainStatus, Activity mActivity, IDispatchTwoResultCallback<Boolean, String> resultCallback);

    /**
     * 收工及群信箱解析到任务
     * @param mActivity
     * @param remoteMessage
     * @param resultCallback
     */
    void showAutoDispatchMessage(Activity mActivity, String remoteMessage, IDispatchNotResultCallback resultCallback);

    /**
     * 发起跨店质检任务弹窗
     * @param activity
     * @param remoteMessage
     * @param resultCallback
     */
    void showCrossQualityCheckDialog(Activity activity, String remoteMessage, IDispatchNotResultCallback resultCallback);

    /**
     * 收货质检上线推送
     * @param activity
     * @param remoteMessage
     * @param resultCallback
     */
    void showReceiptInspectNotifyDialog(Activity activity, String remoteMessage, IDispatchNotResultCallback resultCallback);

    /**
     * 读消息
     * @param hasEmergencyNoticeStatus
     * @param mActivity
     * @param isAllowInteract
     * @param isForceInteraction
     * @param resultCallback
     */
    void readMessage(int hasEmergencyNoticeStatus, Activity mActivity, boolean isAllowInteract, boolean isForceInteraction, IDispatchTwoResultCallback<Boolean, String> resultCallback);

    /**
     * 联系客服
     * @param mActivity
     */
    void contactService(Activity mActivity);

    /**
     * 获取在线未读消息
     * @param mActivity
     * @param isM
     * @param isAddUserInfo
     */
    void getOnLineUnReadMessage(Activity mActivity, boolean isM, boolean isAddUserInfo, IDispatchTwoResultCallback<Boolean, String> resultCallback); /* isSuccess, disPatchTaskId*/

}
