// Stands in for the Hyphenate (Easemob) IM SDK: a video message: the file, its thumbnail and length.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private String thumbnailUrl;
    private final int duration;
    /**
     * This stays PENDING here because nothing downloads; the SDK moves it on as the thumbnail is
     * fetched.
     */
    private EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.PENDING;

    public EMVideoMessageBody(String localUrl, String localThumb, int duration, long videoFileLength) {
        super(localUrl);
        this.localThumb = localThumb;
        this.duration = duration;
        this.fileSize = videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return fileSize;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }
}
