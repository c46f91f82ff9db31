package com.dortemex.android.platform.upload.service;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import org.json.JSONObject;

/**
 * 上传模块提供给外界的服务接口
 *
 */
@THServiceInterfaceDeclare
public interface IUploadService {
    /**
     * 打印拓展参数信息
     *
     * @param TAG
     * @param postData
     */
    void trackUploadEvent(String TAG, JSONObject postData);

    /**
     * Counterpart to trackUploadEvent. It logs the outcome of an upload under TAG, with extras,
     * instead of the request parameters.
     */
    void trackUploadResult(String TAG, JSONObject extras);

    /**
     * 设置自定义模块服务请求地址
     *
     * @param newUrl
     */
    void setRequestUrl(String newUrl);

    /**
     * 获取自定义授权Url
     *
     * @return
     */
    String getAuthorizationUrl();

    /**
     * 获取自定义上传结果Url
     *
     * @return
     */
    String getResultUrl();

    /**
     * 打印上传结果信息
     *
     * @param TAG
     * @param selectedFilePath
     * @param flowsCode
     * @param results
     */
    void trackResult(String TAG, String selectedFilePath, String flowsCode, String results);
}
