/*
 * Throttles repeated clicks per view id: a static map holds the last accepted click time for up to
 * five ids, and both public overloads hand off to one check. A click counts as a fast repeat when
 * it falls within the delay of the stored time. Repeats are not stored, so the window is always
 * measured from the last accepted click.
 */
package com.dortemex.android.lib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 快速双击判断工具类
 *
 */

public class FastDoubleClickUtils {

    //两次点击间隔时间（默认1秒）
    private static long DOUBLE_CLICK_TIME = 1000L;
    //保存最近5个View的点击时间
    private static LinkedHashMap<Integer, Long> viewHashMap = new LinkedHashMap<Integer, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Long> eldest) {
            // When a sixth id goes in, the entry inserted earliest is dropped, because the map
            // keeps insertion order. The next click on the evicted view then counts as a first
            // click.
            return size() > 5;
        }
    };

    /**
     * 判断时间间隔是否为快速双击
     *
     * @param viewId view ID(The view id,)
     * @return true : 快速双击
     * false : 没有
     */
    public static boolean isFastDoubleClick(int viewId) {
        return checkThrottleClick(viewId, DOUBLE_CLICK_TIME);
    }

    /**
     * 判断时间间隔是否为快速双击
     *
     * @param viewId         view ID(The view id,)
     * @param clickTimeDelay 点击时间间隔
     * @return true : 快速双击
     * false : 没有
     */
    public static boolean isFastDoubleClick(int viewId, long clickTimeDelay) {
        return checkThrottleClick(viewId, clickTimeDelay);
    }

    /**
     * 间隔内再次点击返回true，否则记录本次点击时间并返回false
     */
    private static boolean checkThrottleClick(int viewId, long clickTimeDelay) {
        long currentTimestamp = System.currentTimeMillis();


        if (null == viewHashMap) {
            viewHashMap = new LinkedHashMap<Integer, Long>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, Long> eldest) {
                    return size() > 5;
                }
            };
        }
        if (!viewHashMap.containsKey(viewId)) {
            viewHashMap.put(viewId, currentTimestamp);
            return false;
        }
        // With a delay of 1000, clicks at 0, 600 and 1200 ms give false, true, false: the 600 ms
        // click is not stored, so 1200 is compared with 0. Math.abs also treats a clock set back
        // by less than the delay as a repeat.
        if (Math.abs(currentTimestamp - viewHashMap.get(viewId)) < clickTimeDelay) {
            return true;
        } else {
            viewHashMap.put(viewId, currentTimestamp);
            return false;
        }
    }


}
