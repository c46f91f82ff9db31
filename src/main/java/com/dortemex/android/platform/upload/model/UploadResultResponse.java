/*
 * Serializable result of an upload. It holds five named string variants (frame, low, high, ultra
 * and standard), a numeric duration, and the host and path under which the file is reachable.
 */
package com.dortemex.android.platform.upload.model;

import java.io.Serializable;

public class UploadResultResponse implements Serializable {
    private static final long serialVersionUID = 5007147905109889921L;


    private String frame;
    private String low;
    private String high;
    private String ultra;
    private String standard;
    /**
     * Typed as Number, so it accepts any boxed numeric type, integer or decimal.
     */
    private Number duration;
    private String path;
    private String defaultHost;
    private String url;

    public Number getDuration() {
        return duration;
    }

    public void setDuration(Number duration) {
        this.duration = duration;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getUltra() {
        return ultra;
    }

    public void setUltra(String ultra) {
        this.ultra = ultra;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    public void setDefaultHost(String defaultHost) {
        this.defaultHost = defaultHost;
    }

    /**
     * Builds the address by joining defaultHost and path instead of reading the url field. For
     * example, defaultHost "h/" with path "v.mp4" returns "h/v.mp4"; no separator is added between
     * the two parts.
     */
    public String getUrl() {
        return defaultHost + path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
