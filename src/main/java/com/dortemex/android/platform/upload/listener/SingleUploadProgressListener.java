package com.dortemex.android.platform.upload.listener;

/**
 * Per-file upload progress; the overload with name and index tells which file in a batch is
 * reporting.
 */
public interface SingleUploadProgressListener {
    /**
     * 调用单个文件的进度回调
     *
     * @param currentBytes  当前上传的字节数
     * @param contentLength 总字节数
     * @param name          当前上传文件名字
     * @param index         当前上传文件的下标
     */
    void progress(long currentBytes, long contentLength, String name, int index);

    /**
     * 调用单个文件的进度回调
     *
     * @param currentBytes  当前上传的字节数
     * @param contentLength 总字节数
     */
    void progress(long currentBytes, long contentLength);
}
