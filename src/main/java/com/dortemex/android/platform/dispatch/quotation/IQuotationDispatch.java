package com.dortemex.android.platform.dispatch.quotation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.ICommonCallBack;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

/**
 * Quotation module entry points. Source types for openQuotationDetailView and createOfferSheet
 * come from the four getOfferSheet...SourceType getters. Their numbers live in the implementation,
 * so pass the getter results rather than literals. Sheet creation reports an Integer through the
 * callback. The add methods report only completion, through IDispatchNotResultCallback.
 * addOfferSheetWithHour and addOfferProduct share one parameter list, so the compiler will not
 * catch a call to the wrong one. createOfferSheetWithInstallType and createOfferSheetWithHour
 * likewise share their parameters. selectHourlyWadge has two overloads: one takes loose fields,
 * the other takes a SelectHourlyWadgeModel. selectHourlyWadgeNew takes the same model.
 * getOfferSheetList needs only an Application, and it returns through two String callbacks.
 */
public interface IQuotationDispatch {

    /**
     * banner点击进入后的操作
     * @param context
     * @param bundle
     */
    void goQuotationDetailActivity(Activity context, Bundle bundle);

    /**
     * 打开报价单页面
     * @param context
     * @param sourceType
     */
    void openQuotationDetailView(Activity context, int sourceType);

    /**
     *返回创建报价单的标记为
     * @return      创建报价单的标记为
     */
    int getOfferSheetQuotationSourceType();

    /**
     *返回采购单询价单的标记为
     * @return      采购单询价单的标记为
     */
    int getOfferSheetPurchaseSourceType();

    /**
     * 返回手工录入的标记为
     * @return         手工录入的标记为
     */
    int getOfferSheetManualEntrySourceType();

    /**
     * 返回适配单的标记为
     * @return      适配单的标记为
     */
    int getOfferSheetAdapterSourceType();

    /**
     * 获取报价单中的数据
     * @param context           上下文
     * @param data
     */
    void getOfferSheetList(Application context, String data, IDispatchOneResultCallback<String> dispatchOneResultCallback, IDispatchOneResultCallback<String> resultCallback);

    /**
     * 选择报价单
     * @param context
     * @param callback
     */
    void selectOffer(Activity context, String offerId, String num, IDispatchOneResultCallback<String> callback);




    /**
     *创建报价单
     * @param context
     * @param sourceType
     * @param oneOfferId
     */
    void createOfferSheet(Activity context, int sourceType, int oneOfferId, String str, String str2, IDispatchOneResultCallback<Integer> callback);

    /**
     *选择工时费
     * @param context                上下文
     * @param type
     * @param id
     * @param name
     * @param str
     * @param callback               回调
     */
    void selectHourlyWadge(Activity context, String type, int id, String name, String str, IDispatchOneResultCallback<String> callback);

    /**
     *选择工时费
     * @param context                上下文
     * @param model                  选择工时费的参数
     * @param callback               回调
     */
    void selectHourlyWadgeNew(Activity context, SelectHourlyWadgeModel model, IDispatchOneResultCallback<String> callback);

    /**
     * 返回之前的页面回调
     * @param context
     * @param callback
     */
    void quotationCheckBeforeCreate(Activity context, String masterId, ICommonCallBack callback);

    /**
     *询价单的接口
     * @param context
     * @param carPlate            车牌号
     * @param name                名称
     * @param tid                 tid
     * @param shopName            门店的chID
     * @param str                  状态
     * @param was                  改动
     * @param callback           结果
     */
    void createOfferSheetWithInstallType(Activity context, int carPlate, int name, String tid,
                                         String shopName, String str, boolean was, int count, String version, IDispatchOneResultCallback<Integer> callback);

    /**
     *
     * @param context
     * @param carPlate
     * @param name
     * @param tid
     * @param shopName
     * @param str
     * @param was
     * @param count
     * @param version
     * @param callback
     */
    void createOfferSheetWithHour(Activity context, int carPlate, int name, String tid, String shopName, String str, boolean was, int count, String version, IDispatchOneResultCallback<Integer> callback);

    /**
     * 报价单选择配件，工单调用
     * @param context                上下文
     * @param model                  选择工时费的参数
     * @param callback              结果回调
     */
    void selectHourlyWadge(Activity context, SelectHourlyWadgeModel model, IDispatchOneResultCallback<String> callback);

    /**
     * 非询选，工单调用报价单选择配件
     * @param context                上下文
     * @param data                  类型
     * @param num                 车系名称
     * @param tid                 车型
     * @param callback              结果回调
     */
    void getOfferProductWithHourlyWadge(Activity context, String data, int num, String tid, String carId, IDispatchOneResultCallback<String> callback);

    /**
     * 添加配件方法
     * @param context            上下文
     * @param name                sheetId
     * @param tid                 项目名称
     * @param id                  项目类型
     * @param callback            结果回调
     */
    void addOfferSheetWithHour(Activity context, String name, int tid, int id, int productNum, String productId, String manu, String remark, IDispatchNotResultCallback callback);

    /**
     * 添加商品动作
     * @param context               上下文
     * @param name                sheetId
     * @param tid                 项目名称
     * @param id                  项目类型
     * @param callback            结果回调
     */
    void addOfferProduct(Activity context, String name, int tid, int id, int productNum, String productId, String manu, String remark, IDispatchNotResultCallback callback);

    /**
     * 询价单配件选择结束之后的操作
     */
    void quotationNotifyRefreshOfferSheetDetail();

    /**
     * 折叠购物车标志
     * @return
     */
    boolean getIsOpenQuotationV2();
}
