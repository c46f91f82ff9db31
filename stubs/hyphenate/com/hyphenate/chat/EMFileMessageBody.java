// Stands in for the Hyphenate (Easemob) IM SDK: a message that carries a file: its local path, its address once uploaded, and download state.
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    protected String localUrl;
    protected String remoteUrl;
    protected String fileName;
    protected long fileSize;
    protected EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    public EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        if (localUrl != null) {
            File file = new File(localUrl);
            fileName = file.getName();
            fileSize = file.length();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        this.downloadStatus = status;
    }
}
