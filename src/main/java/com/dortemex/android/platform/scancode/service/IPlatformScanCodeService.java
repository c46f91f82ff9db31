package com.dortemex.android.platform.scancode.service;

import android.content.Context;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.scancode.proscan.listener.IProScanUploadImageCallback;

import org.json.JSONObject;

/**
 * This is a service interface: the scan module calls tracking, image upload and the SDK version
 * query through it. The implementation comes from outside this module and is not built here.
 */
@THServiceInterfaceDeclare
public interface IPlatformScanCodeService {

    /**
     * 利用sa进行数据埋点
     *
     * @param eventName 事件名称
     * @param js        json对象 请传入{}用来填充数据
     */
    void track(String eventName, JSONObject js);

    /**
     * 图片识别时进行图片上传
     *
     * @param context   Context
     * @param picPath   文件路径
     * @param uploadImageCallback 上传图片callback
     */
    void uploadImg(Context context, String picPath, IProScanUploadImageCallback uploadImageCallback);

    /**
     * base sdk所接入的qrcode-loader sdk版本号
     *
     * @return proscan-sdk版本号
     */
    String getScanProSdkVision();

    /**
     * 埋点--组件展示
     *
     * @param component_name 组件名称
     * @param component_url  组件链接
     * @param keyword        扫码的条码
     * @param codeType       二维码/条形码
     */
    void trackStatusElement(String component_name, String component_url, String keyword, String codeType);

    /**
     * 埋点--组件展示
     * @param trackId track_id
     * @param component_name 组件名称
     * @param component_url  组件链接
     * @param keyword        扫码的条码
     */
    void trackScanShowElement(String trackId, String component_name, long component_url, String keyword);
}
