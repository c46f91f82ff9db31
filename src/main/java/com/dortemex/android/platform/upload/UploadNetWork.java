package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.listener.NetWorkListener;
import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;

/**
 * 提供给外部实现
 * @param <T>
 */
public interface UploadNetWork<T, E, F> {

    /**
     * 设置之前的config
     *
     * @param uploadConfig
     */
    void setConfig(UploadConfig uploadConfig);

    /**
     * 获取签名信息
     *
     * @param path
     */
    void getUploadAuthorization(String path, NetWorkListener<T, String> listener);

    /**
     * 开始上传文件
     *
     * @param data
     * @param listener
     */
    void uploadImage(T data, NetWorkListener<E, String> listener, SingleUploadProgressListener singleUploadProgressListener);

    /**
     * 上传完成之后进行验证
     *
     * @param data
     * @param listener
     */
    void getReportUploadResult(E data, NetWorkListener<F, String> listener);

}
