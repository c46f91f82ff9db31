/*
 * Throttles clicks through one static timestamp shared by both overloads and guarded by
 * synchronized. A fast click returns true without moving the timestamp, so with a 1000 ms window,
 * clicks at 0, 600 and 1100 ms give false, true, false.
 */
package com.android.tuhukefu.utils;

public class ClickUtils {
    private static long lastClickTime = 0;

    /**
     * 默认 时间间隔1000毫秒
     *
     * @return true 表示一次快速点击
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 自定义间隔时间 防止快速点击
     *
     * @param intervalTime 毫秒
     * @return true 表示一次快速点击
     */
    public static synchronized boolean isFastClick(long intervalTime) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
