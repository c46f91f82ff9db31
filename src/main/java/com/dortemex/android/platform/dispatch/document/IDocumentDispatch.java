package com.dortemex.android.platform.dispatch.document;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.List;

/**
 * Results come only through the callback parameters, several of which are named after the value
 * they carry (taskId, dataJson, data). getOrderDetailDocFrameInfo and enableDocShieldPopup take no
 * callback at all. In getWiperKnowledgeDocs, the String data is an input and is separate from the
 * callback value.
 */
public interface IDocumentDispatch {

    /**
     * 获取国标信息
     * @param mContext
     * @param failureCauseId
     * @param taskId
     */
    void getCommonFault(Activity mContext, String failureCauseId, IDispatchOneResultCallback<String> taskId);

    /**
     * 油品推荐
     * @param mContext
     * @param classificationLevel
     * @param mCarType
     * @param jobNoOrshelfId
     * @param dataJson
     */
    void getQueryKnowledgeDocByPids(Activity mContext, List<String> classificationLevel, String mCarType, String jobNoOrshelfId, IDispatchOneResultCallback<String> dataJson);
    /**
     * 油品推荐
     * @param mContext
     * @param type
     * @param productIds
     * @param action
     */
    void getSaveBehavior(Activity mContext, String type, String productIds, IDispatchNotResultCallback action);

    /**
     *检索不放知识库，获取文章列表
     * @param mContext
     * @param categoryName
     * @param productIds
     * @param data
     */
    void getTagKnowledgeDocs(Activity mContext, String categoryName, List<String> productIds, IDispatchOneResultCallback<String> data);

    /**
     * 获取商品详情知识库fragmemnt
     * @param mActivity
     * @param orderproductId
     * @param mJobNo
     */
    void getOrderDetailDocFrameInfo(Activity mActivity, List<String> orderproductId, String mJobNo);

    /**
     * 必读弹窗
     * @param mActivity
     * @param orderproductId
     * @param document
     */
    void getForceReadInfo(Activity mActivity,  List<String> orderproductId, String document, IDispatchOneResultCallback<String> value);

    /**
     * 商品列表
     * @param mActivity
     * @param orderproductId
     * @param value
     */
    void getOrderProductDocList(Activity mActivity, List<String> orderproductId, IDispatchOneResultCallback<List<String>> value);

    /**
     * 车标弹窗是否规则调整
     * @param mActivity
     * @param value
     */
    void getRuleRevise(Activity mActivity, IDispatchOneResultCallback<Boolean> value);

    /**
     * 获取车窗信息
     * @param mActivity
     * @param orderproductIds
     * @param typeChoose
     * @param data
     */
    void getWiperKnowledgeDocs(Activity mActivity, List<String> orderproductIds, String typeChoose, String data, IDispatchOneResultCallback<String> value);

    /***
     * 启用车型知识库规则
     */
    void enableDocShieldPopup(Activity mActivity,List<String> productIds);
}
