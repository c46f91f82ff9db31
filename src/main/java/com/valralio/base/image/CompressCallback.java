package com.valralio.base.image;

import java.io.File;

/**
 * 压缩图片接口
 */
public interface CompressCallback {
    /**
     * 回调 成功后压缩的图片
     * @param file 压缩后的文件
     */
    void onSuccess(File file);

    /**
     * 回调 失败接口
     * @param e 异常数据
     */
    void onError(Throwable e);
}
