package cn.DorteMex.ew.http;

import java.io.File;

/**
 * 文件下载回调，在主线程回调
 */
public interface FileSuccessCallBack {
    void onSuccess(File file);

    void onProgress(int progress);

    void onFailure(int errorCode, String errorMessage);
}
