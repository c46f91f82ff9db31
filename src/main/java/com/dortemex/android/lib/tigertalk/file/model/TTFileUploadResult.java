package com.dortemex.android.lib.tigertalk.file.model;

/**
 * The reported upload: the file's final path (its address).
 */
public class TTFileUploadResult {
    private String path;

    public String getPath() {
        return path;
    }
}
