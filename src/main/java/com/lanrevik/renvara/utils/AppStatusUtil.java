package com.lanrevik.renvara.utils;

/**
 * Whether the app went through its splash in this process: -1 until StartMainActivity sets 2, so a
 * screen restored after the process was killed can tell and restart the app.
 */
public class AppStatusUtil {
    private static final AppStatusUtil instance = new AppStatusUtil();
    private int appStatus = -1;

    private AppStatusUtil() {
    }

    public static AppStatusUtil getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
