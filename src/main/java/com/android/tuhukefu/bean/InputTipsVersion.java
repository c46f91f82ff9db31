/*
 * Holds a tips file's version and location as two strings. It compares and fetches nothing itself.
 */
package com.android.tuhukefu.bean;

/**
 * The current input tips file: its version and address.
 */
public class InputTipsVersion extends BaseBean {
    private String version;
    private String filePath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
