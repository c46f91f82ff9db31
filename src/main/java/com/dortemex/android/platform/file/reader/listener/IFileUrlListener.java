/*
 * Callback that receives a file URL, as used by the file reader's downloadFile.
 */
package com.dortemex.android.platform.file.reader.listener;

/**
 * 获取文件url的监听回调
 */

public interface IFileUrlListener {

    void getFileUrl(String url);

}
