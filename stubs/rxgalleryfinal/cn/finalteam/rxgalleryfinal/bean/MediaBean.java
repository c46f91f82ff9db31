// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): picks the newest images of MediaStore instead of a gallery screen.
package cn.finalteam.rxgalleryfinal.bean;

import java.io.Serializable;

/**
 * Holds four fields; the library's bean also carries thumbnail paths and image sizes.
 */
public class MediaBean implements Serializable {
    private long id;
    private String originalPath;
    private long length;
    private String mimeType;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
}
