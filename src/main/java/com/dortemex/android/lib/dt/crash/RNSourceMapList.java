package com.dortemex.android.lib.dt.crash;

/**
 * One React Native bundle (business name and version) whose source map decodes a reported stack.
 */
public class RNSourceMapList {

    private String biz;
    private String version;

    public RNSourceMapList(String biz, String version) {
        this.biz = biz;
        this.version = version;
    }

    public String getBiz() {
        return biz;
    }

    public String getVersion() {
        return version;
    }
}
