// Stands in for the Hyphenate (Easemob) IM SDK: a picture message.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;
    /**
     * Always PENDING here; the real SDK updates it as it downloads thumbnails.
     */
    private EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.PENDING;

    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : remoteUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }
}
