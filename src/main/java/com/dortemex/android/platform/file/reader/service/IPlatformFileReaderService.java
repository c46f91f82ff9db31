/*
 * Declares a file reader service: getFileProvider returns a provider name, and downloadFile takes
 * an encrypted URL and a file name, then passes a URL back through IFileUrlListener.
 */
package com.dortemex.android.platform.file.reader.service;

import android.content.Context;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.file.reader.listener.IFileUrlListener;

@THServiceInterfaceDeclare
public interface IPlatformFileReaderService {

    String getFileProvider();

    /**
     * 下载文件
     * @param encryptionFileUrl 文件url
     * @param fileName 文件名
     * @param fileUrlListener URL监听
     */
    void downloadFile(Context context, String encryptionFileUrl, String fileName, IFileUrlListener fileUrlListener);

}
