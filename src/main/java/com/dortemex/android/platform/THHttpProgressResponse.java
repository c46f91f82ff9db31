package com.dortemex.android.platform;

/**
 * update and onComplete must be implemented, while onCompleted and onSuccess are empty hooks that
 * subclasses override only when needed.
 */
public abstract class THHttpProgressResponse<T> extends THHttpPlatFormResponse {
    /**
     * 更新进度
     *
     * @param read          已经读取的长度
     * @param contentLength 总长度
     * @param done          是否下载完成
     */
    public abstract void update(long read, long contentLength, boolean done);
    /**
     * 上传或者下载完成 ，返回文件相应的信息
     *
     * @param response
     */
    public abstract void onComplete(String response);
    public void onCompleted() {
    }
    public void onSuccess(T response) {
    }
}
