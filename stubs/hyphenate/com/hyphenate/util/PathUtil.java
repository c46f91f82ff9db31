// Stands in for the Hyphenate (Easemob) IM SDK: the folders of one user's files (images, voice, video) under the app's files.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static volatile PathUtil instance;
    private File base;

    public static PathUtil getInstance() {
        if (instance == null) {
            synchronized (PathUtil.class) {
                if (instance == null) {
                    instance = new PathUtil();
                }
            }
        }
        return instance;
    }

    public void initDirs(String appKey, String user, Context context) {
        String app = appKey == null ? "app" : appKey.replace('#', '_');
        base = new File(new File(context.getFilesDir(), app), user == null ? "user" : user);
        getImagePath().mkdirs();
        getVoicePath().mkdirs();
        getVideoPath().mkdirs();
    }

    private File dir(String name) {
        return base == null ? null : new File(base, name);
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }
}
