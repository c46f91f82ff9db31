/*
 * Debounces clicks across the app: a call within 500 ms of the last accepted click returns true
 * without resetting the timer, so clicks at 0, 300 and 600 ms give false, true, false.
 */
package com.lanrevik.renvara.utils;

public class ClickRuleUtil {
    private static final long CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * 判断是否快速点击
     *
     * @return
     */
    public synchronized static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
