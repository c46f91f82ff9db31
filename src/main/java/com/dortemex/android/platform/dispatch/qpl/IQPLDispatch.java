package com.dortemex.android.platform.dispatch.qpl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Entry points into the QPL module. Pages open from an Activity with a Bundle of arguments. Values
 * such as tokens come back through IDispatchOneResultCallback rather than as return values.
 * getBatteryPurchaseToday needs only an Application and reports through two callbacks, one typed
 * String and one typed JSONObject. Two different JSONObject types are in use. goCreateDemand's
 * overload takes fastjson's type by its full name, while the imported JSONObject used by
 * getBatteryPurchaseToday is org.json's. The two are not interchangeable.
 */
public interface IQPLDispatch {

    /**
     * 启动歪瑞扫码取单页面
     * @param context               上下文
     * @param jobCodeInfoList       jobCode信息
     */
    void doQplPay(Activity context, ArrayList<String> jobCodeInfoList);

    /**
     * 获取齐配令的token
     */
    void getQplToken(Activity context, IDispatchOneResultCallback<String> callback);

    /**
     * 获取齐配令的token
     */
    void getQplTokenV2(Activity context, IDispatchOneResultCallback<String> callback);

    /**
     * 启动创建需求单的页面
     */
    void goCreateDemand(Activity activity, String carPlate);

    /**
     * 启动创建需求单的页面(新接口)
     */
    void goCreateDemand(Activity activity, String carPlate, com.alibaba.fastjson.JSONObject jsonObject);

    /**
     * 启动歪瑞询价单详情页面
     */
    void goInquiryOrderDetailActivityV4(Activity activity, Bundle bundle);

    /**
     * 启动采购单详情页面
     *
     * @param activity 上下文
     */
    void goPurchaseOrderDetailActivity(Activity activity, Bundle bundle);

    /**
     * 启动歪瑞投诉页面
     */
    void goQPLComplaintDetailActivity(Activity activity, Bundle bundle);

    /**
     * 启动歪瑞申请返回的页面
     */
    void goQPLScanOrderListActivity(Activity activity, Bundle bundle);

    /**
     * 启动歪瑞获取电池页面
     */
    void goBatteryDetailActivity(Activity activity, Bundle bundle);

    /**
     * 获取今日齐配电商购买电池的token
     */
    void getBatteryPurchaseToday(Application application, String url, IDispatchOneResultCallback<String> dispatchOneResultCallback, IDispatchOneResultCallback<JSONObject> resultCallback);


    /**
     * 启动歪瑞询价单页面
     */
    void goQuotationInquiryListActivity(Activity activity, Bundle bundle);

    /**
     * 非询选操作处理
     *
     * @param activity           上下文
     * @param carPlate           车牌号
     * @param sourceKey          电商配件id
     * @param sourceName         电商配件名
     * @param purchaseId         采购单id
     * @param orderId            工单id
     * @param productStatus      产品状态
     * @param extra              额外的数据
     * @param shopCode           门店代码
     * @param jobCode             jobCode
     */
    void purchaseDetailButtonFunctionClick(Activity activity, String carPlate, int sourceKey, String sourceName,
                                           String purchaseId, String orderId, boolean productStatus, String extra,int buyCount, String unit, String shopCode, String jobCode, boolean isFactory);

    /**
     * 启动歪瑞询价单详情页面
     */
    void goQuotationPurchaseListActivity(Activity activity, Bundle bundle);

    /**
     * 日轮的token
     */
    void getValraLioToken(Activity activity, boolean carPlate, boolean checkOrder, IDispatchOneResultCallback<String> dispatchOneResultCallback);

    /**
     * 齐配令批量询价
     *
     */
    void goQuotationBatchCreatePurchaseView(Activity activity, String orderId);
}
