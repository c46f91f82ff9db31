/*
 * Holds a static channel string and boolean shared app-wide, plus one instance flag read and
 * written through a getter and setter.
 */
package com.lanrevik.renvara.utils;

public class AppConfig {
    public static String appChannel = "tuhu";
    private boolean isGrayStrategy = false;//灰度策略是否成功加载完成
    public static boolean isSh = false;

    public boolean isGrayStrategy() {
        return isGrayStrategy;
    }

    public void setGrayStrategy(boolean grayStrategy) {
        isGrayStrategy = grayStrategy;
    }

}
